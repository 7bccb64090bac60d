/*
 * Finds the notifications screen's views once and keeps them as fields. Every lookup runs in the
 * constructor, so bind on a view that lacks one of these ids fails at once with a null error, not
 * on first use.
 */
package app.client.core.databinding

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of the notifications layout, looked up by id. */
class NotificationsBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val progressBar: ProgressBar = root.findViewById(R.id.notifications_progressbar)
    val notificationsRecyclerView: RecyclerView = root.findViewById(R.id.notifications_recycler_view)
    /**
     * The three period buttons: one, two and three months.
     */
    val oneMonthButton: Button = root.findViewById(R.id.one_month_button)
    val twoMonthButton: Button = root.findViewById(R.id.two_month_button)
    val threeMonthButton: Button = root.findViewById(R.id.three_month_button)
    /**
     * Typed as plain View, so whatever widget carries this id fits.
     */
    val emptyPeriodGroup: View = root.findViewById(R.id.empty_period_group)

    companion object {
        @JvmStatic
        fun bind(view: View): NotificationsBinding = NotificationsBinding(view)
    }
}
