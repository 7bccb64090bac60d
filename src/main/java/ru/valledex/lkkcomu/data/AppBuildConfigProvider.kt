package ru.valledex.lkkcomu.data

/** Build settings of the app flavour. */
interface AppBuildConfigProvider {
    val isProduction: Boolean
}
