/*
 * Shows a conversation's messages. Each message has a header built from the contact type, email
 * and send date, the message body, and a nested list of its attached documents. On every bind, a
 * new DocumentAdapter and LinearLayoutManager are attached to the inner RecyclerView. The
 * message's documents are first split so each entry carries a single file, which lets
 * DocumentAdapter show one row per file. A tap on any file row is passed up through onMessageClick
 * with that single-file document.
 */
package app.dordatix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.LayoutIds
import app.resources.ViewIds
import app.core.live.DateUtils

import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocFile
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixMesage

class MessageAdapter(val onMessageClick: (DordatixDocument) -> Unit) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
    class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView = itemView.findViewById<TextView>(ViewIds.messageHeader)
        val bodyView = itemView.findViewById<View>(ViewIds.messageBody) as TextView
        val docsList = itemView.findViewById<RecyclerView>(ViewIds.messageDocuments)
    }

    private var messages: Array<DordatixMesage> = emptyArray()

    // Splits every document into one entry per attached file
    private fun List<DordatixDocument>.flattenDocuments(): List<DordatixDocument> {
        // Example: a document with files A and B becomes two copies sharing the same id, name and
        // metadata, one holding only A and the other only B. A document whose docFiles is null or
        // empty contributes nothing.
        val newList = mutableListOf<DordatixDocument>()
        forEach { doc -> doc.docFiles?.forEach { newList.add(DordatixDocument(doc.idDoc, doc.nmDoc, doc.prSign, doc.dtSignClient, doc.nmUsr, doc.dtCreate, doc.nmSystem, listOf(DordatixDocFile(it.idFile, it.nmFile)))) } }
        return newList
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val messageDateString = DateUtils.format(messages[position].dtMessage)
        // The adapter and the manager are recreated on each bind, so the inner list never carries
        // adapter state over from a previously bound message.
        val documentsAdapter = DocumentAdapter { onMessageClick(it) }
        val manager = LinearLayoutManager(holder.docsList.context)
        holder.docsList.adapter = documentsAdapter
        holder.docsList.layoutManager = manager

        if(messages[position].docs != null) {
            holder.docsList.visibility = View.VISIBLE
            messages[position].docs?.let {
                val docsToSet = it.flattenDocuments().toTypedArray()
                documentsAdapter.setDocuments(docsToSet)
                documentsAdapter.notifyDataSetChanged()
            }
        }

        holder.headerView.text = "Ответ отправлен (${messages[position]?.nmTpContact} ${messages[position]?.nmEmail}): $messageDateString"
        holder.bodyView.text = messages[position].nmMessage
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemMessage, parent, false))
    }

    fun setMessages(value: Array<DordatixMesage>) {
        messages = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return messages.size
    }

}
