/*
 * Starts two ad activities under Robolectric with hand-made Intents. The first gives
 * AdDialogActivity a download URL served by AdServerRule, a file name and two monitor URLs. It
 * confirms the dialog and waits until a three-byte file lands under AdUtil.PATH_SD_DOWNLOAD_FILE
 * and both monitor URLs have received a request. The second gives SplashVideoActivity a video path
 * that does not exist and expects it to finish with VIDEO_RESULT_CODE.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dradenix.mjad.base.AdDialogActivity;
import com.dradenix.mjad.gdt.data.AdAppConversionEventData;
import com.dradenix.mjad.gdt.data.DownloadMonitors;
import com.dradenix.mjad.splash.activity.SplashVideoActivity;
import com.dradenix.mjad.splash.data.AdSplashVideo;
import com.dradenix.mjad.util.AdUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class AdActivitiesTest {

    @Rule
    public AdServerRule rule = new AdServerRule();

    @Test
    public void confirmedAppDownloadIsFetchedAndReported() throws Exception {
        AdAppConversionEventData event = new AdAppConversionEventData();
        event.monitors = new DownloadMonitors();
        // The start and finish monitors point at the rule's own URLs, so the requests they receive
        // can be read back with posted.
        event.monitors.setAdStatDownStartUrl(rule.url("monitor/down_start"));
        event.monitors.setAdStatDownFinishUrl(rule.url("monitor/down_finish"));
        // serve supplies the download link for the three bytes. The name "game" becomes the saved
        // file game.apk checked below.
        Intent intent = new Intent().putExtra("moji_ad_app_download_url", rule.serve(new byte[]{1, 2, 3}, "apk"))
                .putExtra("moji_ad_app_download_name", "game").putExtra("moji_ad_app_download_monitor", event);
        AdDialogActivity dialog = Robolectric.buildActivity(AdDialogActivity.class, intent).setup().get();

        // Confirming is expected to close the dialog at once while the download and its reports
        // finish later.
        dialog.findViewById(R.id.buttonDefaultPositive).performClick();

        assertTrue(dialog.isFinishing());
        File apk = new File(AdUtil.PATH_SD_DOWNLOAD_FILE + "game.apk");
        AdServerRule.await("apk downloaded and reported", () -> {
            try {
                // Any exception, for example from posted before a request has arrived, counts as
                // not done yet and lets the polling continue.
                return apk.length() == 3 && !rule.posted("monitor/down_start").isEmpty() && !rule.posted("monitor/down_finish").isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void videoSplashWithoutItsFileCloses() {
        AdSplashVideo video = new AdSplashVideo();
        // A path with no file behind it, so the activity has no video to play.
        video.filePath = "/no/such/video.mp4";
        Intent intent = new Intent().putExtra("ad_splash", video);

        SplashVideoActivity activity = Robolectric.buildActivity(SplashVideoActivity.class, intent).setup().get();

        assertTrue(activity.isFinishing());
        // The activity is expected to return this code when it finishes without a playable video.
        assertEquals(SplashVideoActivity.VIDEO_RESULT_CODE, shadowOf(activity).getResultCode());
    }
}
