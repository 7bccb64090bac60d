/*
 * Converts UISrc form metadata into UiSrcElement, resolving the raw format and type codes through
 * ChannelMode.fromValue and ValueType.fromValue.
 */
package app.data.mapper

import ru.valledex.lkkcomu.domain.entity.ballance_details.UiSrcElement
import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UISrc

import q.b.b.a0.format.ChannelMode
import q.b.b.a0.format.ValueType

fun UISrc.toUiSrcElement(): UiSrcElement {
    return UiSrcElement(key, format = ChannelMode.fromValue(format), type = ValueType.fromValue(type), precision = precision)
}
