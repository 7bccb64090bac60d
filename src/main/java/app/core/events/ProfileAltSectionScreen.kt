/*
 * Singleton screen whose fragment is ProfileSubscribesFragment.create(), and which sets no
 * screenName of its own.
 */
package app.core.events

import app.deleteaccount.verification.ProfileSubscribesFragment

object ProfileAltSectionScreen: ScreenBase2() {

    override fun createFragment(): ProfileSubscribesFragment {
        return ProfileSubscribesFragment.create()
    }
}
