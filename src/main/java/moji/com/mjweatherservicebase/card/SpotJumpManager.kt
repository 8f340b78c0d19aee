/*
 * Starts the detail page of a flower spot from anywhere, given only its id.
 */
package moji.com.mjweatherservicebase.card

import android.content.Intent
import com.dradenix.tool.AppDelegate
import moji.com.mjweatherservicebase.detail.RapeFlowersDetailActivity

/**
 * Opens the pages of a flower spot.
 */
object SpotJumpManager {

    fun openSpotDetailActivity(spotId: Int) {
        val context = AppDelegate.getAppContext()
        // Started from the app context rather than an activity, hence the new-task flag; the id
        // goes in as a Long because the page reads it with getLongExtra.
        context.startActivity(Intent(context, RapeFlowersDetailActivity::class.java)
                .putExtra(RapeFlowersDetailActivity.SPOT_ID, spotId.toLong())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
