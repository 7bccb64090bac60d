/*
 * Input for MOE submission: the counter and two flags set on it before sending.
 */
package app.counter

import ru.valledex.lkkcomu.model.pojo.`in`.account_information.moe.MoeCountersInfo

data class CounterMoeTransmissionParams(
    val item: MoeCountersInfo,
    val skipError: Boolean, // for moe
    val skipAnomaly: Boolean, //for moe
)
