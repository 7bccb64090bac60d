/*
 * Wraps the platform FingerprintManager: authenticate2 starts a scan with a new CancellationSignal
 * and passes the outcome to two lambdas, and cancel signals the scan that was started last.
 */
package app.auth.fingerprint

import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import androidx.fragment.app.FragmentActivity

class FingerprintHelper(private val activity: FragmentActivity) {

    private var cancellationSignal: CancellationSignal? = null

    fun cancel() {
        cancellationSignal?.cancel()
    }

    private fun createCallback(
        onSuccess: () -> Unit, onError: () -> Unit) =
            FingerprintAuthCallback(onSuccess, onError)

    fun authenticate2(
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        // Each call replaces the stored signal, so cancel reaches only the latest scan.
        cancellationSignal = CancellationSignal()
        // With no crypto object, the scan is not tied to any key; the flags are 0 and the handler
        // is null.
        activity.getSystemService(FingerprintManager::class.java)
                .authenticate(null,
                        cancellationSignal,
                        0,
                        createCallback(onSuccess, onError),
                        null)
    }

    class FingerprintAuthCallback(
        private val onSuccess: () -> Unit,
        private val onError: () -> Unit
    ) : FingerprintManager.AuthenticationCallback() {


        /**
         * Only unrecoverable errors arrive here; a finger that does not match is not forwarded
         * because onAuthenticationFailed is not overridden, so the scan keeps waiting.
         */
        override fun onAuthenticationError(errorCode: Int,
                                           errString: CharSequence?) {
            super.onAuthenticationError(errorCode, errString)
            onError()
        }


        override fun onAuthenticationSucceeded(
            result: FingerprintManager.AuthenticationResult?) {
            super.onAuthenticationSucceeded(result)
            onSuccess()
        }

    }
}
