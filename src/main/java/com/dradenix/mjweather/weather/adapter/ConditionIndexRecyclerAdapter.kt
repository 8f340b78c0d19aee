/*
 * Binds a list of ConditionIndex rows into RecyclerView items built from
 * layout_condition_index_item. Each row's numeric index picks an icon through getIndexResId, and
 * its title and detail fill the two text views held by ViewHoder. The list can be replaced with
 * setConditionIndexList, but that call does not notify the RecyclerView of the change.
 */
package com.dradenix.mjweather.weather.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mjweather.weather.entity.ConditionIndex

import moji.com.mjweather.R

class ConditionIndexRecyclerAdapter(context: Context, conditionIndexs: List<ConditionIndex>) : RecyclerView.Adapter<ViewHoder>() {
    var conditionIndexs: List<ConditionIndex>

    val context: Context

    init {
        this.context = context
        this.conditionIndexs = conditionIndexs
    }

    /**
     * Maps an index code from 0 to 5, as named in the companion constants, to its icon. Any other
     * value, such as 7 or -1, falls back to the body-feel icon, the same one code 0 gets.
     */
    fun getIndexResId(index: Int): Int {
        when (index) {
            CONDITION_INDEX_BODY_FEEL -> return R.drawable.icon_index_bodyfeel
            CONDITION_INDEX_AIR -> return R.drawable.icon_index_air
            CONDITION_INDEX_HUMIDITY -> return R.drawable.icon_index_humidity
            CONDITION_INDEX_WIND -> return R.drawable.icon_index_wind
            CONDITION_INDEX_UVI -> return R.drawable.icon_index_uvi
            CONDITION_INDEX_PRESSURE -> return R.drawable.icon_index_pressure
        }
        return R.drawable.icon_index_bodyfeel
    }

    /**
     * Only the reference is swapped; since nothing here calls a notify method, the shown items
     * change only after the caller notifies the adapter.
     */
    fun setConditionIndexList(conditionIndexs: List<ConditionIndex>) {
        this.conditionIndexs = conditionIndexs
    }

    override fun getItemCount(): Int {
        return conditionIndexs.size
    }

    override fun onBindViewHolder(holder: ViewHoder, position: Int) {
        val index = conditionIndexs[position]
        // The icon is set as the image view's background, not as its image source.
        holder.ivIndexImg.setBackgroundResource(getIndexResId(index.index))
        holder.tvIndexTitle.text = index.title
        holder.tvIndexDetail.text = index.detail
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoder {
        // The parent is passed for layout params with attachToRoot false, because RecyclerView
        // attaches each item view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_condition_index_item, parent, false)
        return ViewHoder(view)
    }

    companion object {
        private val CONDITION_INDEX_BODY_FEEL = 0
        private val CONDITION_INDEX_AIR = 1
        private val CONDITION_INDEX_HUMIDITY = 2
        private val CONDITION_INDEX_WIND = 3
        private val CONDITION_INDEX_UVI = 4
        private val CONDITION_INDEX_PRESSURE = 5
    }
}
