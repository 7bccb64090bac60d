/*
 * Runs the authorization flow. On a fresh start it builds the first navigation stack: the auth
 * screen, plus an optional follow-up screen chosen by the type of exception serialized into the
 * launching intent. An inner navigator applies that stack and runs pending fragment transactions
 * at once. The navigator is attached to the account view only between onResume and onPause. Every
 * initial or new intent goes to the intent handler and may open a non-cancelable update dialog.
 */
package ru.valledex.lkkcomu.view.activities

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import app.R
import app.account.view.AccountView
import app.push.IntentHandler
import app.ui.base.ConnectionAware
import app.ui.base.KoinLocator
import app.core.ui.BaseTabNavigation
import app.core.events.AuthScreen
import app.core.events.LorlavanBindExistingAccountScreen
import app.core.events.LorlavanConnectRegisterScreen
import app.core.events.LorlavanUpdateProfileScreen
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import ru.terrakok.cicerone.commands.Replace
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedCallCenterException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectOrRegisterNewAccountException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedConnectUserAfterAuthException
import ru.valledex.lkkcomu.domain.exceptions.LorlavanNeedUpdateProfileDataException

/**
 * Activity for authorization
 */
class AuthorizationActivity : AppCompatActivity() {
    private val accountView: AccountView = KoinLocator.resolve(AccountView::class.java)
    private val intentHandler: IntentHandler = KoinLocator.resolve(IntentHandler::class.java)
    /**
     * Built once at construction and reused; it reaches the account view only while the activity
     * is resumed.
     */
    private val commandExecutor: Navigator = CommandNavigator(supportFragmentManager, R.id.container)

    /**
     * Neither back nor an outside touch closes this dialog; the update button is the only way out,
     * and it opens the store listing.
     */
    fun showUpdateDialog(message: String) {
        val builder = AlertDialog.Builder(this)
        builder
            .setMessage(message)
            .setPositiveButton(R.string.update_app) { dialog, which -> this.openPlayStore(dialog, which) }
            .setCancelable(false)
            .create().show()
    }

    /**
     * The only button has an empty handler, so pressing it just dismisses the dialog.
     */
    fun showCallCenterDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.call_center_dialog_title))
        builder.setMessage(getString(R.string.call_center_dialog_message))


        //Setting negative Button
        builder.setNegativeButton(getString(R.string.call_center_dialog_close)
        ) { dialog, which -> this.ignoreDialogClick(dialog, which) }

        //Create the Alert dialog
        builder.show()
    }

    override fun onBackPressed() {
        // Back is delegated to the first visible ConnectionAware fragment. Otherwise the current
        // screen is closed, and the activity is not finished here.
        val visibleFragment = supportFragmentManager.fragments.firstOrNull { it.isVisible }
        if (visibleFragment is ConnectionAware) {
            visibleFragment.handleBackPress()
        } else {
            accountView.goBack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorization)
        // Runs only on a fresh start; after recreation the fragment manager restores its own
        // stack, and applying the commands again would stack the screens twice.
        if (savedInstanceState == null) {
            supportFragmentManager.popBackStack()
            // Replace makes the auth screen the root, so any screen forwarded after it returns to
            // auth on back.
            val initCommands = mutableListOf<Command>(Replace(AuthScreen.instance))
            // Handle Lorlavan exception passed in the intent
            val lorlavanException = intent.getSerializableExtra(LORLAVAN_EXCEPTION_EXTRA)
            // For example, a LorlavanNeedUpdateProfileDataException gives [Replace(auth),
            // Forward(update profile with its data)]. The call-center case shows a dialog and
            // leaves only auth. A missing extra or any other type also leaves only auth.
            var screenAfterAuth = when (lorlavanException) {
                is LorlavanNeedConnectOrRegisterNewAccountException ->
                    LorlavanConnectRegisterScreen.instance

                is LorlavanNeedConnectUserAfterAuthException ->
                    LorlavanBindExistingAccountScreen(lorlavanException.data)

                is LorlavanNeedCallCenterException -> {
                    showCallCenterDialog();
                    null
                }

                is LorlavanNeedUpdateProfileDataException ->
                    LorlavanUpdateProfileScreen(lorlavanException.data)

                else -> null
            }
            if (screenAfterAuth != null) {
                initCommands.add(Forward(screenAfterAuth))
            }
            // The CommandNavigator override then runs pending transactions, so the fragments are
            // in place before handleIntent below.
            commandExecutor.applyCommands(initCommands.toTypedArray())
        }
        // Also runs after recreation with the same intent, so the update dialog can appear again
        // if the flag is still set.
        handleIntent()
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) {}

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleIntent reads the activity's intent property, so it must be replaced first or the
        // old extras would be handled.
        setIntent(intent)
        handleIntent()
    }

    private fun openPlayStore(dialog: DialogInterface, which: Int) {
        val appPackageName = packageName // getPackageName() from Context or Activity object
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, so navigation requests from the account view are not sent to a
        // paused activity.
        accountView.removeNavigator()
    }

    override fun onResume() {
        super.onResume()
        accountView.setNavigator(
            "authorization",
            commandExecutor
        )
    }

    fun handleIntent() {
        intentHandler.handle(intent)
        intent.apply {
            // The flag defaults to false when absent. A missing message falls back to the default
            // new-version string.
            if (getBooleanExtra(NEED_UPDATE_EXTRA, false)) {
                val extras = getExtras()
                if (extras != null) {
                    showUpdateDialog(
                        getStringExtra(UPDATE_MESSAGE_EXTRA) ?: getString(R.string.new_version_app)
                    )
                }
            }
        }
    }

    /**
     * Inner so it can reach the activity's supportFragmentManager when it flushes transactions
     * after the base class applies the commands.
     */
    inner class CommandNavigator(fragmentManager: FragmentManager, @IdRes containerId: Int) :
        BaseTabNavigation(this@AuthorizationActivity, fragmentManager, containerId) {
        override fun applyCommands(commands: Array<out Command>) {
            super.applyCommands(commands)
            supportFragmentManager.executePendingTransactions()
        }
    }

    companion object {
        /**
         * Extra keys: the exception is read with getSerializableExtra in onCreate; the update keys
         * are read in handleIntent.
         */
        const val LORLAVAN_EXCEPTION_EXTRA = "LORLAVAN_EXCEPTION_EXTRA"
        const val NEED_UPDATE_EXTRA = "NEED_UPDATE_EXTRA"
        const val UPDATE_MESSAGE_EXTRA = "UPDATE_MESSAGE_EXTRA"
    }
}
