package app.tmb.payment

import payment.gpay.TokenResolver
import ru.valledex.lkkcomu.domain.entity.common.Provider
import ru.valledex.lkkomu.tmb.BuildConfig

/**
 * The Google Pay gateway merchant id of a provider's payments: the app's id and the provider's
 * name. (Google Pay itself is a stand-in here that answers not available.)
 */
class TmbTokenResolver : TokenResolver {
    override fun resolveToken(provider: Provider): String =
        "${BuildConfig.APPLICATION_ID}.${provider.name.lowercase()}"
}
