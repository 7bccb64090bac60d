package ru.valledex.lkkcomu.model.pojo.`in`.account_information

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.counter.CounterPropertyDecimalEntity

/**
 * What every meter carries for reading input: its digit capacity from the server, and the decimal
 * format and hints the app works out from it before the meter is shown.
 */
abstract class CounterProperties {

    /** Digit capacity: the integer digits, then the fraction digits after the point (5.2 = 5 and 2). */
    @SerializedName("vl_sh_znk")
    @Expose
    var vlShZnk: Float = 0f

    /** 0 or absent: decimal input allowed. */
    @SerializedName("pok_param")
    @Expose
    var pokParam: Int? = null

    @Transient
    var decimalProperty: CounterPropertyDecimalEntity? = null

    @Transient
    var decimalAvailable: Boolean = false

    val isDecimalAvailable: Boolean get() = decimalAvailable

    @Transient
    var integerHint: String? = null

    @Transient
    var decimalHint: String? = null

    /** True when the server marked the meter as not accepting readings. */
    open fun hasError(): Boolean = false
}
