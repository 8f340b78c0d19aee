package com.dradenix.register;

import android.os.Build;
import android.text.TextUtils;

import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJBaseHttpRequest;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.RequestManagerCenter;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

/**
 * The device's id on the app's servers: registered once with the register server and kept.
 */
public class DeviceIDManager {
    public static final DeviceIDManager INSTANCE = new DeviceIDManager();
    private static final String TAG = "DeviceIDManager";
    private static final String PREFERENCES = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    public interface RegisterCallback {
        void onRegisterDone(boolean success);
    }

    static class RegisterResp extends MJBaseRespRc {
        String device_id;
    }

    public boolean hasDeviceID() {
        return !TextUtils.isEmpty(getDeviceID());
    }

    public String getDeviceID() {
        return AppDelegate.getAppContext().getSharedPreferences(PREFERENCES, 0).getString(KEY_DEVICE_ID, "");
    }

    /**
     * Registers the device unless it already has an id (or force is set); the callback (may be
     * null) hears whether the device has an id afterwards.
     */
    public void registerDevice(final RegisterCallback callback, boolean force) {
        if (hasDeviceID() && !force) {
            if (callback != null) {
                callback.onRegisterDone(true);
            }
            return;
        }
        MJBaseHttpRequest<RegisterResp> request = new MJBaseHttpRequest<RegisterResp>(
                RequestManagerCenter.getInstance().getServerUrl("register/device")) {
        };
        request.addKeyValue("android_id", DeviceTool.getAndroidID());
        request.addKeyValue("imei", new ProcessPrefer().getString(ProcessPrefer.KeyConstant.IMEI, ""));
        request.addKeyValue("model", Build.MODEL);
        request.addKeyValue("os_version", Build.VERSION.SDK_INT);
        request.addKeyValue("app_version", DeviceTool.getAppVersionCode());
        request.execute(new MJBaseHttpCallback<RegisterResp>() {
            @Override
            protected void onSuccess(RegisterResp result) {
                boolean success = !TextUtils.isEmpty(result.device_id);
                if (success) {
                    AppDelegate.getAppContext().getSharedPreferences(PREFERENCES, 0).edit()
                            .putString(KEY_DEVICE_ID, result.device_id).apply();
                }
                if (callback != null) {
                    callback.onRegisterDone(success);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                MJLogger.w(TAG, "register failed " + e.getCode());
                if (callback != null) {
                    callback.onRegisterDone(false);
                }
            }
        });
    }

    /**
     * Tells the register server whether the Xposed hook framework is loaded on this device.
     */
    public void eventXposed() {
        boolean xposed;
        try {
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            xposed = true;
        } catch (ClassNotFoundException e) {
            xposed = false;
        }
        MJBaseHttpRequest<MJBaseRespRc> request = new MJBaseHttpRequest<MJBaseRespRc>(
                RequestManagerCenter.getInstance().getServerUrl("register/xposed")) {
        };
        request.addKeyValue("device_id", getDeviceID());
        request.addKeyValue("xposed", xposed ? 1 : 0);
        request.execute(null);
    }

    /**
     * The device check the weather page runs a while after it opens: a device without an id yet
     * registers now; the callback (may be null) hears the outcome.
     */
    public void shumeng(RegisterCallback callback) {
        registerDevice(callback, false);
    }
}
