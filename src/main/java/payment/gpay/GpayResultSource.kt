/*
 * Pairs a stream of GpayResult values with the method that pushes one into it.
 */
package payment.gpay

import io.reactivex.Observable

interface GpayResultSource {

    val results: Observable<GpayResult>

    fun emitResult(result: GpayResult)
}
