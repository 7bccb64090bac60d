package ru.valledex.lkkcomu.domain.entity.account

import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Поля формы добавления лицевого счёта и элементы экрана.
 */
data class AccountFormsAndElements(
    val attributes: List<Attribute>,
    val elements: List<Element>
) {
    val attrs: List<Attribute> get() = attributes
}
