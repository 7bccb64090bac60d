package app.di

import app.domain.ApplicationContract
import org.koin.core.scope.Scope

/**
 * AppPreferences backs ApplicationContract and is built from one dependency resolved from this
 * scope.
 */
val ApplicationContractProvider: Scope.(n.b.b.i.a_2) -> ApplicationContract = {
    AppPreferences(get())
}
