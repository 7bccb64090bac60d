/*
 * Supplies the primary to quaternary profile labels and an action label, each looked up through
 * the getStringRes extension on every call, with nothing cached.
 */
package app.strings

import android.content.Context
import app.ext.getStringRes
import app.resources.StringIds
import app.settings.ProfileResources

class ReportStrings(val context: Context) : ProfileResources {

    override fun getPrimaryLabel(): String {
        return context.getStringRes(StringIds.profilePrimaryLabel)
    }

    override fun getSecondaryLabel(): String {
        return context.getStringRes(StringIds.profileSecondaryLabel)
    }

    override fun getTertiaryLabel(): String {
        return context.getStringRes(StringIds.profileTertiaryLabel)
    }

    override fun getQuaternaryLabel(): String {
        return context.getStringRes(StringIds.profileQuaternaryLabel)
    }

    override fun getActionLabel(): String {
        return context.getStringRes(StringIds.profileActionLabel)
    }
}
