/*
 * Renders one question-history row. The item layout is inflated into this ConstraintLayout on
 * construction, so bindQuestion must be called afterwards to fill it. bindQuestion parses two
 * timestamps from the service record and builds a title in which only the service name is tinted
 * with the accent colour. It also builds a status line whose label part is black, and picks a
 * status icon from the numeric status code. The only state kept between binds is the shared date
 * parser.
 */
package ru.valledex.lkkcomu.view.ask_question_history.question_details.custom_view

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import app.main.core.ColorResources
import app.resources.DrawableResources
import app.main.core.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import app.ext.formatDayMonthYear
import java.text.SimpleDateFormat
import java.util.Locale
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.VlService

class ItemQuestion @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Timestamps must follow the year-month-day hour:minute:second pattern. Locale.US keeps digit
     * parsing independent of the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    init {
        inflate(context, LayoutIds.itemQuestion, this)
    }

    fun bindQuestion(vlService: VlService, statusCode: Long) {
        // parse throws ParseException when the text does not match the pattern, which aborts the
        // whole bind before any view is touched.
        val serviceDate = dateFormat.parse(vlService.dtCreate)
        val serviceSinceDate = serviceDate.formatDayMonthYear()

        val statusDate = dateFormat.parse(vlService.dtServiceStatus)
        val statusSinceDate = statusDate.formatDayMonthYear()

        // A missing idService produces an empty number in the formatted title rather than the text
        // null.
        val questionTitle =
            context.getString(StringIds.questionNumberFormat, vlService.idService?.toString().orEmpty())
        val name = vlService.nmService.toString()
        val questionTitleBody = " от $serviceSinceDate"
        val questionTitleComposed = SpannableString("$questionTitle$name$questionTitleBody")
        // The span covers exactly the name: it starts where the formatted title ends and runs for
        // name.length characters. For example, a 10-character title and a 5-character name tint
        // indices 10 to 15, leaving the date suffix untinted.
        questionTitleComposed.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    ColorResources.accentColor
                )
            ),
            questionTitle.length,
            questionTitle.length + name.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Only the status name plus the prefix gets the black span; the date appended after it
        // keeps the TextView's own colour.
        val questionStatus =
            (vlService.nmServiceStatus + context.resources.getString(StringIds.statusDatePrefix))
        val questionStatusBody = statusSinceDate

        val questionStatusComposed = SpannableString("$questionStatus$questionStatusBody").apply {
            setSpan(
                ForegroundColorSpan(Color.BLACK),
                0,
                questionStatus.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        findViewById<TextView>(ViewIds.questionTitle).text = questionTitleComposed
        findViewById<TextView>(ViewIds.questionStatus).text = questionStatusComposed

        findViewById<ImageView>(ViewIds.questionIcon).apply {
            // Status icon by status code; unknown codes leave the background unchanged
            val resIdBackground = when (statusCode.toInt()) {
                1 -> DrawableResources.iconStatus1
                2 -> DrawableResources.iconStatus2
                3 -> DrawableResources.iconStatus3
                4 -> DrawableResources.iconStatus4
                5 -> DrawableResources.iconStatus5
                // Code 6 reuses the status-1 icon, while 8, 9 and anything outside 1 to 14 reach
                // else.
                6 -> DrawableResources.iconStatus1
                7 -> DrawableResources.iconStatus7
                10 -> DrawableResources.iconStatus10
                11 -> DrawableResources.iconStatus11
                12 -> DrawableResources.iconStatus12
                13 -> DrawableResources.iconStatus13
                14 -> DrawableResources.iconStatus14
                else -> null
            }

            if (resIdBackground != null) {
                background = ResourcesCompat.getDrawable(this@ItemQuestion.resources, resIdBackground, null)
            }
        }
    }
}
