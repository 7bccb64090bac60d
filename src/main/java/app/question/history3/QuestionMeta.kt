/*
 * History row tagged ANSWER with mutable text, date and file names, built only through its private
 * constructor.
 */
package app.question.history3

import java.util.Date

class QuestionMeta private constructor(): HistoryEntry(HistoryEntryType.ANSWER) {
    var text: String? = null
    var date: Date? = null
    var fileNames: List<String>? = null
}
