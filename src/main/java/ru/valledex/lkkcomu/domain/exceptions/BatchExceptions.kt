package ru.valledex.lkkcomu.domain.exceptions

/** Several errors found at once (e.g. login and password both invalid). */
class BatchExceptions(val exceptions: List<Throwable>) : RuntimeException(exceptions.joinToString("\n") { it.message.orEmpty() })
