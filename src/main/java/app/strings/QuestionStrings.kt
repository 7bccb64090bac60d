/*
 * Supplies the text shown for an empty answer, read from resources on each call.
 */
package app.strings

import android.content.Context
import app.resources.StringIds
import app.settings.QuestionResources

class QuestionStrings(val context: Context) : QuestionResources {

    override fun getEmptyAnswer(): String {
        return context.getString(StringIds.questionAnswerEmpty)
    }

}
