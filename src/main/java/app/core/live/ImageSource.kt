/*
 * Names the Android object whose lifecycle Glide ties an image load to: a context given at
 * construction, or a view, activity or fragment assigned afterwards.
 */
package app.core.live

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment

sealed class ImageSource {
    class ContextSource(val context: Context) : ImageSource()
    class ViewSource : ImageSource() {
        lateinit var view: View
    }
    class ActivitySource : ImageSource() {
        lateinit var activity: Activity
    }
    class FragmentSource : ImageSource() {
        lateinit var fragment: Fragment
    }
}
