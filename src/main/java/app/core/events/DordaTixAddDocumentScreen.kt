/*
 * Screen that opens DordaTixAddDocumentFragment for one service id, which stays publicly readable
 * as idService.
 */
package app.core.events

import app.contracts.dordatix.detail.DordaTixAddDocumentFragment

class DordaTixAddDocumentScreen(val idService: Long) : ScreenBase2() {

    override val screenName: String = "DordaTixAddDocumentFragment"

    override fun createFragment(): DordaTixAddDocumentFragment {
        return DordaTixAddDocumentFragment.create(idService)
    }
}
