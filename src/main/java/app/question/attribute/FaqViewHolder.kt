/*
 * Shows one FAQ question with its answer hidden. Tapping the question toggles the answer, which is
 * rendered as HTML with clickable links.
 */
package app.question.attribute

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.resources.ViewIds
import app.ext.ViewUtils
import app.ui.state.holder.ItemViewHolder
import ru.valledex.lkkcomu.domain.entity.question.CrmFAQItem

class FaqViewHolder(itemView: View) : ItemViewHolder<CrmFAQItem>(itemView) {

    private val faqQuestion: TextView = itemView.findViewById(ViewIds.faqQuestion)
    private val faqAnswer: TextView = itemView.findViewById(ViewIds.faqAnswer)
    private var expanded: Boolean = false

    fun bind(item: CrmFAQItem) {
        faqQuestion.text = item.question
        // Newlines become <br> because HTML rendering folds plain newlines into spaces; a null
        // answer renders as empty text.
        val answerString = item.answer?.replace("\n", "<br>") ?: ""
        ViewUtils.hide(faqAnswer)
        // LinkMovementMethod makes a tap on a link in the answer open it.
        faqAnswer.movementMethod = LinkMovementMethod.getInstance()
        faqAnswer.text = HtmlCompat.fromHtml(answerString, HtmlCompat.FROM_HTML_MODE_COMPACT)
        faqQuestion.setOnClickListener { onQuestionClick(it) }
    }

    private fun onQuestionClick(v: View) {
        expanded = !expanded
        ViewUtils.setVisible(faqAnswer, expanded)
    }
}
