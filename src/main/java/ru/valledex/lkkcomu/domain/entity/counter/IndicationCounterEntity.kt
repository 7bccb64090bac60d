package ru.valledex.lkkcomu.domain.entity.counter

/** Whether readings may be sent now, and the message that says why or until when. */
data class IndicationCounterEntity(
    val isAvailable: Boolean,
    val resultMessage: String?
)
