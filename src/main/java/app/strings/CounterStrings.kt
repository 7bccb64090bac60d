/*
 * Supplies counter screen texts from string resources through the Context, and builds a header and
 * a plural days message from arguments.
 */
package app.strings

import android.content.Context
import app.ext.getStringRes
import app.resources.PluralIds
import app.resources.StringIds
import app.settings.CountersResources

class CounterStrings(val context: Context) : CountersResources {

    override fun getCounterTitle(): String {
        return context.getStringRes(StringIds.counterTitle)
    }

    override fun getEmptyValue(): String {
        return context.getString(StringIds.moeCounterEmptyValue)
    }

    override fun getCounterSubtitle(): String {
        return context.getStringRes(StringIds.counterSubtitle)
    }

    override fun getCounterSuccessMessage(): String {
        return context.getString(StringIds.counterSuccess)
    }

    override fun getNoDataMessage(): String {
        return context.getString(StringIds.countersNoData)
    }

    /**
     * If mpiName is set but meterName is null, mpiName alone is returned as the header.
     */
    override fun formatHeader(meterName: String?, mpiName: String?): String {
        // If both are null the result is an empty string, and if only meterName is set it is
        // returned alone. If both are set they fill the counterHeader format, meterName first,
        // then mpiName.
        return when {
            meterName == null && mpiName == null -> ""
            mpiName == null -> meterName ?: ""
            meterName == null -> mpiName
            else -> context.getString(StringIds.counterHeader, meterName, mpiName)
        }
    }

    override fun formatDays(message: String, days: Int): String {
        // days chooses the plural form and is also the second format argument after message, so
        // days 1 and 5 may yield different forms under the locale's plural rules.
        return context.resources.getQuantityString(PluralIds.daysMessage, days, message, days)
    }

}
