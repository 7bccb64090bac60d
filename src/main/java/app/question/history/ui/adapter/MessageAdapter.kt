/*
 * Draws message entries: a header built from the sender's contact type, optional email and send
 * time, the body rendered from HTML, and a nested list of every attached file. Each holder keeps
 * the documents of the message it last bound, so a click on a nested file can be traced back to
 * its document before onFileClick receives both as a DownloadDoc.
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
import app.ext.toSpannedHtml
import app.question.history3.DownloadDoc
import app.question.history3.HistoryEntry
import app.question.history3.MessageItem as Message
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate
import java.text.SimpleDateFormat
import java.util.Locale
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.Doc
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.DocFile

class MessageAdapter(
    val onFileClick: (DownloadDoc) -> Unit
) : AdapterDelegate<List<HistoryEntry>>() {

    /**
     * Parses the raw send time, and Locale.US keeps digit parsing independent of the device
     * locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    // Handles only message entries.
    override fun isForViewType(items: List<HistoryEntry>, position: Int): Boolean {
        return items[position] is Message
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(
            items: List<HistoryEntry>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
        // The cast holds because isForViewType admits only Message rows to this delegate.
        with(holder as MessageViewHolder) {
            val item = items[position]
            bindMessage(item as Message)
        }
    }

    inner class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val rootView = view
        private var docs: List<Doc> = emptyList()

        fun bindMessage(message: Message) {
            val date = dateFormat.parse(message.message.dtMessage)
            val formattedDate = date.formatDayMonthYear()
            // The header reads label plus contact type, then a space and the email when one is
            // present, then "): " and the formatted date. Without an email, for example, it is
            // label, contact type, "): ", date.
            var title = itemView.context.getString(R.string.message_sender_info_label) + message.message.nmTpContact
            message.message.nmEmail?.let {
                title += " $it"
            }
            title += "): $formattedDate"
            itemView.findViewById<TextView>(R.id.tv_contact_info).text = title
            itemView.findViewById<TextView>(R.id.tv_message_text).text = message.message.nmMessage?.toSpannedHtml()
            // Saved on the holder for onDocFileClick, and a null docs list becomes empty.
            docs = message.message.docs ?: emptyList()
            // Flattens the files of all documents into one list, skipping documents whose file
            // list is null.
            val files = arrayListOf<DocFile>()
            docs.forEach {
                files.addAll(it.docFiles ?: emptyList())
            }
            if (files.isNotEmpty()) {
                itemView.findViewById<View>(R.id.divider_message).show()
                itemView.findViewById<RecyclerView>(R.id.rv_docs).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
                val adapter = DocFilesAdapter(::onDocFileClick)
                adapter.setFiles(files)
                itemView.findViewById<RecyclerView>(R.id.rv_docs).adapter = adapter
            } else {
                itemView.findViewById<View>(R.id.divider_message).visibility = View.GONE
                // Clearing the adapter stops a recycled holder from showing files of a message it
                // bound earlier.
                itemView.findViewById<RecyclerView>(R.id.rv_docs).adapter = null
            }
        }

        // Finds the document that contains the clicked file.
        private fun onDocFileClick(docFIle: DocFile) {
            // Returns the first document that owns a file with the same idFile. The clicked file
            // came from these same docs, so a match exists.
            val doc = docs.first { docFile ->
                docFile.docFiles?.firstOrNull { it.idFile == docFIle.idFile } != null
            }
            onFileClick.invoke(DownloadDoc(doc, docFIle))
        }
    }
}
