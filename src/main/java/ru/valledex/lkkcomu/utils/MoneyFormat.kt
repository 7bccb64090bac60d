package ru.valledex.lkkcomu.utils

import android.content.Context
import app.util.ValueFormatter

/** A sum in roubles: 1234.5f -> "1 234,50 ₽". */
fun formatFloatMoney(value: Float, context: Context): String = ValueFormatter.formatValue(value.toDouble(), context)

/** A percentage: -12 -> "-12 %". */
fun formatPercent(value: Int, context: Context): String = "$value %"
