/*
 * Full-screen activity that shows a splash ad passed in its launch intent. onCreate reads a
 * session id, the splash data and a third-party timeout from the extras. It finishes at once when
 * the data is missing or invalid, and otherwise hands the data to a SplashAdView. The view calls
 * back when it ends, closing the activity with an optional slide animation, or when it has a
 * video, which opens SplashVideoTransActivity instead. finish always reports the end of the ad
 * session before it releases the view.
 */
package com.dradenix.mjweather;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dradenix.base.MJActivity;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.splash.activity.SplashVideoTransActivity;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.MeizuTool;

import moji.com.mjweather.R;

public class TableScreenActivity extends MJActivity implements SplashAdView.OnFinishListener {
    private LinearLayout splashContainer;
    private SplashAdView splashAdView;
    /**
     * Replaced by the intent's session id; Bundle.getString returns null when the key is absent,
     * and that value then reaches the statistics calls.
     */
    private String adSessionId = "";

    @Override
    public void finish() {
        super.finish();
        AdStatistics.getInstance().appOver(adSessionId);
        if (splashAdView != null)
            splashAdView.releaseAdView();
    }

    @Override
    protected boolean checkPermission() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before content is set, so the window setup comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_screen);
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEW_AD_SPLASH_SHOW_TYPE, "1");
        MeizuTool.hide(getWindow().getDecorView());
        splashContainer = (LinearLayout) findViewById(R.id.ll_splash_view);
        splashAdView = new SplashAdView(this, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashContainer.addView(splashAdView, params);
        splashAdView.setOnFinishListener(this);
        long thirdTimeOut = 0;
        AdMojiSplash mojiSplash = null;
        final Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                adSessionId = bundle.getString("ad_splash_session_id");
                mojiSplash = (AdMojiSplash) bundle.getSerializable("ad_splash");
                // The timeout defaults to 200 when absent and is raised to at least 200: 150
                // becomes 200, while 500 stays 500.
                thirdTimeOut = bundle.getLong("ad_third_time_out", 200);
                if (thirdTimeOut <= 200) {
                    thirdTimeOut = 200;
                }
            }
        }
        // Missing or invalid splash data closes the activity straight away.
        if (mojiSplash == null || !mojiSplash.isValid()) {
            AdStatistics.getInstance().noSplashAd(adSessionId);
            finish();
        } else if (mojiSplash.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && mojiSplash.thirdSpalsh != null && mojiSplash.thirdSpalsh.partener == ThirdAdPartener.PARTENER_GDT) {
            splashAdView.setActivity(this);
            splashAdView.setThirdTimeOut((int) thirdTimeOut);
        }
        splashAdView.setBgData(mojiSplash);
    }

    /**
     * An empty body makes the back button do nothing while the splash is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onSplashFinish(boolean anim) {
        // The slide transition after finish is applied only when anim is true.
        finish();
        if (anim)
            overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }

    @Override
    public void onSplashVideo(AdSplashVideo adSplashVideo) {
        if (adSplashVideo != null) {
            // The video goes under the same ad_splash key with if_show_default set to false, and
            // this activity closes with an empty exit animation.
            Intent splashIntent = new Intent(this, SplashVideoTransActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ad_splash", adSplashVideo);
            bundle.putBoolean("if_show_default", false);
            splashIntent.putExtras(bundle);
            startActivity(splashIntent);
            finish();
            overridePendingTransition(R.anim.activity_open_right_in, R.anim.empty_instead_time_0);
        } else {
            finish();
        }
    }
}
