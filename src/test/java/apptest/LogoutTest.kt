package apptest

import app.R
import app.auth.AuthService
import app.core.ui.NavigationGroup
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.koin.core.context.GlobalContext

class LogoutTest : AuthFlowTest() {

    /**
     * "Выйти из профиля" ends the session at the stand-in, takes this device's push token from the user and shows the
     * login screen, also at the next start.
     */
    @Test
    fun logoutEndsSession() {
        signIn()
        val session = GlobalContext.get().get<AuthService>().token!!
        assertNotNull(backend.store.userBySession(session))
        val token = FirebaseInstanceId.getInstance().instanceId.result.token
        fun userHoldsToken() = backend.store.userByLogin("demo")!!.getAsJsonArray("push_tokens").any { it.asString == token }
        app.settle { userHoldsToken() }
        openTab(NavigationGroup.PROFILE)
        app.settle { app.isShown(R.id.deleteProfileButton) }
        tap(R.id.deleteProfileButton)
        app.settle { shows("Выйти из профиля?") }
        tapInDialog("Выйти")
        app.settle { app.isShown(R.id.loginInput) && backend.store.userBySession(session) == null && !userHoldsToken() }

        restartProcess()
        app.launch().settle { app.isShown(R.id.loginInput) }
    }
}
