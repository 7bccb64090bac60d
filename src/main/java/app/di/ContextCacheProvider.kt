package app.di

import app.strings.ReportStrings
import app.domain.resources.ProfileResources
import org.koin.core.scope.Scope

/**
 * ReportStrings is exposed as ProfileResources; get() supplies its constructor dependency.
 */
val ContextCacheProvider: Scope.(n.b.b.i.a_2) -> ProfileResources = {
    ReportStrings(get())
}
