package payment.gpay

import android.content.Intent

/**
 * Carries one activity result: its request code, result code and optional intent data.
 */
data class GpayResult(
    val requestCode: Int,
    val resultCode: Int,
    val data: Intent?
)
