package ru.valledex.lkkomu.tmb

/** Build constants of the flavour (no Gradle here to generate them). */
object BuildConfig {
    const val APPLICATION_ID = "ru.valledex.lkkomu.tmb"
    const val DEBUG = true
    const val IS_PROD = false
}
