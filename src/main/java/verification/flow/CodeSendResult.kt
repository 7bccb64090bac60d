package verification.flow

/**
 * Result of sending a verification code: the text the verification screen shows.
 */
class CodeSendResult(resultMessage: String) {
    val message: String = resultMessage
}
