package app.ui

import android.app.Activity

/** Gives the class of the app's main activity (the flavour's user profile activity). */
interface ActivityProvider {
    fun <T : Activity> getActivityClass(): Class<out T>
}
