/*
 * Builds query-parameter maps for account, charge, payment and indication history pages, and logs
 * shown statistics.
 */
package app.auth

import java.util.HashMap

import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat

interface HistoryQueries {
    
    fun getHistoryQuery(accountNum: String): HashMap<String, String>
    
    /**
     * pageNum and derection default to null, so a call with only lic is allowed.
     */
    fun getSimpleHistoryQuery(lic: String, pageNum: String? = null, derection: String? = null): HashMap<String, String>
    
    fun getTkoChargedHistoryQuery(lic: String, pageNum: String? = null, derection: String? = null): HashMap<String, String>
    
    fun getPaysHistoryQuery(lic: String, pageNum: String? = null, derection: String? = null): HashMap<String, String>
    
    fun getMoeIndicationsSimpleHistoryQuery(resId: Int, lic: String, pageNum: String? = null, derection: String? = null): HashMap<String, String>
    
    fun getMoeChargedHistoryQuery(lic: String, pageNum: String? = null, derection: String? = null): HashMap<String, String>

    fun logShowings(lst: List<ShowingStat>)
}
