package com.dradenix.forum.ui;

import android.os.Bundle;

import com.dradenix.base.MJActivity;

import moji.com.mjweather.R;

/**
 * The topic list of a forum circle (the intent names it: coterie_id, coterie_name, coterie_color); the forum is not part of this build.
 */
public class TopicListActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_product_feedback);
    }
}
