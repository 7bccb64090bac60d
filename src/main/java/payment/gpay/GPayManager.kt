/*
 * Drives Google Pay from an Activity. checkReadyToPay asks the payments client whether the device
 * can pay, and requestPayment launches the payment sheet through AutoResolveHelper.
 * onActivityResult takes the returned result and pulls the gateway token out of the PaymentData
 * JSON. The request JSON comes from GpayRequestFactory. requestPayment returns nothing; its
 * outcome arrives later as an activity result with the same requestCode, which the caller wraps in
 * a GpayResult and passes back here.
 */
package payment.gpay

import android.app.Activity
import app.roundAmount
import app.ui.base.KoinLocator
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import ru.valledex.lkkcomu.domain.entity.common.Provider

object GPayManager {
    private const val tokenKey = "token"

    /**
     * The TokenResolver is looked up through Koin lazily, on the first resolveToken call rather
     * than when this object is initialised.
     */
    private val resolverLazy = KoinLocator.resolveLazy(TokenResolver::class.java)
    private val resolver: TokenResolver by resolverLazy

    fun checkReadyToPay(activity: Activity, onSuccess: () -> Unit, onError: () -> Unit) {
        val paymentsClient = GpayRequestFactory.createPaymentsClient(activity)
        // If either JSON request cannot be built, the check returns without calling onSuccess or
        // onError.
        val isReadyToPayRequest = GpayRequestFactory.isReadyToPayRequest() ?: return
        val request = IsReadyToPayRequest.fromJson(isReadyToPayRequest.toString()) ?: return
        val task = paymentsClient.isReadyToPay(request)
        task.addOnCompleteListener { onReadyCheckComplete(onError, onSuccess, it) }
    }

    private fun onReadyCheckComplete(onError: () -> Unit, onSuccess: () -> Unit, completedTask: Task<Boolean>) {
        try {
            val result = completedTask.getResult(ApiException::class.java)
            // onSuccess runs when Google Pay is ready, onError when it is not; a null result runs
            // neither callback.
            result?.let { if (it) onSuccess() else onError() }
        } catch (exception: ApiException) {
            Timber.w(exception)
            onError()
        }
    }

    fun resolveToken(provider: Provider): String = resolver.resolveToken(provider)

    private fun parseToken(data: PaymentData, onSuccess: (token: String) -> Unit, onError: (errorCode: Int) -> Unit) {
        val json = data.toJson()
        try {
            // Reads paymentMethodData.tokenizationData.token. A missing key or malformed JSON ends
            // in onError(-1), while the RESULT_ERROR branch below passes Google status codes
            // instead.
            val tokenizationData = JSONObject(json).getJSONObject("paymentMethodData")
                .getJSONObject("tokenizationData")
            val token = tokenizationData.getString(tokenKey)
            onSuccess(token)
        } catch (e: JSONException) {
            onError(-1)
            Timber.e("Error: $e")
        }
    }

    /**
     * A result of another request than requestCode is left to its own screen. RESULT_OK without PaymentData, and
     * codes other than OK and RESULT_ERROR (such as cancel), call neither callback.
     */
    fun onActivityResult(
        requestCode: Int,
        gPayResult: GpayResult,
        onSuccess: (token: String) -> Unit,
        onError: (errorCode: Int) -> Unit
    ) {
        if (gPayResult.requestCode != requestCode) return
        val resultCode = gPayResult.resultCode
        val data = gPayResult.data
        when (resultCode) {
            Activity.RESULT_OK ->
                data?.let { intent ->
                    PaymentData.getFromIntent(intent)?.let { parseToken(it, onSuccess, onError) }
                }
            AutoResolveHelper.RESULT_ERROR ->
                AutoResolveHelper.getStatusFromIntent(data)?.let {
                    val status = it.statusCode
                    onError(status)
                }
        }
    }

    fun requestPayment(price: Double, gatewayMerchantId: String, requestCode: Int, activity: Activity) {
        // The rounded amount's toString becomes the totalPrice string; if the request is null, the
        // failure is logged and nothing is launched.
        val totalPrice = roundAmount(price)
        val paymentsClient = GpayRequestFactory.createPaymentsClient(activity)
        val fullPrice = GpayRequestFactory.paymentDataRequest(totalPrice.toString(), gatewayMerchantId) ?: run {
            Timber.e("Can't fetch payment data request")
            return
        }
        val request = PaymentDataRequest.fromJson(fullPrice.toString()) ?: return
        val task = paymentsClient.loadPaymentData(request)
        // Starts the payment UI; its result goes to the activity's onActivityResult under
        // requestCode, not back to this method.
        AutoResolveHelper.resolveTask(task, activity, requestCode)
    }
}
