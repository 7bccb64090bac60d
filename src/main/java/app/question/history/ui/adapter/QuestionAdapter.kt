/*
 * Draws question entries: a header of the question label plus its formatted date, the question
 * text, and, when files are attached, a divider and a nested vertical list fed by DocsAdapter.
 */
package app.question.history.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ext.formatDayMonthYear
import app.ext.show
import app.question.history3.HistoryEntry
import app.question.history3.QuestionItem as Question
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class QuestionAdapter : AdapterDelegate<List<HistoryEntry>>() {

    // Handles only question entries.
    override fun isForViewType(items: List<HistoryEntry>, position: Int): Boolean {
        return items[position] is Question
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)
        return QuestionViewHolder(view)
    }

    override fun onBindViewHolder(
            items: List<HistoryEntry>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
        // The cast is sound because isForViewType routes only Question rows to this delegate.
        with(holder as QuestionViewHolder) {
            val item = items[position]
            bindQuestion(item as Question)
        }
    }

    inner class QuestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val rootView = view

        fun bindQuestion(question: Question) {
            // The header string is joined directly to the date with no separator, so any spacing
            // must come from question_header.
            itemView.findViewById<TextView>(R.id.tv_question_date).text =
                    itemView.context.resources.getString(R.string.question_header) + question.questionDate.formatDayMonthYear()
            itemView.findViewById<TextView>(R.id.tv_question).text = question.question
            // A null file list is treated as empty, which hides the divider and the nested list.
            val files = question.files ?: emptyList()
            if (files.isNotEmpty()) {
                itemView.findViewById<View>(R.id.divider_question).show()
                // A new layout manager and DocsAdapter are built on every bind, so the nested list
                // always matches the bound question.
                itemView.findViewById<RecyclerView>(R.id.rv_question_docs).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
                val adapter = DocsAdapter()
                adapter.setDocs(files)
                itemView.findViewById<RecyclerView>(R.id.rv_question_docs).adapter = adapter
            } else {
                itemView.findViewById<View>(R.id.divider_question).visibility = View.GONE
                // Dropping the adapter keeps a recycled holder from showing documents of an
                // earlier question.
                itemView.findViewById<RecyclerView>(R.id.rv_question_docs).adapter = null
            }
        }

    }
}
