/*
 * A login prompt dialog that the user can only leave through its close view, and that records when
 * it should next appear. It inflates its own layout and routes clicks on the close and action
 * views to onClick. Both clicks send the same statistics event, marked "1" for close and "0" for
 * action. The action click opens the SNS-code login route. Each call to show() stores the next
 * show time as a local midnight several days ahead.
 */
package com.dradenix.mjweather.me.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dradenix.credit.dialog.MJLoginGiftBaseDialog;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;

import java.util.Calendar;
import java.util.TimeZone;

import moji.com.mjweather.R;

public class MJLoginGiftDialog extends MJLoginGiftBaseDialog {

	private LoginGiftDialogPrefer loginGiftPrefer;

	public MJLoginGiftDialog(@NonNull Context context) {
		super(context);
	}

	public MJLoginGiftDialog(@NonNull Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Sets the current default-zone time to 00:00:00.000, then adds dayCount days to DATE. The
	 * lenient Calendar rolls the date over month ends: on the 30th of a 30-day month, a dayCount
	 * of 3 gives DATE 33, which becomes 00:00 on the 3rd of the next month.
	 */
	public long getDialogShowTime(int dayCount) {
		Calendar c = Calendar.getInstance(TimeZone.getDefault());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.DATE, c.get(Calendar.DATE) + dayCount);
		return c.getTimeInMillis();
	}

	@Override public int getLayoutResID() {
		return R.layout.dialog_login_gift_toast;
	}

	@Override public void initEvent() {
		this.findViewById(R.id.mCloseView).setOnClickListener(this);
		this.findViewById(R.id.mActionView).setOnClickListener(this);
	}

	@Override public void initView() {
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mCloseView:
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_ME_WINDOW_CK, "1");
				this.dismiss();
				break;
			case R.id.mActionView:
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_LOGIN_ME_WINDOW_CK, "0");
				//跳转至登录页面
				MJRouter.getInstance().build("login/snsCode").withString("extra_data_from", "from_login_gift").start();
				break;
			default:
				break;
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turning off both outside-touch and back-key cancel means the close view is the only path
		// to dismiss().
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);
	}

	@Override public void show() {
		super.show();

		loginGiftPrefer = LoginGiftDialogPrefer.getInstance();
		long nextShowTime = loginGiftPrefer.getLGDialogShowTime();
		// A stored value of 0 is treated as the first showing, so the next show is set 3 days out;
		// any other value sets it 7 days out.
		if (nextShowTime == 0) {
			loginGiftPrefer.saveGiftDialogShowTime(getDialogShowTime(3));
		}
		else {
			loginGiftPrefer.saveGiftDialogShowTime(getDialogShowTime(7));
		}
	}
}
