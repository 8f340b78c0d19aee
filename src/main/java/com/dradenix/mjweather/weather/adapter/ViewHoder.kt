package com.dradenix.mjweather.weather.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import moji.com.mjweather.R

/**
 * Holds the three views of one condition-index row, found once per holder so each bind only sets
 * them.
 */
class ViewHoder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivIndexImg: ImageView
    val tvIndexTitle: TextView
    val tvIndexDetail: TextView

    init {

        // A missing id makes findViewById return null, and a wrong view type fails the cast; both
        // throw.
        ivIndexImg = itemView.findViewById(R.id.ivIndexImg) as ImageView
        tvIndexTitle = itemView.findViewById(R.id.tvIndexTitle) as TextView
        tvIndexDetail = itemView.findViewById(R.id.tvIndexDetail) as TextView
    }
}
