/*
 * Koin definition supplying FormMetaDataStore as a FormMetaDataStoreImpl that takes no arguments.
 */
package app.di

import app.auth.FormMetaDataStoreImpl
import app.auth.FormMetaDataStore
import org.koin.core.scope.Scope

val DefaultSessionProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> FormMetaDataStore = {
    FormMetaDataStoreImpl()
}
