package payment.gpay

import io.reactivex.subjects.PublishSubject as b_2
import io.reactivex.Observable

class GpayResultRelay : GpayResultSource {

    /**
     * results exposes this subject itself, and emitResult calls onNext on it.
     */
    private val subject = b_2.create<GpayResult>()

    override val results: Observable<GpayResult>
        get() = subject

    override fun emitResult(result: GpayResult) = subject.onNext(result)
}
