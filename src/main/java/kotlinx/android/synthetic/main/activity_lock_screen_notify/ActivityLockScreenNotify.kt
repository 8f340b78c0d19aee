// The views of layout activity_lock_screen_notify, looked up by id in an activity (what the Kotlin
// Android Extensions plugin generated for `import kotlinx.android.synthetic.main.activity_lock_screen_notify.*`).
package kotlinx.android.synthetic.main.activity_lock_screen_notify

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.mjlockscreen.DragViewGroup
import moji.com.mjweather.R

val Activity.dragViewGroup: DragViewGroup
    get() = findViewById(R.id.dragViewGroup)

val Activity.mLockNotify: View
    get() = findViewById(R.id.mLockNotify)

val Activity.tvScreenLockTitle: TextView
    get() = findViewById(R.id.tvScreenLockTitle)

val Activity.tvScreenLockDesc: TextView
    get() = findViewById(R.id.tvScreenLockDesc)

val Activity.icon_screen_lock: ImageView
    get() = findViewById(R.id.icon_screen_lock)

val Activity.iconClose: ImageView
    get() = findViewById(R.id.iconClose)
