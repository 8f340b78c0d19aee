/*
 * Checks that an answer with a bone-animation background ad starts a download of its zip, and that
 * the zip is unpacked under a folder named by the ad id and the zip's md5. The next answer for the
 * same ad must then carry the unpacked paths. The unpack is detected through the cache label saved
 * in MojiAdPreference, which the answer sets to bg plus the ad id. A second case first leaves a
 * broken zip at the download path.
 */
package com.dradenix.mjad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dradenix.mjad.background.data.AdBoneAnimationData;
import com.dradenix.mjad.background.network.AdNewBgRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.util.AdUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NewBackgroundAdTest {

    @Rule
    public AdServerRule rule = new AdServerRule();

    /**
     * Requests a background ad from a fresh, unstarted activity and waits for a success; failures
     * are ignored and leave the wait unsatisfied.
     */
    private AdBoneAnimationData request() {
        final AdBoneAnimationData[] result = new AdBoneAnimationData[1];
        new MojiAdRequest(Robolectric.buildActivity(Activity.class).get()).getNewBgAdInfo(new AdNewBgRequestCallback() {
            @Override
            public void onSuccess(AdBoneAnimationData data, String sessionId) {
                result[0] = data;
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
            }
        });
        AdServerRule.await("background answer", () -> result[0] != null);
        return result[0];
    }

    /** Answers the background request with an egg ad whose zip is served; returns the zip's url. */
    private String answerEgg(int adId) throws Exception {
        // Builds a zip with egg and scene folders, where each entry holds just its own name as
        // bytes.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"egg/a.skel", "egg/a.atlas", "egg/a.png", "scene/s.skel", "scene/s.atlas",
                    "scene/s.png", "scene/scene_blur.jpg", "scene/scene_preview.jpg"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes("UTF-8"));
            }
        }
        String url = rule.serve(zip.toByteArray(), "zip");
        long end = System.currentTimeMillis() / 1000 + 3600;
        // The description and the adPublish entry use the same served zip url; the publish entry
        // ends one hour ahead, and its cacheLabeling is bg plus the id, for example bg5 for id 5.
        rule.server.answer("ad/background", "{\"adNewBackgroundDetail\":{\"posStat\":\"AD_SELF_PRIORITY\","
                + "\"adNewBackgroundDescription\":{\"adId\":" + adId + ",\"showType\":\"BONE_ANIMATION\",\"showZip\":\"" + url + "\","
                + "\"clickUrl\":\"https://ad.example/bg\",\"isCycle\":1,\"clickX\":\"0.5\",\"clickY\":\"0.25\",\"tagCopy\":\"Ad\"},"
                + "\"adPublish\":[{\"adId\":" + adId + ",\"url\":\"" + url + "\",\"endTime\":" + end + ",\"cacheLabeling\":\"bg" + adId + "\"}]}}");
        return url;
    }

    @Test
    public void eggAnimationIsDownloadedAheadThenFoundByTheNextAnswer() throws Exception {
        String url = answerEgg(5);
        AdBoneAnimationData first = request();
        assertEquals(5, first.id);
        assertTrue(first.isCycle);
        assertEquals(0.25f, first.coordinateY, 0f);
        assertEquals("https://ad.example/bg", first.clickUrl);
        // The first answer comes before the zip is fetched, so it has no local path yet.
        assertTrue(first.localPath == null || first.localPath.isEmpty());
        // Takes the md5 from the served name: for .../files/<md5>.zip it is the text between the
        // last slash and the last dot.
        String md5 = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
        File folder = new File(AdUtil.PATH_WEATHER_EGG_AD + "5/" + md5);
        AdServerRule.await("egg unzipped", () -> "bg5".equals(new MojiAdPreference().getNewBgExistCache()));

        AdBoneAnimationData second = request();
        assertEquals(folder.getPath(), second.localPath);
        assertEquals(new File(folder, "egg").getPath(), second.eggPath);
        assertEquals(new File(folder, "scene").getPath(), second.scenePath);
        assertFalse(second.eggPathMD5.isEmpty());
        // The downloaded zip itself is gone once it has been unpacked.
        assertFalse(new File(AdUtil.PATH_WEATHER_EGG_AD + "5/" + md5 + ".zip").exists());
    }

    @Test
    public void eggIsExtractedOverALeftoverPartialZip() throws Exception {
        String url = answerEgg(6);
        String md5 = url.substring(url.lastIndexOf('/') + 1, url.lastIndexOf('.'));
        File partial = new File(AdUtil.PATH_WEATHER_EGG_AD + "6/" + md5 + ".zip");
        partial.getParentFile().mkdirs();
        // A three-byte file that opens like a zip but stops short, standing for an interrupted
        // download.
        Files.write(partial.toPath(), new byte[]{0x50, 0x4b, 3});

        // Only the download this starts matters here; its answer is not checked.
        request();
        AdServerRule.await("egg unzipped", () -> "bg6".equals(new MojiAdPreference().getNewBgExistCache()));

        assertEquals(new File(AdUtil.PATH_WEATHER_EGG_AD + "6/" + md5).getPath(), request().localPath);
    }
}
