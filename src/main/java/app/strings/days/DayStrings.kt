/*
 * Supplies verification texts: a fixed default text and two formatted texts that insert a spent
 * time or a code count into their resource strings.
 */
package app.strings.days

import android.content.Context
import app.ext.getStringFormatted
import app.ext.getStringRes
import app.resources.StringIds
import verification.flow.VerificationResources

class DayStrings(val context: Context) : VerificationResources {

    override fun getDefaultText(): String {
        return context.getStringRes(StringIds.verificationDefaultText)
    }

    override fun formatTimeSpend(timeSpend: Long): String {
        // timeSpend is passed unchanged as a format argument, and no unit conversion happens here.
        return context.getStringFormatted(StringIds.verificationTimeSpend, timeSpend)
    }

    override fun getCodeHint(count: Int): String {
        return context.getStringFormatted(StringIds.verificationCodeHint, count)
    }
}
