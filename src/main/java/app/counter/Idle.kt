/*
 * Singleton transmission result with no data, so every use shares one instance.
 */
package app.counter

object Idle: CounterTransmissionResult()
