package app.question.history.ui.adapter

import app.question.history3.DownloadDoc
import app.question.history3.HistoryEntry
import d.l.a.d_2

class HistoryAdapter(onFileClick: (DownloadDoc) -> Unit) : d_2<List<HistoryEntry>>() {

    init {
        e = mutableListOf()
        // Registers the delegates for each kind of history entry.
        d.b(QuestionAdapter())
        d.b(AnswerDelegateAdapter(onFileClick))
        d.b(MessageAdapter(onFileClick))
        d.b(BlankItemAdapter())
    }

    /**
     * Takes a copy, so later changes to the caller's list do not reach the adapter; every row is
     * rebound, with no diffing.
     */
    fun setItems(items: List<HistoryEntry>) {
        e = items.toMutableList()
        notifyDataSetChanged()
    }
}
