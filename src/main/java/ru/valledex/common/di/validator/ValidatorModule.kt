/*
 * Makes a new attribute validator on each injection, while DateRestrictionsProvider is one shared
 * instance.
 */
package ru.valledex.common.di.validator

import org.koin.dsl.module

/** Koin bindings: validators. */
val validatorModule = module {
    factory { app.domain.section.AttributeFormValidator() }
    factory { app.domain.section.AttributeErrorValidator() }
    single { app.profile.DateRestrictionsProvider() }
}
