// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which is not served here.
// Only what the app calls: getInstance().instanceId, whose result gives the push token. There is
// no push server: the token is generated once per installation and kept in the app's preferences.
package com.google.firebase.iid

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import java.util.UUID

interface InstanceIdResult {
    val id: String
    val token: String
}

class FirebaseInstanceId private constructor(private val app: FirebaseApp) {

    val instanceId: Task<InstanceIdResult>
        get() = try {
            val prefs = app.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val id = prefs.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY_ID, it).apply()
            }
            Tasks.forResult(object : InstanceIdResult {
                override val id: String = id
                override val token: String = "$id:push"
            })
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    companion object {
        private const val PREFS = "firebase_instance_id"
        private const val KEY_ID = "id"

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = FirebaseInstanceId(FirebaseApp.getInstance())
    }
}
