package app.client.core.domain.pipeline

import app.events.EventChannel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Carries events from the splash screen to the screen that handles them. An event sent while
 * nobody observes waits and goes to the first observer, since that screen opens later.
 */
abstract class PendingEventPipeline<T : Any>(private val tag: String) : EventChannel<T> {

    private val subject = PublishSubject.create<T>()
    private var pending: T? = null

    override fun getTag(): String = tag

    @Synchronized
    override fun observe(tag: String): Observable<T> = Observable.defer {
        synchronized(this) {
            val event = pending
            pending = null
            if (event != null) subject.startWith(event) else subject
        }
    }

    fun observeDefault(): Observable<T> = observe()

    @Synchronized
    override fun sendEvent(data: T, tag: String) {
        if (subject.hasObservers()) subject.onNext(data) else pending = data
    }
}
