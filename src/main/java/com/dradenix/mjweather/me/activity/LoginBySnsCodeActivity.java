package com.dradenix.mjweather.me.activity;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.mjweather.me.fragment.LoginBySnsCodeFragment;
import com.dradenix.router.annotation.Router;

import moji.com.mjweather.R;

/**
 * The sign-in screen (route login/snsCode): hosts LoginBySnsCodeFragment and ends with RESULT_OK
 * once a user is signed in.
 */
@Router(path = "login/snsCode")
public class LoginBySnsCodeActivity extends MJActivity {
    /**
     * Extra naming what opened the screen, e.g. from_login_gift.
     */
    public static final String EXTRA_FROM = "extra_data_from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_sns_code);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.login_container, new LoginBySnsCodeFragment())
                    .commit();
        }
    }
}
