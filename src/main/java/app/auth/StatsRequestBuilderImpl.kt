/*
 * Builds query-parameter maps for history requests from a session, the current account and a date
 * period; each getter fills a request object and flattens it with QueryMapper. setAccount must run
 * before any getter. logShowings supplies the stats whose first and last periods stand in when a
 * caller does not pass both dates. Dates arrive as yyyy-MM-dd and, except in the payments query,
 * leave as start-of-day or end-of-day timestamps with a zone offset.
 */
package app.auth

import app.client.core.domain.Logger
import app.ext.endOfDay
import app.ext.startOfDay
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ru.valledex.lkkcomu.data.api.model.response.user.statistics.MesStatsIsCommunalOutput
import ru.valledex.lkkcomu.data.api.model.response.user.statistics.MoeIndicationsSimpleStatsQuery
import ru.valledex.lkkcomu.data.api.model.response.user.statistics.SimplePaysHistoryQuery
import ru.valledex.lkkcomu.data.api.model.response.user.statistics.SimpleStatsQuery
import ru.valledex.lkkcomu.data.api.model.response.user.statistics.StatsMoeChargedOutput
import ru.valledex.lkkcomu.data.api.model.response.user.statistics.StatsTkoChargedOutput
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat
import ru.valledex.lkkcomu.model.utils.QueryMapper

class StatsRequestBuilderImpl : HistoryQueries {

    /**
     * Set only by setAccount; as a lateinit property, reading it in any getter before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountToAct: Account

    /**
     * Neither format sets a time zone, so both parse and print in the JVM default zone, and the
     * 'Z' pattern writes the offset in a form such as -0800.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    private val isoDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US)
    /**
     * The fallback period source: the first entry gives the start and the last entry gives the end
     * whenever a getter is not handed both dates.
     */
    private var stats: List<ShowingStat> = emptyList()

    override fun logShowings(stats: List<ShowingStat>) {
        this.stats = stats
    }

    override fun getSimpleHistoryQuery(
        session: String,
        startDate: String?,
        endDate: String?
    ): HashMap<String, String> {
        val query = SimpleStatsQuery()
        query.session = session
        query.vlProvider = accountToAct.vlProviderCleared
        applyPeriod(query, startDate, endDate)
        return QueryMapper(query).toHashMap()
    }

    /**
     * Carries only the provider id and the session, with no period, so neither the dates nor the
     * stored stats affect this query.
     */
    override fun getHistoryQuery(session: String): HashMap<String, String> {
        val output = MesStatsIsCommunalOutput()
        output.vlProvider = accountToAct.vlProviderCleared
        output.session = session
        return QueryMapper(output).toHashMap()
    }

    override fun getTkoChargedHistoryQuery(
        session: String,
        startDate: String?,
        endDate: String?
    ): HashMap<String, String> {
        val output = StatsTkoChargedOutput()
        output.vlProvider = accountToAct.vlProviderCleared
        output.session = session
        // Both dates must be present to be used; if only one is given, both are ignored and the
        // stats fallback below runs instead.
        if (startDate != null && endDate != null) {
            output.dateStart = formatStartDate(startDate)
            output.dateEnd = formatEndDate(endDate)
        } else {
            // With three stats entries, dateStart comes from entry 0 and dateEnd from entry 2.
            // With an empty list, getOrNull(0) and getOrNull(-1) both give null, so both fields
            // stay unset. An entry whose period is null leaves its side unset.
            stats.getOrNull(0)?.period?.let { output.dateStart = formatStartDate(it) }
            stats.getOrNull(stats.size - 1)?.period?.let { output.dateEnd = formatEndDate(it) }
        }
        output.detalisationMode = 1
        return QueryMapper(output).toHashMap()
    }

    override fun getMoeIndicationsSimpleHistoryQuery(
        idCounter: Int,
        session: String,
        startDate: String?,
        endDate: String?
    ): HashMap<String, String> {
        val query = MoeIndicationsSimpleStatsQuery()
        query.session = session
        query.vlProvider = accountToAct.vlProviderCleared
        query.idCounter = idCounter
        applyPeriod(query, startDate, endDate)
        return QueryMapper(query).toHashMap()
    }

    /**
     * Uses the same period handling and detalisationMode as the TKO query, on a different request
     * type.
     */
    override fun getMoeChargedHistoryQuery(
        session: String,
        startDate: String?,
        endDate: String?
    ): HashMap<String, String> {
        val output = StatsMoeChargedOutput()
        output.vlProvider = accountToAct.vlProviderCleared
        output.session = session
        if (startDate != null && endDate != null) {
            output.dateStart = formatStartDate(startDate)
            output.dateEnd = formatEndDate(endDate)
        } else {
            stats.getOrNull(0)?.period?.let { output.dateStart = formatStartDate(it) }
            stats.getOrNull(stats.size - 1)?.period?.let { output.dateEnd = formatEndDate(it) }
        }
        output.detalisationMode = 1
        return QueryMapper(output).toHashMap()
    }

    /**
     * Uses idService in place of the provider id, and passes the dates through as given, without
     * the day-boundary formatting the other queries apply.
     */
    override fun getPaysHistoryQuery(
        session: String,
        startDate: String?,
        endDate: String?
    ): HashMap<String, String> {
        val query = SimplePaysHistoryQuery()
        query.session = session
        query.idService = accountToAct.idService
        if (startDate != null && endDate != null) {
            query.dtFrom = startDate
            query.dtTill = endDate
        } else {
            stats.getOrNull(0)?.period?.let { query.dtFrom = it }
            stats.getOrNull(stats.size - 1)?.period?.let { query.dtTill = it }
        }
        return QueryMapper(query).toHashMap()
    }

    /**
     * Accepts any SimpleStatsQuery subtype, so the simple query and the indications query share
     * the same both-dates-or-fallback rule.
     */
    private fun <T : SimpleStatsQuery> applyPeriod(query: T, startDate: String?, endDate: String?) {
        if (startDate != null && endDate != null) {
            query.dateStart = formatStartDate(startDate)
            query.dateEnd = formatEndDate(endDate)
        } else {
            stats.getOrNull(0)?.period?.let { query.dateStart = formatStartDate(it) }
            stats.getOrNull(stats.size - 1)?.period?.let { query.dateEnd = formatEndDate(it) }
        }
    }

    /**
     * Returns null for a null input, and also, after logging, for text that does not match
     * yyyy-MM-dd.
     */
    private fun parseDate(dateString: String?): Date? {
        return try {
            dateString?.let {
                dateFormat.parse(it)
            }
        } catch (e: ParseException) {
            Logger.logError(e)
            null
        }
    }

    /**
     * The input must parse as yyyy-MM-dd, because a null from parseDate fails the !! with a
     * NullPointerException; the parsed day is shifted by endOfDay before formatting.
     */
    private fun formatEndDate(dateString: String?): String {
        val date = parseDate(dateString)
        return isoDateTimeFormat.format(endOfDay(date!!))
    }

    private fun formatStartDate(dateString: String?): String {
        val date = parseDate(dateString)
        return isoDateTimeFormat.format(startOfDay(date!!))
    }

    fun setAccount(account: Account) {
        this.accountToAct = account
    }
}
