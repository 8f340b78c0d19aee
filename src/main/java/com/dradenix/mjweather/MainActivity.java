package com.dradenix.mjweather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.OpenMemberSuccess;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.appupdate.AppUpdateDialogManager;
import com.dradenix.appupdate.GetTuiPushStatsEvent;
import com.dradenix.appupdate.HomeUpdateDialogEvent;
import com.dradenix.base.ISwitchFrontAndBack;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.bus.Bus;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjad.common.receiver.NetWorkChangeEvent;
import com.dradenix.mjad.tab.OtherWeatherDialogEvent;
import com.dradenix.mjweather.receiver.ConnectivityChangeEvent;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.novice.MonaClickEvent;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.tutorial.NoviceTutorialManager;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.OperationEventPosition;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.preferences.ActivityLifePrefer;
import com.dradenix.push.MJPushManager;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.statistics.upload.EventUploader;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The classic main screen: the tabbed MainFragment (its weather tab pages through the user's
 * cities). Opened before the user agreement was accepted it hands over to the main activity that
 * shows the agreement (MJActivity's check), as every checked screen does. On its first create it
 * starts the new-user tutorial, which shows until the user agreed in it.
 */
public class MainActivity extends MJActivity implements ISwitchFrontAndBack {

    public static final String MAIN_FRAGMENT = "main_fragment";
    private static final String KEY_FROM_LANGUAGE_CHANGE = "from_language_change";
    private static final int REQUEST_CODE_TUTORIAL = 111;

    private boolean fromLanguageChange;
    private boolean languageChangePending;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mCurrentActivityNeedEvent = true;
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        fromLanguageChange = savedInstanceState != null && savedInstanceState.getBoolean(KEY_FROM_LANGUAGE_CHANGE);
        mISwitchFrontAndBack = this;
        if (getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new MainFragment(), MAIN_FRAGMENT)
                    .commitNow();
        }
        if (savedInstanceState == null) {
            NoviceTutorialManager.getInstance().enterTutorialActivity(this, REQUEST_CODE_TUTORIAL, false);
        }
    }

    /**
     * The tutorial or the first-run add-area page is done: the pages show the cities now in the
     * list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_TUTORIAL || requestCode == NoviceTutorialManager.REQUEST_CODE_ADD_AREA_FIRST_RUN) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainFragment(), MAIN_FRAGMENT)
                    .commitNow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A dialog takes the window focus while it shows: back in focus, the update dialog is gone.
        if (hasFocus) {
            AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_FROM_LANGUAGE_CHANGE, languageChangePending);
    }

    /**
     * True when this screen was built again for a new language, so the weather is shown from
     * store instead of fetched.
     */
    public boolean isFromLanguageChange() {
        return fromLanguageChange;
    }

    private MainFragment getMainFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MAIN_FRAGMENT);
        return fragment instanceof MainFragment ? (MainFragment) fragment : null;
    }

    /**
     * Asks the server for the operation events of the weather page of the city (the VIP frame and
     * the member tab among them); MainVipEventListener takes the answer.
     */
    public void requestMainVipEvent(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }
        OperationEventManager.getInstance().requestEventUpdate(
                new OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_VIP_INFO),
                new MainVipEventListener(this, areaInfo, areaInfo.cityId));
    }

    /**
     * The operation events of the city's weather page were fetched: its page shows what they
     * place at its top.
     */
    static void updateVipFrame(MainActivity activity, AreaInfo areaInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MainFragment mainFragment = activity.getMainFragment();
        if (mainFragment != null) {
            mainFragment.updateFrontTopView(areaInfo);
        }
    }

    /**
     * Shows or clears the pressed look of the current tab (the me tab clears it when it reloads).
     */
    public void setPressedBG(boolean pressed) {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null && mainFragment.getTabHost() != null) {
            View tabView = mainFragment.getTabHost().getCurrentTabView();
            if (tabView != null) {
                tabView.setPressed(pressed);
            }
        }
    }

    @Override
    public void onBackToForeground() {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null) {
            mainFragment.updateCurrentFragmentAd();
            mainFragment.updateWeatherCardOnBack2Foreground();
        }
    }

    @Override
    public void onForeToBackground() {
    }

    @Subscribe
    public void onLanguageChange(BusEventCommon.LanguageChangeEvent event) {
        languageChangePending = true;
        runOnUiThread(this::recreate);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventOnNetWorkChange(NetWorkChangeEvent event) {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null && !ActivityLifePrefer.getInstance().getIsAppBackground()) {
            mainFragment.updateCurCity();
        }
    }

    /**
     * The permissions changed (e.g. location granted on the start screen): the current city is
     * fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processPermission(PermissionChangeEvent event) {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null) {
            mainFragment.updateCurCity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(HomeUpdateDialogEvent event) {
        if (event != null && event.upgradeBaseCenter != null) {
            event.upgradeBaseCenter.showDialog(this);
            AppUpdateDialogManager.INSTANCE.setShowEventUpgradeDialog(event.upgradeBaseCenter.isShowUpdateDialog);
            if (event.upgradeBaseCenter.isShowUpdateDialog) {
                Bus.getInstance().post(new OtherWeatherDialogEvent());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventSyncClientID(AppIntoBackground event) {
        if (event != null && event.mIsBackground) {
            EventUploader.uploadEventLog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPushLock(GetTuiPushStatsEvent event) {
        MJPushManager.initGeitui();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(OpenMemberSuccess event) {
        updateAllFragmentAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        updateAllFragmentAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        updateAllFragmentAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        updateAllFragmentAd();
    }

    /**
     * A member or ad-free user sees no ads: the tabs load their ads again under the new state.
     */
    private void updateAllFragmentAd() {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null) {
            mainFragment.updateAllFragmentAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMonaClick(MonaClickEvent event) {
        GuideShowManager.removeAllGuideView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(ConnectivityChangeEvent event) {
        MainFragment mainFragment = getMainFragment();
        if (mainFragment != null && DeviceTool.isConnected()) {
            mainFragment.updateCurrentFragmentAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void attentionEvent(AttentionEvent event) {
        RedPointManager.getInstance().loadUnRedPoint();
    }
}
