/*
 * Shows messages with their date, their HTML-rendered text and a nested list of attached
 * documents. On every bind, a new DocumentsAdapter and LinearLayoutManager are created for the
 * holder's inner RecyclerView. Document taps in that inner list are forwarded unchanged to
 * onMessageClick. setMessages replaces the array and refreshes all rows.
 */
package app.telvavel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsI
import app.resources.ViewIds
import app.core.live.DateUtils
import app.ext.toSpannedHtml
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.VlMessagesData

class MessagesAdapter(
    private val onMessageClick: (DocsData, Int) -> Unit
) : RecyclerView.Adapter<MessagesAdapter.MessageViewHolder>() {

    private var messages: Array<VlMessagesData> = arrayOf()

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateView: TextView = itemView.findViewById(ViewIds.messageDate)
        val messageView: TextView = itemView.findViewById(ViewIds.messageText)
        val docsRecyclerView: RecyclerView = itemView.findViewById(ViewIds.messageDocuments)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsI.itemMessage, parent, false)
        return MessageViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MessageViewHolder,
        position: Int
    ) {
        val date = DateUtils.formatDate(messages[position].dtMessage)
        // The lambda's position shadows the bind position: it is a file index inside the message's
        // first DocsData, not the message row.
        val documentsAdapter = DocumentsAdapter() { document, position ->
            onMessageClick.invoke(document, position)
        }
        val layoutManager = LinearLayoutManager(holder.docsRecyclerView.context)
        holder.docsRecyclerView.adapter = documentsAdapter
        holder.docsRecyclerView.layoutManager = layoutManager

        val docs = messages[position].docs
        // With null docs, the fresh inner adapter keeps its empty array and reports zero rows.
        if (docs != null) {
            holder.docsRecyclerView.visibility = View.VISIBLE
            // DocumentsAdapter shows only the files of docs[0], so any further DocsData entries in
            // this list are not displayed.
            documentsAdapter.setDocuments(docs.toTypedArray())
            documentsAdapter.notifyDataSetChanged()
        }
        holder.dateView.text = date.toString()
        val nmMessage = messages[position].nmMessage
        // A null nmMessage sets null text, which clears whatever a recycled holder showed before.
        holder.messageView.text = nmMessage?.toSpannedHtml()
    }

    override fun getItemCount(): Int = messages.size

    fun setMessages(value: Array<VlMessagesData>) {
        messages = value
        notifyDataSetChanged()
    }
}
