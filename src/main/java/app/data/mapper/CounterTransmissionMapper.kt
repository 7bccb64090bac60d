/*
 * Turns a MesCounter into the reading payload, using the provider value the caller supplies.
 */
package app.data.mapper

import app.data.mapper.DecimalStringFormatter.normalizeDecimal
import ru.valledex.lkkcomu.data.api.model.response.transmission.CounterTransmissionMes
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter

/**
 * Each reading swaps decimal points for commas, so "123.45" becomes "123,45". Null or empty
 * readings pass through unchanged.
 */
fun MesCounter.toCounterTransmission(vlProvider: String): CounterTransmissionMes {
    return CounterTransmissionMes(
        prFlatMeter = prFlatMeter,
        vlProvider = vlProvider,
        vlT1 = vlT1.normalizeDecimal(),
        vlT2 = vlT2.normalizeDecimal(),
        vlT3 = vlT3.normalizeDecimal()
    )
}
