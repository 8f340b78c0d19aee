/*
 * Runnable that reports, through EventManager, whether the app currently has four capabilities (a
 * readable MAC address, storage, phone state and location), plus the device ABIs and year class.
 * It sends these once per epoch day in UTC, and also whenever one of the four results differs from
 * the value saved at the last report. After sending, it saves the four results so the same state
 * is not sent again that day. It uses the activity only for its application context and its
 * boolToFlag helper.
 */
package com.dradenix.mjweather;

import android.app.AlarmManager;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.device.yearclass.YearClass;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.preferences.core.BasePreferences;

import java.util.Arrays;

/**
 * Keeps no state between runs besides the activity reference; everything else lives in
 * DefaultPrefer.
 */
class ShortMainActivity$11 implements Runnable{
	ShortMainActivity act;

   ShortMainActivity$11(ShortMainActivity act){
	   this.act = act;
   }


    @Override
    public void run() {
        // 上传权限信息
        BasePreferences defaultPreferences = new DefaultPrefer();
        boolean isReport = false;
        // upTime is the time the next daily report is due; it reads as 0 when never stored, so the
        // very first run always reports.
        long upTime = defaultPreferences.getLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, 0L);
        long currentTime = System.currentTimeMillis();
        if (currentTime > upTime) {
            // Example: with INTERVAL_DAY = 86,400,000 ms and currentTime = 129,600,000 (a day and
            // a half after the epoch), date = 1 + 1 = 2 and upTime = 172,800,000, the next day
            // boundary, so the time rule will not trigger again before then.
            long date = currentTime / AlarmManager.INTERVAL_DAY + 1;
            upTime = date * AlarmManager.INTERVAL_DAY;
            defaultPreferences.setLong(DefaultPrefer.KeyConstant.PERMISSION_REPORT_TIME, upTime);
            isReport = true;
        }
        //拿MAC 写权限
        String routerMac = DeviceTool.getMacAdress();
        /**
         * 1.mac地址获取 2.enternal file 读写权限  3.phone state 4.location
         */
        boolean isMacPermission = !TextUtils.isEmpty(routerMac) && !"02:00:00:00:00:00".equals(routerMac);
        boolean isStoragePermission = EasyPermissions.hasPermissions(act.getApplicationContext(), PermissionGroupCompat.STORAGE_GROUP);
        boolean isPhonePermission = EasyPermissions.hasPermissions(act.getApplicationContext(), TableScreenFragment.PHONE_GROUP);
        boolean isLocationPermission = EasyPermissions.hasPermissions(act.getApplicationContext(), TableScreenFragment.LOCATION_GROUP);
        // Each stored flag defaults to the current result, so a key never written yet counts as
        // unchanged and only the daily rule can trigger a report.
        boolean isLastMacPermission = defaultPreferences.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, isMacPermission);
        boolean isLastStoragePermission = defaultPreferences.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, isStoragePermission);
        boolean isLastPhonePermission = defaultPreferences.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, isPhonePermission);
        boolean isLastLocationPermission = defaultPreferences.getBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, isLocationPermission);
        if (isReport || isMacPermission != isLastMacPermission || isStoragePermission != isLastStoragePermission || isPhonePermission != isLastPhonePermission || isLocationPermission != isLastLocationPermission) {
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_GPS, act.boolToFlag(isLocationPermission));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_IMEI, act.boolToFlag(isPhonePermission));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_FILE, act.boolToFlag(isStoragePermission));
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_MAC, act.boolToFlag(isMacPermission));
            // ABI上传
            String[] abis = null;
            // SUPPORTED_ABIS exists from API 21; older releases fall back to the two single-value
            // ABI fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abis = Build.SUPPORTED_ABIS;
            } else {
                abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.SET_ABI, Arrays.toString(abis));
            // 设备年份上传
            String year = YearClass.get(AppDelegate.getAppContext()) + "";
            EventManager.getInstance().notifEvent(EVENT_TAG2.SET_DEVICE_YEAR, year);
            // 以免重复上传
            defaultPreferences.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_MAC, isMacPermission);
            // The four keys are written together after the events, so the next comparison is
            // against exactly what was just reported.
            defaultPreferences.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_STORAGE, isStoragePermission);
            defaultPreferences.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_PHONE, isPhonePermission);
            defaultPreferences.setBoolean(DefaultPrefer.KeyConstant.PERMISSION_LOCATION, isLocationPermission);
        }
    }



}
