// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common), which is not served here.
// Only what the app calls: initializeApp(Context) at application start; getInstance() for the
// FirebaseInstanceId stand-in.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var defaultApp: FirebaseApp? = null

        /** Makes the default app of this application (a test run starts a new application each time). */
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            return FirebaseApp(context.applicationContext ?: context).also { defaultApp = it }
        }

        /** The default app; fails, as Firebase does, when initializeApp has not run. */
        @JvmStatic
        fun getInstance(): FirebaseApp =
            defaultApp ?: throw IllegalStateException("Default FirebaseApp is not initialized in this process")
    }
}
