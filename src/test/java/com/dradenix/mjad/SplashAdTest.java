/*
 * Exercises the splash ad end to end: a stubbed answer is fetched, its image is cached in the
 * database, and it is shown in a SplashAdView whose show, click and close are reported. Further
 * cases cover download monitors surviving the cache, a shake splash switching pictures on
 * accelerometer events, a splash shorter than a second ending on its own, and no answer giving no
 * splash. requestSplash fills the splash and sessionId fields that the tests then read.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.MojiAdShowType;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.splash.data.AdMojiSplash;
import com.dradenix.mjad.splash.data.AdSplash;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.splash.db.SplashDbManager;
import com.dradenix.mjad.splash.network.AdSplashRequestCallback;
import com.dradenix.mjad.splash.view.SplashAdView;
import com.dradenix.mjad.statistics.AdStatistics;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Rule
    public AdServerRule rule = new AdServerRule();

    /**
     * Set only by a successful answer; JUnit makes a new instance per test, so it stays null when
     * the request fails.
     */
    private AdMojiSplash splash;
    private String sessionId;
    /**
     * Set by either callback, so requestSplash returns whether the request succeeded or failed.
     */
    private boolean answered;

    private void requestSplash() {
        // Reset before each request so the wait is for this request's callback.
        answered = false;
        // The returned session id is passed to appOver later in the first test.
        sessionId = new MojiAdRequest(Robolectric.buildActivity(Activity.class).get()).getSplashAdInfo(new AdSplashRequestCallback() {
            @Override
            public void onSuccess(AdMojiSplash adMojiSplash, String id) {
                splash = adMojiSplash;
                answered = true;
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String id) {
                answered = true;
            }
        });
        AdServerRule.await("splash answer", () -> answered);
    }

    @Test
    public void splashIsDownloadedCachedShownClickedAndReported() throws Exception {
        // Server times are in seconds; a start one minute ago and an end one hour ahead keep the
        // ad inside its window.
        long now = System.currentTimeMillis() / 1000;
        // clickUrl is itself a JSON string nested in the answer, holding open_type and url; only
        // its url is expected to reach the splash.
        rule.server.answer("ad/splash", "{\"adSplashDetail\":{\"posStat\":\"AD_SELF_PRIORITY\",\"adSplashDescription\":[{"
                + "\"adId\":7,\"type\":1,\"showType\":\"SPLASH_IMAGE\",\"splashShowType\":3,\"showTime\":1000,"
                + "\"clickArea\":80,\"netType\":\"ALL_NETTYPE\",\"startTime\":" + (now - 60) + ",\"endTime\":" + (now + 3600) + ","
                + "\"clickUrl\":\"{\\\"open_type\\\":1,\\\"url\\\":\\\"https://ad.example/land\\\"}\","
                + "\"adStatShowParams\":\"s7\",\"adStatClickParams\":\"c7\","
                + "\"imageInfo\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0xff0000), "png") + "\"}}]}}");

        requestSplash();

        assertNotNull(splash);
        assertEquals(MojiAdPositionStat.AD_SELF_PRIORITY, splash.adPositionStat);
        assertTrue(splash.isValid() && splash.isHasFile());
        assertEquals("https://ad.example/land", splash.mojiSpalsh.clickUrl);
        // Waited for because the database copy need not exist yet when the callback fires.
        AdServerRule.await("cached splash", () -> new SplashDbManager().getData() != null);
        AdSplash cached = new SplashDbManager().getData();
        assertEquals(7, cached.id);
        assertEquals(splash.mojiSpalsh.filePath, cached.filePath);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        view.setActivity(activity);
        // The listener is set before setData so a finish while showing is not missed.
        final boolean[] finished = watchFinish(view);
        view.setData(splash);
        // The click container turning visible marks the splash as on screen.
        AdServerRule.await("splash shown", () -> view.findViewById(R.id.ll_click_container).getVisibility() == View.VISIBLE);
        // Clicks the ad first, then skip; the skip must end the splash, as the next assertion
        // checks.
        view.findViewById(R.id.click_view).performClick();
        view.findViewById(R.id.rl_layout_skip).performClick();
        assertTrue(finished[0]);
        // Ends the request's session; the wait below expects the close event along with the show
        // and the c7 click params, all tagged as type splash.
        AdStatistics.getInstance().appOver(sessionId);
        AdServerRule.await("show, click and close reported", () -> {
            try {
                String posted = rule.posted("ad/data/print");
                return posted.contains("\"event\":\"show\"") && posted.contains("\"params\":\"c7\"")
                        && posted.contains("\"event\":\"close\"") && posted.contains("\"type\":\"splash\"");
            } catch (Exception e) {
                return false;
            }
        });
        // let the countdown thread run out
        long end = System.currentTimeMillis() + 2500;
        // With showTime at 1000, a 2500 ms wait outlasts the countdown.
        AdServerRule.await("countdown over", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void splashKeepsOpenAndActiveDownloadMonitors() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // This answer adds downloadMonitors with five fields, four of which are checked below.
        rule.server.answer("ad/splash", "{\"adSplashDetail\":{\"posStat\":\"AD_SELF_PRIORITY\",\"adSplashDescription\":[{"
                + "\"adId\":9,\"type\":1,\"showType\":\"SPLASH_IMAGE\",\"splashShowType\":3,\"showTime\":1000,"
                + "\"netType\":\"ALL_NETTYPE\",\"startTime\":" + (now - 60) + ",\"endTime\":" + (now + 3600) + ","
                + "\"downloadMonitors\":{\"adStatDownStartUrl\":\"ds9\",\"adStatActiveParams\":\"ap9\","
                + "\"adStatOpenUrl\":\"ou9\",\"adStatOpenParams\":\"op9\",\"adStatActiveUrl\":\"au9\"},"
                + "\"imageInfo\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0x00ff00), "png") + "\"}}]}}");

        requestSplash();
        AdServerRule.await("cached splash", () -> new SplashDbManager().getData() != null);

        // Each field must match both in the answered splash and in the copy read back from the
        // database.
        for (DownloadMonitors m : new DownloadMonitors[]{splash.mojiSpalsh.downloadMonitors, new SplashDbManager().getData().downloadMonitors}) {
            assertEquals("ap9", m.getAdStatActiveParams());
            assertEquals("ou9", m.getAdStatOpenUrl());
            assertEquals("op9", m.getAdStatOpenParams());
            assertEquals("au9", m.getAdStatActiveUrl());
        }
    }

    @Test
    public void shakeSplashSwitchesPictureWhenShaken() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Template for one shake picture: its index, the monitor url posted when it is shown, and
        // its image url.
        String shake = "{\"imageIndex\":%d,\"showStaticsUrl\":\"%s\",\"imageInfo\":{\"imageUrl\":\"%s\"}}";
        // splashShowType 6 with two splashShake entries, indexes 0 and 1, each with its own
        // monitor path and colored image.
        rule.server.answer("ad/splash", "{\"adSplashDetail\":{\"posStat\":\"AD_SELF_PRIORITY\",\"adSplashDescription\":[{"
                + "\"adId\":8,\"type\":1,\"showType\":\"SPLASH_IMAGE\",\"splashShowType\":6,\"showTime\":1000,"
                + "\"netType\":\"ALL_NETTYPE\",\"startTime\":" + (now - 60) + ",\"endTime\":" + (now + 3600) + ","
                + "\"imageInfo\":{\"imageUrl\":\"" + rule.serve(AdServerRule.png(0x111111), "png") + "\"},\"splashShake\":["
                + String.format(shake, 0, rule.url("monitor/shake1"), rule.serve(AdServerRule.png(0x222222), "png")) + ","
                + String.format(shake, 1, rule.url("monitor/shake2"), rule.serve(AdServerRule.png(0x333333), "png")) + "]}]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Registers an accelerometer with the shadow sensor manager; without it there is no
        // default accelerometer to send events for.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        requestSplash();
        assertTrue(splash.mojiSpalsh.checkShakeBitmap());
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        view.setData(splash);
        AdServerRule.await("shake splash shown", () -> view.findViewById(R.id.ll_shake).getVisibility() == View.VISIBLE);
        // The second picture stays hidden until a shake.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.iv_shake_2).getVisibility());
        // Two readings, all axes at 0 and then at 30, give the jump that counts as a shake; the
        // 100 ms pauses give the view time to handle each one.
        for (float value : new float[]{0f, 30f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{value, value, value}).build());
            Thread.sleep(100);
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_shake_2).getVisibility());
        // The second picture's monitor path must receive a post once that picture is shown.
        AdServerRule.await("second picture's show reported", () -> {
            try {
                return !rule.posted("monitor/shake2").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
        long end = System.currentTimeMillis() + 2500;
        AdServerRule.await("countdown over", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void splashShownUnderASecondEndsByItself() {
        // Built in memory with the bitmap and file path already set, so no request or download is
        // needed.
        AdSplash ad = new AdSplash();
        ad.showType = MojiAdShowType.SPLASH_IMAGE;
        ad.splashShowType = 3;
        // 500 ms is under a second, the case this test names.
        ad.showTime = 500;
        ad.filePath = "/in/memory.png";
        ad.bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        AdMojiSplash data = new AdMojiSplash();
        data.adPositionStat = MojiAdPositionStat.AD_SELF_PRIORITY;
        data.mojiSpalsh = ad;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdView view = new SplashAdView(activity);
        activity.setContentView(view);
        final boolean[] finished = watchFinish(view);

        view.setData(data);

        // Passes only once the view calls the finish listener without any click.
        AdServerRule.await("splash ended", () -> finished[0]);
    }

    @Test
    public void noAdAnswerGivesNoSplash() {
        // No splash answer is stubbed here.
        requestSplash();

        assertNull(splash);
        assertFalse(new AdMojiSplash().isValid());
    }

    /**
     * Returns a one-slot flag that is set when the view reports its splash finished; video
     * callbacks are ignored.
     */
    private static boolean[] watchFinish(SplashAdView view) {
        final boolean[] finished = new boolean[1];
        view.setOnFinishListener(new SplashAdView.OnFinishListener() {
            @Override
            public void onSplashFinish(boolean loopEnd) {
                finished[0] = true;
            }

            @Override
            public void onSplashVideo(AdSplashVideo splashVideo) {
            }
        });
        return finished;
    }
}
