/*
 * Answers questions about the screen, resources, network and device through the application
 * context held by AppDelegate, so AppDelegate.init must have run before any method that reads it.
 * Screen width and height are read once into static fields and kept until resetScreenSize reads
 * them again. Several methods are thin aliases of others, such as getStatusHeight, isConnectWifi,
 * getIMEI and the int dp2px, and return exactly what the method they call returns. Status bar
 * helpers change window flags, system UI visibility and the status bar colour together.
 */
package com.dradenix.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Screen, resource, network and device facts for the app context.
 */
public class DeviceTool {

    /**
     * Cached pixel size; 0 means not yet read.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;

    /**
     * Returns null before AppDelegate.init, and each caller then fails on the null context.
     */
    private static Context ctx() {
        return AppDelegate.getAppContext();
    }

    public static float getDensity() {
        return ctx().getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 1dp at
        // density 1.5 gives 1.5 + 0.5 = 2.0, so 2px, and 8dp at density 2.75 gives 22.0 + 0.5, so
        // 22px.
        return (int) (dp * getDensity() + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) (sp * ctx().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * The dimension in pixels as a float, without rounding.
     */
    public static float getDeminVal(int dimenId) {
        return ctx().getResources().getDimension(dimenId);
    }

    public static String getStringById(int id) {
        return ctx().getString(id);
    }

    public static String getStringById(int id, Object... formatArgs) {
        return ctx().getString(id, formatArgs);
    }

    public static int getColorById(int id) {
        return ContextCompat.getColor(ctx(), id);
    }

    public static Drawable getDrawableByID(int id) {
        return ContextCompat.getDrawable(ctx(), id);
    }

    public static int getScreenWidth() {
        // Read lazily; after the first read the cached value stays even if the screen rotates,
        // until resetScreenSize is called.
        if (sScreenWidth == 0) {
            resetScreenSize(ctx());
        }
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        if (sScreenHeight == 0) {
            resetScreenSize(ctx());
        }
        return sScreenHeight;
    }

    public static void resetScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        sScreenWidth = metrics.widthPixels;
        sScreenHeight = metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's own dimen by name; id 0 means the resource is missing, and then
        // 24dp is used.
        int id = ctx().getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx().getResources().getDimensionPixelSize(id) : dp2px(24);
    }

    public static int getStatusHeight() {
        return getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        int id = ctx().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Unlike the status bar, a missing resource gives 0 here.
        return id > 0 ? ctx().getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of a display cutout at the top, 0 without one.
     */
    public static int getTopDisPlayCutoutHeight(WindowInsets insets) {
        // DisplayCutout exists only from Android 9 (P); older systems and null insets report no
        // cutout.
        if (insets == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /**
     * The larger of the status bar and a top cutout.
     */
    public static int getMaxStatusHeight(WindowInsets insets) {
        // With no cutout this is just the status bar height.
        return Math.max(getStatusBarHeight(), getTopDisPlayCutoutHeight(insets));
    }

    public static boolean isSDKHigh4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isSDKHigh6_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOPPO() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVIVO() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * EMUI API level from the Huawei build property, 0 elsewhere.
     */
    public static int getEMUIVersion() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection.
            @SuppressLint("PrivateApi")
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String value = (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.build.hw_emui_api_level", "0");
            // The property defaults to "0"; any failure, including a value that is not a number,
            // ends in the catch and gives 0.
            return Integer.parseInt(value);
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * A device with little memory counts as low end.
     */
    public static boolean isLowEndDevice() {
        android.app.ActivityManager am = (android.app.ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        // Uses the system's low-RAM flag; a missing service counts as not low end.
        return am != null && am.isLowRamDevice();
    }

    public static boolean hasBarometer() {
        SensorManager sm = (SensorManager) ctx().getSystemService(Context.SENSOR_SERVICE);
        // A default pressure sensor is what counts as a barometer.
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ctx().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isConnectWifi() {
        return isWifi();
    }

    public static boolean isWifiEnable() {
        WifiManager wm = (WifiManager) ctx().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * "WIFI", the mobile subtype name, or "" when offline.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // A mobile network reports its subtype name; when that is empty the type name is used.
        return TextUtils.isEmpty(info.getSubtypeName()) ? info.getTypeName() : info.getSubtypeName();
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order interfaces and addresses
            // are listed; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interface: no address
        }
        // Also reached when enumeration throws, including when no interface list is returned.
        return "";
    }

    /**
     * The app no longer reads the hardware ids; the Android ID stands for the device.
     */
    public static String getIMEI() {
        // Returns the Android ID under this name, so callers get "" when that is missing.
        return getAndroidID();
    }

    public static String getMacAdress() {
        // Always an empty string.
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings becomes "" so callers never get null.
        return id == null ? "" : id;
    }

    public static int getAppVersionCode() {
        try {
            PackageInfo info = ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
            // Any failure to read the package info gives 0.
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setTransparentStatusBar(Window window) {
        if (window == null) {
            return;
        }
        // Translucent status is cleared so the transparent colour below takes effect instead of
        // the system's translucent tint.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Content is laid out under the status bar, and STABLE keeps that layout steady when bars
        // show or hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The window must draw the bar background itself for setStatusBarColor to apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarColor(Window window) {
        // The one-argument form only makes the bar transparent; no colour is set.
        setTransparentStatusBar(window);
    }

    /**
     * colorFull: the bar takes the colour; otherwise it stays transparent over the content.
     * systemDecorsFits: the content starts below the bar. checkVersion: only from Android 6, which
     * can show dark status bar text over a light colour.
     */
    public static void setStatusBarColor(Window window, boolean checkVersion, boolean systemDecorsFits,
                                         boolean colorFull, @ColorRes int colorId) {
        // With checkVersion set, a system older than Android 6 leaves the window as it was.
        if (window == null || (checkVersion && !isSDKHigh6_0())) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorId is resolved with the window's context, not the app context used elsewhere in
        // this class.
        window.setStatusBarColor(colorFull ? ContextCompat.getColor(window.getContext(), colorId) : Color.TRANSPARENT);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so it clears the layout flags and the content starts below
        // the bar; otherwise the content runs under it.
        int flags = systemDecorsFits ? View.SYSTEM_UI_FLAG_VISIBLE
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view should be attached to a window; without an
            // input method service nothing happens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Integer arguments such as dp2px(48) bind here and give the same result as the float version.
     */
    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }
}
