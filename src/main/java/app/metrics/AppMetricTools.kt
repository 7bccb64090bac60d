package app.metrics

import timber.log.Timber

/** Analytics: each event is written to the log (stand-in for the metrics service). */
class AppMetricTools {

    fun logEvent(event: MetricEvent) {
        Timber.i("metric: %s", event.name)
    }

    fun sendEvent(event: MetricEvent) = logEvent(event)

    fun track(event: MetricEvent) = logEvent(event)

    fun logEvent(event: MetricEvent, description: String?) {
        Timber.i("metric: %s (%s)", event.name, description)
    }
}
