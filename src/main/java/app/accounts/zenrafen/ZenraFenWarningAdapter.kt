/*
 * Shows a list of ZenraFenWarning items, each as one text row. ListAdapter diffs every submitted
 * list against the previous one. Two items count as the same only if they are the same instance,
 * and their contents are compared with equals. Each row is inflated through view binding and
 * filled with the warning's massage text.
 */
package app.accounts.zenrafen

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ZenraFenWarningItemBinding
import ru.valledex.lkkcomu.data.api.model.response.zenraFen.ZenraFenWarning

class ZenraFenWarningAdapter : ListAdapter<ZenraFenWarning, ZenraFenWarningAdapter.ViewHolder>(
    object : DiffUtil.ItemCallback<ZenraFenWarning>() {
        /**
         * Because identity is compared, a new list holding equal but newly created objects is
         * diffed as removals plus insertions.
         */
        override fun areItemsTheSame(oldItem: ZenraFenWarning, newItem: ZenraFenWarning): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: ZenraFenWarning, newItem: ZenraFenWarning): Boolean {
            return oldItem == newItem
        }
    },
) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val warning = getItem(position)
        holder.bindWarning(warning)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToParent is false because RecyclerView adds the row view itself.
        val binding = ZenraFenWarningItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(private val binding: ZenraFenWarningItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bindWarning(warning: ZenraFenWarning) {
            binding.warningText.text = warning.massage
        }
    }
}
