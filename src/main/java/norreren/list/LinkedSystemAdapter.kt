/*
 * Shows a list of LinkedSystem rows, each offering either an unbind or a bind button depending on
 * whether the entry has an idItgProfile. Taps are forwarded to the two callbacks given to the
 * constructor. Assigning items triggers no notify call here, so the list redraws only when the
 * RecyclerView is notified elsewhere.
 */
package norreren.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.ext.show
import app.client.mobile.databinding.ItemLinkedSystemBinding
import ru.valledex.lkkcomu.domain.entity.lorlavan.LinkedSystem

class LinkedSystemAdapter(
    val onUnBindItemClick: (LinkedSystem) -> Unit,
    val onBindItemClick: (LinkedSystem) -> Unit
) : RecyclerView.Adapter<LinkedSystemAdapter.LinkedSystemViewHolder>() {

    /**
     * Read by position in onBindViewHolder and sized by getItemCount; starting empty means zero
     * rows until it is assigned.
     */
    var items = emptyList<LinkedSystem>()

    override fun onBindViewHolder(holder: LinkedSystemViewHolder, position: Int) =
        holder.bind(items[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LinkedSystemViewHolder(
            ItemLinkedSystemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun getItemCount() = items.size

    inner class LinkedSystemViewHolder(private val binding: ItemLinkedSystemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: LinkedSystem) = with(binding) {
            // Cleared first because holders are recycled, so a row whose nmDescription is null
            // does not keep the previous item's text.
            descriptionText.text = null
            item.nmDescription?.let {
                descriptionText.text = it
            }
            // A linked profile can be unbound; otherwise offer binding
            item.idItgProfile?.run {
                // Each branch hides the other button, since a recycled row may still show either
                // one from its last item.
                bindBtn.visibility = View.GONE
                unbindBtn.show()
                // The listener is set again on every bind so it captures the current item, not one
                // this holder showed earlier.
                unbindBtn.setOnClickListener { onUnbindClicked(item, it) }
            } ?: run {
                unbindBtn.visibility = View.GONE
                bindBtn.show()
                bindBtn.setOnClickListener { onBindClicked(item, it) }
            }
        }

        private fun onUnbindClicked(item: LinkedSystem, view: View) {
            onUnBindItemClick(item)
        }

        private fun onBindClicked(item: LinkedSystem, view: View) {
            onBindItemClick(item)
        }
    }
}
