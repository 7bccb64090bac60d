/*
 * Holds a nullable link and a nullable service id; Parcelize generates the parceling.
 */
package ru.valledex.lkkcomu.view.ask_question_history

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AssessmentComposed(val nmLink: String?, val idService: Long?): Parcelable
