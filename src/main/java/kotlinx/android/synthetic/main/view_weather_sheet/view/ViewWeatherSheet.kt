// The views of layout view_weather_sheet, looked up by id under a view (what the Kotlin Android
// Extensions plugin generated for `import kotlinx.android.synthetic.main.view_weather_sheet.view.*`).
package kotlinx.android.synthetic.main.view_weather_sheet.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.mjweather.mjb.WeatherPageViewNew
import com.dradenix.mjweather.shorttimedetail.view.MapSeekBar
import com.dradenix.mjweather.shorttimedetail.view.ShortDetailCurveView
import com.dradenix.mjweather.shorttimedetail.weather.ShortWeatherView
import moji.com.mjweather.R

/**
 * Every read searches the receiver's tree again; keep the result in a local when it is used often.
 */
val View.iv_play_control: ImageView
    get() = findViewById(R.id.iv_play_control)

/**
 * The getter's type fixes the cast, so an id bound to another class fails only when it is read.
 */
val View.pb_radar_progress: MapSeekBar
    get() = findViewById(R.id.pb_radar_progress)

val View.play_control: View
    get() = findViewById(R.id.play_control)

/**
 * Found by id like the rest; the layout under the receiver must hold this view, or the read fails.
 */
val View.mWeatherPageView: WeatherPageViewNew
    get() = findViewById(R.id.mWeatherPageView)

val View.mShortTimeWeatherView: ShortWeatherView
    get() = findViewById(R.id.mShortTimeWeatherView)

val View.mShortDetailCurveView: ShortDetailCurveView
    get() = findViewById(R.id.mShortDetailCurveView)

val View.mTvConTemp: TextView
    get() = findViewById(R.id.mTvConTemp)

val View.mTvConDes: TextView
    get() = findViewById(R.id.mTvConDes)

val View.mTvConDetails: TextView
    get() = findViewById(R.id.mTvConDetails)

val View.mTvConAqi: TextView
    get() = findViewById(R.id.mTvConAqi)

/**
 * Typed as a plain View, so any view class under that id fits.
 */
val View.mClSheetBg: View
    get() = findViewById(R.id.mClSheetBg)
