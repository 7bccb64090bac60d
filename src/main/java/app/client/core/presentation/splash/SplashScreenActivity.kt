/*
 * Launch screen. On a fresh start it stores the launch intent in the presenter and sorts its link
 * by prefix, then clears the authorization flag and has the presenter handle the deep link.
 * Navigation goes through the shared AccountView router, which holds this activity's navigator
 * only while it is resumed. The view methods either replace the screen with authorization or show
 * a blocking error dialog whose buttons retry loading or go to the default route.
 */
package app.client.core.presentation.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.R
import app.account.view.AccountView
import app.core.events.AuthActivityScreen
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import ru.terrakok.cicerone.android.support.SupportAppNavigator
import ru.valledex.lkkcomu.presenter.splash_screen.SplashScreenPresenter

/**
 * Launcher: hands the start intent (deep links, push extras) to the presenter, which loads the
 * settings and routes to PIN unlock (shown here), the main screen or authorization.
 */
class SplashScreenActivity : MvpAppCompatActivity(), SplashScreenView {

    @InjectPresenter
    lateinit var presenter: SplashScreenPresenter

    @ProvidePresenter
    fun createPresenter(): SplashScreenPresenter = get()

    private val router: AccountView by inject()
    private val navigator by lazy { SupportAppNavigator(this, supportFragmentManager, R.id.container) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        // Skipped when the activity is re-created, so a rotation does not feed the same intent to
        // the presenter twice.
        if (savedInstanceState == null) {
            readIntent(intent)
            presenter.clearAuthorizationFlag()
            presenter.handleDeepLink()
        }
    }

    private fun readIntent(intent: Intent) {
        presenter.setPendingIntent(intent)
        // The intent is stored first; an intent with no data string matches no prefix and stops
        // here.
        val link = intent.dataString ?: return
        when {
            link.startsWith(PAYMENT_STATUS_SCHEME) -> presenter.setPaymentRedirectData(link)
            link.startsWith(BAND_OF_IDEA_LINK) -> presenter.setBandOfIdeaRedirectData(link)
            else -> presenter.setDeepLinkIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // Attached in onResume and removed in onPause, so this navigator runs router commands only
        // while the activity is in front.
        router.setNavigator(SCREEN_TAG, navigator)
    }

    override fun onPause() {
        router.removeNavigator()
        super.onPause()
    }

    /**
     * Back does not call super; the presenter decides what happens.
     */
    override fun onBackPressed() {
        presenter.navigateBack()
    }

    override fun showLoginScreen() {
        router.replaceScreen(AuthActivityScreen())
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button; a null message falls back to
     * the networkError string.
     */
    override fun showErrorMessage(message: String?) {
        AlertDialog.Builder(this)
            .setTitle(R.string.splash_error_title)
            .setMessage(message ?: getString(R.string.networkError))
            .setCancelable(false)
            .setPositiveButton(R.string.splash_retry) { _, _ -> presenter.startUpLoad() }
            .setNegativeButton(R.string.splash_network_settings) { _, _ -> presenter.navigateToDefault() }
            .show()
    }

    companion object {
        private const val SCREEN_TAG = "splash"
        private const val PAYMENT_STATUS_SCHEME = "mesapp://"
        private const val BAND_OF_IDEA_LINK = "exampleapp://bankofideastatus"
    }
}
