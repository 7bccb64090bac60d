package app.model.counter

/** The readings history asked for: whose meters, and the period as "yyyy-MM-dd" dates. */
data class IndicationsHistoryParams(
    val counterType: CounterType,
    val startDate: String,
    val endDate: String
)
