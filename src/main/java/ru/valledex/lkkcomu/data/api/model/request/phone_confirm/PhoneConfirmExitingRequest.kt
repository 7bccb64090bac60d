package ru.valledex.lkkcomu.data.api.model.request.phone_confirm

import com.google.gson.annotations.SerializedName

/** Asks for a code to the phone the user already has: the login and that phone. */
class PhoneConfirmExitingRequest(
    @SerializedName("login") val login: String,
    @SerializedName("nn_phone") val phone: String
)
