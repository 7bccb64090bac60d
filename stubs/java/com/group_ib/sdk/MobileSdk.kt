// Stand-in for the Group-IB fraud-protection SDK (com.group_ib.sdk), which no registry serves.
// Only what the app calls: init(Context) and the session cookies sent with each request.
package com.group_ib.sdk

import android.content.Context

class MobileSdk private constructor() {

    /** Cookies of the fraud-protection session; the stand-in has no session, so none. */
    val cookies: Map<String, String> = emptyMap()

    companion object {
        @JvmStatic
        fun init(context: Context): MobileSdk = MobileSdk()
    }
}
