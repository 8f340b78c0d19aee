// The views of layout fragment_short_main, looked up by id in a fragment's view (what the Kotlin
// Android Extensions plugin generated for `import kotlinx.android.synthetic.main.fragment_short_main.*`).
package kotlinx.android.synthetic.main.fragment_short_main

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dradenix.mjweather.mjb.WeatherSheetView
import moji.com.mjweather.R

val Fragment.iv_setting: ImageView
    get() = requireView().findViewById(R.id.iv_setting)

val Fragment.iv_refresh: ImageView
    get() = requireView().findViewById(R.id.iv_refresh)

val Fragment.fl_status: FrameLayout
    get() = requireView().findViewById(R.id.fl_status)

val Fragment.area_name_tv: TextView
    get() = requireView().findViewById(R.id.area_name_tv)

val Fragment.mWeatherSheetView: WeatherSheetView
    get() = requireView().findViewById(R.id.mWeatherSheetView)
