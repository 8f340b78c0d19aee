package com.dradenix.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.dradenix.account.ServerRule;
import com.dradenix.bus.Bus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public ServerRule data = new ServerRule("upt/check.json");

    private HomeUpdateDialogEvent offered;
    private BasicConfigChangeEvent configChanged;

    @Subscribe
    public void onOffer(HomeUpdateDialogEvent event) {
        offered = event;
    }

    @Subscribe
    public void onConfig(BasicConfigChangeEvent event) {
        configChanged = event;
    }

    @Before
    public void listen() {
        Bus.getInstance().register(this);
    }

    @After
    public void stopListening() {
        Bus.getInstance().unRegister(this);
    }

    @Test
    public void sameVersionOffersNothing() {
        new DynamicConfigManager().dealConfigBusiness(true, true);
        ServerRule.await(() -> configChanged != null);
        assertNull(offered);
        assertTrue(new UpdatePreferce().getRequestConfigTime() > 0);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Files.write(data.getRoot().toPath().resolve("upt/new.apk"), new byte[1234]);
        data.server.answer("upt/check", "{\"rc\":{\"c\":0},\"id\":\"9.0\",\"code\":9000000,\"title\":\"New\","
                + "\"description\":\"Better\",\"limit\":1234,\"url\":\"http://localhost:" + data.server.getPort() + "/upt/new.apk\"}");
        new DynamicConfigManager().dealConfigBusiness(true, true);
        ServerRule.await(() -> offered != null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        offered.upgradeBaseCenter.showDialog(activity);
        assertTrue(offered.upgradeBaseCenter.isShowUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.dradenix.widget.R.id.mj_dialog_positive).performClick();

        Application app = RuntimeEnvironment.getApplication();
        ServerRule.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(1234, offered.upgradeBaseCenter.getAPKFilePath().length());
    }
}
