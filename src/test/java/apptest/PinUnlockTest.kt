package apptest

import android.Manifest
import android.hardware.biometrics.BiometricManager
import app.R
import app.core.ui.NavigationGroup
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt

class PinUnlockTest : AuthFlowTest() {

    private val keys = listOf(R.id.keyButton10, R.id.keyButton1, R.id.keyButton2, R.id.keyButton3, R.id.keyButton4,
        R.id.keyButton5, R.id.keyButton6, R.id.keyButton7, R.id.keyButton8, R.id.keyButton9)

    private fun pin(digits: String) = digits.forEach { tap(keys[it - '0']) }

    /** Signs in, sets the PIN 1234 in Profile > Безопасность (answering [fingerprint] to the offer), starts the app again. */
    private fun setPinAndRestart(fingerprint: String = "Нет") {
        signIn()
        openTab(NavigationGroup.PROFILE)
        app.settle { app.isShown(R.id.emailButton) }
        tap(R.id.emailButton)
        app.settle { app.isShown(R.id.changePinButton) }
        tap(R.id.changePinButton)
        app.settle { app.isShown(R.id.keyButton1) }
        pin("1234")
        pin("5678")
        app.settle { shows("ПИН-коды не совпадают") }
        pin("1234")
        pin("1234")
        app.settle { shows("Входить также по отпечатку пальца?") }
        tapInDialog(fingerprint)
        app.settle { !app.isShown(R.id.keyButton1) }
        restartProcess()
        app.launch().settle { app.screenName() == "SplashScreenActivity/PinFragment" }
    }

    /** With a PIN set, the app starts on the PIN screen: a wrong PIN is refused, the right one opens the main screen. */
    @Test
    fun pinUnlocksMainScreen() {
        setPinAndRestart()
        pin("1111")
        app.settle { shows("Неверный ПИН-код") }
        assertTrue(app.screenName().endsWith("PinFragment"))
        pin("1234")
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }

    /** Logging out from the PIN screen ends the session; the next start shows the login screen. */
    @Test
    fun logoutFromPinScreen() {
        setPinAndRestart()
        tap(R.id.messageText)
        app.settle { shows("Чтобы сбросить ПИН-код") }
        tapInDialog("Выйти")
        app.settle { app.isShown(R.id.loginInput) && "ProfileExit" in backend.received }
        restartProcess()
        app.launch().settle { app.isShown(R.id.loginInput) }
    }

    /** With fingerprint unlock on, the device's fingerprint answer opens the main screen without the PIN. */
    @Test
    fun fingerprintUnlocks() {
        val application = RuntimeEnvironment.getApplication()
        shadowOf(application).grantPermissions(Manifest.permission.USE_FINGERPRINT, Manifest.permission.USE_BIOMETRIC)
        Shadow.extract<ShadowBiometricManager>(application.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        setPinAndRestart(fingerprint = "Да")
        app.settle { ShadowBiometricPrompt.getCurrentPrompt() != null }
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        app.settle { app.screenName().startsWith("TmbUserProfileActivity") }
    }
}
