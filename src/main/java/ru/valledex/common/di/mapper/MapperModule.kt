package ru.valledex.common.di.mapper

import org.koin.dsl.module

/** Koin bindings: mappers. */
val mapperModule = module {
}
