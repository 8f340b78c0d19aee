/*
 * Shows the user's saved cities as a reorderable list with their weather, and lets the user switch
 * the current city, add cities, choose the push city and locate the device into a location row.
 * Two parallel lists, areas and weathers, back the CityAdapter and are kept index-aligned by each
 * insert, move and removal. A placeholder row with cityId -199 stands in for the location row when
 * none exists. Edit mode turns on drag and delete; deletions are queued and written to
 * MJAreaManager and WeatherProvider on commit or on pause. Locating runs through WeatherUpdater
 * with a 35 s timeout on LocationHandler, and a locating dialog whose dismissal drives the cancel
 * path. Results reach other screens through Bus events and the activity result.
 */
package com.garvenia.area;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.account.data.event.VipUserLoginEvent;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.location.MJLocationListener;
import com.dradenix.location.MJLocationManager;
import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.mjad.common.view.CityMangerAdView;
import com.dradenix.mjad.statistics.AdStatistics;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.preferences.SettingNotificationPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.AfterPermissionGranted;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;
import com.dradenix.weatherprovider.update.Result;
import com.dradenix.weatherprovider.update.WeatherUpdateListener;
import com.dradenix.weatherprovider.update.WeatherUpdater;
import com.dradenix.webview.BrowserActivity;
import com.garvenia.area.adapter.CityAdapter;
import com.garvenia.area.dragsortlistview.DragSortController;
import com.garvenia.area.dragsortlistview.DragSortListView;
import com.garvenia.area.event.AddCityEvent;
import com.garvenia.area.event.ChangeCityEvent;
import com.garvenia.area.event.DeleteAreaEvent;
import com.garvenia.area.view.ListViewItemTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the click listener of both add-city buttons, the list footer and the fixed one,
 * which share one view id.
 */
public class AreaManageActivity extends MJActivity implements View.OnClickListener {
    /**
     * Intent extra key; onCreate reads it as an index into CALLER.values() and defaults to
     * AREA_MANAGE's ordinal.
     */
    public static final String sCaller = "caller";
    /**
     * Boolean result extra, set to true only when a LIVE_VIEW or MOON_PHASE caller gets result
     * code 100 back through onActivityResult.
     */
    public static final String KEY_IS_ADD_ATTENTION_CITY = "Key_is_add_attention_city";
    /**
     * True when the launching caller is LIVE_VIEW or MOON_PHASE; it decides whether the RESULT_OK
     * intent carries KEY_IS_ADD_ATTENTION_CITY.
     */
    private boolean addedFromCaller = false;
    /**
     * Set when a launched activity returns 100; any later call to the overridden finish then skips
     * posting ChangeCityEvent.
     */
    private boolean returnsResult = false;
    /**
     * Set by the VIP and free-ad events so that onResume reloads the ad once more, then cleared
     * there.
     */
    private boolean vipStateChanged = false;
    private MJTitleBar titleBar;
    private View addCityFooter;
    private View fixedAddCity;
    private View bottomArea;
    private CityMangerAdView adView;
    private DragSortListView cityListView;
    private WeatherUpdater weatherUpdater;
    private CityAdapter cityAdapter;
    /**
     * True while addCityFooter is attached as a list footer and false while the fixed button is
     * used; isListAtBottom reads it to pick which view's height to measure.
     */
    private boolean footerAttached = false;

    /**
     * Changed only through setDeletingMode. While true, item clicks are ignored, a finished
     * weather refresh is dropped and back leaves edit mode instead of closing.
     */
    public boolean mIsDeletingMode;
    private DragSortController dragController;
    /**
     * Both location permissions, always checked and requested together under request code 128.
     */
    public static final String[] LOCATION_GROUP = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * areas and weathers are parallel: weathers[i] is the weather shown for areas[i], or an empty
     * Weather with null mDetail when none is stored. Any insert, move or removal must touch both
     * lists at the same index.
     */
    private List<AreaInfo> areas = new ArrayList<>();
    /**
     * Areas removed in edit mode that are not yet written to storage; applyDeletions writes them
     * out and empties the list.
     */
    private List<AreaInfo> deletedAreas = new ArrayList<>();
    private List<Weather> weathers = new ArrayList<>();
    private AreaInfo currentArea;
    /**
     * Starts at -1 and is filled by a lookup of MJAreaManager's current area in
     * jumpToMainActivity, changeCity and the remove listener.
     */
    private int currentIndex = -1;
    /**
     * Set by a drop or a removal. It makes onPause persist the list, and commit or finish post a
     * DeleteAreaEvent, after which it is cleared.
     */
    private boolean listChanged;
    private boolean currentAreaDeleted;
    /**
     * Push city. It is replaced by row 0 when deleted, by the located area after locating unless
     * isSetByManual is set, and synced through MJAreaManager.syncPushInfo.
     */
    private AreaInfo notificationCity;
    /**
     * True when areas holds a location row or the -199 placeholder; reportAppEntry adds a
     * placeholder only while it is false.
     */
    private boolean hasLocationItem;
    /**
     * False only while a locating request is pending. onLocatingCanceled and onLocatingTimeout act
     * only when it is false, so setting it to true before the locating dialog is dismissed turns
     * the dismiss listener into a no-op.
     */
    private boolean locationIdle = true;
    /**
     * Set by onAddArea after the permission is granted; onLocatingCanceled reads it to pick the
     * silent branch and then clears it.
     */
    private boolean permissionGranted = false;
    /**
     * These three flags record why the last request failed; startLocating resets them, the failure
     * callback sets one, and onLocatingCanceled chooses its dialog from them.
     */
    private boolean noLocationPermission = false;
    private boolean locationServiceClosed = false;
    private boolean locationFailed = false;

    private Dialog locatingDialog;
    /**
     * Checked along with isShowing so that the locating dialog is dismissed once per show, however
     * many paths ask for it.
     */
    private boolean locatingDialogShowing;
    private Dialog successDialog;
    private MJDialog permissionDialog;
    /**
     * Created only in initData, so it is reset once per activity instance. Once a timeout, finish
     * or earlier success has set it, no further success dialog is shown.
     */
    private AtomicBoolean locationFinished;
    /**
     * Set by onFinish; showLocationSuccessDialog returns at once afterwards.
     */
    private boolean activityFinished;
    /**
     * Last toast shown, kept so that the next showToast call can cancel it first.
     */
    private Toast toast;
    /**
     * Replaced by a new LocationHandler on every startLocating call; the success path and the
     * failure callback send their messages to the current one.
     */
    private Handler locationHandler;
    /**
     * Created in onCreate before initView, because setupListView passes it to CityAdapter.
     */
    private AreaManagerHandler managerHandler;

    /**
     * Inserts the "locate now" placeholder at index 0 only when there is neither a location row
     * nor a placeholder and the list is below MAX_AREA_NUM. Its Weather has null mDetail, so
     * findWeatherFor skips it. Example: [A, B] with no location row becomes [placeholder, A, B]
     * and hasLocationItem turns true; a list already at MAX_AREA_NUM gets no placeholder.
     */
    private void reportAppEntry() {
        if (!hasLocationItem && areas.size() < MJAreaManager.MAX_AREA_NUM) {
            AreaInfo location = new AreaInfo();
            location.city_index = 0;
            location.cityId = -199;
            location.cityName = getResources().getString(R.string.location_at_once);
            areas.add(0, location);
            Weather weather = new Weather();
            weather.mDetail = null;
            weathers.add(0, weather);
            hasLocationItem = true;
        }
    }

