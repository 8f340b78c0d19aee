/*
 * Defines the app's notification channels. Each entry has a display name, description, id and
 * importance, plus vibration, lights and enabled flags that default to off, off and on.
 */
package com.dradenix.base.notify

import android.app.NotificationManager

enum class MJNotificationChannel(
    val channelName: String,
    val channelDesp: String,
    val channelId: String,
    val importance: Int,
    val vibrate: Boolean = false,
    val lights: Boolean = false,
    val enable: Boolean = true
) {
    WEATHER(
        channelName = "实况天气",
        channelDesp = "实况天气和预报天气",
        channelId = "weather",
        importance = NotificationManager.IMPORTANCE_LOW
    ),

    /**
     * This is the only entry created disabled, and its id "ad_download" is separate from
     * MJ_DOWNLOAD_MANAGER's id.
     */
    AD_APP_DOWNLOAD(
        channelName = "下载通知",
        channelDesp = "应用下载通知",
        channelId = "ad_download",
        importance = NotificationManager.IMPORTANCE_LOW,
        enable = false
    ),
    APP_WIDGET(
        channelName = "桌面widget更新",
        channelDesp = "插件更新通知",
        channelId = "app_widget",
        importance = NotificationManager.IMPORTANCE_LOW
    ),
    /**
     * This is the only entry with default importance, and the only one with vibration and lights
     * turned on.
     */
    PUSH(
        channelName = "推送通知",
        channelDesp = "推送通知",
        channelId = "app_push",
        importance = NotificationManager.IMPORTANCE_DEFAULT,
        vibrate = true,
        lights = true
    ),
    MJ_DOWNLOAD_MANAGER(
        channelName = "下载进度通知",
        channelDesp = "下载进度通知",
        channelId = "mj_download_manager",
        importance = NotificationManager.IMPORTANCE_LOW
    ),

    /**
     * This entry has the highest importance of all, and its id carries a "_v1" suffix, unlike the
     * other ids.
     */
    MJ_ALARM(
        channelName = "语音闹钟",
        channelDesp = "语音闹钟",
        channelId = "mj_alarm_v1",
        importance = NotificationManager.IMPORTANCE_HIGH
    )
}
