/*
 * Shows uploaded files as list rows, each with its file name and a delete control. Row clicks
 * never change the list here; deletion is handed to the deleteFile callback supplied by the owner.
 */
package app.question.attribute

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.LayoutIds
import app.resources.ViewIds
import app.ext.inflate
import app.ui.state.footer.BaseListAdapter
import app.ui.state.holder.ItemViewHolder

import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

class FileUploadAdapter(private val deleteFile: (Long) -> Unit) : BaseListAdapter<FileUploaded, FileUploadAdapter.FileUploadViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileUploadViewHolder {
        return FileUploadViewHolder(parent.inflate(LayoutIds.itemFileUploaded))
    }

    inner class FileUploadViewHolder(view: View) : ItemViewHolder<FileUploaded>(view) {
        override fun bind(item: FileUploaded, payloads: List<Any>) {
            containerView.findViewById<TextView>(ViewIds.fileNameView).text = item.fileName
            containerView.findViewById<TextView>(ViewIds.deleteView).let {
                it.setOnClickListener {
                    // The listener is replaced on every bind, so a click always reports the id of
                    // the item bound to this row at that moment.
                    deleteFile.invoke(item.id)
                }
            }
        }
    }
}
