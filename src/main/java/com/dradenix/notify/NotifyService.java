/*
 * Runs a foreground service that keeps the weather notification on screen. Static startNotify
 * starts it when settings allow, and clearNotification sends it a stop action; onStartCommand then
 * handles a close or stop action, stops itself when notifications cannot be shown, or builds the
 * real notification. Each service start posts an empty notification under id 1003 before other
 * work, meeting the foreground start requirement. A receiver registered in onCreate and removed in
 * onDestroy listens for time ticks and widget update broadcasts.
 */
package com.dradenix.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dradenix.ScreenReceiver;
import com.dradenix.base.notify.MJNotificationChannel;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.weatherprovider.update.AutoUpdateManager;

public class NotifyService extends Service {

    /**
     * Suffix appended to the package name for the broadcast telling the main screen the
     * notification was closed.
     */
    public static final String ACTION_CLOSE_FOR_MAIN = ".action.close.main";
    private static final String TAG = "NotifyService";
    /**
     * Non-null only while registered, which keeps register and unregister from running twice.
     */
    private BroadcastReceiver screenReceiver;

    /**
     * 检查是否能显示通知栏
     *
     * @return 是否能显示通知栏
     */
    private static boolean canShowNotify(Context context) {
        // Devices matched by DeviceTool's two maker checks skip the test and always return true;
        // others check the weather channel only when DeviceTool.isOreo holds.
        if (context == null) {
            context = AppDelegate.getAppContext();
        }
        boolean result = true;
        if (!(DeviceTool.isOPPO() || DeviceTool.isVIVO())) {
            if (DeviceTool.isOreo()) {
                result = isChannelEnabled(context);
            }
        }
        return result;
    }

    private void showEmptyNotification() {
        try {
            Notification emptyNotification = createEmptyNotification(this);
            // Id 1003 is shared with showNotification and the cancel calls, so each
            // startForeground replaces the same notification.
            startForeground(1003, emptyNotification);
        } catch (Exception e) {
            MJLogger.e(TAG, "Create empty notification failed.",e);
        }
    }

