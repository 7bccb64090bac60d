/*
 * Pairs a payload with the tag that decides which observers receive it.
 */
package app.events

data class EventPipeline<T>(val tag: String, val data: T)
