/*
 * Declares a single action to run on a received Android Intent.
 */
package app.push

import android.content.Intent

interface IntentHandler {

    fun handle(intent: Intent)
}
