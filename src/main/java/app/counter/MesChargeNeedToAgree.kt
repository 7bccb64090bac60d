/*
 * Transmission result with a message and charge sum; both optional flags default to null.
 */
package app.counter

data class MesChargeNeedToAgree(
        val resultMessage: String,
        val smCharge: Float,
        val prCorrect: Int? = null,
        val prCorrReqAvail: Int? = null
): CounterTransmissionResult()
