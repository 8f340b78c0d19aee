/*
 * Deletes the stored user rows that match the given user's sns_id on a background thread. Then, on
 * the main thread, only if the delete returned true, it saves the new user record and sets the
 * upgrade-success preference, which WeatherPagePresenter checks before starting another upgrade.
 * An SQLiteException during the delete leaves the result false, so nothing is saved and the flag
 * stays unset.
 */
package com.dradenix.mjweather.weather;

import android.database.sqlite.SQLiteException;

import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

class UpgradeUserInfoTask extends MJAsyncTask<Void, Void, Boolean> {
    private final UserInfoSQLiteManager userInfoManager;
    private final UserInfo userInfo;
    private final DefaultPrefer prefer;

    UpgradeUserInfoTask(ThreadPriority priority, UserInfoSQLiteManager userInfoManager, UserInfo userInfo,
            DefaultPrefer prefer) {
        super(priority);
        this.userInfoManager = userInfoManager;
        this.userInfo = userInfo;
        this.prefer = prefer;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean result = false;
        try {
            result = userInfoManager.deleteUserInfoBySnsId(userInfo.sns_id);
        } catch (SQLiteException ignore) {
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Saving and flagging both wait for a successful delete, so after a failed delete the old
        // rows stay and the next presenter onCreate runs the upgrade again.
        if (result) {
            // 根据id删除表中的所有数据，保存最新返回的用户数据
            userInfoManager.saveUserInfo(userInfo);
            prefer.setIsUpgradeUserDbSuccess(true);
            MJLogger.e("WeatherPagePresenter", "升级用户信息成功 " + userInfo.toString());
        }
    }
}
