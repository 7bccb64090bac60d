/*
 * Shows a list of added files, each row with a name and a delete button, and reports a delete tap
 * to the owner through the constructor callback. The owner supplies the whole list through
 * setFiles, which replaces the backing array and redraws every row. The adapter never removes a
 * file itself, so the list changes only when the owner passes in a new array.
 */
package app.dordatix.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.LayoutIds
import app.resources.ViewIds

import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.AddedFile

class AddedFileAdapter(
        private val onDocumentDelete: (AddedFile) -> Unit
) : RecyclerView.Adapter<AddedFileAdapter.AddedFileViewHolder>() {
    /**
     * Starts empty, so getItemCount returns 0 until setFiles is called.
     */
    private var addedFiles: Array<AddedFile> = emptyArray()

    class AddedFileViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val nameView = itemView.findViewById<TextView>(ViewIds.addedFileName)
        val deleteButton = itemView.findViewById<ImageView>(ViewIds.addedFileDelete)
    }

    /**
     * Looks up the file at the position captured at bind time and hands it to the callback; the
     * view argument is not used.
     */
    private fun onDeleteClick(position: Int, view: View) {
        onDocumentDelete(addedFiles[position])
    }

    override fun onBindViewHolder(holder: AddedFileViewHolder, position: Int) {
        holder.nameView.text = addedFiles[position].vlDocName
        holder.deleteButton.setOnClickListener({ onDeleteClick(position, it) })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddedFileViewHolder {
        return AddedFileViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.itemAddedFile, parent, false))
    }

    fun setFiles(value: Array<AddedFile>) {
        addedFiles = value
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return addedFiles.size
    }

}
