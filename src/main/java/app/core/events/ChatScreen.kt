/*
 * Singleton screen whose fragment comes from chatFragment() on the lazily initialised router.
 */
package app.core.events

import androidx.fragment.app.Fragment

object ChatScreen : ScreenBase() {
    override val screenName = "ChatViewController"

    override fun createFragment(): Fragment {
        return routerLazy.value.chatFragment()
    }
}
