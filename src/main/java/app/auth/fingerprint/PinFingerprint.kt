/*
 * PinFragment extensions that check the USE_FINGERPRINT permission before a fingerprint step. If
 * it is granted, the step continues at once; otherwise the permission is requested with request
 * code 10 for the PIN flow or 11 for setup, so the permission results can be told apart.
 */
package app.auth.fingerprint

import android.Manifest
import permissions.dispatcher.PermissionUtils
import ru.valledex.lkkcomu.view.pin.PinFragment

val fingerprintRequestCode = 10

val fingerprintPermissions = arrayOf(Manifest.permission.USE_FINGERPRINT)

fun PinFragment.requireFingerprintPermission() {
    when {
        PermissionUtils.hasSelfPermissions(activity, *fingerprintPermissions) -> {
            notifyPinFlowStart()
        }
        else -> {
            requestPermissions(
                fingerprintPermissions,
                fingerprintRequestCode
            )
        }
    }
}

val fingerprintSetupRequestCode = 11

val fingerprintSetupPermissions = arrayOf(Manifest.permission.USE_FINGERPRINT)

fun PinFragment.requireFingerprintSetupPermission() {
    when {
        PermissionUtils.hasSelfPermissions(activity, *fingerprintSetupPermissions) -> {
            onFingerprintCancel()
        }
        else -> {
            requestPermissions(
                fingerprintSetupPermissions,
                fingerprintSetupRequestCode
            )
        }
    }
}
