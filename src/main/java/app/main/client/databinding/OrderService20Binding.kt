/*
 * Keeps the views of the order service layout as fields, looked up once from a root view. bind is
 * the only way to build one, and every lookup runs at that moment. The fields are declared
 * non-null, so a root that lacks any of these ids makes bind throw instead of yielding a null
 * field. Callers then reach the views through the fields without searching again.
 */
package app.main.client.databinding

import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.valledex.lkkcomu.presentation.screen.catalog.filter.adapters.Service20HeaderComponent
import ru.valledex.lkkcomu.presentation.screen.catalog.order.custom.PromoPrecalcCustomView

/** View binding written by hand: the views of order_service_2_0, looked up by id. */
class OrderService20Binding private constructor(val root: View) {
    /**
     * findViewById searches the whole tree below root, so these ids must be unique within that
     * layout.
     */
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val closeButton: View = root.findViewById(R.id.closeButton)
    val precalcView: Service20HeaderComponent = root.findViewById(R.id.precalcView)
    val resultsRecycler: RecyclerView = root.findViewById(R.id.resultsRecycler)
    val serviceFilesContainer: View = root.findViewById(R.id.serviceFilesContainer)
    val countText: TextView = root.findViewById(R.id.countText)
    val addFilesButton: View = root.findViewById(R.id.addFilesButton)
    val filesRecycler: RecyclerView = root.findViewById(R.id.filesRecycler)
    val paymentSpinner: Spinner = root.findViewById(R.id.paymentSpinner)
    val promoPrecalcInput: PromoPrecalcCustomView = root.findViewById(R.id.promoPrecalcInput)
    val serviceOrder: Button = root.findViewById(R.id.serviceOrder)

    companion object {
        // Lets Java callers write OrderService20Binding.bind(view) without going through
        // Companion.
        @JvmStatic
        fun bind(view: View): OrderService20Binding = OrderService20Binding(view)
    }
}
