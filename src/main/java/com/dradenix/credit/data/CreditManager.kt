/*
 * CreditManager keeps an in-memory cache of credit task statuses keyed by task number, plus a
 * queue of task numbers waiting to be reported as completed. requestTasks fetches the task list,
 * refills the cache through updateTaskCache and then flushes the queue with completeTasks.
 * opCredit adds a task to the queue and flushes it only when the user is logged in and online. A
 * successful flush marks the tasks as status 1, removes them from the queue and posts a
 * CreditChange on the Bus. Most work runs in GlobalScope coroutines on MJDispatchers.UI, with
 * network calls moved to Dispatchers.IO.
 */
package com.dradenix.credit.data

import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.account.data.UserInfoSQLiteManager
import com.dradenix.bus.Bus
import com.dradenix.credit.event.CreditChange
import com.dradenix.credit.util.CreditSharedPref
import com.dradenix.credit.util.CreditTipsPref
import com.dradenix.credit.util.CreditToastHelper
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.credit.CreditCompleteTasksRequest
import com.dradenix.http.credit.CreditGrowthCenterRequest
import com.dradenix.http.credit.CreditTaskStatusRequest
import com.dradenix.http.credit.entity.CreditTaskStatus
import com.dradenix.iapi.credit.CreditType
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object CreditManager {
    private const val TAG = "CreditManager"

    /**
     * Queue of task numbers to report, each mapped to the task's inkrity when it was queued;
     * completeTasks sends only the keys.
     */
    private val mUploadTasks by lazy { ConcurrentHashMap<Int, Int>() }
    /**
     * Task cache keyed by task_num; updateTaskCache replaces it as a whole.
     */
    private val mCreditTasks by lazy { ConcurrentHashMap<Int, CreditTaskStatus>() }

    /**
     * Set after the first successful task-list fetch and never set back to false in this object.
     */
    private val mHasTaskSuccess by lazy { AtomicBoolean() }
    private val mTipsPrefs by lazy { CreditTipsPref() }
    private val mPrefs by lazy { CreditSharedPref() }

    private val mCreditToastHelper by lazy { CreditToastHelper() }

    private suspend fun completeTasks() {
        // Sends every queued task number in one request, and an empty queue sends nothing. A
        // thrown exception counts as a failure, so the queue stays intact for the next call.
        withContext(MJDispatchers.UI) {
            val keys = mUploadTasks.keys
            if (keys.isEmpty())
                return@withContext

            // Snapshots the keys so the request and the later toast use one fixed list even if the
            // queue changes meanwhile.
            val taskIDs = keys.toList()
            val completeRes = withContext(Dispatchers.IO) {
                try {
                    CreditCompleteTasksRequest(JSONArray(taskIDs)).executeSync()
                } catch (e: Throwable) {
                    null
                }
            }
            if (completeRes?.OK() == true) {
                // Only ids in done_list are marked done and dequeued; ids the server leaves out
                // stay queued for a later flush.
                completeRes.done_list?.forEach {
                    if (null != it) {
                        mCreditTasks[it]?.status = 1
                        mUploadTasks.remove(it)
                    }
                }
                // After the event, at most one toast is tried, for the first submitted id: with a
                // queue of [3, 7], only task 3 can toast, and only if its tip was not shown
                // before.
                Bus.getInstance().post(CreditChange())
                // 弹出进度提示
                taskIDs.firstOrNull()?.let { mCreditTasks[it]?.let { checkAndShowToast(it) } }
            } else {
                MJLogger.d(TAG, "Complete tasks failed.")
            }
        }
    }

    fun hasTaskSuccess(): Boolean = mHasTaskSuccess.get()

    /**
     * 积分操作接口
     *
     * @param type 积分任务类型
     */
    fun opCredit(type: Int) {
        GlobalScope.launch(MJDispatchers.UI) {
            MJLogger.i(TAG, "op credit:$type.")
            // Unknown task numbers and tasks that no longer need completing are ignored.
            val task = mCreditTasks[type] ?: return@launch
            if (!task.needToBeCompleted()) return@launch
            // A repeat call for a task that is already queued keeps the inkrity recorded the first
            // time.
            if (!mUploadTasks.containsKey(type)) mUploadTasks[type] = task.inkrity
            val accountProvider = AccountProvider.getInstance()
            // When logged out or offline, the task stays queued for a later requestTasks or
            // opCredit, and only the once-per-task toast is tried.
            if (!accountProvider.isLogin() || !DeviceTool.isConnected()) {
                checkAndShowToast(task)
                return@launch
            }
            // 提交
            showTaskToast(task)
            // showTaskToast shows the toast even if it was shown before, and then the queue is
            // flushed.
            completeTasks()
        }
    }

    fun requestTasks(force: Boolean) {
        GlobalScope.launch(MJDispatchers.UI) {
            // Without force, the fetch runs only until one fetch has succeeded.
            if (!force && mHasTaskSuccess.get()) return@launch
            if (!DeviceTool.isConnected()) return@launch
            val taskRes = withContext(Dispatchers.IO) {
                try {
                    CreditTaskStatusRequest().executeSync()
                } catch (e: Throwable) {
                    null
                }
            }
            if (taskRes?.OK() == true) {
                MJLogger.d(TAG, "Request task list success.")
                mHasTaskSuccess.set(true)
                // updateTaskCache launches its own coroutine that is not awaited, so the cache
                // swap may still be pending when completeTasks starts.
                updateTaskCache(taskRes.list)
                completeTasks()
            } else {
                MJLogger.d(TAG, "Invalid task list response.")
            }
        }
    }

    /**
     * 请求并更新本地缓存的用户积分信息
     *
     * 只会请求不更新任务状态
     */
    fun requestUserCredits() {
        // These checks run on the caller's thread before any coroutine starts.
        if (!DeviceTool.isConnected()) return
        val accountProvider = AccountProvider.getInstance()
        if (!accountProvider.isLogin()) return
        GlobalScope.launch(Dispatchers.IO) {
            val resp = try {
                CreditGrowthCenterRequest().executeSync()
            } catch (e: Throwable) {
                null
            }
            if (resp?.OK() == true) {
                try {
                    // Exceptions while saving the local user are swallowed.
                    updateLocalUserCredits(resp.grade, resp.star, resp.inkrity, resp.ink_shell)
                } catch (e: Throwable) {
                }
            } else {
                MJLogger.d(TAG, "requestUserCredits response invalid.")
            }
        }
    }

    fun resetTaskStatus() {
        GlobalScope.launch(MJDispatchers.UI) {
            // Sets every cached task's status to 0; the upload queue is left as is.
            for (task in mCreditTasks.entries) {
                task.value.status = 0
            }
        }
    }

    fun resetTipsStatus() {
        mTipsPrefs.clear()
    }

    fun resetTipsStatusWithTimeCheck() {
        val time = mPrefs.lastRefreshTipStatusTimeMills
        // 如果日期不是同一天，重置提示状态
        val refreshDate = TimeUnit.MILLISECONDS.toDays(time)
        val now = System.currentTimeMillis()
        val today = TimeUnit.MILLISECONDS.toDays(now)
        if (refreshDate != today) {
            mTipsPrefs.clear()
            mPrefs.lastRefreshTipStatusTimeMills = now
        }
    }

    /**
     * 更新本地缓存的用户积分信息
     */
    fun updateLocalUserCredits(grade: Int, star: Int, inkrity: Int, inkShell: Int): UserInfo? {
        // 更新本地缓存的用户信息
        val accountProvider = AccountProvider.getInstance()
        val userInfo = accountProvider.getCurrentUserInfo()
        // Saves to SQLite only when one of the four values differs. The returned object is updated
        // in place, or is null when there is no current user info.
        if (null != userInfo
                && (grade != userInfo.grade
                        || star != userInfo.star
                        || inkrity != userInfo.inkrity
                        || inkShell != userInfo.ink_shell)) {
            userInfo.run {
                this.grade = grade
                this.star = star
                this.inkrity = inkrity
                this.ink_shell = inkShell
            }
            UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo)
        }
        return userInfo
    }

    fun updateTaskCache(list: List<CreditTaskStatus>?) {
        GlobalScope.launch(MJDispatchers.UI) {
            // A null list leaves the cache empty; if two entries share a task_num, the later one
            // wins.
            mCreditTasks.clear()
            list?.forEach {
                mCreditTasks[it.task_num] = it
            }
            // 同步一下待上传列表
            for ((k, v) in mUploadTasks) {
                val task = mCreditTasks[k]
                if (task?.needToBeCompleted() != true) {
                    mUploadTasks.remove(k)
                }
            }
        }
    }

    fun updateTaskCacheStatus(list: List<CreditTaskStatus>) {
        GlobalScope.launch(MJDispatchers.UI) {
            // An empty cache falls back to a full rebuild; otherwise only the status of tasks
            // already cached changes.
            if (mCreditTasks.isEmpty()) {
                updateTaskCache(list)
                return@launch
            }
            list.forEach {
                mCreditTasks[it.task_num]?.status = it.status
            }
            // 同步一下待上传列表
            for ((k, v) in mUploadTasks) {
                val task = mCreditTasks[k]
                if (task?.needToBeCompleted() != true) {
                    mUploadTasks.remove(k)
                }
            }
        }
    }

    private fun checkAndShowToast(info: CreditTaskStatus) {
        // Task 10 and non-client tasks never toast. The flag is saved before showing, so each task
        // toasts once until the tips are reset.
        if (10 == info.task_num || !CreditType.isClientTask(info.task_num)) return
        if (!mTipsPrefs.getHasTipsShown(info.task_num)) {
            // 判断是否需要提示
            val taskName = info.name
            if (null == taskName || taskName.isBlank()) return
            // 策略：每个积分任务只提示一次，提示过不再提示
            mTipsPrefs.setHasTipsShown(info.task_num, true)
            mCreditToastHelper.show(taskName, info.inkrity, info.ink_shell, info.task_num)
        }
    }

    private fun showTaskToast(info: CreditTaskStatus) {
        // Unlike checkAndShowToast, this ignores the saved flag but still records it, so a later
        // checkAndShowToast stays silent.
        if (10 == info.task_num || !CreditType.isClientTask(info.task_num)) return
        val taskName = info.name
        if (null == taskName || taskName.isBlank()) return
        mTipsPrefs.setHasTipsShown(info.task_num, true)
        mCreditToastHelper.show(taskName, info.inkrity, info.ink_shell, info.task_num)
    }
}
