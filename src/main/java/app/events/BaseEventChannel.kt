/*
 * Routes tagged events through one shared subject: sendEvent wraps data with its tag, and observe
 * filters by that tag and unwraps the data.
 */
package app.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

abstract class BaseEventChannel<T>: EventChannel<T> {

    /**
     * No replay: events sent before an observer subscribes are never delivered to it.
     */
    private val subject: PublishSubject<EventPipeline<T>> by lazy { PublishSubject.create<EventPipeline<T>>() }

    override fun observe(tag: String): Observable<T> {

        return subject
            .filter { it.tag == tag }
            .map { it.data }
    }

    override fun sendEvent(data: T, tag: String) {

        subject.onNext(EventPipeline(tag, data))
    }
}
