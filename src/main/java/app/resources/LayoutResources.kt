package app.resources

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutResources {
    @JvmField val itemSite = R.layout.item_site
    @JvmField val fragmentRefAndDocDetails = R.layout.fragment_ref_and_doc_details
}
