/*
 * Each event is a singleton whose name string is what AppMetricTools writes to the log. The ten
 * names below are distinct snake_case strings.
 */
package app.metrics

/** Analytics events, by name. */
sealed class MetricEvent(val name: String) {
    /**
     * Because the class is sealed, a when over MetricEvent can cover every event without an else
     * branch.
     */
    object RegistrationEvent : MetricEvent("registration")
    object TelephoneNumberClickEvent : MetricEvent("telephone_number_click")
    object NavigateRegistrationClickEvent : MetricEvent("navigate_registration_click")
    object NavigateElectricityBillsMes : MetricEvent("navigate_electricity_bills_mes")
    object AddingNewAccountEvent : MetricEvent("adding_new_account")
    object InitiatingTransferIndicationsClickEvent : MetricEvent("initiating_transfer_indications_click")
    object ServicePaymentEvent : MetricEvent("service_payment")
    object OrderServiceEvent : MetricEvent("order_service")
    object TransmittingReadingsMoeEvent : MetricEvent("transmitting_readings_moe")
    object TransmittingReadingsMesEvent : MetricEvent("transmitting_readings_mes")
}
