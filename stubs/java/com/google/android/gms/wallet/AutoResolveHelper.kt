// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a failed
// payment task is reported to the activity as RESULT_ERROR with its status, a done one as RESULT_OK with
// its payment data.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener {
            val data = if (it.isSuccessful) it.result as? PaymentData else null
            if (data != null) return@addOnCompleteListener deliver(activity, requestCode, Activity.RESULT_OK, Intent().putExtra(PaymentData.EXTRA, data.toJson()))
            val status = (it.exception as? ApiException)?.let { e -> Status(e.statusCode, e.message) } ?: return@addOnCompleteListener
            deliver(activity, requestCode, RESULT_ERROR, Intent().putExtra(EXTRA_STATUS, status))
        }
    }

    /** Hands the result to the activity's onActivityResult on its main thread, as the wallet's screen does when it closes. */
    private fun deliver(activity: Activity, requestCode: Int, resultCode: Int, data: Intent) {
        val onResult = Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
        onResult.isAccessible = true
        Handler(Looper.getMainLooper()).post { onResult.invoke(activity, requestCode, resultCode, data) }
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
