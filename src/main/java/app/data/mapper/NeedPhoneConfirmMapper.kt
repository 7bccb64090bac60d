/*
 * Maps the phone-confirmation response to its domain flag and treats a missing value as false.
 */
package app.data.mapper

import ru.valledex.lkkcomu.data.api.model.response.auth.NeedPhoneConfirmResponse
import ru.valledex.lkkcomu.domain.entity.NeedPhoneConfirm

fun NeedPhoneConfirmResponse.toNeedPhoneConfirm(): NeedPhoneConfirm = NeedPhoneConfirm(prNeedPhoneConfirm ?: false)
