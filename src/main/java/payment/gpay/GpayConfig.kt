package payment.gpay

/**
 * Constant settings that GpayRequestFactory turns into allowed card networks, auth methods and
 * gateway tokenization parameters.
 */
object GpayConfig {
    val cardNetworks = listOf("MASTERCARD", "VISA")
    val authMethods = listOf("PAN_ONLY", "CRYPTOGRAM_3DS")
    val gatewayParams = mapOf("gateway" to "rbs")
    val merchantKeyParams = mapOf("protocolVersion" to "ECv1", "publicKey" to "REPLACE_ME")
}
