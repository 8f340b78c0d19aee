/*
 * Drives RadarPlayer with a real seek bar and play button inside a plain activity, and collects
 * each frame it reports through a main-looper handler. After 40 timestamps at six-minute steps are
 * set and loading reports complete, playback must pass through the frames. It must then stop on a
 * user pause that a later plain pause does not clear, and restart on a user resume.
 */
package com.dradenix.mjweather.shorttimedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradenix.account.ServerRule;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.mjweather.shorttimedetail.map.RadarPlayer;
import com.dradenix.mjweather.shorttimedetail.view.MapSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RadarPlayerTest {

    @Test
    public void playsTheFramesPausesForTheUserAndResumes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        MapSeekBar bar = new MapSeekBar(activity);
        ImageView button = new ImageView(activity);
        // The bar gets a 1000 by 100 size so it has a real width once laid out.
        layout.addView(bar, 1000, 100);
        layout.addView(button);
        activity.setContentView(layout);
        List<Integer> frames = new ArrayList<>();
        RadarPlayer player = new RadarPlayer(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The test reads the entity's time field as the frame index it passed in, so the
                // list records which frames were shown.
                frames.add(((SFCRadarResp.RealEntity) msg.obj).time);
            }
        }, bar, button);
        // Lets any main-looper work queued while the player was built run before data is set.
        shadowOf(Looper.getMainLooper()).idle();

        String[] times = new String[40];
        int[] indexes = new int[40];
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
        for (int i = 0; i < 40; i++) {
            // Frame i lies i*6-150 minutes from now: frame 0 at -150, frame 25 at now, frame 39 at
            // +84, formatted as yyyyMMddHHmm.
            times[i] = format.format(new Date(System.currentTimeMillis() + (i * 6L - 150) * 60000));
            indexes[i] = i;
        }
        player.setTimeStrs(times, indexes);
        // A loading progress of 1 marks loading complete, after which the player is expected to be
        // playing with its button enabled.
        player.updateLoadingProgress(1f);
        assertTrue(player.isPlay());
        assertTrue(button.isEnabled());
        ServerRule.await(() -> frames.contains(20));
        ServerRule.await("last frame shown", () -> frames.contains(39));

        player.pauseByPressed();
        assertFalse(player.isPlay());
        assertTrue(player.isUserPaused());
        // A plain pause after the user's pause must leave the user-paused flag set.
        player.pause();
        assertTrue(player.isUserPaused());

        player.resumeByPressed();
        assertFalse(player.isUserPaused());
        assertTrue(player.isPlay());
        // The first reported frame is index 0, the oldest timestamp at -150 minutes.
        assertEquals(Integer.valueOf(0), frames.get(0));
    }
}
