package app.balance.history

import io.reactivex.Observable as l_2
import io.reactivex.Single as u

/**
 * Dates are yyyy-MM-dd strings, and the stored date sets which period is selected.
 */
interface BalancePeriodStore {

	fun getPreviousPeriodDate(): u<String>

	fun getNextPeriodDate(): u<String>

	fun loadYearStats(): u<BalancePeriod>

	fun loadSixMonthStats(shiftBack: Boolean): u<BalancePeriod>

	fun observeBalanceDate(): l_2<String>

	fun saveBalanceDate(date: String?)

	/**
	 * Always saves the date, even null, but only a non-empty date is published to observers.
	 */
	fun selectBalanceDate(date: String?)
}
