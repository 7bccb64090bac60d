package ru.valledex.lkkcomu.domain.entity.counter

/** Which photo of the correction request a file is, with the document type it is uploaded as. */
enum class CounterCorrectionPhotoType(val idDocType: Long) {
    NONE(0), COUNTER(1), COUNTER_SEAL(2), COUNTER_T1(3), COUNTER_T2(4), COUNTER_T3(5)
}
