/*
 * Shows the version and wires three clicks: the update check and the two agreement pages. The
 * update check answers through the bus: its success callback posts SettingUpdateDialogEvent or
 * SettingNoUpgradeEvent, and the main-thread subscribers turn them into the update dialog or the
 * "newest version" toast. A failed request toasts directly, and alpha builds leave the whole check
 * to AlphaUpgradeManager, so nothing is posted from here for them.
 */
package com.dradenix.mjweather.me.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dradenix.appupdate.AlphaUpgradeManager;
import com.dradenix.appupdate.SettingNoUpgradeEvent;
import com.dradenix.appupdate.SettingUpdateDialogEvent;
import com.dradenix.appupdate.UpgradeBaseCenter;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.http.upt.UpdateInfoRequest;
import com.dradenix.http.upt.bean.UpdateInfoResp;
import com.dradenix.mjweather.BuildConfig;
import com.dradenix.novice.tutorial.AgreementHelper;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.Utils;
import com.dradenix.webview.event.OptOutEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import moji.com.mjweather.R;

/**
 * The about page of the settings: the app's version, the update check and the terms. The check
 * asks the update server (the alpha channel asks its own) and answers with the update dialog or
 * "newest version".
 */
public class MojiAboutActivity extends MJActivity {

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.setting_about);
        setContentView(R.layout.activity_moji_about);
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.tv_about_check_update).setOnClickListener(v -> checkUpgrade());
        findViewById(R.id.tv_about_service).setOnClickListener(v -> AgreementHelper.openServiceAgreementPage(this));
        findViewById(R.id.tv_about_privacy).setOnClickListener(v -> AgreementHelper.openPrivacyAgreementPage(this));
    }

    private void checkUpgrade() {
        // Alpha builds return here, so the update server request below is only sent for other
        // builds.
        if (Utils.isAlphaVersion()) {
            AlphaUpgradeManager.INSTANCE.checkUpgrade(true, null);
            return;
        }
        new UpdateInfoRequest().execute(new MJBaseHttpCallback<UpdateInfoResp>() {
            @Override
            protected void onSuccess(UpdateInfoResp result) {
                UpgradeBaseCenter center = new UpgradeBaseCenter(result);
                // checkVersion chooses between the two events; posting them lets the subscribers
                // marked ThreadMode.MAIN show the dialog or toast on the main thread.
                Bus.getInstance().post(center.checkVersion() ? new SettingUpdateDialogEvent(center) : new SettingNoUpgradeEvent());
            }

            @Override
            protected void onFailed(MJException e) {
                // A failed request gets its own toast and posts no event.
                toast(R.string.weather_update_net_fail);
            }
        });
    }

    /**
     * Both handlers are named eventUpgradeDialog; the bus tells them apart by their parameter
     * type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(SettingUpdateDialogEvent event) {
        event.upgradeBaseCenter.showDialog(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventUpgradeDialog(SettingNoUpgradeEvent event) {
        toast(R.string.about_no_update);
    }

    /**
     * Opting out on one of the pages opened from here closes this page too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void optOut(OptOutEvent event) {
        finish();
    }
}
