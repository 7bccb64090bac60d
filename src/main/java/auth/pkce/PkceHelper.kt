package auth.pkce

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/**
 * PKCE helpers: a random code verifier and its SHA-256 code challenge,
 * both encoded as URL-safe Base64 without padding and line wraps.
 * **/
object PkceHelper {

    /**
     * 32 random bytes encode to 43 Base64 characters without padding, within the 43 to 128
     * characters PKCE allows.
     */
    private const val SIZE = 32

    @Throws(UnsupportedEncodingException::class)
    fun generateCodeVerifier(): String {
        val codeVerifier = ByteArray(SIZE)
        SecureRandom().nextBytes(codeVerifier)
        // URL_SAFE replaces '+' and '/' with '-' and '_', so the verifier contains only ASCII
        // characters.
        return Base64.encodeToString(codeVerifier, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }

    @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
    fun codeChallenge(codeVerifier: String): String {
        // The verifier is Base64 text, so US-ASCII encoding loses no characters.
        val bytes = codeVerifier.toByteArray(charset("US-ASCII"))
        val msgDigest = MessageDigest.getInstance("SHA-256")
        msgDigest.update(bytes, 0, bytes.size)
        // The 32-byte digest also encodes to 43 characters.
        return Base64.encodeToString(msgDigest.digest(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
