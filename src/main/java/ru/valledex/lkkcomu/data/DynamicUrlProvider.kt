package ru.valledex.lkkcomu.data

/** The backend address of the app flavour. */
interface DynamicUrlProvider {
    val baseUrl: String
}
