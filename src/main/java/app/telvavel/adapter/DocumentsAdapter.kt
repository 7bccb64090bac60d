/*
 * Lists the files of the first DocsData only. getItemCount is the size of documents[0].docFiles,
 * or 0 when the array is empty or the list is null. Each row shows the nmMessage of the file at
 * its position, and tapping a name reports the first DocsData and the row position to the
 * callback.
 */
package app.telvavel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.ResourceIdsI
import app.resources.ViewIds
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData

class DocumentsAdapter(
    private val onDocumentChecked: (DocsData, Int) -> Unit
) : RecyclerView.Adapter<DocumentsAdapter.DocumentViewHolder>() {

    private var documents: Array<DocsData> = arrayOf()

    class DocumentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val documentNameView: TextView = itemView.findViewById(ViewIds.documentName)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(ResourceIdsI.itemDocument, parent, false)
        return DocumentViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: DocumentViewHolder,
        position: Int
    ) {
        // Binding only happens when getItemCount is above zero, so here documents[0] exists and
        // its docFiles is non-empty.
        if(!documents[0].docFiles.isNullOrEmpty()) {
            holder.documentNameView.text = documents[0].docFiles?.get(position)?.nmMessage
        }
        holder.documentNameView.setOnClickListener { onDocumentClick(position, it) }
    }

    override fun getItemCount(): Int = documents.firstOrNull()?.docFiles?.size ?: 0

    fun setDocuments(value: Array<DocsData>) {
        documents = value
        notifyDataSetChanged()
    }

    private fun onDocumentClick(position: Int, view: View) {
        // The callback gets the whole first DocsData plus an index into its docFiles, not the file
        // entry itself.
        onDocumentChecked.invoke(documents[0], position)
    }
}
