package ru.valledex.lkkcomu.domain.entity.question

/** One entry of a dictionary attribute. */
data class DictValue(
    val nmDict: String,
    val kdDict: Int,
    var isSelected: Boolean = false
) {
    val title: String get() = nmDict

    override fun toString(): String = nmDict
}
