/*
 * Screen that sends the user to AuthorizationActivity through an intent instead of a fragment.
 */
package app.core.events

import android.content.Context
import android.content.Intent
import ru.valledex.lkkcomu.view.activities.AuthorizationActivity

object NewUserScreen : ScreenBase2() {
    override val screenName = "NewUserViewController"

    override fun createIntent(context: Context): Intent {
        val intent = Intent(context, AuthorizationActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes the task's existing activities, so back does
        // not lead to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }
}
