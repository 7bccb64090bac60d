package ru.valledex.lkkcomu.domain.entity

/** An item that a list diff can compare: the same item, and the same shown content. */
interface DiffEntity<T> {
    fun areItemsTheSame(target: T): Boolean

    fun areContentsTheSame(target: T): Boolean
}
