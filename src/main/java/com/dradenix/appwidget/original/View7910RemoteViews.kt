package com.dradenix.appwidget.original

import android.content.Context

import com.dradenix.appwidget.R
import com.dradenix.appwidget.core.EWidgetSize
import com.dradenix.mjweather.CMojiWidget4x1
import com.dradenix.mjweather.CMojiWidget4x2
import com.dradenix.mjweather.CMojiWidget5x1

/** The one-row widget of the 4x1 provider. */
class View7910RemoteViews4X1(context: Context) :
    BaseView7910RemoteViewsX1(context, R.layout.widget_x1_view_7910, CMojiWidget4x1::class.java) {
    override val hotSpotSize: Int = EWidgetSize.ST_4x1.mCode
    override val widgetSize: EWidgetSize = EWidgetSize.ST_4x1
}

/** The one-row widget of the 5x1 provider. */
class View7910RemoteViews5X1(context: Context) :
    BaseView7910RemoteViewsX1(context, R.layout.widget_x1_view_7910, CMojiWidget5x1::class.java) {
    override val hotSpotSize: Int = EWidgetSize.ST_5x1.mCode
    override val widgetSize: EWidgetSize = EWidgetSize.ST_5x1
}

/** The two-row widget of the 4x2 provider, with the dress, run and fishing indexes. */
class View7910RemoteViews4X2(context: Context) :
    BaseView7910RemoteViewsX2(context, R.layout.widget_x2_view_7910, CMojiWidget4x2::class.java) {
    override val widgetSize: EWidgetSize = EWidgetSize.ST_4x2
}
