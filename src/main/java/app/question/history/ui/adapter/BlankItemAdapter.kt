/*
 * Renders history entries that carry no answer as one fixed layout with nothing to fill in.
 * HistoryAdapter registers it beside the other delegates, and RecyclerView routes NoAnswerItem
 * rows here.
 */
package app.question.history.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.question.history3.HistoryEntry
import app.question.history3.NoAnswerItem
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class BlankItemAdapter : AdapterDelegate<List<HistoryEntry>>() {

    // Handles only entries without an answer.
    override fun isForViewType(items: List<HistoryEntry>, position: Int): Boolean {
        return items[position] is NoAnswerItem
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_blank, parent, false)
        return BlankItemViewHolder(view)
    }

    /**
     * Binding is empty because item_blank shows the same static content for every NoAnswerItem, so
     * nothing is read from the entry.
     */
    override fun onBindViewHolder(
            items: List<HistoryEntry>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
    }

    inner class BlankItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val rootView = view

    }
}
