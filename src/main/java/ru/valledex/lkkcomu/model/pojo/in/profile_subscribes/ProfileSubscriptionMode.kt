package ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes

/**
 * Delivery channel of a subscription.
 */
enum class ProfileSubscriptionMode { EMAIL, PHYSICAL, VIBER, WHATSAPP }
