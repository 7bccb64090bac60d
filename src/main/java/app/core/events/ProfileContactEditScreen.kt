/*
 * Screen that holds one ContactType and builds a ContactEditFragment for it; the declared return
 * type of createFragment is a nullable Fragment.
 */
package app.core.events

import androidx.fragment.app.Fragment
import app.profile.contacts.edit.ContactEditFragment
import app.profile.contacts.edit.ContactType

internal class ProfileContactEditScreen(val type: ContactType) : ScreenBase2() {
    override val screenName = "ProfileScreenContactEditController"

    override fun createFragment(): Fragment? {
        return ContactEditFragment.newInstance(type)
    }
}
