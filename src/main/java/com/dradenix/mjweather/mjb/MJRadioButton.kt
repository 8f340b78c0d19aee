/*
 * Makes a radio button whose indicator is the unit-setting selector drawable, drawn 14 dp square
 * to the right of its text. All three constructors repeat the same setup, so code-created and
 * XML-inflated buttons, with or without a style attribute, look the same.
 */
package com.dradenix.mjweather.mjb

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.dradenix.tool.DeviceTool

import moji.com.mjweather.R

class MJRadioButton : RadioButton {
    constructor(context : Context) : super(context) {
        val imgUnitSelector = ContextCompat.getDrawable(context, R.drawable.unit_setting_radio_selector)
        val dp14 = DeviceTool.dp2px(14)
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set here
        // to give the 14 dp size.
        imgUnitSelector?.setBounds(0, 0, dp14, dp14)
        setCompoundDrawables(null, null, imgUnitSelector, null)
    }

    constructor(context : Context, attrs: AttributeSet) : super(context, attrs) {
        val imgUnitSelector = ContextCompat.getDrawable(context, R.drawable.unit_setting_radio_selector)
        val dp14 = DeviceTool.dp2px(14)
        imgUnitSelector?.setBounds(0, 0, dp14, dp14)
        setCompoundDrawables(null, null, imgUnitSelector, null)
    }

    constructor(context : Context, attrs: AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr) {
        val imgUnitSelector = ContextCompat.getDrawable(context, R.drawable.unit_setting_radio_selector)
        val dp14 = DeviceTool.dp2px(14)
        imgUnitSelector?.setBounds(0, 0, dp14, dp14)
        setCompoundDrawables(null, null, imgUnitSelector, null)
    }
}
