/*
 * Loads a spot's detail for observers and tracks whether the logged-in user has subscribed.
 * loadDetailData fetches the detail on the IO dispatcher, then checks the subscription, writes the
 * flag onto the response, caches it in mLastResults and posts a DetailData. reloadSubStatus
 * refreshes only that flag on the cached response, so it does nothing until a load has succeeded.
 * Both paths post a failed DetailData holding the caught MJException.
 */
package moji.com.mjweatherservicebase.detail

import androidx.annotation.WorkerThread
import com.dradenix.account.data.AccountProvider
import com.dradenix.http.rapeflowers.RapeFlowersDetailRequest
import com.dradenix.http.rapeflowers.RapeFlowersDetailSubRequest
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.entity.MJBaseRespRc
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RapeFlowersDetailViewModel : BaseFlowersDetailViewModel() {

    /**
     * Asks the server whether the logged-in user has subscribed to the spot; false when not logged in.
     */
    @WorkerThread
    @Throws(MJException::class)
    private fun hasSubscription(spotId: Long): Boolean {
        var result = false
        if (AccountProvider.getInstance().isLogin) {
            val response = RapeFlowersDetailSubRequest(spotId).executeSyncOrThrowException() as MJBaseRespRc
            // Only code 0 counts as subscribed; any other code yields false.
            result = response.code == 0
        }
        return result
    }

    override fun loadDetailData(spotId: Long) {
        // The VIP state is sent as 1 or 0.
        val isVip = if (ProcessPrefer().isVip) 1 else 0
        val request = RapeFlowersDetailRequest(spotId, isVip)
        GlobalScope.launch {
            try {
                val response =
                    withContext(Dispatchers.IO) { request.executeSyncOrThrowException() }
                if (response.OK()) {
                    val hasSub =
                        withContext(Dispatchers.IO) { hasSubscription(spotId) }
                    // The flag is merged before caching, so reloadSubStatus updates this same
                    // object.
                    response.has_sub = hasSub
                    mLastResults = response
                    mFlowersDetailLiveDate.postValue(DetailData(true, response, null))
                } else {
                    // A non-OK response becomes MJException(602), so the catch below posts it as a
                    // failure.
                    throw MJException(602)
                }
            } catch (e: MJException) {
                mFlowersDetailLiveDate.postValue(DetailData(false, null, e))
            }
        }
    }

    override fun reloadSubStatus(spotId: Long) {
        GlobalScope.launch {
            try {
                // Returns without posting when no detail has been cached yet.
                if (mLastResults == null) return@launch
                val response = mLastResults
                val hasSub = withContext(Dispatchers.IO) { hasSubscription(spotId) }
                response?.has_sub = hasSub
                mFlowersDetailLiveDate.postValue(DetailData(true, response, null))
            } catch (e: MJException) {
                // A failed refresh posts a null result, while mLastResults keeps the earlier
                // response.
                mFlowersDetailLiveDate.postValue(DetailData(false, null, e))
            }
        }
    }
}
