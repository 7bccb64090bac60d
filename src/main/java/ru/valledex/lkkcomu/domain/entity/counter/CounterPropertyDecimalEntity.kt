package ru.valledex.lkkcomu.domain.entity.counter

/** Whether readings of the account's meters have a fraction, and how many digits each part takes. */
data class CounterPropertyDecimalEntity(
    val isDecimal: Boolean,
    val integerPart: Int = 0,
    val fractionPart: Int = 0
) {
    val integerCount: Int get() = integerPart
    val decimalCount: Int get() = fractionPart
}
