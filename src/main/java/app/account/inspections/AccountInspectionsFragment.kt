/*
 * Shows the inspections handed over in the fragment's arguments as a list sorted by their order.
 * Tapping the toolbar's navigation goes back through the injected router. newInstance stores the
 * list in the arguments as a Serializable, and onViewCreated reads it back under the same key, so
 * the fragment has to be created through newInstance.
 */
package app.account.inspections

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.account.view.AccountView
import app.accounts.zenrafen.ZenraFenWarningAdapter
import app.ui.base.BaseMvpFragment
import org.koin.android.ext.android.inject
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning

/** The scheduled inspections of an account, one row per warning. */
class AccountInspectionsFragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.account_inspections

    private val router: AccountView by inject()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { router.goBack() }
        // The argument has to be an ArrayList of ZenraFenWarning; anything else under this key
        // fails the cast when the view is created.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val inspections = requireArguments().getSerializable(ARG_INSPECTIONS) as ArrayList<ZenraFenWarning>
        view.findViewById<RecyclerView>(R.id.inspections_list).apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Sorting builds a new list in ascending order, so orders 3, 1, 2 show as 1, 2, 3.
            adapter = ZenraFenWarningAdapter().apply { submitList(inspections.sortedBy { it.order }) }
        }
    }

    companion object {
        private const val ARG_INSPECTIONS = "ARG_INSPECTIONS"

        fun newInstance(inspections: ArrayList<ZenraFenWarning>) = AccountInspectionsFragment().apply {
            arguments = Bundle().apply { putSerializable(ARG_INSPECTIONS, inspections) }
        }
    }
}
