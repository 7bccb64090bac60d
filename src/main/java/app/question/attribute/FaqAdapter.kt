/*
 * Shows a list of FAQ items, one FaqViewHolder row each, from the list given to setFaqs.
 */
package app.question.attribute

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import ru.valledex.lkkcomu.domain.entity.question.CrmFAQItem

class FaqAdapter : RecyclerView.Adapter<FaqViewHolder>() {

    private var faqs: List<CrmFAQItem> = emptyList()

    /**
     * Only replaces the list reference and makes no notify call, so rows change when the adapter
     * is next notified or rebound.
     */
    fun setFaqs(faqs: List<CrmFAQItem>) {
        this.faqs = faqs
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.item_faq_question,
            parent, false)
        return FaqViewHolder(view)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        holder.bind(faqs[position])
    }

    override fun getItemCount() = faqs.size
}
