package ru.valledex.lkkcomu.domain.entity.counter

/**
 * The correction window of a meter: the days of the month it is open, whether today is in it, and the
 * correction request already made, if any.
 */
class MesCounterCorrectionAvailableEntity(
    val auxParam: Int = 0,
    val dtRequest: String? = null,
    val idContact: Long? = null
) {
    var dateStart: Int = 0
    var dateEnd: Int = 0
    var countersPeriodEnabled: Boolean = false

    fun hasActualRequest(): Boolean = idContact != null

    /** A correction can be asked for inside the window when none is pending. */
    fun canApplyForCorrection(): Boolean = countersPeriodEnabled && !hasActualRequest()
}
