/*
 * Sends an ArticleReportClickRequest to the ServerRule and checks both the parsed ZakerList reply
 * and the JSON body that was posted.
 */
package com.dradenix.http.fdsapi;

import static org.junit.Assert.assertTrue;

import com.dradenix.account.ServerRule;
import com.dradenix.http.fdsapi.entity.ZakerList;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleReportClickRequestTest {

    @Rule
    public ServerRule server = new ServerRule("feed_rcm/report_click.json");

    @Test
    public void reportsTheClickedArticle() {
        // A one-element array lets the anonymous callback store the result. null means that
        // neither callback has run yet.
        final ZakerList[] answer = new ZakerList[1];
        new ArticleReportClickRequest("1", "4711", "feed", "weather", "2", "token", "p=1")
                .execute(new MJHttpCallback<ZakerList>() {
                    @Override
                    protected void onSuccess(ZakerList result) {
                        answer[0] = result;
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        // On failure an empty ZakerList is stored so the wait ends, and the OK()
                        // check decides the outcome.
                        answer[0] = new ZakerList();
                    }
                });
        ServerRule.await(() -> answer[0] != null);

        assertTrue(answer[0].OK());
        String body = server.posted("feed_rcm/report_click");
        // Of the constructor arguments, "4711" must appear as article_id and "weather" as
        // channel_code, both as JSON strings.
        assertTrue(body, body.contains("\"article_id\":\"4711\"") && body.contains("\"channel_code\":\"weather\""));
    }
}
