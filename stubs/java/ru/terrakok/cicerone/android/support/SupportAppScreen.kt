// Stand-in for Cicerone 5 (ru.terrakok.cicerone.android.support), not served by any registry: called members only.
package ru.terrakok.cicerone.android.support

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/** A screen is either a fragment or an activity started by an intent. */
abstract class SupportAppScreen {
    open val screenName: String
        get() = javaClass.name

    open fun createFragment(): Fragment? = null

    open fun createIntent(context: Context): Intent? = null
}
