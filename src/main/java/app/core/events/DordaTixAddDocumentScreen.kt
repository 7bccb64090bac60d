package app.core.events

import app.contracts.dordatix.detail.DordaTixAddDocumentFragment

/**
 * idService is a public val, unlike the private constructor fields elsewhere here.
 */
class DordaTixAddDocumentScreen(val idService: Long) : ScreenBase2() {

    val screenName: String = "DordaTixAddDocumentFragment"

    override fun c(): DordaTixAddDocumentFragment {
        return DordaTixAddDocumentFragment.create(idService)
    }
}
