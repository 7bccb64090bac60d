package app.strings

import android.content.Context
import app.ext.getStringRes
import app.resources.StringIds
import app.settings.ProfileResources

/**
 * Every label goes through getStringRes on each call. The class keeps only the context and stores
 * no resolved text.
 */
class ReportStrings(val context: Context) : ProfileResources {

    override fun getPrimaryLabel(): String {
        return getStringRes(context, StringIds.profilePrimaryLabel)
    }

    override fun getSecondaryLabel(): String {
        return getStringRes(context, StringIds.profileSecondaryLabel)
    }

    override fun getTertiaryLabel(): String {
        return getStringRes(context, StringIds.profileTertiaryLabel)
    }

    override fun getQuaternaryLabel(): String {
        return getStringRes(context, StringIds.profileQuaternaryLabel)
    }

    override fun getActionLabel(): String {
        return getStringRes(context, StringIds.profileActionLabel)
    }
}
