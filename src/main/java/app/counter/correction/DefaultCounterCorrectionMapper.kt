/*
 * Turns a MesCounter into the VlCounterRequest entries sent with a correction check. Each tariff
 * gets a pair: one entry built from the counter's stored values (idMeter 2) and one built from the
 * newly entered values (idMeter 1). buildT1Requests must run first, because it sets the two
 * lateinit templates that the T2 and T3 builders copy, and buildRequests keeps that order. The
 * templates stay in the instance after a call and are overwritten by the next one.
 */
package app.counter.correction

import app.client.core.domain.Logger
import app.client.core.domain.repository.counter.CounterCorrectionMapper
import app.ext.formatIsoDate
import app.ext.parseCommaFloat
import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.VlCounterRequest
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter
import java.util.Date

 class DefaultCounterCorrectionMapper : CounterCorrectionMapper {
    /**
     * buildT1Requests sets this from the counter's stored check data; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var basePreviousRequest: VlCounterRequest
    /**
     * This is a copy of basePreviousRequest with the date set to now and fixed check and
     * calculation fields.
     */
    private lateinit var baseCurrentRequest: VlCounterRequest

    override fun buildRequests(counter: MesCounter?): ArrayList<VlCounterRequest> {
        // A null counter yields an empty list, so no meter entries are sent.
        if (counter == null) return arrayListOf()
        return arrayListOf<VlCounterRequest>().apply {
            val inputCount = counter.inputCount
            addAll(buildT1Requests(counter))
            // Input counts of 0 or 1 give two entries (T1 old and new). A count of 2, or any count
            // above 3, gives four. Exactly 3 gives six.
            if (inputCount <= 1) return@apply
            addAll(buildT2Requests(counter))
            if (inputCount == 3) {
                addAll(buildT3Requests(counter))
            }
        }
    }

    /** 0 -> 1, 1 -> 0, otherwise null. */
    private fun mapPrCorrect(counter: MesCounter): Int? {
        // Any value other than 0 or 1 is logged as a warning, and the null then flows into both
        // templates and every entry copied from them.
        return when (counter.prCorrect) {
            1 -> 0
            0 -> 1
            else -> {
                Logger.warn("Counter correct request empty pr_correct parameter")
                null
            }
        }
    }

    /**см. [buildRequests]*/
    private fun buildT2Requests(counter: MesCounter): Array<VlCounterRequest> {
        // Both entries of the pair compare the same two values, so they always carry the same
        // prIndicDec.
        val previousRequestWithTariffT2 = basePreviousRequest.copy(
            idMeter = 2,
            tpTar = counter.tpTarT2Inv.toString(),
            vlValue = counter.vlT2Inv,
            sysComment = counter.nmT2Inv,
            prIndicDec = compareIndications(counter.vlT2Inv.toString(), counter.vlT2)
        )

        val currentRequestWithTariffT2 = baseCurrentRequest.copy(
            idMeter = 1,
            tpTar = counter.tpTarT2.toString(),
            vlValue = counter.vlT2?.parseCommaFloat(),
            sysComment = counter.nmT2,
            prIndicDec = compareIndications(counter.vlT2Inv.toString(), counter.vlT2)
        )
        return arrayOf(previousRequestWithTariffT2, currentRequestWithTariffT2)
    }

    /**см. [buildRequests]*/
    private fun buildT1Requests(counter: MesCounter): Array<VlCounterRequest> {

        // Every entry inherits the meter number, correction flag and stored check data from this
        // base; tpTar, vlValue, sysComment and prIndicDec are then set per tariff.
        val base = VlCounterRequest(
            idMeter = 1,
            nmMeter = counter.nmMeterNum,
            prCorrect = mapPrCorrect(counter),
            dtValue = counter.dtIndInv,
            tpObh = counter.tpObhInv.toString(),
            nmOrgCheck = counter.nmObhInv,
            sysCalc = counter.nmTpAsqInv,
            tpCalc = counter.kdTpAskInv.toString()
        )
        basePreviousRequest = base

        basePreviousRequest.let {
            // The new-reading template swaps the stored check date for today and replaces the
            // check and calculation fields with fixed values.
            baseCurrentRequest = it.copy(
                dtValue = Date().formatIsoDate(),
                tpObh = "22",
                nmOrgCheck = "ЛКК",
                sysCalc = "Ручное снятие",
                tpCalc = "5"
            )
        }

        val previousRequestWithTariffT1 = basePreviousRequest.copy(
            idMeter = 2,
            tpTar = counter.tpTarT1Inv.toString(),
            vlValue = counter.vlT1Inv,
            sysComment = counter.nmT1Inv,
            prIndicDec = compareIndications(counter.vlT1Inv.toString(), counter.vlT1)
        )

        val currentRequestWithTariffT1 = baseCurrentRequest.copy(
            idMeter = 1,
            tpTar = counter.tpTarT1.toString(),
            vlValue = counter.vlT1?.parseCommaFloat(),
            sysComment = counter.nmT1,
            prIndicDec = compareIndications(counter.vlT1Inv.toString(), counter.vlT1)
        )

        return arrayOf(previousRequestWithTariffT1, currentRequestWithTariffT1)
    }

    /**
     * Returns 1 when the new reading is below the stored one, for example stored 120 against new
     * 118, and 0 when it is equal or higher. If either value is NaN, neither comparison holds and
     * the result is null. A null or unparsable input, including the text "null" produced by
     * toString on a null stored value, is caught, logged and returns null.
     */
    private fun compareIndications(invValue: String?, value: String?): Int? {
        return try {
            val intInvValue = invValue!!.toFloat()
            val intValue = value!!.parseCommaFloat()!!
            when {
                intValue < intInvValue -> 1
                intValue >= intInvValue -> 0
                else -> null
            }
        } catch (e: Exception) {
            Logger.error("Counter correct request parse counter values exception", e)
            null
        }
    }

    /**см. [buildRequests]*/
    private fun buildT3Requests(counter: MesCounter): Array<VlCounterRequest> {

        // This follows the same layout as T1 and T2 and relies on the templates set by
        // buildT1Requests earlier in the same buildRequests run.
        val previousRequestWithTariffT3 = basePreviousRequest.copy(
            idMeter = 2,
            tpTar = counter.tpTarT3Inv.toString(),
            vlValue = counter.vlT3Inv,
            sysComment = counter.nmT3Inv,
            prIndicDec = compareIndications(counter.vlT3Inv.toString(), counter.vlT3)
        )

        val currentRequestWithTariffT3 = baseCurrentRequest.copy(
            idMeter = 1,
            tpTar = counter.tpTarT3.toString(),
            vlValue = counter.vlT3?.parseCommaFloat(),
            sysComment = counter.nmT3,
            prIndicDec = compareIndications(counter.vlT3Inv.toString(), counter.vlT3)
        )

        return arrayOf(previousRequestWithTariffT3, currentRequestWithTariffT3)
    }
}
