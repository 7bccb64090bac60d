package ru.valledex.lkkcomu.domain.entity

/** Whether the signed-in user still has to confirm the phone number. */
data class NeedPhoneConfirm(val needPhoneConfirm: Boolean)
