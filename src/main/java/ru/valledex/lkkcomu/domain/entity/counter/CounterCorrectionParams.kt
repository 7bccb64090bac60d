package ru.valledex.lkkcomu.domain.entity.counter

import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

/** What the user filled in to ask for a meter correction: photos, the seal number, readings and a note. */
data class CounterCorrectionParams(
    val counterPhoto: FileUploaded?,
    val counterNumber: String,
    val sealPhoto: FileUploaded?,
    val t1: String?,
    val t2: String?,
    val t3: String?,
    val t1Photo: FileUploaded?,
    val t2Photo: FileUploaded?,
    val t3Photo: FileUploaded?,
    val explanation: String
) {
    val counterNumberFileUploaded get() = counterPhoto
    val counterSealFileUploaded get() = sealPhoto
    val counterT1Value get() = t1
    val counterT2value get() = t2
    val counterT3Value get() = t3
    val counterT1FileUploaded get() = t1Photo
    val counterT2FileUploaded get() = t2Photo
    val counterT3FileUploaded get() = t3Photo
    val counterSealNumber get() = counterNumber
    val notation get() = explanation
}
