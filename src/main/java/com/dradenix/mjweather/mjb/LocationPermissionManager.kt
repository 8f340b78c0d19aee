/*
 * Shows the app's two location-permission prompts and wraps the related permission checks in one
 * shared object. requestLocationPermission shows a custom dialog whose confirm button starts the
 * runtime request for the fine and coarse location group. showPermissionSettingDialog reuses the
 * same layout but sends the user to the system settings screen instead. Each dialog is kept in its
 * own field, so a new call dismisses the one still showing, and release dismisses both. Button
 * clicks send statistics events and are reported back through LocationPermissionDialogListener.
 */
package com.dradenix.mjweather.mjb

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.mjad.tab.TabAdRequestManager
import com.dradenix.mjweather.NavigationManager
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions

import kotlin.jvm.JvmField

import moji.com.mjweather.R

 object LocationPermissionManager {

    /**
     * Dialog from requestLocationPermission; replaced on each call and cleared when that same
     * dialog is dismissed.
     */
    private var permissionDialog: MJDialog<*>? = null
    /**
     * Dialog from showPermissionSettingDialog; set to null by its dismiss listener.
     */
    private var mNoPermDialog: MJDialog<*>? = null
    @JvmField
    var REQUEST_CODE_SETTING_PERMISSION_FROM_ACTIVITY = 111
    @JvmField
    var REQUEST_CODE_SETTING_PERMISSION_FROM_FRAGMENT = 112
    @JvmField
    var REQUEST_CODE_SETTING_PERMISSION_FROM_RADAR = 113
    @JvmField
    var LOCATION_GROUP = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    @JvmField
    var PERMISSION_CODE_LOCATION_GROUP = 331
    /**
     * Wall-clock time of the last confirm click in the request dialog; stays 0 until the first
     * click.
     */
    private var dialogClickTimeStamp:Long = 0

    fun getTimeStamp(): Long {
        return dialogClickTimeStamp
    }

    fun hasLocationPermission(): Boolean {
        return EasyPermissions.hasPermissions(AppDelegate.getAppContext(), *LOCATION_GROUP)
    }

    fun requestLocationPermission(dialogActivity:Activity?, dialogInterface : LocationPermissionDialogListener, permissionFragment: Fragment) {
        if (dialogActivity == null) {
            return
        }
        // Only one request dialog is kept: an earlier one still showing is dismissed before a new
        // one is built.
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog!!.dismiss()
        }
        val inflate = LayoutInflater.from(dialogActivity).inflate(R.layout.dialog_open_location_service, null)
        val openPositive = inflate.findViewById<TextView>(R.id.open_location_positive)
        val negative = inflate.findViewById<TextView>(R.id.open_location_negative)
        val close = inflate.findViewById<View>(R.id.open_location_close)

        val dialog = MJDialogCustomControl.Builder(dialogActivity)
                .customView(inflate)
                .needBg(false)
                .build()
        // Neither the back key nor outside taps close it, so the user must press one of the three
        // buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        openPositive.setOnClickListener {
            dialog.dismiss()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
            // Recorded before the permission request is made, so it always precedes any result of
            // that request.
            dialogClickTimeStamp = System.currentTimeMillis()
            // Asks for both location permissions at once with PERMISSION_CODE_LOCATION_GROUP
            // (331), so the fragment's result handling can recognise this request.
            EasyPermissions.requestPermissions(permissionFragment, null, null, android.R.string.ok, android.R.string.cancel, PERMISSION_CODE_LOCATION_GROUP, true, *LOCATION_GROUP)
            dialogInterface.onConfirmClick()
        }
        // Negative and close buttons share one listener; the clicked view decides which statistics
        // event is sent, and both paths end in onCancelClick.
        val closeListener = View.OnClickListener { v ->
            dialog.dismiss()
            if (v == negative) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
            } else if (v == close) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
            }
            dialogInterface.onCancelClick()
        }
        //下划线
        val paint = negative.paint
        paint.isUnderlineText = true

        negative.setOnClickListener(closeListener)
        close.setOnClickListener(closeListener)

        permissionDialog = dialog
        // The identity check stops an older dialog's dismissal from clearing the field after a
        // newer dialog has replaced it.
        dialog.setOnDismissListener { if (permissionDialog === dialog) permissionDialog = null }
        // On a finishing activity nothing is shown and no show event is sent, but the dialog stays
        // stored in permissionDialog.
        if (!dialogActivity.isFinishing) {
            permissionDialog!!.show()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
        }
    }

    private fun reportCityPromptSetting(choose: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG.CITY_PROMPT_SETTING, choose.toString() + "")
    }

    fun jumpToSystemPermissionSetting(activity: Activity?, requestCode: Int) {
        if (activity == null) {
            return
        }
        NavigationManager.gotoPermissionSetting(activity, requestCode)
    }

    /**
     * Returns true if any permission in perms needs a rationale; an empty array gives false.
     */
    fun shouldShowRational(context: Context?, perms: Array<String>, fragment: Fragment): Boolean {
        var needShowRational = false
        try {
            for (testPerm in perms) {
                if (testPerm.equals(Manifest.permission.ACCESS_FINE_LOCATION, ignoreCase = true)) {
                    //判断是否支持检测位置权限
                    if (EasyPermissions.needCheckAppOps()&&EasyPermissions.getAppOpsCode(context, EasyPermissions.getAppOpsPermission(testPerm)) == 4) {
                        return true
                    }
                }
                needShowRational = needShowRational || EasyPermissions.shouldShowRequestPermissionRationale(fragment, testPerm)
            }
        } catch (e: Exception) {
            MJLogger.e("ShortMainFragment", e)
        }
        return needShowRational
    }

    fun showPermissionSettingDialog(activity: Activity?, dialogInterface: LocationPermissionDialogListener, requestCode: Int) {
        if (activity != null) {
            // While the shared flag in TabAdRequestManager is true, the method returns at once
            // without a dialog or the SETTING_SHOWS event.
            if (TabAdRequestManager.isShowPermissionSettingDialog) {
                return
            }
            if (mNoPermDialog != null && mNoPermDialog!!.isShowing) {
                mNoPermDialog!!.dismiss()
            }

            val viewNoPerm = LayoutInflater.from(activity).inflate(R.layout.dialog_open_location_service, null)
            val openPositive = viewNoPerm.findViewById<TextView>(R.id.open_location_positive)
            val negative = viewNoPerm.findViewById<TextView>(R.id.open_location_negative)
            val close = viewNoPerm.findViewById<View>(R.id.open_location_close)
            mNoPermDialog = MJDialogCustomControl.Builder(activity)
                    .customView(viewNoPerm)
                    .needBg(false)
                    .build()
            mNoPermDialog!!.setCancelable(false)
            mNoPermDialog!!.setCanceledOnTouchOutside(false)
            openPositive.setOnClickListener {
                mNoPermDialog?.dismiss()
                // Passes the caller's requestCode on so the settings screen's result can be
                // matched by the caller.
                jumpToSystemPermissionSetting(activity, requestCode)
                dialogInterface.onConfirmClick()
            }
            // Cancelling here also shows a toast and reports choice 1 for the city prompt setting.
            val closeListener = View.OnClickListener { v ->
                mNoPermDialog!!.dismiss()
                if (v == negative) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
                } else if (v == close) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
                }
                MJLogger.i("ShortMainFragment", "location no perm dialog quit click")
                ToastTool.showToast(R.string.permission_location_city_no_location)
                reportCityPromptSetting(1)
                dialogInterface.onCancelClick()
            }
            //下划线
            val paint = negative.paint
            paint.isUnderlineText = true


            negative.setOnClickListener(closeListener)

            close.setOnClickListener(closeListener)
            mNoPermDialog!!.setOnDismissListener { mNoPermDialog = null }
            if (!activity.isFinishing) {
                try {
                    mNoPermDialog!!.show()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
                } catch (e: Throwable) {
                    MJLogger.e("ShortMainFragment", e)
                }
                // The shared flag is reset after every show attempt on a live activity, even when
                // show threw.
                TabAdRequestManager.isShowPermissionSettingDialog = false
            }
        }
        // Sent whenever the flag check is passed, including when activity is null and no dialog is
        // built.
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS)
    }

    /**
     * Each dialog is dismissed and cleared only if it is showing; a stored dialog that was never
     * shown stays referenced.
     */
    fun release() {
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            permissionDialog!!.dismiss()
            permissionDialog = null
        }

        if (mNoPermDialog != null && mNoPermDialog!!.isShowing) {
            mNoPermDialog!!.dismiss()
            mNoPermDialog = null
        }
    }
    interface LocationPermissionDialogListener {
        fun onConfirmClick()

        /**
         * 取消按钮
         */
        fun onCancelClick()
    }
}
