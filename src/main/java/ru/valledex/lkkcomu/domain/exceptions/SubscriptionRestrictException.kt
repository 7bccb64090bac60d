package ru.valledex.lkkcomu.domain.exceptions

/** The subscription may not be changed for this account. */
class SubscriptionRestrictException(message: String? = null) : RuntimeException(message)
