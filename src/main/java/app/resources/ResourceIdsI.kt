package app.resources

import app.R

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object ResourceIdsI {
    @JvmField val dialog_progress = R.layout.dialog_progress
    @JvmField val fragment_tabs = R.layout.fragment_tabs
    @JvmField val spinnerItem = R.layout.spinner_item
    @JvmField val itemLink = R.layout.item_report_link
    @JvmField val itemApplication = R.layout.item_ref_application
    @JvmField val itemDocument = R.layout.item_ref_document
    @JvmField val itemMessage = R.layout.item_ref_message
}
