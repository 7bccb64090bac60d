/*
 * Returns fixed drawable ids for the splash and auth logos. splashLogo ignores providerId and
 * returns the same drawable for any value.
 */
package app.tmb.resources

import android.content.Context
import app.base.resources.CommonResources
import ru.valledex.lkcomu_tmb.R

class LogoResources(private val context: Context) : CommonResources {
    override fun splashLogo(providerId: Int): Int {
        return R.drawable.ic_splash_logo_tmb
    }

    override fun authLogo(): Int {
        return R.drawable.ic_auth_logo_tmb
    }

    override fun redirectScheme(): String {
        TODO("Create new redirect scheme")
    }
}
