package ru.valledex.lkkcomu.domain.exceptions

import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

/** A reply with success = false, carried whole. */
class ExampleException(val response: Any?) : RuntimeException((response as? Example)?.errText)
