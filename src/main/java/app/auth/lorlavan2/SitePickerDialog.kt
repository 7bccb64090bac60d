/*
 * Lets the user pick one Site from an array passed in the arguments and lists the sites vertically
 * through SiteAdapter. The caller must assign action before a row is tapped. A tap calls action
 * with that site and then dismisses the dialog.
 */
package app.auth.lorlavan2

import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.domain.resources.Site
import app.ui.divider.DividerItemDecoration
import app.ui.divider.SiteAdapter
import app.question.history2.dialog.BaseDialogFragment

class SitePickerDialog : BaseDialogFragment() {

    override val layoutResId: Int
        get() = R.layout.dialog_site_picker

    /**
     * Accessing this before it is assigned throws, which happens at the first tap.
     */
    lateinit var action: (Site) -> Unit

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The !! throws if there are no arguments or no array, and filterIsInstance drops any
        // element that is not a Site.
        val sites = arguments?.getParcelableArray(ARG_SITES)!!.filterIsInstance<Site>()

        val adapter = SiteAdapter(sites = sites.toList()) { site ->
            action.invoke(site)
            dialog.dismiss()
        }

        // findViewById can return null, so the following calls use ?. and leave the list empty in
        // that case.
        val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // A list with a single site gets no divider, while two or more sites get one decoration
        // shared by all rows.
        if (sites.size > 1) {
            val divider = DividerItemDecoration(
                requireContext().getDrawable(R.drawable.divider),
                false,
                false
            )
            recyclerView?.addItemDecoration(divider)
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
    }

    companion object {
        fun newInstance(
            site: List<Site>
        ) = SitePickerDialog().apply {
            arguments = Bundle().apply {
                putParcelableArray(ARG_SITES, site.toTypedArray())
            }
        }

        private const val ARG_SITES = "arg_sites"
    }
}
