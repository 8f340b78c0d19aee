/*
 * Shows a subscription screen: onCreate builds the adapter, initView attaches it to the
 * RecyclerView and fills both sections, then loadData issues the list request.
 */
package com.dradenix.newmember.subscribe;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.member.MemberSubScribeListRequest;
import com.dradenix.http.member.entity.SubscribeListResult;
import com.dradenix.member.R;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends MJActivity {
	private RecyclerView recyclerView;
	private SubscribeAdapter adapter;

	private void initView() {
		recyclerView = findViewById(R.id.rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		List<String> strings = new ArrayList<>();
		strings.add("1");
		strings.add("1");
		strings.add("1");
		strings.add("1");
		// The same four-entry list feeds both sections, so the adapter builds 1 header + 4 rows +
		// 1 header + 4 rows = 10 rows.
		adapter.addData(strings, strings);
	}

	private void loadData() {
		new MemberSubScribeListRequest(1).execute(new MJHttpCallback<SubscribeListResult>() {
			@Override
			protected void onSuccess(SubscribeListResult value) {

			}

			@Override
			protected void onFailed(MJException e) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmember_subscribe);
		// The adapter must exist before initView, which sets it on the list and calls addData on
		// it.
		adapter = new SubscribeAdapter(this);
		initView();
		loadData();
	}

}
