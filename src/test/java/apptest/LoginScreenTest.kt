package apptest

import app.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LoginScreenTest : AppTest() {

    /** From the launcher activity the app loads the settings and shows the login screen, its login field named once. */
    @Test
    fun launcherReachesLoginScreen() {
        backend.store.auth.getAsJsonArray("elements").map { it.asJsonObject }.first { it.get("kd_element").asInt == 3 }
            .addProperty("nm_element", "Логин")
        app.launch().settle { app.isShown(R.id.loginInput) && app.view<TextInputLayout>(R.id.loginLayout).hint == "Логин" }
        assertFalse(app.visibleTexts().any { "Телефон или e-mail" in it })

        assertTrue(app.isShown(R.id.passwordInput))
        assertTrue(app.isShown(R.id.authInButtonLogin))
        assertTrue("GetSysSettings" in backend.received)
    }
}