    private static boolean isChannelEnabled(Context context) {
        if (context == null) {
            context = AppDelegate.getAppContext();
        }
        NotificationManager mNotificationManager;
        // App-wide permission, read from the application context.
        boolean enabled =
                NotificationManagerCompat.from(AppDelegate.getAppContext()).areNotificationsEnabled();
        if ((Build.VERSION.SDK_INT >= 26)) {
            mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager == null) {
                return enabled;
            }
            NotificationChannel channel = mNotificationManager.getNotificationChannel(MJNotificationChannel.WEATHER.getChannelId());
            if (channel != null) {
                // Result is true only if app notifications are on and the weather channel's
                // importance is not NONE; a missing channel leaves the app-wide value.
                enabled &= ((channel.getImportance() != NotificationManager.IMPORTANCE_NONE) && enabled);
            }
        }
        return enabled;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 不做support
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posted at once because a service started with startForegroundService must call
        // startForeground soon or the system raises an error.
        showEmptyNotification();
        registerScreenReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        // Passing true also removes the notification.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Repeated here so the foreground requirement is met even when the service already
            // exists and onCreate does not run.
            showEmptyNotification();
            String action = null;
            if (intent != null) {
                action = intent.getAction();
            }
            MJLogger.i(TAG, "onStartCommand action:" + action);
            NotifyPreference notifyPreference =
                    NotifyPreference.getInstance(getApplicationContext());
            // Close action: turns the switch off for this launch and in settings, stops the
            // service, and tells the main screen.
            if (!TextUtils.isEmpty(action) && action.endsWith(".action.close")) {
                // 点击了关闭按钮
                if (notifyPreference != null) {
                    notifyPreference.setCloseDuringThisStart(true);
                    notifyPreference.setNotifySwitch(false);
                    AutoUpdateManager.updateNotifySetting(false);
                }
                clearNotification(getApplicationContext());
                // The explicit package keeps the broadcast inside this app.
                Intent closeIntent = new Intent(getPackageName() + ACTION_CLOSE_FOR_MAIN);
                closeIntent.setPackage(this.getPackageName());
                // 发送到主场景
                sendBroadcast(closeIntent);
                EventManager.getInstance().notifEvent(EVENT_TAG.SET_NOTIFY_CLOSECLICK);
                return super.onStartCommand(intent, flags, startId);
            }
            // 不显示通知时
            if (!canShowNotify(this)
                    || (!TextUtils.isEmpty(action) && action.endsWith(".action.stop"))) {
                MJLogger.w(TAG, "can not show notify, stopForeground and stop self");
                stopForeground(true);
                NotifyUtil.cancelNotification(getApplicationContext(), 1003);
                this.stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            // Only this path replaces the empty notification with real content.
            if(NotifyPrefsHelper.isNotifyEnabled(getApplicationContext())){
                showNotification(this);
            }
        } catch (Throwable t) {
            MJLogger.e(TAG, t);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(Context context){
        final Context validContext = NotifyUtil.getValidContext(context);
        if(validContext == null){
            MJLogger.i(TAG, "Show notification: context null abort.");
            return;
        }
        // Stays null if creation throws; the empty notification then takes its place so
        // startForeground still runs.
        Notification notification = null;
        try {
            notification = (NotifyUtil.isOPPOStyle() ?
                    new OPPOWeatherNotificationCreator(new DefaultNotifyRepository()) :
                    new CustomizeWeatherNotificationCreator(new DefaultNotifyRepository()))
                    .createNotification(validContext);
        } catch (Throwable e) {
            MJLogger.e(TAG,e);
        }

        try {
            NotifyUtil.cancelNotification(validContext, 1003);
            if(notification == null){
                MJLogger.i(TAG, "Show notification: not valid.");
                notification = createEmptyNotification(validContext);
            }
            MJLogger.i(TAG, "Shown notification: real notify.");
            startForeground(1003, notification);

        } catch (Exception e) {
            MJLogger.e(TAG,e);
        }
    }

    private static void sendStopAction(Context context) {
        Intent intent = new Intent(context, NotifyService.class);
        // The stop action reaches onStartCommand, which stops foreground mode, cancels id 1003 and
        // stops the service.
        intent.setAction(context.getPackageName() + ".action.stop");
        context.startService(intent);
    }

    @Keep
    public static void startNotify(Context context) {
        startNotify(context, false);
    }

    /**
     * Starts the service only when settings enable the notification and canShowNotify agrees;
     * otherwise it sends the stop action. change2Default is stored before the start.
     */
    public static void startNotify(Context context, boolean change2Default) {
        if (context == null) {
            return;
        }
        try {
            if (NotifyPrefsHelper.isNotifyEnabled(context) && canShowNotify(context)) {
                MJLogger.d(TAG, "needNotify");
                NotifyPreference prefs = NotifyPreference.getInstance(context);
                if (prefs != null) {
                    prefs.setChange2Default(change2Default);
                }
                // Uses startForegroundService on newer platforms, which obliges the service to
                // call startForeground, done in onCreate and onStartCommand.
                ContextCompat.startForegroundService(context, new Intent(context, NotifyService.class));
            } else {
                clearNotification(context);
            }
        } catch (Throwable t) {
            MJLogger.e(TAG, t);
        }
    }

    public static void clearNotification(Context context) {
        if (context == null) {
            return;
        }

        sendStopAction(context);
    }

    /**
     * Opens the main activity in a new or reset task, with extras marking the launch as coming
     * from the notification.
     */
    static PendingIntent createContentIntent(Context context) {
        Intent result = new Intent();
        result.setPackage(context.getPackageName());
        result.setComponent(new ComponentName(context.getPackageName(), "com.dradenix.mjweather.MainActivity"));
        result.setAction(context.getPackageName() + ".action.notify");
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        result.putExtra("isNeedCheckNotify", false);
        result.putExtra("where", "notify");
        return PendingIntent.getActivity(context, 0, result, 0);
    }

    private void registerScreenReceiver() {
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            // Time ticks arrive each minute, so the receiver runs for as long as the service
            // lives.
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction("com.dradenix.widget.update.all");
            filter.addAction("com.dradenix.widget.update.language");
            filter.addAction("com.dradenix.widget.update.background");
            filter.addAction("com.dradenix.widget.update.reload");
            screenReceiver = new ScreenReceiver();
            registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Minimal notification on the weather channel with app name and slogan; tapping opens the main
     * activity.
     */
    private static Notification createEmptyNotification(Context context) {
        return new NotificationCompat.Builder(context, MJNotificationChannel.WEATHER.getChannelId())
                .setSmallIcon(R.drawable.moji_icon_transparent)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.slogan))
                .setContentIntent(createContentIntent(context))
                .build();
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }
}
