/*
 * Input for MES submission: the counter and whether the user already agreed.
 */
package app.counter

import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

data class CounterMesTransmissionParams(
    val item: MesCounter,
    val isAgreed: Boolean, // for mes
)
