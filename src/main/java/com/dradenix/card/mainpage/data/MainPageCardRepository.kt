/*
 * Keeps main-page card responses per area, keyed by the area's cacheKey. getCard returns a
 * LiveData read from the Room DAO and remembers it in a sparse array. checkRequest asks the
 * network for fresh cards and writes or deletes the matching database row. The DAO and the cache
 * are created lazily on first use. A response that is OK is stored under cacheKey and its
 * recommended pictures are prefetched. A missing location, a failed request or a response that is
 * not OK removes the stored row.
 */
package com.dradenix.card.mainpage.data

import android.text.TextUtils
import androidx.collection.SparseArrayCompat
import androidx.lifecycle.LiveData
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.card.NewCardRequest
import com.dradenix.http.card.NewCardResp
import com.dradenix.http.card.NewCardRespCards
import com.dradenix.location.MJLocationSource
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.task.MJAsyncTask
import com.squareup.picasso.Picasso

class MainPageCardRepository {
    companion object {
        const val TAG = "MainPageCardRepository"
    }

    /**
     * Holds one DAO LiveData per cacheKey for this instance; it is read and filled only inside
     * getCard's lock.
     */
    private val cacheLazy = lazy { SparseArrayCompat<LiveData<NewCardResp>>() }
    private val cardDaoLazy = lazy { MainPageCardDatabase.database.mainPageCardDao() }

    /**
     * Each call starts a request through requestCard.
     */
    fun checkRequest(info: AreaInfo, force: Boolean) {
        requestCard(info)
    }

    fun getCard(info: AreaInfo): LiveData<NewCardResp>? {
        // Every cache access holds the lock on the class, shared by every repository instance, so
        // two racing callers get the same DAO LiveData.
        synchronized(MainPageCardRepository::class.java) {
            // If the DAO call throws, the error is only logged, nothing is cached, null is
            // returned and the next call tries the DAO again.
            if (mCache2[info.cacheKey] == null) {
                try {
                    mCache2.put(info.cacheKey, mCardDao2.getData(info.cacheKey))
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
            }
            return mCache2[info.cacheKey]
        }
    }

    private fun requestCard(areaInfo: AreaInfo) {
        MJLogger.i(TAG, "realRequest city:${areaInfo.cacheKey}")
        val prefer = ProcessPrefer()
        // VIP applies only to a user who is logged in.
        val isVip = prefer.isLogin && prefer.isVip
        val location =
                HistoryLocationHelper
                        .getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
        // Without a stored AMAP location no request is sent, and the area's stored cards are
        // deleted on an IO thread.
        if (location == null) {
            MJLogger.i(TAG, "Location is null, cache key:${areaInfo.cacheKey}")
            deleteCache(areaInfo.cacheKey)
            return
        }
        NewCardRequest(areaInfo.cityId, isVip, location.longitude, location.latitude)
            .execute(object : MJHttpCallback<NewCardResp>() {
                override fun onFailed(e: MJException?) {
                    MJLogger.e(TAG, "realRequest onFailed clear cache city:${areaInfo.cacheKey}", e)
                    deleteCache(areaInfo.cacheKey)
                }

                override fun onConvertNotUI(entity: NewCardResp?) {
                    super.onConvertNotUI(entity)
                    if (entity != null && entity.OK()) {
                        MJLogger.i(TAG, "realRequest onConvertNotUI success save cache city:${areaInfo.cacheKey}")
                        // The row is saved under the same cacheKey that getCard queries, whatever
                        // city id the server returned.
                        entity.cityID = areaInfo.cacheKey
                        try {
                            mCardDao2.addData(entity)
                        } catch (e: Exception) {
                            MJLogger.e(TAG, e)
                        }
                        prefetchImages(entity)
                    } else {
                        try {
                            mCardDao2.deleteData(areaInfo.cacheKey)
                        } catch (e: Exception) {
                            MJLogger.e(TAG, e)
                        }
                    }
                }

                // Only logs; saving or deleting already happened in onConvertNotUI.
                override fun onSuccess(result: NewCardResp?) {
                    MJLogger.i(TAG, "realRequest onSuccess city:${areaInfo.cacheKey}")
                }
            })
    }

    /**
     * Only cards with isRecommend == 1 and a non-empty picUrl are loaded; Picasso's fetch() pulls
     * the image into its cache without showing it, so it is ready when the card is drawn.
     */
    private fun prefetchImages(resp: NewCardResp?) {
        if (resp != null && !resp.cards.isNullOrEmpty()) {
            resp.cards.forEach {
                if (it != null && it.isRecommend == 1 && !TextUtils.isEmpty(it.picUrl)) {
                    Picasso.get().load(it.picUrl).fetch()
                }
            }
        }
    }

    /**
     * Hands the key to DeleteAsyncTask as its only parameter, to run on an IO thread.
     */
    private fun deleteCache(cacheKey: Int) {
        DeleteAsyncTask(mCardDao2).execute(ThreadType.IO_THREAD, cacheKey)
    }

    private val mCache2
        get() = cacheLazy.value
    private val mCardDao2
        get() = cardDaoLazy.value

    private class DeleteAsyncTask(private val dao: MainPageCardDao) : MJAsyncTask<Int, Void, Void>(ThreadPriority.NORMAL) {

        /**
         * Only the first parameter is read; a null key does nothing, and a DAO error is logged
         * rather than thrown.
         */
        override fun doInBackground(vararg params: Int?): Void? {
            params[0]?.let {
                MJLogger.i(TAG, "delete cache for city:$it")
                try {
                    dao.deleteData(it)
                } catch (e: Exception) {
                    MJLogger.e(TAG, e)
                }
            }
            return null
        }
    }

}
