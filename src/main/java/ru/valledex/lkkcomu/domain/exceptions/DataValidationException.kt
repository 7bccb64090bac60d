package ru.valledex.lkkcomu.domain.exceptions

import app.account.validation.ValidationStep

/** Input that failed a check; [step] tells which field or stage. */
open class DataValidationException(
    val text: String?,
    val step: ValidationStep = ValidationStep.UNKNOWN
) : RuntimeException(text)
