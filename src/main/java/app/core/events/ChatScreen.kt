package app.core.events

import androidx.fragment.app.Fragment

object ChatScreen : ScreenBase() {
    val screenName = "ChatViewController"

    /**
     * The fragment comes from routerLazy; its concrete class is never referenced here.
     */
    override fun c(): Fragment {
        return routerLazy.value.chatFragment()
    }
}
