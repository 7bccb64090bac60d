/*
 * Lists documents by the name of their first attached file and passes a tap on that name to the
 * constructor callback, along with the whole document. setDocuments replaces the array and redraws
 * all rows. MessageAdapter feeds it documents already split to one file each, so the first file is
 * the only one there.
 */
package app.dordatix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.LayoutIds
import app.resources.ViewIds

import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument

class DocumentAdapter(val onDocumentChecked: (DordatixDocument) -> Unit) : RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder>() {
    class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileNameView = itemView.findViewById<View>(ViewIds.documentFileName) as TextView
    }

    private var documents: Array<DordatixDocument> = emptyArray()

    private fun onDocumentClick(position: Int, view: View) {
        onDocumentChecked(documents[position])
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        // Only a non-null, non-empty file list sets the text. If docFiles is null or empty, the
        // view keeps whatever text it already had, either the layout's or a previously bound
        // row's.
        if(documents[position].docFiles?.isNotEmpty() == true)
            holder.fileNameView.text = documents[position].docFiles?.get(0)?.nmFile

        holder.fileNameView.setOnClickListener {
            onDocumentClick(position, it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        return DocumentViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemDocument, parent, false))
    }

    fun setDocuments(value: Array<DordatixDocument>) {
        documents = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return documents.size
    }

}
