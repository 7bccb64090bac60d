/*
 * Screen that opens AuthorizationActivity through an Intent rather than a fragment, and attaches
 * extras only for the inputs that are present.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import ru.valledex.lkkcomu.domain.entity.UpdateAppParams
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.view.activities.AuthorizationActivity

internal class AuthActivityScreen(
    val params: UpdateAppParams? = null,
    val lorlavanProfileException: ApiException? = null
) : ScreenBase2() {
    override val screenName = "AuthActivityScreen"

    override fun createIntent(context: Context): Intent? {
        val intent = Intent(context, AuthorizationActivity::class.java)
        // Both update extras depend on params: non-null params give a true flag plus their
        // message, while null params leave both keys absent.
        params?.let { intent.putExtra("NEED_UPDATE_EXTRA", true) }
        params?.let { intent.putExtra("UPDATE_MESSAGE_EXTRA", it.message) }
        // The ApiException is stored as a Serializable extra, and only when one was passed.
        lorlavanProfileException?.let {
            intent.putExtra(
                "LORLAVAN_EXCEPTION_EXTRA",
                it
            )
        }
        return intent
    }
}
