/*
 * Holds the history list and hands each row to whichever registered delegate claims its entry
 * type, and callers replace the whole list through setItems.
 */
package app.question.history.ui.adapter

import app.question.history3.DownloadDoc
import app.question.history3.HistoryEntry
import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter

class HistoryAdapter(onFileClick: (DownloadDoc) -> Unit) : ListDelegationAdapter<List<HistoryEntry>>() {

    init {
        items = mutableListOf()
        // Registers the delegates for each kind of history entry.
        delegatesManager.addDelegate(QuestionAdapter())
        delegatesManager.addDelegate(AnswerDelegateAdapter(onFileClick))
        delegatesManager.addDelegate(MessageAdapter(onFileClick))
        delegatesManager.addDelegate(BlankItemAdapter())
    }

    fun setItems(items: List<HistoryEntry>) {
        // Copies the input so later changes to the caller's list do not reach the adapter, then
        // redraws every row.
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }
}
