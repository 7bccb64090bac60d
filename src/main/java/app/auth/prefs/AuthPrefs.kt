/*
 * Persists sign-in state across two stores: a private SharedPreferences file for flags, phone,
 * user id and payment link, and Hawk for token, password, pincode and the LORLAVAN client and
 * profile values. Prefs writes use commit(), which stores the value before returning on the
 * calling thread. clearAll empties the prefs file but deletes only some Hawk keys.
 */
package app.auth.prefs

import android.content.Context
import android.content.SharedPreferences

import com.orhanobut.hawk.Hawk

class AuthPrefs(context: Context) {
    /**
     * MODE_PRIVATE keeps the file readable only by this app's user id.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_NAME_google, Context.MODE_PRIVATE)
    private val secureStore: SecureStore = SecureStore()

    var phone: String?
        get() = prefs.getString("PHONE", null)
        set(value) {
            // commit() is synchronous, so a get right after this set sees the new value.
            prefs.edit().putString("PHONE", value).commit()
        }

    val paymentLink: String?
        get() = prefs.getString("PAYMENT_LINK", null)

    fun setPaymentLink(link: String) {
        prefs.edit().putString("PAYMENT_LINK", link).commit()
    }

    val pincode: String
        get() = Hawk.get<String>("PINCODE") ?: ""

    /**
     * Token, pincode and the LORLAVAN values are kept in Hawk, not in prefs, so prefs.clear() never
     * removes them.
     */
    var token: String?
        get() = Hawk.get<String>("TOKEN")
        set(value) {
            Hawk.put("TOKEN", value)
        }

    /** Password saved with the login for signing in again; kept in Hawk like the token. */
    var password: String?
        get() = Hawk.get<String>("PASSWORD")
        set(value) {
            Hawk.put("PASSWORD", value)
        }

    var userId: String?
        get() = prefs.getString("USER_ID", "")
        set(value) {
            prefs.edit().putString("USER_ID", value).commit()
        }

    var phoneConfirmation: String?
        get() = prefs.getString("PHONE_CONFIRMATION", "")
        set(value) {
            prefs.edit().putString("PHONE_CONFIRMATION", value).commit()
        }

    /**
     * Reads false until first written.
     */
    var isFingerprint: Boolean
        get() = prefs.getBoolean("FINGERPRINT", false)
        set(value) {
            prefs.edit().putBoolean("FINGERPRINT", value).commit()
        }

    fun isPincodeProposed(): Boolean = prefs.getBoolean("PINCODE_PROPOSED", false)

    fun setPincodeProposed(value: Boolean) {
        prefs.edit().putBoolean("PINCODE_PROPOSED", value).commit()
    }

    fun isPincodeEnabled(): Boolean = prefs.getBoolean("PINCODE_ENABLED_KEY", false)

    fun setPincodeEnabled(value: Boolean) {
        prefs.edit().putBoolean("PINCODE_ENABLED_KEY", value).commit()
    }

    /**
     * Defaults to true, so a fresh install, or one after clearAll, counts as a first sign-in.
     */
    var isFirstAuth: Boolean
        get() = prefs.getBoolean("IS_FIRST_AUTH", true)
        set(isFirst) {
            prefs.edit().putBoolean("IS_FIRST_AUTH", isFirst).commit()
        }

    var isLoggedWithLorlavan: Boolean
        get() = prefs.getBoolean("IS_LOGGED_WITH_LORLAVAN", false)
        set(value) {
            prefs.edit().putBoolean("IS_LOGGED_WITH_LORLAVAN", value).commit()
        }

    val lorlavanClientId: String?
        get() = Hawk.get<String>("LORLAVAN_CLIENT_ID")

    fun setLorlavanClientId(id: String?) {
        Hawk.put("LORLAVAN_CLIENT_ID", id)
    }

    val lorlavanClientSecret: String?
        get() = Hawk.get<String>("LORLAVAN_CLIENT_SECRET")

    fun setLorlavanClientSecret(secret: String?) {
        Hawk.put("LORLAVAN_CLIENT_SECRET", secret)
    }

    val lorlavanRegistrationAccessToken: String?
        get() = Hawk.get<String>("LORLAVAN_REGISTRATION_ACCESS_TOKEN")

    fun setLorlavanRegistrationAccessToken(value: String?) {
        Hawk.put("LORLAVAN_REGISTRATION_ACCESS_TOKEN", value)
    }

    val lorlavanRegistrationClientUri: String?
        get() = Hawk.get<String>("LORLAVAN_REGISTRATION_CLIENT_URI")

    fun setLorlavanRegistrationClientUri(value: String?) {
        Hawk.put("LORLAVAN_REGISTRATION_CLIENT_URI", value)
    }

    /** The external sign-in (LORLAVAN) profile the user signed in with, checked again at start. */
    var lorlavanProfile: String?
        get() = Hawk.get<String>("LORLAVAN_PROFILE")
        set(value) {
            Hawk.put("LORLAVAN_PROFILE", value)
        }

    /**
     * Only the Hawk value changes here; the PINCODE_ENABLED_KEY flag in prefs is set separately
     * through setPincodeEnabled.
     */
    fun setPincode(value: String) {
        Hawk.put("PINCODE", value)
    }

    /**
     * Removes only TOKEN, PASSWORD, PINCODE and the LORLAVAN profile from Hawk. The LORLAVAN client id, secret,
     * registration access token and client URI all survive this call.
     */
    fun clearAll() {
        // Clearing prefs wipes every prefs key, including PHONE, PAYMENT_LINK, FINGERPRINT and
        // IS_LOGGED_WITH_LORLAVAN, so afterwards isFirstAuth reads true again.
        prefs.edit().clear().commit()
        Hawk.delete("TOKEN")
        Hawk.delete("PASSWORD")
        Hawk.delete("PINCODE")
        Hawk.delete("LORLAVAN_PROFILE")
    }

    fun removePaymentLink() {
        // Removes just the one key, leaving every other prefs entry in place.
        prefs.edit().remove("PAYMENT_LINK").commit()
    }

    companion object {
        private const val PREFS_NAME_google = "LKK_GKH_PREFS_google"
    }
}
