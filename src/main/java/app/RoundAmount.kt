package app

import java.math.BigDecimal
import java.math.RoundingMode

/** An amount of money rounded to kopecks, e.g. 12.345 -> 12.35. */
fun roundAmount(amount: Double): BigDecimal = BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP)
