package ru.valledex.lkkcomu.analytics

import timber.log.Timber

/**
 * User actions worth counting on the profile screens.
 */
enum class AppMetricEvent {
    AdEmailSubscriptionEvent, AdEmailUnsubscribeEvent,
    AdPhoneSubscriptionEvent, AdPhoneUnsubscribeEvent,
    AdViberSubscriptionEvent, AdViberUnsubscribeEvent,
    AdWhatsAppSubscriptionEvent, AdWhatsAppUnsubscribeEvent,
    EmailConfirmationClickEvent, InitiatingEmailEditingClickEvent, InitiatingPhoneEditingClickEvent,
    SubscribeBillsAnalogMes, SubscribeBillsEmailMes
}

/**
 * Stand-in for the metrics service: events go to the log.
 */
class AppMetricTools {
    fun reportEvent(event: AppMetricEvent, params: Array<String> = emptyArray()) {
        Timber.i("metric %s %s", event.name, params.joinToString())
    }
}
