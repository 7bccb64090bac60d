/*
 * Keeps the selected balance date as a yyyy-MM-dd string in PreferenceStorage and derives month
 * lists and neighbouring dates from it. Each load or shift method reads the stored date through
 * getBalanceDate, moves a Calendar onto it with parseStoredDate, and does its work inside
 * Single.fromCallable on the io scheduler. shiftDate writes its result back with saveBalanceDate.
 * selectBalanceDate both saves a date and sends it on TagEvents, which observeBalanceDate exposes
 * to subscribers.
 */
package app.balance.history

import android.annotation.SuppressLint
import app.mobile.core.util.ext.safeRun
import app.core.storage.PreferenceStorage
import app.tags.TagEvents
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Locale

class BalancePeriodStoreImpl(
		private val storage: PreferenceStorage,
		private val balanceHistoryChangedPipeline: TagEvents
) : BalancePeriodStore {

	override fun getPreviousPeriodDate(): Single<String> {
		return shiftDate(-1)
	}

	override fun getNextPeriodDate(): Single<String> {
		return shiftDate(+1)
	}

	/**
	 * Builds up to 13 entries starting six months before the selected month. Each entry is dated
	 * the first of its month, except that the current month uses today's day and a thirteenth
	 * entry uses its month's last day. The loop stops after the current month. For a selection two
	 * months before today, the list runs from eight months back to today: 9 entries, selectedPos
	 * 6. A selection after the current month leaves selectedPos at -1.
	 */
	override fun loadYearStats(): Single<BalancePeriod> {
		return Single
				.fromCallable {
					val format = createDateFormat()
					val calendar = Calendar
							.getInstance()
					//for current date
					val balanceDate = getBalanceDate()
					val today = calendar.get(YEAR)
					val todayDay = calendar.get(DAY_OF_MONTH)
					val todayMonth = calendar.get(MONTH)
					//selected date
					parseStoredDate(balanceDate, format, calendar)
					val selectedYear = calendar.get(YEAR)
					val selectedMonth = calendar.get(MONTH)

					calendar
							.add(MONTH, -6)
					calendar
							.set(DAY_OF_MONTH, 1)

					val statList = ArrayList<ShowingStat>()
					var selectedPos = -1
					for (i in 0..12) {
						val year = calendar.get(YEAR)
						val month = calendar.get(MONTH)

						val isToday = year == today && todayMonth == month
						when {
							isToday     -> {
								calendar
										.set(DAY_OF_MONTH, todayDay)
							}
							i == 12     -> {
								val endDay = calendar
										.getActualMaximum(DAY_OF_MONTH)
								calendar
										.set(DAY_OF_MONTH, endDay)
							}
						}


						val shSt = ShowingStat()
						shSt.period = createDateFormat()
								.format(calendar.time)
						statList.add(shSt)

						//selected
						if (year == selectedYear && month == selectedMonth) {
							selectedPos = i
						}
						if (isToday) break
						calendar
								.add(MONTH, 1)
					}
					BalancePeriod(statList, selectedPos)
				}
				.subscribeOn(Schedulers
						           .io())
	}

	override fun saveBalanceDate(date: String?) {
		storage
				.put(BALANCE_DATE, date, true)
	}

	/**
	 * Builds exactly six entries. The first five are dated the first of their month. The last is
	 * dated today if it is the current month, otherwise its month's last day.
	 */
	@SuppressLint("CheckResult")
	override fun loadSixMonthStats(shiftBack: Boolean): Single<BalancePeriod> {
		return Single
				.fromCallable {
					val format = createDateFormat()
					val calendar = Calendar
							.getInstance()
					//for current date
					val balanceDate = getBalanceDate()
					val today = calendar.get(YEAR)
					val todayDay = calendar.get(DAY_OF_MONTH)
					val todayMonth = calendar.get(MONTH)
					//selected date
					parseStoredDate(balanceDate, format, calendar)
					val selectedYear = calendar.get(YEAR)
					val selectedMonth = calendar.get(MONTH)

					// The day is set to 1 before the month changes, so a day such as 31 cannot
					// roll over into the following month.
					calendar.set(DAY_OF_MONTH, 1)
					// Here today holds the current year. If the selection is in this year and
					// fewer than six months back, the window ends at the current month. For
					// example, with the current month index 7 and the selection 4, the entries
					// cover months 2 to 7 and selectedPos is 2. Otherwise the window ends at the
					// selected month (selectedPos 5), or, with shiftBack, starts there
					// (selectedPos 0).
					if (selectedYear == today && todayMonth - selectedMonth < 6) {
						calendar.set(MONTH, todayMonth)
						calendar.add(MONTH, -5)
					} else {
						calendar.set(MONTH, selectedMonth)
						if (!shiftBack) calendar.add(MONTH, -5)
					}
					calendar
							.set(DAY_OF_MONTH, 1)

					val statList = ArrayList<ShowingStat>()
					var selectedPos = -1
					for (i in 0..5) {
						val month = calendar.get(MONTH)
						val year = calendar.get(YEAR)

						val currentYear = today == year
						val isToday = currentYear && todayMonth == month
						when {
							i == 5     -> {
								if (isToday) {
									calendar
											.set(DAY_OF_MONTH, todayDay)
								} else {
									val endDay = calendar
											.getActualMaximum(DAY_OF_MONTH)
									calendar
											.set(DAY_OF_MONTH, endDay)
								}
							}
						}

						val shSt = ShowingStat()
						shSt.period = format
								.format(calendar.time)
						// True for any month outside the current year and for earlier months of
						// this year, so the current month's entry gets false.
						shSt.isAvailableNextPeriod = !currentYear || month < todayMonth
						statList.add(shSt)
						//selected
						if (year == selectedYear && month == selectedMonth) {
							selectedPos = i
						}
						calendar
								.add(MONTH, 1)
					}
					BalancePeriod(statList, selectedPos)
				}
				.subscribeOn(Schedulers
						           .io())
	}

	override fun observeBalanceDate(): Observable<String> {
		return balanceHistoryChangedPipeline
				.observe()
	}

	/**
	 * The date is saved even when null or empty, but only a non-empty date reaches
	 * observeBalanceDate subscribers.
	 */
	override fun selectBalanceDate(date: String?) {
		saveBalanceDate(date)
		if (!date.isNullOrEmpty()) balanceHistoryChangedPipeline
				.sendEvent(date)
	}

	/**
	 * An empty string leaves the calendar untouched, so callers keep the current date and time.
	 * Parse errors go to safeRun together with ErrorLogger. blockingGet makes the parse finish
	 * before the caller reads the calendar.
	 */
	fun parseStoredDate(
			balanceDate: String,
			format: SimpleDateFormat,
			calendar: Calendar
	) {
		if (balanceDate
						.isNotEmpty()) {
			safeRun(format, {
				calendar
						.time = parse(balanceDate)
			}, ErrorLogger).blockingGet()
		}
	}

	/**
	 * Returns a fresh formatter on each call, so no SimpleDateFormat instance, which is not
	 * thread-safe, is shared between the io-thread callables.
	 */
	fun createDateFormat(): SimpleDateFormat {
		return SimpleDateFormat("yyyy-MM-dd", Locale.US)
	}

	/**
	 * Falls back to an empty string, which parseStoredDate treats as "keep the current date".
	 */
	fun getBalanceDate(): String {
		return storage
				.get(BALANCE_DATE, String::class.java, "")
	}

	/**
	 * Moves the stored date (or now, when none is stored) by monthOffset months, then saves the
	 * result. Calendar.add keeps the day of month, clamped to the target month's length. A
	 * positive offset is skipped while the date is already in the current month, so
	 * getNextPeriodDate then returns and re-saves the same date.
	 */
	fun shiftDate(monthOffset: Int): Single<String> {
		return Single
				.fromCallable {
					val format = createDateFormat()
					val calendar = Calendar
							.getInstance()
					val today = calendar.get(YEAR)
					val currentMonth = calendar.get(MONTH)

					val balanceDate = getBalanceDate()
					parseStoredDate(balanceDate, format, calendar)
					if ((monthOffset <= 0 || calendar
									.get(YEAR) != today || calendar
									.get(MONTH) != currentMonth)
					) calendar
							.add(MONTH, monthOffset)
					val time = calendar
							.timeInMillis
					format
							.format(time)
				}
				.doOnSuccess {
					saveBalanceDate(it)
				}
				.subscribeOn(Schedulers
						           .io())
	}

	companion object {

		/**
		 * Preference key read by getBalanceDate and written by saveBalanceDate.
		 */
		private const val BALANCE_DATE = "balance-date"
	}
}
