package app.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import timber.log.Timber

/**
 * Screen views: each time the fragment comes to the front, its screen id is written to the log
 * (stand-in for the metrics service).
 */
object Analytics {

    fun trackScreen(fragment: Fragment, screenId: Int) {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                Timber.i("screen: %s", fragment.resources.getResourceEntryName(screenId))
            }
        })
    }
}
