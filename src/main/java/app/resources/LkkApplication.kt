package app.resources

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.group_ib.sdk.MobileSdk
import ru.valledex.lkkcomu.view.activities.AuthorizationActivity

/**
 * Base application of the app flavours: starts Koin, keeps the process-wide session flags and
 * the fraud-protection session whose cookies go with every request.
 */
abstract class LkkApplication : Application() {

    /** Fraud-protection session; set once the server's settings approve it. */
    var accessibility: MobileSdk? = null
        private set

    private var sessionActive = false
    private var firstRun = false

    /** Koin start of the flavour: its modules and its own bindings. */
    abstract fun initKoin()

    /** Gateway path of the flavour's backend. */
    abstract fun getGateName(): String

    override fun onCreate() {
        super.onCreate()
        app = this
        val prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        firstRun = prefs.getBoolean(FIRST_RUN, true)
        prefs.edit().putBoolean(FIRST_RUN, false).apply()
        initKoin()
        registerSessionReceivers()
        sessionActive = true
    }

    /** False once the server has ended the session (err_code 201) in this process. */
    fun isSessionActive(): Boolean = sessionActive

    /** True during the first start after installation. */
    fun isFirstRun(): Boolean = firstRun

    fun setApproveScriptSdkFraudProtection(approved: Boolean?) {
        if (approved == true && accessibility == null) {
            accessibility = MobileSdk.init(this)
        }
    }

    /**
     * ResponseHandlingInterceptor broadcasts a forced update (err_code 302) and an ended session
     * (err_code 201); the update opens the authorization screen with its dialog.
     */
    private fun registerSessionReceivers() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    ACTION_UPDATE -> startActivity(
                        Intent(context, AuthorizationActivity::class.java)
                            .putExtras(intent)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    )
                    ACTION_FINISH -> sessionActive = false
                }
            }
        }
        val filter = IntentFilter(ACTION_UPDATE).apply { addAction(ACTION_FINISH) }
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(receiver, filter, "$packageName.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
        }
    }

    companion object {
        private const val PREFS = "lkk_application"
        private const val FIRST_RUN = "FIRST_RUN"
        private const val ACTION_UPDATE = "update_and_redirect_auth_activity"
        private const val ACTION_FINISH = "action_finis_activity"

        private lateinit var app: LkkApplication

        @get:JvmName("instance")
        @JvmStatic
        val instance: LkkApplication
            get() = app

        @JvmStatic
        fun getInstance(): LkkApplication = app
    }
}
