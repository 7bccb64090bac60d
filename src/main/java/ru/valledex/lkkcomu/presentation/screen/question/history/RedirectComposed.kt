package ru.valledex.lkkcomu.presentation.screen.question.history

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Opens the questions tab on tabPosition after a web page (e.g. the service rating) has sent the
 * user back; questionId is the result string that page returned.
 */
@Parcelize
class RedirectComposed(
    private val tabPosition: Int,
    private val questionId: String
) : Parcelable {
    fun getTabPosition(): Int = tabPosition

    fun getQuestionId(): String = questionId
}
