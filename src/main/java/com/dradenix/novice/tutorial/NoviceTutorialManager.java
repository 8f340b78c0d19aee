/*
 * Decides what follows startup: the tutorial and agreement screen, the first-run add-area screen,
 * or nothing. enterTutorialActivity and checkAgree both read the tutorial version and the stored
 * agreement state. Once the agreement for CURRENT_AGREEMENT_VERSION is accepted, they fall through
 * to checkFirstRunAddArea, which opens the add-area screen only on a first run with no saved
 * areas. The singleton creates its UserGuidePrefence on first use and keeps it.
 */
package com.dradenix.novice.tutorial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.novice.data.CommonData;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.SilentCityManager;

import java.util.List;

public class NoviceTutorialManager
{
    /* 新手引导中添加定位城市
     */
    public static final int REQUEST_CODE_ADD_AREA_FIRST_RUN = 112;

    private UserGuidePrefence userGuidePrefence;

    /**
     * This is the holder idiom: the instance is created the first time getInstance touches this
     * class, and class initialization ensures there is only one.
     */
    public static class NoviceTutorialHolder
    {
        private static final NoviceTutorialManager instance = new NoviceTutorialManager();
    }

    private NoviceTutorialManager()
    {
    }

    /**
     * 首次运行且没有城市时进入首次添加城市页
     */
    private void checkFirstRunAddArea(Activity context) {

        // Both conditions are required. On a first run where areas already exist, nothing is
        // opened, and the pending location request is cancelled only when the add-area screen is
        // about to open.
        if (SilentCityManager.instance().getFirstRun())
        {
            List<AreaInfo> areaInfoList = MJAreaManager.getAllAreas();
            if (areaInfoList == null || areaInfoList.isEmpty())
            {
                //取消定位请求
                SilentCityManager.instance().cancelRequest();
                enterAddAreaFirstRunActivity(context);
                MJLogger.d("TutorialActivity", "intentToMainActivity: ******");
            }
        }
    }

    public static NoviceTutorialManager getInstance()
    {
        return NoviceTutorialHolder.instance;
    }

    /**
     * Unlike enterTutorialActivity, this never starts the tutorial. If the agreement has not been
     * accepted, it does nothing.
     */
    public void checkAgree(Activity activity) {
        if (this.userGuidePrefence == null) {
            this.userGuidePrefence = new UserGuidePrefence();
        }
        DefaultPrefer prefer = new DefaultPrefer();
        // 小引导版本号为 0 时不再展示主页协议弹窗
        if (this.userGuidePrefence.getTutorialVersionCode() == 0) {
            prefer.setShouldShowMainDialogAgreement(false);
        }
        // 如果已经同意过了，就判断是否要进入首次添加城市页
        if (prefer.getHasMainDialogAgreementAgreed(AgreementHelper.CURRENT_AGREEMENT_VERSION)) {
            checkFirstRunAddArea(activity);
        }
    }

    public void enterAddAreaFirstRunActivity(Activity context)
    {
        // The target is named by a class-name string and started for a result with
        // REQUEST_CODE_ADD_AREA_FIRST_RUN, so the result reaches the calling activity's
        // onActivityResult.
        ComponentName componentName = new ComponentName(context,"com.garvenia.area.AddAreaFirstRunActivity");
        Intent intent = new Intent();
        intent.putExtra("is_first_run",  SilentCityManager.instance().getFirstRun());
        intent.setComponent(componentName);
        context.startActivityForResult(intent, REQUEST_CODE_ADD_AREA_FIRST_RUN);
    }

    /**
     * 未同意协议，或需要且应当展示小引导时，启动小引导；否则检查首次添加城市
     * @param activity
     * @param requestCode    启动小引导的请求值
     * @param needShowAd    是否需要展示广告
     */
    public void enterTutorialActivity(final Activity activity, int requestCode, boolean needShowAd)
    {
        if (userGuidePrefence == null)
        {
            userGuidePrefence = new UserGuidePrefence();
        }
        DefaultPrefer prefer = new DefaultPrefer();
        // 小引导版本号为 0 时不再展示主页协议弹窗
        if (userGuidePrefence.getTutorialVersionCode() == 0) {
            prefer.setShouldShowMainDialogAgreement(false);
        }
        // Because isNeedShow returns false, the right operand is always false. The tutorial
        // therefore starts exactly when the agreement for the current version is not accepted.
        if (!prefer.getHasMainDialogAgreementAgreed(AgreementHelper.CURRENT_AGREEMENT_VERSION) || (CommonData.NEED_TUTORIAL && isNeedShow())) {
            // 启动小引导并记录已展示
            Intent intent = new Intent(activity, TutorialActivity.class);
            intent.putExtra("is_need_show_ad", needShowAd);
            activity.startActivityForResult(intent, requestCode);
            // The tutorial version and shown flag are saved right after the launch request, before
            // the user finishes the tutorial. Clearing NEED_TUTORIAL stops that flag from causing
            // another launch.
            userGuidePrefence.setTutorialVersionCode(CommonData.TUTORIAL_VERSION);
            userGuidePrefence.setShowedTutorial(true);
            CommonData.NEED_TUTORIAL = false;
        }
        else
        {
            checkFirstRunAddArea(activity);
        }
    }

    /**
     * 判断是否需要展示小引导
     * @return 是否需要展示
     */
    public boolean isNeedShow() {
       // Always false, so CommonData.NEED_TUTORIAL has no effect in enterTutorialActivity.
       return false;
    }
}
