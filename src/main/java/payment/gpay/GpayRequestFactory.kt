/*
 * Builds the Google Pay API JSON requests on top of a shared apiVersion 2.0 base. The readiness
 * check lists a card method only, while the payment request adds gateway tokenization, a final
 * price in RUB and merchant info. It also creates the PaymentsClient, choosing the production or
 * test environment from the application's build config. Both request builders return null on
 * JSONException, and GPayManager then does not proceed.
 */
package payment.gpay

import android.app.Activity
import ru.valledex.lkkcomu.data.AppBuildConfigProvider
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal

object GpayRequestFactory {

    private val MILLION = BigDecimal(1000000.0)

    /**
     * Never sent as is: each request starts from a copy parsed from its string form, so later puts
     * do not change this shared object.
     */
    private val baseRequest = JSONObject()
            .put("apiVersion", 2)
            .put("apiVersionMinor", 0)

    private val allowedCardNetworks = JSONArray(GpayConfig.cardNetworks)
    private val allowedAuthMethods = JSONArray(GpayConfig.authMethods)

    /**
     * Builds new objects on each call, so the tokenization added by tokenizedPaymentMethod never
     * reaches the readiness request.
     */
    private fun cardPaymentMethod(): JSONObject {
        val paymentMethod = JSONObject()
        val parameters = JSONObject()
            .apply {
                put("allowedAuthMethods", allowedAuthMethods)
                put("allowedCardNetworks", allowedCardNetworks)
                put("billingAddressRequired", true)
                val billingAddressParameters = JSONObject().apply { put("format", "FULL") }
                put("billingAddressParameters", billingAddressParameters)
            }
        paymentMethod.apply {
            put("type", "CARD")
            put("parameters", parameters)
        }

        return paymentMethod
    }

    private fun tokenizedPaymentMethod(gatewayMerchantId: String): JSONObject {
        val tokenizedPaymentMethod = cardPaymentMethod()
        tokenizedPaymentMethod.put("tokenizationSpecification", gatewayTokenizationSpec(gatewayMerchantId))
        return tokenizedPaymentMethod
    }

    internal fun createPaymentsClient(activity: Activity): PaymentsClient {
        // The application must implement AppBuildConfigProvider; otherwise the cast below throws
        // ClassCastException.
        val walletOptions = Wallet.WalletOptions
                .Builder()
                .setEnvironment(
                    if ((activity.application as AppBuildConfigProvider).isProduction)
                        WalletConstants.ENVIRONMENT_PRODUCTION
                    else
                        WalletConstants.ENVIRONMENT_TEST
                )
                .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    @Throws(RuntimeException::class)
    private fun gatewayTokenizationSpec(gatewayMerchantId: String): JSONObject {
        // This RuntimeException is not a JSONException, so the catch in paymentDataRequest does
        // not stop it and it reaches the caller.
        if (GpayConfig.gatewayParams.isEmpty()) {
            throw RuntimeException("Please edit the Constants.java file to add gateway name and other parameters your processor requires")
        }

        // With the current config, the parameters become gateway rbs plus the caller's
        // gatewayMerchantId.
        val params = GpayConfig.gatewayParams.toMutableMap()
            .apply { put("gatewayMerchantId", gatewayMerchantId) }

        return JSONObject()
            .apply {
                put("type", "PAYMENT_GATEWAY")
                put("parameters", JSONObject(params))
            }
    }

    private fun merchantInfo(): JSONObject {
        return JSONObject()
            .put("merchantName", "Example Merchant")
    }

    fun paymentDataRequest(price: String, gatewayMerchantId: String): JSONObject? =
        try {
            JSONObject(baseRequest.toString())
                .apply {
                    val tokenizedCardPaymentMethod = JSONArray()
                    tokenizedCardPaymentMethod.put(tokenizedPaymentMethod(gatewayMerchantId))
                    put("allowedPaymentMethods", tokenizedCardPaymentMethod)
                    put("transactionInfo", transactionInfo(price))
                    put("merchantInfo", merchantInfo())
                }
        } catch (e: JSONException) {
            null
        }

    private fun transactionInfo(price: String): JSONObject {
        return JSONObject()
            .apply {
                // The price string is sent exactly as given, and the status and currency are
                // fixed.
                put("totalPrice", price)
                put("totalPriceStatus", "FINAL")
                put("currencyCode", "RUB")
            }
    }

    fun isReadyToPayRequest(): JSONObject? = try {
        JSONObject(baseRequest.toString())
            .apply {
                // Copies the same base and sends no tokenization or transaction data.
                put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
            }
    } catch (e: JSONException) {
        null
    }
}
