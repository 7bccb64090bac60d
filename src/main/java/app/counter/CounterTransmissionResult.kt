/*
 * Sealed root for the results both counter submission use cases emit.
 */
package app.counter

sealed class CounterTransmissionResult
