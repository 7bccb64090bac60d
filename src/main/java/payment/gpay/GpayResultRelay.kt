package payment.gpay

import g.a.k0.b_2
import io.reactivex.Observable

class GpayResultRelay : GpayResultSource {

    /**
     * results exposes this subject itself, and emitResult calls onNext on it.
     */
    private val subject = b_2.f<GpayResult>()

    override val results: Observable<GpayResult>
        get() = subject

    override fun emitResult(result: GpayResult) = subject.onNext(result)
}
