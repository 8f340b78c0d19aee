/*
 * Holds three lazily created LiveData streams for the radar player; each setter replaces the whole
 * RadarPlayerProgress, copies the other fields from the current value and tags it with
 * TIME_STRS_CHANGE or PROGRESS_CHANGE.
 */
package com.dradenix.mjweather.shorttimedetail.view

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dradenix.tool.log.MJLogger

class RadarPlayerViewModel : ViewModel() {
    companion object {
        const val TIME_STRS_CHANGE = 1
        const val PROGRESS_CHANGE = 2
    }

    /**
     * Built on the first read of radarPlayerProgress, so every observer and setter after that
     * shares one instance.
     */
    private val radarPlayerProgressLazy = lazy { MutableLiveData<RadarPlayerProgress>() }
    val radarPlayerProgress: MutableLiveData<RadarPlayerProgress>
        get() = radarPlayerProgressLazy.value

    private val mapSeekBarStatusLazy = lazy { MutableLiveData<MapSeekBarStatus>() }
    val mapSeekBarStatus: MutableLiveData<MapSeekBarStatus>
        get() = mapSeekBarStatusLazy.value

    private val radarLoadingFinishLazy = lazy { MutableLiveData<Boolean>() }
    val radarLoadingFinish: MutableLiveData<Boolean>
        get() = radarLoadingFinishLazy.value

    fun setPlayerTimeStrs(strs: Array<String>, indexs: IntArray) {
        MJLogger.d("syf", "setplayers")
        // Assigning value must happen on the main thread; listenerAdd is reset to false on every
        // label change.
        radarPlayerProgress.value =
            RadarPlayerProgress(radarPlayerProgress.value?.progress, false, strs, indexs, TIME_STRS_CHANGE)
    }

    fun setProgress(progress: Float, listenerAdd: Boolean) {
        MJLogger.d("syf", "setprogress")
        // If no value exists yet, timeStrs and indexs stay null.
        radarPlayerProgress.value =
            RadarPlayerProgress(progress, listenerAdd, radarPlayerProgress.value?.timeStrs, radarPlayerProgress.value?.indexs, PROGRESS_CHANGE)
    }
}
