/*
 * History row for the original question text, its creation date and attached documents; files may
 * be null.
 */
package app.question.history3

import java.util.Date

import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.Doc

class QuestionItem(val question: String,
                   val questionDate: Date,
                   val files: List<Doc>?) : HistoryEntry(HistoryEntryType.QUESTION)
