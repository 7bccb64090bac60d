// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): a failed
// payment task is reported to the activity as RESULT_ERROR with its status.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task

object AutoResolveHelper {
    const val RESULT_ERROR = 1

    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener {
            val status = (it.exception as? ApiException)?.let { e -> Status(e.statusCode, e.message) } ?: return@addOnCompleteListener
            val pending = activity.createPendingResult(requestCode, Intent().putExtra(EXTRA_STATUS, status), 0)
            pending.send(RESULT_ERROR)
        }
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
