/*
 * Reads, shifts, builds month lists from, and publishes the stored balance date.
 */
package app.balance.history

import io.reactivex.Observable
import io.reactivex.Single

interface BalancePeriodStore {

	fun getPreviousPeriodDate(): Single<String>

	fun getNextPeriodDate(): Single<String>

	fun loadYearStats(): Single<BalancePeriod>

	fun loadSixMonthStats(shiftBack: Boolean): Single<BalancePeriod>

	fun observeBalanceDate(): Observable<String>

	fun saveBalanceDate(date: String?)

	fun selectBalanceDate(date: String?)
}
