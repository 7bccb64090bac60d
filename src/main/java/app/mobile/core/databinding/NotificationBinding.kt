package app.mobile.core.databinding

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand: the views of the fragment_notification layout, looked up by id. */
class NotificationBinding private constructor(val root: View) {
    val toolbar: Toolbar = root.findViewById(R.id.toolbar)
    val notificationsRecyclerView: RecyclerView = root.findViewById(R.id.notifications_recycler_view)
    val notificationsProgressbar: ProgressBar = root.findViewById(R.id.notifications_progressbar)

    companion object {
        @JvmStatic
        fun bind(view: View): NotificationBinding = NotificationBinding(view)
    }
}
