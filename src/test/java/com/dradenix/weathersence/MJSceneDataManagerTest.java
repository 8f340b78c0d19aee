/*
 * Hands MJSceneDataManager a preview list with one scene whose file is served from a folder of the
 * ServerRule. The test waits on a latch that the default EventBus releases with the first
 * SceneSwitchEvent. It then checks how weather icons and day or night map to scenes, and that the
 * download lands in the scene folder under its MD5 name. setUp writes the served file and
 * registers this class for the event, and tearDown unregisters it.
 */
package com.dradenix.weathersence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dradenix.account.ServerRule;
import com.dradenix.weathersence.data.SceneData;
import com.dradenix.weathersence.data.WeatherScenePreference;
import com.dradenix.weathersence.predistributed.PreviewModel;
import com.dradenix.weathersence.predistributed.ScenePreviewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MJSceneDataManagerTest {

    /**
     * Icons 7 and 8 map to rain_day by day and rain_night by night; the test reads these names
     * back through getMd5() of the matched scene.
     */
    private static final String CONFIG = "{\"file_arr\":[\"a1\"],\"match_arr\":[{\"icons\":[7,8],\"day\":\"rain_day\",\"night\":\"rain_night\"}]}";

    @Rule
    public ServerRule data = new ServerRule();

    /**
     * A new latch with count 1 is made for each test, so the first switch event releases the
     * await.
     */
    private CountDownLatch switched;

    @Before
    public void setUp() throws Exception {
        // The model below points its URL at /scene/rain.bin on the rule's server, which is this
        // file.
        Files.write(data.newFolder("scene").toPath().resolve("rain.bin"), "rain scene".getBytes(StandardCharsets.UTF_8));
        switched = new CountDownLatch(1);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSceneSwitch(SceneSwitchEvent event) {
        switched.countDown();
    }

    @Test
    public void newScenesAreStoredFetchedAndMatchedToTheWeather() throws Exception {
        String themeId = new WeatherScenePreference().getSystemThemeId();
        // The checksum is the real MD5 of the served bytes, and the stored file is later expected
        // under this same name.
        String md5 = md5("rain scene");
        ScenePreviewModel model = new ScenePreviewModel(themeId, "http://localhost:" + data.server.getPort() + "/scene/rain.bin",
                CONFIG, 0, System.currentTimeMillis() + 3600000, md5, null, null);
        PreviewModel preview = new PreviewModel(new ArrayList<>());
        preview.getList().add(model);

        MJSceneDataManager.Companion.getInstance().checkUpdate(preview);

        assertTrue("no switch event", switched.await(10, TimeUnit.SECONDS));
        MJSceneDataManager.Companion.getInstance().reload(null);
        SceneData rainyNight = MJSceneDataManager.Companion.getInstance().findMatchScene(8, false);
        assertEquals("rain_night", rainyNight.getMd5());
        // Icon 0 is in no match entry, so the scene found for it has an empty md5.
        assertEquals("", MJSceneDataManager.Companion.getInstance().findMatchScene(0, true).getMd5());
        // The folder holding the matched day scene is where the downloaded file must appear.
        File scene = new File(MJSceneDataManager.Companion.getInstance().findMatchScene(7, true).getPath()).getParentFile();
        // The file may appear after the switch event, so the check polls every 50 ms for up to 10
        // s.
        long end = System.currentTimeMillis() + 10000;
        while (!new File(scene, md5).exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(new File(scene, md5).exists());
    }

    /**
     * Lowercase hex with two digits per byte, e.g. byte 0x0a becomes "0a", giving 32 characters
     * for the 16-byte digest.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
