/*
 * Maps a Provider to a token string, which GPayManager.resolveToken returns.
 */
package payment.gpay

import ru.valledex.lkkcomu.domain.entity.common.Provider

interface TokenResolver {

    fun resolveToken(provider: Provider): String
}
