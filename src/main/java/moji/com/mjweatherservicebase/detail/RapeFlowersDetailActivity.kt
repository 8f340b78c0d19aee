/*
 * Shows one flower spot. The spot id comes from the intent, the view model loads the detail, and
 * each posted DetailData is drawn by show. On a return to the page only the subscription state is
 * loaded again.
 */
package moji.com.mjweatherservicebase.detail

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import moji.com.mjweatherservicebase.R

/**
 * A rape-flower spot's page: its name, how far the flowers are out, the words about it and whether
 * the user follows it.
 */
class RapeFlowersDetailActivity : MJActivity() {

    companion object {
        /**
         * The key SpotJumpManager also puts the id under.
         */
        const val SPOT_ID = "spot_id"
    }

    private var spotId = 0L
    private lateinit var viewModel: BaseFlowersDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rape_flowers_detail)
        // A missing extra gives spot 0, which is still loaded.
        spotId = intent.getLongExtra(SPOT_ID, 0L)
        // The view model outlives a rotation, yet loadDetailData runs again on each onCreate.
        viewModel = ViewModelProviders.of(this).get(RapeFlowersDetailViewModel::class.java)
        // Posts reach show only while the page is at least started.
        viewModel.mFlowersDetailLiveDate.observe(this, Observer { show(it) })
        viewModel.loadDetailData(spotId)
    }

    override fun onRestart() {
        super.onRestart()
        // The user may have followed the spot elsewhere meanwhile.
        viewModel.reloadSubStatus(spotId)
    }

    private fun show(data: DetailData) {
        val name = findViewById<TextView>(R.id.tv_flowers_name)
        val status = findViewById<TextView>(R.id.tv_flowers_status)
        val description = findViewById<TextView>(R.id.tv_flowers_description)
        val sub = findViewById<TextView>(R.id.tv_flowers_sub)
        val result = data.result
        if (!data.success || result == null) {
            // Failure writes the message into the name field; the other fields keep whatever they
            // showed before.
            name.setText(R.string.network_exception)
            return
        }
        name.text = result.spot_name
        status.text = result.flower_status
        description.text = result.description
        sub.setText(if (result.has_sub) R.string.flowers_subscribed else R.string.flowers_not_subscribed)
    }
}
