/*
 * Checks how WeatherLottieDrawable.load fills a LottieAnimationView for an icon code and a boolean
 * flag. The first test writes a zipped Lottie composition with one solid layer under the file name
 * WeatherLottieDrawable gives for (0, true). It puts the zip in the folder DynamicLoadManager
 * reports for weather icons, then waits for the composition to load. The second test asks for (1,
 * false), for which no file was written, and expects a still drawable with no composition.
 */
package com.dradenix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.dradenix.account.ServerRule;
import com.dradenix.dynamic.DynamicLoadManager;
import com.dradenix.dynamic.DynamicLoadType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeatherLottieDrawableTest {

    /**
     * A minimal Lottie document: a 10 by 10 canvas at 30 frames per second over frames 0 to 30,
     * with a single solid-color layer (type 1) that covers the canvas.
     */
    private static final String SOLID = "{\"v\":\"5.5.2\",\"fr\":30,\"ip\":0,\"op\":30,\"w\":10,\"h\":10,\"layers\":["
            + "{\"ty\":1,\"ind\":1,\"sc\":\"#ff0000\",\"sw\":10,\"sh\":10,\"ip\":0,\"op\":30,\"st\":0,\"ks\":{"
            + "\"o\":{\"a\":0,\"k\":100},\"r\":{\"a\":0,\"k\":0},\"p\":{\"a\":0,\"k\":[5,5,0]},"
            + "\"a\":{\"a\":0,\"k\":[5,5,0]},\"s\":{\"a\":0,\"k\":[100,100,100]}}}]}";

    @Test
    public void playsTheDownloadedIconAnimationInALoop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Called before asking for the folder path that the test then writes into directly.
        DynamicLoadManager.checkOnStartSync(app);
        File folder = new File(DynamicLoadManager.getLocalFilePath(app, DynamicLoadType.WEATHER_LOTTIE_ICON));
        // Uses the same file-name rule as the loader, so load(view, 0, true) finds this archive.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, WeatherLottieDrawable.fileName(0, true))))) {
            zip.putNextEntry(new ZipEntry("data.json"));
            zip.write(SOLID.getBytes(StandardCharsets.UTF_8));
        }
        LottieAnimationView view = new LottieAnimationView(app);

        WeatherLottieDrawable.load(view, 0, true);
        // The composition arrives asynchronously, so the test waits for it instead of asserting
        // right away.
        ServerRule.await(() -> view.getComposition() != null);
        // set to loop from the first frame (Robolectric caps an endless repeat count); it plays
        // once the view is on screen
        assertEquals(LottieDrawable.RESTART, view.getRepeatMode());
    }

    @Test
    public void keepsTheStillIconWithoutADownload() {
        LottieAnimationView view = new LottieAnimationView(RuntimeEnvironment.getApplication());

        WeatherLottieDrawable.load(view, 1, false);
        // Flushes any work posted to the main thread, so a composition set late would be present
        // before the null check.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(view.getComposition());
        assertNotNull(view.getDrawable());
    }
}
