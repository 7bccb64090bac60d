/*
 * Contract for tagged event streams; calls that omit a tag use getTag().
 */
package app.events

import io.reactivex.Observable

interface EventChannel<T> {

    fun getTag(): String

    fun observe(tag: String = getTag()): Observable<T>

    fun sendEvent(data: T, tag: String = getTag())
}
