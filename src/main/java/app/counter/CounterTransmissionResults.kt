package app.counter

/** MES readings were accepted; [message] is the server's text. */
data class MesSuccessResult(val message: String) : CounterTransmissionResult()

/** MOE readings of the head of the queue were accepted; [message] is the server's text. */
data class MoeTransmitState(val message: String) : CounterTransmissionResult()

/** The readings exceed the allowed consumption of [limit]; they may be sent anyway. */
data class LimitReachedResult(val limit: Int) : CounterTransmissionResult()

/** The server asks to confirm the readings before they are sent. */
data class ConfirmResult(val message: String) : CounterTransmissionResult()

/** A short note for the user. */
data class ToastResult(val message: String) : CounterTransmissionResult()
