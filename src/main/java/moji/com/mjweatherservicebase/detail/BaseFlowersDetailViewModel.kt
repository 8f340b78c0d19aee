package moji.com.mjweatherservicebase.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.http.rapeflowers.RapeFlowersDetailResp

/**
 * A flower spot's detail page: the detail (and whether the user subscribed to the spot) is posted
 * to mFlowersDetailLiveDate.
 */
abstract class BaseFlowersDetailViewModel : ViewModel() {

    val mFlowersDetailLiveDate = MutableLiveData<DetailData>()

    /**
     * The last detail loaded, kept to refresh its subscription flag.
     */
    var mLastResults: RapeFlowersDetailResp? = null

    abstract fun loadDetailData(spotId: Long)

    abstract fun reloadSubStatus(spotId: Long)
}
