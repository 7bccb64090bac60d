/*
 * Lists the uploaded files by name and hands the file's id and name to deleteFile when its delete
 * view is tapped. setFiles replaces the list and redraws only when asked.
 */
package app.question.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest

/** The files attached to the question by e-mail; a tap on delete reports the file's id and name. */
class ErrorsAdapter(
    private val deleteFile: (Long, String) -> Unit
) : RecyclerView.Adapter<ErrorsAdapter.FileViewHolder>() {

    private var files: List<FileUploadedEmailRequest> = emptyList()

    fun setFiles(files: List<FileUploadedEmailRequest>, notify: Boolean) {
        this.files = files
        // With notify false the new list is stored but visible rows keep their old contents until
        // the caller notifies the adapter.
        if (notify) notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder =
        FileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_file_uploaded, parent, false))

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val file = files[position]
        holder.name.text = file.fileName
        // The id and name are captured at bind time, so the callback reports the file that row
        // showed.
        holder.delete.setOnClickListener { deleteFile(file.id, file.fileName) }
    }

    override fun getItemCount(): Int = files.size

    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.file_name_view)
        val delete: TextView = view.findViewById(R.id.delete_view)
    }
}
