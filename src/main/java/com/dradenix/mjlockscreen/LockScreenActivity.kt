/*
 * Shows a stored push notification as a card over the lock screen and acts on the user's gesture.
 * onCreate marks the window as shown when locked and sets the layout. It then calls initData,
 * which reads the notification JSON from LockScreenPrefer, fills the views and builds mIntent
 * before it wires the swipe, click and close listeners. Every gesture clears the stored
 * notification and finishes the activity, and the open paths first ask the keyguard to dismiss and
 * then start mIntent. A ListenUnlockEvent carrying ACTION_USER_PRESENT also closes the card once
 * the device is unlocked.
 */
package com.dradenix.mjlockscreen

import android.animation.ObjectAnimator
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager

import com.google.gson.Gson
import com.dradenix.base.MJActivity
import com.dradenix.base.notify.LockScreenPrefer
import com.dradenix.push.PushData
import com.dradenix.push.PushTypeFactory
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_lock_screen_notify.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "lock/screen")
class LockScreenActivity : MJActivity() {
	/**
	 * Created in initData and shared by every listener. Each listener writes an empty string to
	 * it, so the receiver's emptiness check stops relaunching this card.
	 */
	private lateinit var prefer: LockScreenPrefer

	/**
	 * Set only in reportAppEntry, so the open paths rely on initData calling reportAppEntry before
	 * any listener can fire.
	 */
	private lateinit var mIntent: Intent

	override fun useEventBus(): Boolean = true

	/**
	 * Parses the stored JSON into PushData, builds that push type's lock-screen intent and copies
	 * the title, alert and image into the card. onNewIntent reruns it so a reused instance shows
	 * the latest stored notification.
	 */
	private fun reportAppEntry() {
		val gson = Gson()
		val lockScreenNotify = gson.fromJson(prefer.getLockScreenNotify(), PushData::class.java)

		MJLogger.i("LockScreenNotify", lockScreenNotify.toString())
		mIntent = PushTypeFactory.buildPushType(lockScreenNotify).getLockPendingIntent(AppDelegate.getAppContext())
		tvScreenLockTitle.text = lockScreenNotify.title
		tvScreenLockDesc.text = lockScreenNotify.alert

		Picasso.get().load(lockScreenNotify.image).into(icon_screen_lock)
	}

	/**
	 * 锁屏左滑不跳转 把自己隐藏
	 */
	private fun hideKeyboardIfNeeded() {
		ObjectAnimator.ofFloat(mLockNotify, "translationX", mLockNotify.left.toFloat(), -DeviceTool.getScreenWidth().toFloat()).apply {
			duration = 300
			start()
		}
	}

	/**
	 * Below API 26 no dismissal is requested. On any version the intent is started right away,
	 * without waiting for the keyguard result.
	 */
	private fun unlockAndStart(intent: Intent) {
		val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager.isKeyguardLocked) {
			keyguardManager.requestDismissKeyguard(this, null)
		}
		startActivity(intent)
	}

	private fun initData() {
		prefer = LockScreenPrefer(AppDelegate.getAppContext())
		// An empty preference means there is nothing to show, so the activity closes before any
		// view or listener is set up.
		if (TextUtils.isEmpty(prefer.getLockScreenNotify())) {
			finish()
			return
		}
		reportAppEntry()


		dragViewGroup.setScrollListener {
			prefer.setLockScreenNotify("")
			// The listener reports 0 for a left swipe, and any other value is handled as the
			// opening swipe.
			when (it) {
				0 -> { // 左滑
					EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_LEFT_SD)
					hideKeyboardIfNeeded()
				}
				else -> {
					EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_RIGHT_SD)
					unlockAndStart(mIntent)
				}
			}
			finish()
		}
		dragViewGroup.setOnClickListener {
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_OPEN_CK)
			prefer.setLockScreenNotify("")
			unlockAndStart(mIntent)
			finish()
		}
		iconClose.setOnClickListener {
			EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_CLOSE_CK)
			prefer.setLockScreenNotify("")
			finish()
		}

	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// API 27 and later use setShowWhenLocked, while older versions set window flags that also
		// turn the screen on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true)
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
		}
		MJLogger.i("LockScreenNotify", "LockScreenActivity Start Success")
		// The layout must be set before initData, which writes to its views.
		setContentView(R.layout.activity_lock_screen_notify)
		initData()
		EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_RECEIVE_SW)
	}

	override fun onNewIntent(intent: Intent?) {
		super.onNewIntent(intent)
		reportAppEntry()
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	fun unLockScreen(event: ListenUnlockEvent) {
		// Other actions are ignored. The receiver posts this event when the user unlocks the
		// device.
		if (event.action == Intent.ACTION_USER_PRESENT) {
			MJLogger.i("LockScreenNotify", "unLockScreen")
			finish()
		}
	}
}
