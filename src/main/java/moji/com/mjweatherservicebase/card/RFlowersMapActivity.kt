/*
 * Shows the rape-flower map: the layout holds the map fragment, and the last stored location is
 * read through the history helper. The spot list is then requested, and whether it succeeds or
 * fails, the fragment gets the result with that position.
 */
package moji.com.mjweatherservicebase.card

import android.os.Bundle
import com.dradenix.base.MJActivity
import com.dradenix.http.rapeflowers.RFlowersMapRequest
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import moji.com.mjweatherservicebase.R

/**
 * The rape-flower spots on a map, around the user's last known position.
 */
class RFlowersMapActivity : MJActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rflowers_map)
        // A plain cast, so a missing fragment or one of another class throws here.
        val fragment = supportFragmentManager.findFragmentById(R.id.rflowers_map_fragment) as RFlowersMapFragment
        val location = HistoryLocationHelper.getHistoryLocation(this, MJLocationSource.AMAP_LOCATION)
        // With no stored location the map is given 0.0, 0.0.
        val lat = location?.latitude ?: 0.0
        val lon = location?.longitude ?: 0.0
        RFlowersMapRequest().execute(object : MJHttpCallback<RFlowersMapInfo>() {
            override fun onSuccess(result: RFlowersMapInfo) {
                fragment.setData(result, lat, lon)
            }

            override fun onFailed(e: MJException) {
                // On failure the fragment still gets the position, with null as the data.
                fragment.setData(null, lat, lon)
            }
        })
    }
}
