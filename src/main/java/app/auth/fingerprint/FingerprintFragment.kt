/*
 * Base fragment that runs biometric authentication and reports the result through the
 * onAuthenticationSuccess and onAuthenticationFail lambdas, which a subclass must assign before
 * beginAuthentication runs. beginAuthentication builds the key store objects, prompt info,
 * FingerprintHelper and BiometricPrompt once, cancels any running helper scan, and then shows the
 * prompt after a short Handler delay. If the prompt ends with a cancel-type error while no prompt
 * dialog fragment was found, control falls back to FingerprintHelper's fingerprint-manager scan.
 * cancelAuthentication stops a prompt in progress, and onDestroy drops a delayed prompt that has
 * not run yet.
 */
package app.auth.fingerprint

import android.os.Handler
import android.security.keystore.KeyProperties
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.R
import app.client.core.domain.Logger
import app.ui.base.BaseMvpFragment
import java.security.KeyStore
import java.security.KeyStoreException
import javax.crypto.KeyGenerator

abstract class FingerprintFragment : BaseMvpFragment() {

    private var keyStore: KeyStore? = null

    private var keyGenerator: KeyGenerator? = null

    private var initialized = false

    private var authInProgress = false

    private lateinit var biometricPrompt: BiometricPrompt

    private lateinit var promptInfo: BiometricPrompt.PromptInfo

    /**
     * Stays null until the first authenticatePrompt; true means no tagged prompt dialog was found,
     * which enables the fallback in onAuthenticationError.
     */
    private var promptPending: Boolean? = null

    /**
     * Called from the prompt callback, from the fallback scan, and from key store setup failures,
     * so it must be set before beginAuthentication or those paths throw
     * UninitializedPropertyAccessException.
     */
    lateinit var onAuthenticationSuccess: () -> Unit

    lateinit var onAuthenticationFail: () -> Unit

    var fingerprintHelper: FingerprintHelper? = null

    private var handler: Handler? = null

    private fun initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
        } catch (exception: KeyStoreException) {
            Logger.error("Failed to get an instance of KeyStore", exception)
            // A failure here does not stop initBiometrics, which goes on to build the prompt and
            // marks itself initialized.
            onAuthenticationFail()
        }

        try {
            keyGenerator = KeyGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE
            )
        } catch (exception: Exception) {
            Logger.error("Failed to get an instance of KeyGenerator", exception)
            onAuthenticationFail()
        }

    }

    fun beginAuthentication() {
        initBiometrics()
        // Stops a fallback scan started by an earlier attempt so that it does not run alongside
        // the new prompt.
        fingerprintHelper?.cancel()

        // The no-argument Handler binds to the calling thread's Looper, so authenticatePrompt runs
        // on that thread about 100 ms later.
        handler = Handler()
        handler?.postDelayed({ authenticatePrompt() }, AUTH_DELAY_MILLISECONDS)
    }

    private fun createPromptInfo(): BiometricPrompt.PromptInfo {
        // Device credentials are disallowed, so a negative button text is required, and
        // confirmation is off so a passive biometric succeeds without an extra tap.
        return BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.fingerprint_prompt_title))
                .setConfirmationRequired(false)
                .setNegativeButtonText(getString(R.string.fingerprint_prompt_cancel))
                .setDeviceCredentialAllowed(false)
                .build()
    }

    private fun createBiometricPrompt(): BiometricPrompt {
        // The main executor delivers every callback below on the UI thread.
        val executor = ContextCompat.getMainExecutor(requireActivity())

        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // 5 == canceled, 10 == canceled by the user, 13 == negative button pressed;
                // fall back to the fingerprint manager when no prompt dialog was shown
                if ((errorCode == 5 || errorCode == 10 || errorCode == 13) &&
                        promptPending == true) {
                    startFingerprintAuth()
                }
            }
            // BiometricPrompt calls this for each rejected attempt while the prompt stays open, so
            // onAuthenticationFail can fire several times in one session.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()

                onAuthenticationFail()
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)

                onAuthenticationSuccess()
            }
        }

        return BiometricPrompt(this, executor, callback)
    }

    private fun initBiometrics() {
        // Later calls reuse the objects built first, including the activity captured by the helper
        // and the prompt.
        if (initialized) return

        initKeyStore()
        promptInfo = createPromptInfo()

        val thisActivity = requireActivity()
        fingerprintHelper = FingerprintHelper(thisActivity)
        biometricPrompt = createBiometricPrompt()


        initialized = true
    }

    private fun startFingerprintAuth() {
        // The error callback can arrive after the fragment is detached, and requireActivity would
        // throw then.
        if (isAdded) {
            val thisActivity = requireActivity()
            // A fresh helper replaces the previous one, so a later beginAuthentication cancels
            // only this newest scan.
            fingerprintHelper = FingerprintHelper(thisActivity)
            fingerprintHelper?.authenticate2(onAuthenticationSuccess, onAuthenticationFail)
        }
    }

    private fun authenticatePrompt() {
        biometricPrompt.authenticate(promptInfo)
        authInProgress = true

        // Checked right after authenticate; when no child dialog carries this tag, promptPending
        // becomes true and a later cancel-type error starts the fallback scan.
        val authDialog = childFragmentManager.findFragmentByTag("FingerprintDialogFragment") as? DialogFragment
        promptPending = authDialog == null
        // Closing that dialog clears the in-progress flag and cancels the prompt.
        authDialog?.dialog?.setOnDismissListener {
            authInProgress = false
            biometricPrompt.cancelAuthentication()
        }
    }

    fun cancelAuthentication(): Boolean {
        // The return value tells the caller whether a running prompt was actually cancelled.
        if (authInProgress) {
            biometricPrompt.cancelAuthentication()
            authInProgress = false
            return true
        }
        return false
    }

    override fun onDestroy() {
        // Drops a pending authenticatePrompt so that it never runs against a destroyed fragment.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    companion object {

        private const val ANDROID_KEY_STORE = "AndroidKeyStore"

        private const val AUTH_DELAY_MILLISECONDS = 100L
    }
}
