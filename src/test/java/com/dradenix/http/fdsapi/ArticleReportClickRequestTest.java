package com.dradenix.http.fdsapi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.RequestManagerCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stubs.server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleReportClickRequestTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        Files.copy(Paths.get("stubs/server/data/feed_rcm/report_click.json"),
                data.newFolder("feed_rcm").toPath().resolve("report_click.json"));
        server = new ReplacementServer(0, data.getRoot().toPath());
        server.start();
        System.setProperty(RequestManagerCenter.SERVER_PROPERTY, "http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(RequestManagerCenter.SERVER_PROPERTY);
    }

    @Test
    public void reportsTheClickedArticle() throws Exception {
        final ZakerList[] answer = new ZakerList[1];
        new ArticleReportClickRequest("1", "4711", "feed", "weather", "2", "token", "p=1")
                .execute(new MJHttpCallback<ZakerList>() {
                    @Override
                    protected void onSuccess(ZakerList result) {
                        answer[0] = result;
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        answer[0] = new ZakerList();
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (answer[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }

        assertTrue(answer[0] != null && answer[0].OK());
        Path posted = data.getRoot().toPath().resolve("posted/feed_rcm/report_click.jsonl");
        String body = new String(Files.readAllBytes(posted), "UTF-8");
        assertTrue(body, body.contains("\"article_id\":\"4711\"") && body.contains("\"channel_code\":\"weather\""));
    }
}
