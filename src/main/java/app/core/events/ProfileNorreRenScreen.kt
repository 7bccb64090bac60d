package app.core.events

import app.profile.lorlavan.LorlavanBindFragment

internal object ProfileNorreRenScreen : ScreenBase2() {
    override val screenName = "ProfileNorreRenViewController"

    /**
     * Singleton screen; each call creates a new LorlavanBindFragment instance.
     */
    override fun createFragment(): LorlavanBindFragment {
        return LorlavanBindFragment.create()
    }
}
