/*
 * Runs the update check against the replacement server under Robolectric. Each test registers
 * itself on the bus before it runs and listens for the config-change and update-offer events. The
 * first test shows that the shipped check answer posts a config change without an offer and
 * records the request time. The second serves a 1234-byte package and brings up the main screen.
 * It accepts the offered update and waits for the install intent.
 */
package com.dradenix.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.ShortMainActivity;
import com.dradenix.preferences.DefaultPrefer;
import com.garvenia.area.AreaManagePrefer;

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
import java.time.Duration;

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
        // The config event signals that the check has finished, so the missing offer can be
        // asserted after it.
        ServerRule.await(() -> configChanged != null);
        assertNull(offered);
        assertTrue(new UpdatePreferce().getRequestConfigTime() > 0);
    }

    @Test
    public void mainScreenOffersANewerVersionThenDownloadsAndInstallsIt() throws Exception {
        // The package's size matches the 1234 in the answer's limit field.
        Files.write(data.getRoot().toPath().resolve("upt/new.apk"), new byte[1234]);
        // The answer's url points back at the same server, so the download also comes from the
        // data folder.
        data.server.answer("upt/check", "{\"rc\":{\"c\":0},\"id\":\"9.0\",\"code\":9000000,\"title\":\"New\","
                + "\"description\":\"Better\",\"limit\":1234,\"url\":\"http://localhost:" + data.server.getPort() + "/upt/new.apk\"}");
        // Hides the permission dialog for good and sets the first-run flag, and moves the last
        // config request a day back, before the screen starts.
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        new UpdatePreferce().setRequestConfigTime(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        AreaInfo city = new AreaInfo();
        city.cityId = 101010100;
        // Gives the main screen a city to show.
        MJAreaManager.addArea(city);
        Robolectric.buildActivity(ShortMainActivity.class).setup();
        // Lets the start screen's timed work fall due before the offer is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ServerRule.await(() -> offered != null && offered.upgradeBaseCenter.isShowUpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accepting the latest dialog starts the download.
        dialog.findViewById(com.dradenix.widget.R.id.mj_dialog_positive).performClick();

        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        ServerRule.await(() -> {
            // Drains every started activity and keeps the last view intent, because other pages
            // may start first.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) {
                    install[0] = started;
                }
            }
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Compared with the 1234 bytes written at the start.
        assertEquals(1234, offered.upgradeBaseCenter.getAPKFilePath().length());
    }
}
