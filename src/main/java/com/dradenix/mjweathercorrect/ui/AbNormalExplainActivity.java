package com.dradenix.mjweathercorrect.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * Explains why the weather could not be updated: no network (netError) or no location
 * (gpsError), as the intent's "abnormal_type" says, and what the user can do about it.
 */
public class AbNormalExplainActivity extends MJActivity {

    public static final int netError = 1;
    public static final int gpsError = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abnormal_explain);
        int type = getIntent().getIntExtra("abnormal_type", netError);
        TextView title = findViewById(R.id.tv_abnormal_title);
        TextView content = findViewById(R.id.tv_abnormal_content);
        if (type == gpsError) {
            title.setText(R.string.abnormal_gps_title);
            content.setText(R.string.abnormal_gps_content);
        } else {
            title.setText(R.string.abnormal_net_title);
            content.setText(R.string.abnormal_net_content);
        }
    }
}