    /**
     * Cancels the toast kept in the toast field so that a new one replaces it instead of queuing
     * behind it; an exception from cancel is only logged.
     */
    private void hideKeyboardIfNeeded() {
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception e) {
                MJLogger.e("AreaManageActivity", e);
            }
        }
    }


    /**
     * onCreate selects a constant by its ordinal, taken from the sCaller extra, and reports
     * getCode(), which is the ordinal plus one for every constant. Example: an extra of 3 selects
     * LIVE_VIEW, whose code 4 is sent with WEATHER_CLICK_CITY.
     */
    public enum CALLER {
        AREA_MANAGE(1),
        MAIN_TITLE(2),
        SLIDE(3),
        LIVE_VIEW(4),
        MOON_PHASE(5),
        SUNGLOW_VIEW(6);

        private int code = 1;

        CALLER(int i) {
            this.code = i;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * 定位流程的handler：处理定位超时、取消定位和关闭页面的消息
     */
    static class LocationHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while delayed messages are still
         * queued; handleMessage drops any message once the reference is cleared.
         */
        private WeakReference<AreaManageActivity> activityRef;

        LocationHandler(AreaManageActivity activityRef) {
            this.activityRef = new WeakReference<>(activityRef);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) return;
            // 102 is the delayed timeout from scheduleLocationTimeout, 103 is sent by the locating
            // failure callback, and 104 is sent 1000 ms after a location succeeds.
            switch (msg.what) {
                case 102:
                    activityRef.get().onLocatingTimeout();
                    break;

                case 103:
                    activityRef.get().cancelLocationRequest();
                    break;

                case 104:
                    activityRef.get().finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Launches for a result, so the caller receives RESULT_OK or 1001 in its own onActivityResult.
     * caller must be a CALLER ordinal, because onCreate indexes values() with it. A null activity
     * does nothing, and a failed start is only logged.
     */
    public static void startMe(Activity activity, int caller, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(activity, AreaManageActivity.class);
            intent.putExtra(sCaller, caller);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.activity_open_top_in, R.anim.empty_instead);
        } catch (Exception e) {
            MJLogger.e("AreaManageActivity", "startMe: " + e.getMessage());
        }
    }

    /**
     * Chooses where the add-city button lives. When the list content reaches the bottom area, the
     * footer is detached and the fixed button shown; otherwise the footer is re-attached and the
     * fixed button hidden. Each footer change is followed by notifyDataSetChanged. It does nothing
     * until both views exist, and callers post it so that the views are measured first.
     */
    private void initStatIndex() {
        if (addCityFooter == null || fixedAddCity == null)
            return;
        boolean atBottom = isListAtBottom();
        if (atBottom) {
            //滑到底部
            //隐藏footview
            if (footerAttached) {
                footerAttached = false;
                cityListView.removeFooterView(addCityFooter);
                cityAdapter.notifyDataSetChanged();
            }
            fixedAddCity.setVisibility(View.VISIBLE);
        } else {
            //没有滑动到底部
            //显示footview
            if (!footerAttached) {
                footerAttached = true;
                cityListView.addFooterView(addCityFooter);
                addCityFooter.setVisibility(View.VISIBLE);
                cityAdapter.notifyDataSetChanged();
            }
            addCityFooter.setVisibility(View.VISIBLE);
            fixedAddCity.setVisibility(View.GONE);
        }
    }

    /**
     * Tells other screens which city to show through ChangeCityEvent, with the index re-read from
     * MJAreaManager's current area. Outside edit mode a placeholder at row 0 is not counted.
     * Example: [placeholder, A, B] with B current gives currentIndex 2 and event index 1. If the
     * current area is not found, currentIndex keeps its previous value.
     */
    private void jumpToMainActivity() {
        if (areas == null || areas.isEmpty())
            return;
        currentArea = MJAreaManager.getCurrentArea();
        if (currentArea == null)
            return;
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).cityId == currentArea.cityId && areas.get(i).isLocation == currentArea.isLocation) {
                currentIndex = i;
                break;
            }
        }
        int eventIndex = currentIndex;
        if (!mIsDeletingMode && areas.get(0).cityId == -199) {
            eventIndex = currentIndex - 1;
        }

        Bus.getInstance().post(new ChangeCityEvent(eventIndex));
    }

    /**
     * Returns true only when both location permissions are held. Otherwise it shows one dialog:
     * when a rationale applies (or the fine-location app-op mode is 4), showOpenLocationDialog
     * requests the permission again; else showLocationPermissionDialog points the user to the app
     * settings. The caller stops on false.
     */
    private boolean checkLocationPermission() {
        if (!EasyPermissions.hasPermissions(this, LOCATION_GROUP)) {
            if (shouldShowPermissionRationale(LOCATION_GROUP)) {
                showOpenLocationDialog();
            } else {
                showLocationPermissionDialog();
            }
            return false;
        }
        return true;
    }

    /**
     * Runs from the locating dialog's dismiss listener and from the permission-denied paths, which
     * set locationIdle to false first so that it acts. When already idle it only marks idle.
     * Otherwise it cancels the request and gives feedback from the flags: the no-permission
     * dialog, the location-closed dialog, or only analytics label "3"; with no flag set, the
     * cancel toast and label "1".
     */
    private void onLocatingCanceled() {
        if (!locationIdle) {
            cancelLocationRequest();
            if (locationFailed || permissionGranted ||
                    (noLocationPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ||
                    locationServiceClosed) {
                // Clearing it here means the next cancel falls back to the toast unless a failure
                // flag is set again.
                permissionGranted = false;
                if (noLocationPermission) {
                    noLocationPermDialog();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                } else if (locationServiceClosed) {
                    locationClosedDialog();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "2", EventParams.getProperty(Build.MODEL));
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "3", EventParams.getProperty(Build.MODEL));
                }
            } else {
                showToast(R.string.cancle_locating);
                EventManager.getInstance().notifEvent(EVENT_TAG.CANCEL_LOCATION_SHOW, "1", EventParams.getProperty(Build.MODEL));
            }
        }
        locationIdle = true;
    }

    /**
     * 退出删除状态
     */
    private void leaveDeletingMode() {
        setDeletingMode(false);
    }

    /**
     * Persists an edit session. applyDeletions runs first, so storage drops the removed areas
     * before saveCityOrder rewrites city_index for the rows left. DeleteAreaEvent is posted only
     * when the list changed. The ad is reloaded when hidden, with a height taken from the new row
     * count.
     */
    private void commitChanges() { // 在编辑模式的時候，做了位置或者刪除的情況物理保存
        MJAreaManager.syncPushInfo(notificationCity);
        applyDeletions();
        saveCityOrder();
        if (listChanged) {
            postDeleteAreaEvent();
            listChanged = false;
        }
        leaveDeletingMode();
        cityAdapter.clearAllStatusLastTime();

        if (adView != null && adView.getVisibility() == View.GONE) {
            adView.loadPositionData(getAdPositionHeight());
        }
    }

    /**
     * 按home 物理保存
     */
    private void applyChangesOnPause() {
        // Persists like commitChanges, but it stays in edit mode, does not sync push info and
        // posts DeleteAreaEvent unconditionally; onPause calls it only when listChanged is set.
        applyDeletions();
        saveCityOrder();
        postDeleteAreaEvent();
        cityAdapter.clearAllStatusLastTime();
        if (adView != null && adView.getVisibility() == View.GONE) {
            adView.loadPositionData(getAdPositionHeight());
        }
    }

    /**
     * 移除定位占位的item
     */
    private void removeLocationPlaceholder() {
        // Scans from the top and stops at the first row that is the placeholder or a location row.
        // A placeholder is removed from both lists and setFixItem gets 0; a location row is kept
        // and setFixItem gets 1; with neither, nothing changes. Example: [placeholder, A] becomes
        // [A].
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).cityId == -199) {
                areas.remove(i);
                weathers.remove(i);
                hasLocationItem = false;
                cityListView.setFixItem(0);
                break;
            } else if (areas.get(i).isLocation) {
                cityListView.setFixItem(1);
                hasLocationItem = true;
                break;
            }
        }
    }

    /**
     * The flag is cleared before dismiss, so repeated calls from the cancel text, the timeout, the
     * success path or onFinish dismiss only once. Each dismissal runs onLocatingCanceled through
     * the dismiss listener.
     */
    private void dismissLocatingDialog() {
        if (locatingDialog != null && locatingDialog.isShowing() && locatingDialogShowing) {
            locatingDialogShowing = false;
            try {
                locatingDialog.dismiss();
            } catch (Exception e) {
                MJLogger.e("AreaManageActivity", e);
            }
        }
    }

    /**
     * Closes the locating dialog and passes MJAreaManager.deleteArea a new AreaInfo with only
     * isLocation set. It runs on timeout, on user cancel, on failure message 103, when offline and
     * when a success brings no weather.
     */
    private void cancelLocationRequest() {
        dismissLocatingDialog();
        AreaInfo location = new AreaInfo();
        location.isLocation = true;
        MJAreaManager.deleteArea(location);
    }

    private void postDeleteEvent(int cityId) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DELETE, "" + cityId);
    }

    /**
     * from is 1 for the title-bar action, 2 for a long press and 3 for a drop.
     */
    private void postEditEvent(int from) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_EDIT_CLICK, "" + from);
    }

    /**
     * type is 1 when the settings prompt is dismissed and 2 when it opens app settings.
     */
    private void postPromptEvent(int type) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, "" + type);
    }

    /**
     * Acts only while a request is pending. locationIdle and locationFinished are set before
     * cancelLocationRequest, so the dismiss listener gives no cancel feedback and a later success
     * shows no dialog.
     */
    private void onLocatingTimeout() {
        if (!locationIdle) {
            locationIdle = true;
            locationFinished.set(true);
            cancelLocationRequest();
            showToast(R.string.locating_timeout);
        }
    }

    /**
     * The returned toast is kept so that the next call can cancel it.
     */
    private void showToast(@StringRes int messageId) {
        hideKeyboardIfNeeded();
        toast = PatchedToast.makeText(this, messageId, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showToastMessage(String msg) {
        hideKeyboardIfNeeded();
        toast = PatchedToast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void enterDeletingMode() {
        setDeletingMode(true);
    }

    /**
     * Deletions from the remove listener are only queued in deletedAreas. They are written to
     * MJAreaManager and WeatherProvider here, on commit or on pause. The stored weather of each
     * deleted area is deleted as well.
     */
    private void applyDeletions() {
        if (!deletedAreas.isEmpty()) {
            List<Weather> willRemoves = new ArrayList<>();
            for (int i = 0; i < deletedAreas.size(); i++) {
                AreaInfo deleteArea = deletedAreas.get(i);
                // Records in AreaManagePrefer that the location row was deleted at least once.
                if (deleteArea.isLocation) {
                    AreaManagePrefer.getInstance().setHasDeletedLocation(true);
                }
                // Areas are matched on cityId and isLocation together, because a location row can
                // share its cityId with a saved city.
                if (currentArea != null && deleteArea.cityId == currentArea.cityId && deleteArea.isLocation == currentArea.isLocation) {
                    currentAreaDeleted = true;
                }
                if (deleteArea.isFootStep) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.CITY_DELETE_FOOTPRINT);
                }
                deleteArea(deleteArea);
                // The weather is looked up in the in-memory list before WeatherProvider deletes
                // the stored copy, and removed from weathers after the loop so that the loop is
                // not disturbed.
                Weather deleteWeather = findWeatherFor(deleteArea);
                if (deleteWeather != null) {
                    willRemoves.add(deleteWeather);
                }
                deleteWeather(deleteArea);
            }
            weathers.removeAll(willRemoves);
            areas.removeAll(deletedAreas);
            deletedAreas.clear();
            if (currentAreaDeleted)
                logAreaCount();
            // Posted so that the footer or fixed-button choice is recomputed after the shorter
            // list is laid out.
            cityListView.post(new Runnable() {
                @Override
                public void run() {
                    initStatIndex();
                }
            });

        }
    }

    /**
     * Writes each row's list index as its city_index and skips the placeholder, which still takes
     * up its index. Example: [placeholder, B, A] stores B as 1 and A as 2. CITY_MANAGE_MOVE is
     * logged on every call, even without a move.
     */
    private void saveCityOrder() {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_MANAGE_MOVE);
        for (int i = 0; i < areas.size(); i++) {
            AreaInfo area = areas.get(i);
            if (area.cityId != -199) {
                area.city_index = i;
                MJAreaManager.updateAreaInfo(area, true);
            }
        }
    }

    private List<AreaInfo> fetchAllAreas() {
        return MJAreaManager.getAllAreas();
    }

    /**
     * Pixel offset given to the ad view: item height × (area count + 1), plus the 48dp title bar,
     * the status bar and 10dp. Example: 3 areas, 200 px items, 144 px title, 72 px status, 30 px →
     * 800 + 144 + 72 + 30 = 1046.
     */
    private int getAdPositionHeight() {
        return (int) (DeviceTool.getDeminVal(R.dimen.city_item_height) * (areas.size() + 1)
                + DeviceTool.getDeminVal(R.dimen.title_bar_height_48) + DeviceTool.getStatusHeight()
                + DeviceTool.getDeminVal(R.dimen._10dp));
    }

    /**
     * The placeholder does not count toward the limit. With MAX_AREA_NUM rows and a placeholder at
     * row 0, the add screen still opens; with MAX_AREA_NUM real cities, or more, a toast shows the
     * limit.
     */
    public void addCityClick() {
        if (areas.size() < MJAreaManager.MAX_AREA_NUM) {
            openAddCity();
        } else if (areas.size() == MJAreaManager.MAX_AREA_NUM && areas.get(0).cityId == -199) {
            openAddCity();
        } else {
            showToastMessage(getResources().getString(R.string.add_city_over_max, MJAreaManager.MAX_AREA_NUM));
        }
    }

    /**
     * Matches on cityId and isLocation and returns 0 both when there is no current area and when
     * it is not found, so 0 cannot tell row 0 from a miss.
     */
    private int findCurrentIndex() {
        AreaInfo current = MJAreaManager.getCurrentArea();
        if (current == null) return 0;
        int index = 0;
        for (int i = 0; i < areas.size(); i++) {
            if (areas.get(i).cityId == current.cityId && areas.get(i).isLocation == current.isLocation) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Below M there is no runtime permission check. A pending timeout on the previous handler is
     * removed before the new handler is created. Offline, it only toasts, marks idle and cancels
     * the request.
     */
    private void startLocating() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkLocationPermission()) {
                return;
            }
        }
        if (locationHandler != null) {
            locationHandler.removeMessages(102);
        }
        locationHandler = new LocationHandler(this);
        if (DeviceTool.isConnected()) {
            showLocatingDialog();
            locationIdle = false;
            noLocationPermission = false;
            locationServiceClosed = false;
            locationFailed = false;
            // 35000 ms gives a 35 s timeout, delivered as message 102 to onLocatingTimeout. A new
            // LocationHandler is created on every call, after any timeout queued on the earlier
            // handler has been removed.
            scheduleLocationTimeout(35000l);
            // The stored location area is refreshed if there is one; otherwise a new AreaInfo
            // marked isLocation is sent to the updater.
            AreaInfo info = MJAreaManager.getLocationArea();
            if (info == null) {
                info = new AreaInfo();
                info.isLocation = true;
            }
            final AreaInfo areaForUpdate = info;
            updateWeatherFor(areaForUpdate, new WeatherUpdateListener() {
                @Override
                public void onSuccess(List<Weather> weathers, Result result) {
                    // Marked idle before onWeatherLocated, so the locating-dialog dismissal inside
                    // it does not run the cancel feedback. The weather is read back from
                    // WeatherProvider rather than taken from the callback list.
                    locationIdle = true;
                    Weather weather = WeatherProvider.getInstance().getWeather(areaForUpdate);
                    if (weather == null) {
                        return;
                    }
                    onWeatherLocated(weather);
                }

                @Override
                public void onFailure(List<AreaInfo> failures, Result result) {
                    AreaInfo areaInfo = null;
                    if (failures != null && !failures.isEmpty())
                        areaInfo = failures.get(0);
                    // Error 7 sets noLocationPermission, 14 sets locationServiceClosed, and any
                    // other code except 3 sets locationFailed. Code 3 is handled like a success
                    // with the stored weather, with no error toast and no 103 message.
                    if (result.getErrorCode(areaInfo) == 7) {//没权限
                        noLocationPermission = true;
                    } else if (result.getErrorCode(areaInfo) == 14) {//定位没开
                        locationServiceClosed = true;
                    } else if (result.getErrorCode(areaInfo) == 3) {
                        Weather mCurrentWeather = WeatherProvider.getInstance().getWeather(areaInfo);
                        locationIdle = true;
                        onWeatherLocated(mCurrentWeather);
                        return;
                    } else {//定位失败
                        locationFailed = true;
                    }
                    // With locationIdle still false, message 103 leads to cancelLocationRequest,
                    // and the dialog's dismissal runs onLocatingCanceled, which picks its dialog
                    // from the flag just set.
                    showLocationError(result.getErrorCode(areaInfo));
                    locationHandler.sendEmptyMessage(103);
                }

                @Override
                public void onLocated(AreaInfo area, MJLocation location) {

                }
            });
        } else {
            showToast(R.string.network_unaviable);
            locationIdle = true;
            cancelLocationRequest();
        }
    }

    /**
     * The footer is attached at once with footerAttached true, and the posted initStatIndex
     * corrects the choice after layout. The adapter receives the areas and weathers lists, the
     * handler and the push listener. Dragging stays off until setDeletingMode turns it on.
     */
    private void setupListView() {
        cityListView = findViewById(R.id.city_mgr_list);

        cityListView.addFooterView(addCityFooter);
        addCityFooter.setVisibility(View.VISIBLE);
        footerAttached = true;

        cityListView.setDropListener(dropListener);
        cityListView.setRemoveListener(removeListener);

        cityAdapter = new CityAdapter(this, weathers, areas, managerHandler, notificationListener);
        cityAdapter.setCurArea(currentArea);
        cityListView.setAdapter(cityAdapter);
        initDragSortController(cityListView);
        cityListView.setFloatViewManager(dragController);
        cityListView.setOnTouchListener(dragController);
        cityListView.setDragEnabled(false);
        cityListView.setScrollContainer(false);
        cityListView.post(new Runnable() {
            @Override
            public void run() {
                initStatIndex();
            }
        });
    }

    /**
     * Opens this app's system details page with request code 111; a missing settings activity is
     * ignored.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + AppDelegate.getAppContext().getPackageName()));
            startActivityForResult(intent, 111);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * listHeight is the bottom of the last visible row in parent coordinates, or the list's bottom
     * when there are no rows. The threshold is bottomArea's top plus adView's top. An attached
     * footer's height is taken off listHeight; a fixed button's height is added to the threshold,
     * capped at screen height. An unmeasured height falls back to 73dp, and a zero threshold means
     * screen height. Example: row bottom 900, list top 100, footer 200, bottomArea top 1500,
     * adView top 0 → 800 + 200 = 1000 < 1500, so not at bottom.
     */
    private boolean isListAtBottom() {
        if (cityListView == null) {
            return false;
        }
        int listHeight;
        if (cityListView.getChildCount() > 0) {
            View lastChild = cityListView.getChildAt(cityListView.getChildCount() - 1);
            if (lastChild != null) {
                listHeight = lastChild.getBottom() + cityListView.getTop();
            } else {
                listHeight = cityListView.getBottom();
            }
        } else {
            listHeight = cityListView.getBottom();
        }

        int bottomAreaHeight = bottomArea == null ? 0 : bottomArea.getTop();
        int adHeight = adView == null ? 0 : adView.getTop();
        int fixAddButtonHeight = bottomAreaHeight + adHeight;

        int addCityHeight;
        if (footerAttached) {
            addCityHeight = addCityFooter == null ? 0 : addCityFooter.getMeasuredHeight();
        } else {
            addCityHeight = fixedAddCity == null ? 0 : fixedAddCity.getMeasuredHeight();
        }
        if (addCityHeight == 0) {
            //尚未测量出高度时使用默认高度
            addCityHeight = DeviceTool.dp2px(73);
        }
        if (footerAttached) {
            listHeight -= addCityHeight;
        } else {
            fixAddButtonHeight += addCityHeight;
            if (fixAddButtonHeight > DeviceTool.getScreenHeight()) {
                fixAddButtonHeight = DeviceTool.getScreenHeight();
            }
        }
        if (fixAddButtonHeight != 0) {
            return listHeight + addCityHeight >= fixAddButtonHeight;
        } else {
            return listHeight + addCityHeight >= DeviceTool.getScreenHeight();
        }
    }

    /**
     * 切换删除状态
     */
    private void toggleDeletingMode() {
        // On entering, the placeholder is removed before edit mode starts and listChanged is
        // reset. On leaving, reportAppEntry re-adds the placeholder before commitChanges, so
        // saveCityOrder counts it at index 0.
        if (!mIsDeletingMode) {
            listChanged = false;
            showOkTitleBar();
            removeLocationPlaceholder();
            enterDeletingMode();
        } else {
            showEditTitleBar();
            reportAppEntry();
            commitChanges();
        }
    }

    /**
     * Back and outside touches do not close the dialog; only its three views do. OK requests the
     * permissions under code 128, whose grant reaches onAddArea through the annotation. Cancel and
     * close wait 200 ms and then call onPermissionsDenied directly, taking the same path as a real
     * denial. Any earlier permissionDialog is dismissed first.
     */
    private void showOpenLocationDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        final View view = getLayoutInflater().inflate(R.layout.dialog_open_location_service, null);
        final TextView ok = view.findViewById(R.id.open_location_positive);
        final TextView cancel = view.findViewById(R.id.open_location_negative);
        final View close = view.findViewById(R.id.open_location_close);
        final MJDialog customDialog = new MJDialogCustomControl.Builder(this)
                .customView(view)
                .needBg(false)
                .build();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // 统计
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                EasyPermissions.requestPermissions(AreaManageActivity.this, null, null,
                        android.R.string.ok, android.R.string.cancel, 128, true, LOCATION_GROUP);
            }
        });
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if (v == cancel) {
                    // 统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == close) {
                    // 统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                SystemClock.sleep(200);
                onPermissionsDenied(128, Arrays.asList(LOCATION_GROUP));
            }
        };
        cancel.getPaint().setUnderlineText(true);
        cancel.setOnClickListener(cancelListener);
        close.setOnClickListener(cancelListener);
        permissionDialog = customDialog;
        permissionDialog.show();
        // 统计
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
    /*权限弹窗--用户进入*/
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS);
    }

    /**
     * Uses the same layout. OK opens the system location settings when an activity resolves,
     * otherwise shows a toast; cancel and close only log. The thread sleeps 100 ms before the
     * dialog shows.
     */
    public void locationClosedDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        final View view = getLayoutInflater().inflate(R.layout.dialog_open_location_service, null);
        final TextView ok = view.findViewById(R.id.open_location_positive);
        final TextView cancel = view.findViewById(R.id.open_location_negative);
        final View close = view.findViewById(R.id.open_location_close);
        final MJDialog customDialog = new MJDialogCustomControl.Builder(this)
                .customView(view)
                .needBg(false)
                .build();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // 统计
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                ComponentName cn = intent.resolveActivity(AreaManageActivity.this.getPackageManager());
                if (cn != null) {
                    intent.setComponent(cn);
                    startActivity(intent);
                } else {
                    showToast(R.string.open_location_setting_failed);
                }
            }
        });
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if (v == cancel) {
                    // 统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == close) {
                    // 统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
            }
        };
        cancel.getPaint().setUnderlineText(true);
        cancel.setOnClickListener(cancelListener);
        close.setOnClickListener(cancelListener);
        SystemClock.sleep(100);
        permissionDialog = customDialog;
        permissionDialog.show();
        // 统计
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
    }

    /**
     * Request code 200. onActivityResult acts on the result codes 100 and 1001, not on the request
     * code.
     */
    private void openAddCity() {
        Intent intent = new Intent(this, AddAreaActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForResult(intent, 200);
        overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
    }

    private void showOkTitleBar() {
        titleBar.hideBackView();
        titleBar.setActionText(R.string.title_bar_ok, 0);
    }

    private void showEditTitleBar() {
        titleBar.showBackView();
        titleBar.setActionText(R.string.title_bar_edit, 0);
    }

    /**
     * Refreshes the weather of every stored city; the result goes to updateListener.
     */
    private void updateAllWeather() {
        MJLogger.d("zdxcityid", "**********更新所有城市天气数据************** ");
        WeatherUpdater.updateAllWeather(true, false, updateListener);
    }

    private WeatherUpdateListener updateListener = new WeatherUpdateListener() {

        @Override
        public void onSuccess(@Nullable List<Weather> updated, @Nullable Result result) {
            // Skipped while either list is empty or while in edit mode. Otherwise both lists are
            // rebuilt from storage, which also re-adds the placeholder.
            if (weathers == null || weathers.isEmpty() || updated == null || updated.isEmpty() || mIsDeletingMode)
                return;
            MJLogger.d("zdxcityid", "**********更新所有城市天气数据**********onSuccess **** " + updated.size());
            MJLogger.i("AreaManageActivity", "InScroll update onSuccess");
            areas.clear();
            weathers.clear();
            loadAreasIntoList();
            cityAdapter.notifyDataSetChanged();
            cityAdapter.initNotificationCity();
        }

        @Override
        public void onFailure(@Nullable List<AreaInfo> failed, @Nullable Result result) {
            MJLogger.i("AreaManageActivity", "InScroll update onFailure");
        }

        @Override
        public void onLocated(@Nullable AreaInfo locatedArea, @Nullable MJLocation location) {

        }
    };

    /**
     * Appends without clearing, so callers start from empty lists (initData) or clear both first
     * (updateListener). weathers is built in step, with an empty Weather where none is stored.
     * hasLocationItem is recomputed, then reportAppEntry may add the placeholder. A null area list
     * returns before any change.
     */
    private void loadAreasIntoList() {
        List<AreaInfo> areaInfos = fetchAllAreas();
        if (areaInfos == null) return;
        areas.addAll(areaInfos);
        hasLocationItem = false;
        for (int i = 0; i < areas.size(); i++) {
            Weather weather = WeatherProvider.getInstance().getWeather(areas.get(i));
            if (weather == null) {
                weather = new Weather();
                weather.mDetail = null;
            }
            weathers.add(weather);
            if (areas.get(i).isLocation) {
                hasLocationItem = true;
            }
        }
        reportAppEntry();
    }

    private void logAreaCount() {
        int count = areas.size();
    }

    /**
     * Other screens learn through this Bus event that the city list changed.
     */
    private void postDeleteAreaEvent() {
        MJLogger.i("AreaManageActivity", "updateHomepageWeatherFragment");
        Bus.getInstance().post(new DeleteAreaEvent());
    }

    /**
     * Order: a pending DeleteAreaEvent is posted, super.finish runs, onFinish cleans up,
     * ChangeCityEvent is posted unless returnsResult is set, then the closing animation is
     * applied. An item click calls changeCity before finish, so the event carries the new city's
     * index.
     */
    @Override
    public void finish() {
        if (listChanged) {
            postDeleteAreaEvent();
            listChanged = false;
        }
        super.finish();
        onFinish();
        if (!returnsResult) {
            jumpToMainActivity();
        }
        overridePendingTransition(R.anim.empty_instead, R.anim.activity_close_top_out);
    }

    /**
     * 无过度动画
     */
    public void finishWithoutAnimation() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    protected int getLayout() {
        return R.layout.fragment_city_manage;
    }

    /**
     * Needs cityAdapter and adView from initView. Push-city info is read before the list is filled
     * so that the adapter can mark it. locationFinished is created only here.
     */
    private void initData() {
        notificationCity = SettingNotificationPrefer.getInstance().getSettingPushCityInfo();
        loadAreasIntoList();
        cityAdapter.initNotificationCity();
        cityAdapter.notifyDataSetChanged();
        adView.loadPositionData(getAdPositionHeight());
        AdStatistics.getInstance().sendCommonStatistics(1001);
        CityManager.instance().request();
        locationFinished = new AtomicBoolean(false);
    }


    /**
     * Rows drag by btn_drag_handle and delete by item_delete_button. Sorting and removal are
     * enabled here, but setDeletingMode toggles both; toasts from the controller go through
     * showToast.
     */
    public void initDragSortController(DragSortListView view) {
        dragController = new DragSortController(view);
        dragController.setSortEnabled(true);
        dragController.setRemoveEnabled(true);
        dragController.setDragHandleId(R.id.btn_drag_handle);
        dragController.setClickRemoveId(R.id.item_delete_button);
        dragController.setDragInitMode(0);
        dragController.setRemoveMode(0);
        dragController.setBackgroundColor(0);
        dragController.setToastListener(new DragSortController.DSLToastListener() {
            @Override
            public void onToast(int strId) {
                showToast(strId);
            }
        });
    }


    protected void initEvent() {
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both list bounds are checked, which also rejects the footer row, whose position
                // equals the list size. A tap on the placeholder starts locating; any other tap
                // switches the city, returns RESULT_OK and closes.
                if (!mIsDeletingMode && position < weathers.size() && position < areas.size()) {
                    EventManager.getInstance().notifEvent(
                            EVENT_TAG.CITY_MANAGE_CLICK, "" + (position + 1), areas.get(position).cityId);
                    if (areas.get(position).cityId == -199) {
                        startLocating();
                        return;
                    }
                    changeCity(position); // 点击想去的城市
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
        cityListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press on the footer or in edit mode is not handled. Returning true
                // consumes the press so that no item click follows.
                if (view == addCityFooter)
                    return false;

                if (mIsDeletingMode) {
                    return false;
                }
                toggleDeletingMode();
                postEditEvent(2);
                return true;
            }
        });
    }

    protected void initView() {
        bottomArea = findViewById(R.id.bottom_area);
        adView = (CityMangerAdView) findViewById(R.id.cmav_ad);
        fixedAddCity = findViewById(R.id.fixed_add_city);
        // Read before setupListView, which hands it to the adapter as the highlighted city.
        currentArea = MJAreaManager.getCurrentArea();

        addCityFooter = LayoutInflater.from(this).inflate(R.layout.add_city_btn, null, false);//添加到listview中的footview
        TextView btnFootView = (TextView) addCityFooter.findViewById(R.id.add_city_textview);

        TextView btnFixed = (TextView) fixedAddCity.findViewById(R.id.add_city_textview);//屏幕固定按钮
        btnFootView.setOnClickListener(this);
        btnFixed.setOnClickListener(this);

        // One drawable instance serves both buttons, with its bounds set once to its intrinsic
        // size.
        StateListDrawable addDrawable = new MJStateDrawable(R.drawable.icon_add_black, 1);
        addDrawable.setBounds(0, 0, addDrawable.getIntrinsicWidth(), addDrawable.getIntrinsicHeight());
        btnFootView.setCompoundDrawables(addDrawable, null, null, null);
        btnFixed.setCompoundDrawables(addDrawable, null, null, null);

        initTitleBar();
        setupListView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_city_textview) {
            // Repeated taps are dropped whenever Utils.canClick() returns false.
            if (!Utils.canClick())
                return;
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD_CLICK);
            addCityClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: managerHandler before initView (the adapter needs it), initView before
        // initEvent (cityListView), and both before initData (cityAdapter, adView).
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.fragment_city_manage);
        managerHandler = new AreaManagerHandler(this);
        initView();
        initEvent();
        initData();
        Intent intent = getIntent();
        // The default is 0, AREA_MANAGE's ordinal.
        int caller_code = CALLER.AREA_MANAGE.ordinal();
        if (intent != null) {
            caller_code = intent.getIntExtra(sCaller, CALLER.AREA_MANAGE.ordinal());
        }
        CALLER caller = CALLER.values()[caller_code];
        addedFromCaller = caller == CALLER.LIVE_VIEW || caller == CALLER.MOON_PHASE;
        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_CLICK_CITY, String.valueOf(caller.getCode()));

        // Posted so that the full refresh starts after the first layout pass queued on the list.
        cityListView.post(new Runnable() {
            @Override
            public void run() {
                updateAllWeather();
            }
        });
    }

    /**
     * locationIdle is set before the dialog is dismissed, so the dismiss listener gives no cancel
     * feedback. locationFinished blocks any late success dialog, and clearing the handler stops a
     * pending timeout or close. In edit mode only the push city is synced.
     */
    public void onFinish() {
        activityFinished = true;
        locationIdle = true;
        dismissLocatingDialog();
        dismissLocationDialog();
        if (mIsDeletingMode) {
            MJAreaManager.syncPushInfo(notificationCity); // 在编辑模式点返回的時候 没有物理保存
        }
        locationFinished.set(true);
        if (locationHandler != null) {
            locationHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected String getPageTag() {
        return "city_manage";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any launched activity that returns 100 closes this one with RESULT_OK, with the extra
        // only for LIVE_VIEW and MOON_PHASE callers; 1001 is passed on unchanged.
        if (resultCode == 100) {
            returnsResult = true;
            if (addedFromCaller) {
                Intent intent = new Intent();
                intent.putExtra(KEY_IS_ADD_ATTENTION_CITY, true);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }

            finishWithoutAnimation();

        } else if (resultCode == 1001) {
            setResult(1001);
            finishWithoutAnimation();
        }
    }

    /**
     * Handed to CityAdapter. Message 0x01 carries a ListViewItemTag in obj and takes the matching
     * visible row out of its delete state.
     */
    public static class AreaManagerHandler extends Handler {
        WeakReference<AreaManageActivity> activityRef = null;

        AreaManagerHandler(AreaManageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01:
                    activityRef.get().quitDeleteStatusOf((ListViewItemTag) msg.obj);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * position must be a valid index of areas. The area becomes current in MJAreaManager and is
     * highlighted by the adapter.
     */
    public void changeCity(int position) {
        currentIndex = position;
        currentArea = areas.get(position);
        MJAreaManager.setCurrentArea(currentArea);
        if (cityAdapter != null) {
            cityAdapter.setCurArea(currentArea);
            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dismisses the success dialog only once locationFinished is true; failures are logged.
     */
    public void dismissLocationDialog() {
        if (successDialog != null && successDialog.isShowing() && locationFinished.get()) {
            try {
                successDialog.dismiss();
            } catch (Exception e) {
                MJLogger.e("AreaManageActivity", e);
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // For request 128, when app-ops are checked and the fine-location mode is 4, one AMap
        // location is tried: error code 0 is handled as a grant and restarts locating through
        // onAddArea. Otherwise locationIdle is forced false so that onLocatingCanceled runs its
        // feedback from the flags left by earlier attempts.
        super.onPermissionsDenied(requestCode, perms);
        if (128 == requestCode) {
            if (EasyPermissions.needCheckAppOps()) {
                int permissionAppOp = EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                int permissionMode = EasyPermissions.getAppOpsCode(this, permissionAppOp);
                if (permissionMode == 4) {// 再尝试定位一次，定位成功则按已授权处理
                    new MJLocationManager().startLocation(AreaManageActivity.this, MJLocationSource.AMAP_LOCATION, new MJLocationListener() {
                        @Override
                        public void onLocateSuccess(MJLocation mjLocation) {
                            if (mjLocation != null && mjLocation.getErrorCode() == 0) {
                                onPermissionsGranted(128, Arrays.asList(LOCATION_GROUP));
                                onAddArea();
                            } else {
                                locationIdle = false;
                                onLocatingCanceled();
                            }
                        }

                        @Override
                        public void onLocateError(MJLocation mjLocation) {
                            locationIdle = false;
                            onLocatingCanceled();
                        }

                        @Override
                        public void onOtherDataReady(MJLocation mjLocation) {

                        }
                    });
                    return;
                }
            }
            locationIdle = false;
            onLocatingCanceled();
        }
    }

    /**
     * A location area matches any location weather; other areas match a non-location weather by
     * cityId. Entries with null mDetail, such as the placeholder's, are skipped. The loop keeps
     * going, so the last match wins; with no match it returns null.
     */
    @Nullable
    private Weather findWeatherFor(AreaInfo area) {
        Weather target = null;
        for (Weather weather : weathers) {
            if (weather.mDetail == null) continue;
            boolean matched = area.isLocation ? weather.isLocation() :
                    !weather.isLocation() && area.cityId == weather.mDetail.mCityId;
            if (matched) {
                target = weather;
            }
        }
        return target;
    }

    /**
     * The success dialog is shown first; it also handles null weather by cancelling and toasting.
     * Then every placeholder is removed and a location AreaInfo built from the weather's detail is
     * inserted at 0, stored through MJAreaManager and made current.
     */
    private void onWeatherLocated(Weather weather) {
        showLocationSuccessDialog(weather);
        if (weather == null || areas == null || areas.isEmpty())
            return;
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (areas.get(i).cityId == -199) {
                areas.remove(i);
            }
        }

        AreaInfo info = new AreaInfo();
        Detail detail = weather.mDetail;
        info.cityName = detail.mCityName;
        info.streetName = detail.mStreetName;
        info.cityId = (int) detail.mCityId;
        info.isLocation = true;
        info.timestamp = System.currentTimeMillis() + "";
        areas.add(0, info);
        // set, not add: weathers[0], which held the placeholder's empty weather, is overwritten so
        // that both lists keep the same length when one placeholder was removed.
        weathers.set(0, weather);
        MJAreaManager.addArea(info);
        changeCity(0);
        // The push city follows the located city only when the user has not picked one by hand.
        if (notificationCity != null && !notificationCity.isSetByManual) {
            notificationCity = info;
            cityAdapter.setmNotificationInfo(notificationCity);
            MJAreaManager.syncPushInfo(notificationCity);
        }
        Bus.getInstance().post(new AddCityEvent(0, info, info.cityName));
        // The screen closes 1 s later through message 104, which calls finish().
        locationHandler.sendEmptyMessageDelayed(104, 1000);
    }

    private final DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            if (from >= 0 && from < weathers.size() && to >= 0 && to < weathers.size()) {
                if (from == to) {
                    return;
                }
                listChanged = true;
                Weather item = weathers.remove(from);
                AreaInfo data = areas.remove(from);
                weathers.add(to, item);
                areas.add(to, data);
                cityAdapter.stopAnimation();
                cityAdapter.notifyDataSetChanged();
                if (data.isLocation) {//有过位置移动
                    AreaManagePrefer.getInstance().setHasMovedLocation(true);
                }
                postEditEvent(3);
            }
        }
    };

    private final DragSortListView.RemoveListener removeListener = new DragSortListView.RemoveListener() {

        @Override
        public void remove(int which) {
            if (cityAdapter.mLastItemTag == null) {
                // 请勿在ListView处于删除动画时, 并发点击删除按钮
                return;
            }
            if (which >= 0 && which < areas.size()) {
                // The current row is found before removal. When the removed row was current, row 0
                // becomes current. Example: [L, A, B] with A current, removing index 1 leaves [L,
                // B] with L current.
                currentIndex = findCurrentIndex();
                listChanged = true;
                cityAdapter.stopAnimation();
                weathers.remove(which);
                AreaInfo deleted = areas.remove(which);
                if (deleted.isLocation) {//删除了位置
                    hasLocationItem = false;
                    cityListView.setFixItem(0);
                }

                // A deleted push city is replaced by the first remaining row; with no rows left
                // the old value stays.
                if (deleted.equals(notificationCity) && !areas.isEmpty()) {//删除了默认推送城市，改为第一个城市
                    notificationCity = areas.get(0);
                    cityAdapter.setmNotificationInfo(notificationCity);
                }
                // Only queued here; storage is updated in applyDeletions on commit or on pause.
                deletedAreas.add(deleted);
                postDeleteEvent(deleted.cityId);
                if (currentIndex == which) {
                    currentIndex = 0;
                    changeCity(currentIndex);
                } else {
                    if (cityAdapter != null) {
                        cityAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * 让与tag对应的条目退出删除状态
     *
     * @param tag
     */
    private void quitDeleteStatusOf(ListViewItemTag tag) {
        // getChildAt returns null past the visible rows, and those positions are skipped. Each
        // row's first child carries the tag compared with isEqualTo.
        for (int i = 0; i < cityListView.getCount(); i++) {
            ViewGroup itemView = (ViewGroup) cityListView.getChildAt(i);
            if (itemView == null || itemView.getChildCount() == 0)
                continue;
            View main = itemView.getChildAt(0);
            if (main == null || main.getTag() == null)
                continue;
            if ((main.getTag() instanceof ListViewItemTag)) {
                ListViewItemTag itemTag = (ListViewItemTag) main.getTag();
                if (tag.isEqualTo(itemTag)) {
                    cityAdapter.quitDeleteStatus(main);
                }
            }
        }
    }

    private void deleteArea(AreaInfo area) {
        MJAreaManager.deleteArea(area);
    }

    private void deleteWeather(AreaInfo area) {
        WeatherProvider.getInstance().deleteWeather(area);
    }


    /**
     * Sort, remove and drag follow the mode, and the adapter redraws its rows for it.
     */
    private void setDeletingMode(boolean isDeleting) {
        mIsDeletingMode = isDeleting;
        cityAdapter.updateDeletingMode(mIsDeletingMode);
        dragController.setSortEnabled(isDeleting);
        dragController.setRemoveEnabled(isDeleting);
        cityListView.setDragEnabled(isDeleting);
        cityAdapter.notifyDataSetChanged();
    }


    @TargetApi(23)
    private boolean shouldShowPermissionRationale(String[] mPerms) {
        boolean permissionDenied = false;
        for (String perm : mPerms) {
            if (perm.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) && EasyPermissions.needCheckAppOps()) {
                int permissionAppOp = EasyPermissions.getAppOpsPermission(perm);
                int permissionMode = EasyPermissions.getAppOpsCode(this, permissionAppOp);
                if (permissionMode == 4) {
                    return true;
                }
            }
            permissionDenied = permissionDenied || shouldShowRequestPermissionRationale(perm);
        }
        return permissionDenied;
    }

    @AfterPermissionGranted(128)
    private void onAddArea() {
        permissionGranted = true;
        startLocating();
    }

    private void scheduleLocationTimeout(long delay) {
        // locationHandler must already be assigned; startLocating creates it just before calling
        // this.
        locationHandler.sendEmptyMessageDelayed(102, delay);
    }

    private void updateWeatherFor(AreaInfo area, WeatherUpdateListener listener) {
        // One WeatherUpdater is created lazily and reused for later locating requests.
        if (weatherUpdater == null) {
            weatherUpdater = new WeatherUpdater();
        }
        weatherUpdater.updateWeather(area, listener);
    }

    /**
     * Width is 210 × density, e.g. 630 px at density 3. The cancel text only dismisses; the
     * dismiss listener does the cancel work. locatingDialogShowing turns true only after show
     * succeeds, and any exception is logged.
     */
    private void showLocatingDialog() {
        try {
            View view = View.inflate(this, R.layout.pop_firstrun_auto_location, null);
            locatingDialog = new Dialog(this, R.style.myDialogTheme);
            locatingDialog.setContentView(view);
            locatingDialog.getWindow().getAttributes().width = (int) (DeviceTool.getDensity() * 210);
            TextView cancleText = (TextView) view.findViewById(R.id.pop_cancle);
            ImageView location = (ImageView) view.findViewById(R.id.locating_icon);
            location.bringToFront();
            ImageView big = (ImageView) view.findViewById(R.id.iv_location_big);
            ImageView small = (ImageView) view.findViewById(R.id.iv_location_small);
            startLocatingAnimation(location, big, small);
            cancleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLocatingDialog();
                }
            });
            locatingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    onLocatingCanceled();
                }
            });
            locatingDialog.setCanceledOnTouchOutside(false);
            locatingDialog.show();
            locatingDialogShowing = true;
        } catch (Exception e) {
            MJLogger.e("ERROR", e);
        }
    }

    /**
     * The icon moves from y 10 to 0.1 over 600 ms and back. The large ring fades 0.4→1.0 over 550
     * ms and back; the small ring fades 0.8→0.1 over 1200 ms and restarts. A repeat count of
     * Integer.MAX_VALUE keeps all three running while the dialog is up.
     */
    private void startLocatingAnimation(final ImageView icon, ImageView big, ImageView small) {
        Animation rotate = new TranslateAnimation(0f, 0f, 10f, 0.1f);
        rotate.setDuration(600);
        icon.setAnimation(rotate);
        icon.startAnimation(rotate);
        rotate.setRepeatCount(Integer.MAX_VALUE);
        rotate.setRepeatMode(Animation.REVERSE);
        //
        Animation first = new AlphaAnimation(0.4f, 1.0f);
        first.setDuration(550);
        first.setRepeatCount(Integer.MAX_VALUE);
        first.setRepeatMode(Animation.REVERSE);

        big.setAnimation(first);
        big.startAnimation(first);
        //
        Animation second = new AlphaAnimation(0.8f, 0.1f);
        second.setDuration(1200);
        second.setRepeatCount(Integer.MAX_VALUE);
        second.setRepeatMode(Animation.RESTART);
        small.setAnimation(second);
        small.startAnimation(second);

        first.startNow();
        second.startNow();
        rotate.startNow();
    }

    private void showLocationSuccessDialog(Weather weather) {
        // After finish it does nothing, not even dismiss. A non-null weather gets the dialog only
        // on the first success, guarded by locationFinished. A null weather cancels the request
        // and shows the failure toast.
        if (activityFinished) {
            return;
        }
        dismissLocatingDialog();
        if (weather != null) {
            if (locationFinished.get()) {
                return;
            }
            locationFinished.set(true);
            View view = View.inflate(this, R.layout.pop_firstrun_succeed_location, null);
            successDialog = new Dialog(this, R.style.myDialogTheme);
            successDialog.setContentView(view);
            successDialog.setCanceledOnTouchOutside(false);
            // Square of 200 × density pixels; the dialog is not shown when the activity is
            // finishing, but CITY_ADD is still logged.
            successDialog.getWindow().getAttributes().height = (int) (DeviceTool.getDensity() * 200);
            successDialog.getWindow().getAttributes().width = (int) (DeviceTool.getDensity() * 200);
            if (!isFinishing()) {
                successDialog.show();
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.CITY_ADD, "5");
        } else {
            cancelLocationRequest();
            showToast(R.string.location_failure);
        }

    }

    private void showLocationError(int errors) {
        // Maps the update error code to a toast: 7 no permission, 16 network, 15 and 17 server, 2
        // location failure, 14 nothing, any other code network.
        switch (errors) {
            case 7:
                showToast(R.string.location_failure_no_permission);
                break;
            case 16:
                showToast(R.string.network_exception);
                break;
            case 15:
            case 17:
                showToast(R.string.server_exception);
                break;
            case 2:
                showToast(R.string.location_failure);
                break;
            case 14:// 定位服务未开启的情况不提示
                break;

            default:
                showToast(R.string.network_exception);
                break;
        }
    }

    /**
     * OK waits 100 ms and opens this app's settings page; cancel and close wait 100 ms and ask for
     * the permission in a toast. Back and outside touches do not close it, and any earlier
     * permissionDialog is dismissed first.
     */
    private void showLocationPermissionDialog() {
        MJLogger.d("processPermission", "未授予定位权限，弹出定位授权框");
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        final View view = getLayoutInflater().inflate(R.layout.dialog_open_location_service, null);
        final TextView ok = view.findViewById(R.id.open_location_positive);
        final TextView cancel = view.findViewById(R.id.open_location_negative);
        final View close = view.findViewById(R.id.open_location_close);
        final MJDialog customDialog = new MJDialogCustomControl.Builder(this)
                .customView(view)
                .needBg(false)
                .build();
        customDialog.setCancelable(false);
        customDialog.setCanceledOnTouchOutside(false);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // 统计
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK);
                SystemClock.sleep(100);
                openAppSettings();
                postPromptEvent(2);
            }
        });
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if (v == cancel) {
                    // 统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK);
                } else if (v == close) {
                    // 统计
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK);
                }
                SystemClock.sleep(100);
                showToast(R.string.request_location_permission);
                postPromptEvent(1);
            }
        };
        cancel.getPaint().setUnderlineText(true);
        cancel.setOnClickListener(cancelListener);
        close.setOnClickListener(cancelListener);
        SystemClock.sleep(100);
        permissionDialog = customDialog;
        permissionDialog.show();
        // 统计
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW);
   /*权限弹窗--用户进入*/
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS);

    }

    /**
     * Shown from onLocatingCanceled when no permission was reported. The positive button opens
     * BrowserActivity with a title and a help page address; the dialog cannot be cancelled by back
     * or outside touch.
     */
    public void noLocationPermDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        permissionDialog = new MJDialogDefaultControl.Builder(this)
                .title(R.string.no_location_permission)
                .content(R.string.no_location_permission_notice)
                .negativeText(R.string.cancel)
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSCLOSE_CK);
                    }
                })
                .positiveText(R.string.open_location_permission)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        dialog.dismiss();
                        Intent intent = new Intent(AreaManageActivity.this, BrowserActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.how_open_location_permission));
                        intent.putExtra("target_url",
                                "http://cdn2.example/webpush/h5/app/position/position04.html");
                        AreaManageActivity.this.startActivity(intent);
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPSOPEN_CK);
                    }
                })
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build();
        permissionDialog.show();
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONEXPLAINTIPS_SW);
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.mj_title_bar);
        // The edit action is the only action added; its text flips between edit and OK through
        // showEditTitleBar and showOkTitleBar.
        titleBar.addAction(editAction);
        titleBar.setBackIconResource(R.drawable.icon_close_balck);
        titleBar.showBackView();
    }

    private MJTitleBar.ActionText editAction = new MJTitleBar.ActionText(R.string.title_bar_edit) {

        @Override
        public void performAction(View view) {
            // Toggles edit mode, the same as a long press, and logs source 1.
            AreaManageActivity.this.toggleDeletingMode();
            postEditEvent(1);
        }
    };

    private CityAdapter.OnSetNotificationListener notificationListener = new CityAdapter.OnSetNotificationListener() {
        @Override
        public void onChange(AreaInfo info) {
            // Accepted only while online. isSetByManual keeps a later location success from
            // replacing the choice; the choice is written out by syncPushInfo on commit or finish
            // in edit mode.
            if (info != null) {
                if (DeviceTool.isConnected()) {
                    notificationCity = info;
                    notificationCity.isSetByManual = true;
                    cityAdapter.setmNotificationInfo(notificationCity);
                    cityAdapter.notifyDataSetChanged();
                    EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PUSHSETTINGS_CLICK);
                } else {
                    showToast(R.string.network_unaviable);
                }

            }
        }

    };

    /*VIP状态变化*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        MJLogger.v("zdxvip", "          onOpenMemberSuccessEvent city " + new ProcessPrefer().getIsVip());
        // Reloads the ad now and marks vipStateChanged so that onResume reloads it again.
        if (event != null && adView != null) {
            adView.loadPositionData(getAdPositionHeight());
        }
        vipStateChanged = true;
    }

    /*免广告状态变化*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        MJLogger.v("zdxvip", "          onFreeAdStateChangedEvent city " + new ProcessPrefer().getIsVip());
        if (event != null && adView != null) {
            adView.loadPositionData(getAdPositionHeight());
        }
        vipStateChanged = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Changes made in edit mode are persisted even if the user never leaves edit mode;
        // clearing listChanged stops finish from posting DeleteAreaEvent again.
        if (listChanged) {
            applyChangesOnPause();
            listChanged = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes 1 to setFixItem again whenever a location row or the placeholder is present.
        if (hasLocationItem) {
            cityListView.setFixItem(1);
        }
        if (vipStateChanged && adView != null) {
            MJLogger.v("zdxvip", " -----   会员请求1");
            adView.loadPositionData(getAdPositionHeight());
        }
        vipStateChanged = false;
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back commits and leaves the mode instead of closing the screen.
        if (mIsDeletingMode) {
            toggleDeletingMode();
        } else
            super.onBackPressed();
    }

}
