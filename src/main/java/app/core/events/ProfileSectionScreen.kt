/*
 * Singleton screen whose fragment is DeleteAccountVerificationFragment.create(), and which sets no
 * screenName of its own.
 */
package app.core.events

import app.deleteaccount.verification.DeleteAccountVerificationFragment

object ProfileSectionScreen: ScreenBase2() {

    override fun createFragment(): DeleteAccountVerificationFragment {
        return DeleteAccountVerificationFragment.create()
    }
}
