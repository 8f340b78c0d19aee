/*
 * Covers the first and later starts of the app against a server that serves an update check, and
 * geocoding, weather and card files keyed by a fixed position. The @Before clears the
 * shown-agreement flag and the permission-dialog setting, so each test begins as a first run.
 * launch goes from LauncherActivity to ShortMainActivity and returns it with the agreement panel
 * shown. tap moves the clock before clicking. startLocated accepts, grants the permissions asked
 * for and waits for Beijing's name, and the drawer test builds on it.
 */
package com.dradenix.mjweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.dradenix.account.ServerRule;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.notify.NotifyPreference;
import com.dradenix.notify.NotifyService;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.ToolPrefer;
import com.garvenia.area.AreaManagePrefer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import moji.com.mjweather.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public ServerRule data = new ServerRule("upt/check.json", "location/regeo/39.90,116.40.json", "pb/weather2/39.90,116.40.json",
            "card/main_page/101010100.json");

    @Before
    public void firstStart() {
        // With SHOWED_AGREE removed and the dialog value at 0, launch finds the agreement panel;
        // startLocated later expects the value to become 1.
        new ToolPrefer().remove(ToolPrefer.KeyConstant.SHOWED_AGREE);
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(0);
    }

    /**
     * The launcher opens the main screen and closes; a first start shows the agreement panel.
     */
    private ShortMainActivity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LauncherActivity.class.getName());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // The launcher must finish itself and start ShortMainActivity; its started intent is then
        // used to build that activity.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ShortMainActivity.class.getName(), next.getComponent().getClassName());
        ShortMainActivity main = Robolectric.buildActivity(ShortMainActivity.class, next).setup().get();
        // Idling runs the work the activity posted, after which the agreement panel's accept
        // button must exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.btn_first_permission_ready));
        return main;
    }

    private static void tap(View view) {
        // Each click happens a second later on the system clock than the last one, and idling
        // afterwards runs whatever the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void acceptingGoesOnToTheWeatherOfTheLocatedPlace() throws Exception {
        startLocated();
    }

    /**
     * After the first start located the weather, the classic page (the weather notification's
     * intent) opens its drawer on the located city's cards, asked for at the device's fix.
     */
    @Test
    public void theClassicPageDrawerShowsTheLocatedCityCards() throws Exception {
        startLocated();
        Application app = RuntimeEnvironment.getApplication();
        // The notify switch is turned on before startNotify, as in the classic page test, so a
        // foreground notification exists to read the intent from.
        NotifyPreference.getInstance(app).setNotifySwitch(true);
        NotifyService.startNotify(app);
        NotifyService service = Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        Intent open = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        MainActivity classic = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        ((DrawerLayout) classic.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // The drawer is opened without animation, and its card list must fill from the
        // card/main_page response with two children.
        LinearLayout cards = classic.findViewById(R.id.last_screen_cards);
        ServerRule.await(() -> cards.getChildCount() == 2);
        assertEquals("北京", ((TextView) classic.findViewById(R.id.last_screen_city)).getText().toString());
        // The card request body must carry the latitude given to locateAt, 39.9.
        assertTrue(data.posted("card/main_page").contains("\"lat\":39.9"));
    }

    private void startLocated() {
        // The position 39.9, 116.4 matches the server files named 39.90,116.40, so geocoding and
        // weather answer for this fix.
        ServerRule.locateAt(39.9, 116.4);
        ShortMainActivity main = launch();
        tap(main.findViewById(R.id.btn_first_permission_ready));
        assertTrue(new ToolPrefer().getShowedAgree());
        assertEquals(1, AreaManagePrefer.getInstance().getIsHideFirstRunPermissionDialogForever());
        // Accepting must lead to the ProcessPrefer status turning true before the permission step
        // goes on.
        ServerRule.await(() -> new ProcessPrefer().getEguanStatus());
        // The permissions the activity asked for are granted and their result delivered by hand.
        // new int[n] is all zeros, which equals PERMISSION_GRANTED for every entry.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        main.onRequestPermissionsResult(TableScreenFragment.PERMISSION_CODE_ALL, asked, new int[asked.length]);
        shadowOf(Looper.getMainLooper()).idle();
        // Once accepted, the main fragment is present and the screen fragment is gone.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ShortMainActivity.MAIN_FRAGMENT));
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ShortMainActivity.SCREEN_FRAGMENT));
        ServerRule.await(() -> main.findViewById(R.id.area_name_tv) != null
                && "北京".equals(((TextView) main.findViewById(R.id.area_name_tv)).getText().toString()));
    }

    @Test
    public void refusingKeepsTheAppFromGoingOn() throws Exception {
        ShortMainActivity main = launch();
        // Tapping close brings up a confirmation dialog, and its negative button is the refusal
        // checked here.
        tap(main.findViewById(R.id.btn_first_permission_close));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(com.dradenix.widget.R.id.mj_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(new ToolPrefer().getShowedAgree());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(ShortMainActivity.MAIN_FRAGMENT));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(ShortMainActivity.SCREEN_FRAGMENT));
        // While agreement is refused, back must leave the activity running.
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void returningUserSeesTheSplashThenTheWeather() {
        // Agreement shown, the dialog value at 1, the first-run value at 1 and one stored area
        // together make a returning user's start.
        new ToolPrefer().setShowedAgree();
        AreaManagePrefer.getInstance().saveIsHideFirstRunPermissionDialogForever(1);
        new DefaultPrefer().setInt(DefaultPrefer.KeyConstant.TEMP_KEY_IS_FIRST_RUN, 1);
        AreaInfo city = new AreaInfo();
        city.cityId = 101010100;
        MJAreaManager.addArea(city);
        ShortMainActivity main = Robolectric.buildActivity(ShortMainActivity.class).setup().get();
        FragmentManager fragments = main.getSupportFragmentManager();
        // Both fragments exist at first. After 3 s of main-thread time, the screen fragment has
        // been removed and the main fragment stays.
        assertNotNull(fragments.findFragmentByTag(ShortMainActivity.SCREEN_FRAGMENT));
        assertNotNull(fragments.findFragmentByTag(ShortMainActivity.MAIN_FRAGMENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(fragments.findFragmentByTag(ShortMainActivity.SCREEN_FRAGMENT));
        assertNotNull(fragments.findFragmentByTag(ShortMainActivity.MAIN_FRAGMENT));
    }
}
