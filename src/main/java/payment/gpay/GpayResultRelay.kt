/*
 * Passes each emitted GpayResult to the current subscribers of results; a PublishSubject keeps
 * nothing, so a late subscriber misses earlier results.
 */
package payment.gpay

import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class GpayResultRelay : GpayResultSource {

    private val subject = PublishSubject.create<GpayResult>()

    override val results: Observable<GpayResult>
        get() = subject

    override fun emitResult(result: GpayResult) = subject.onNext(result)
}
