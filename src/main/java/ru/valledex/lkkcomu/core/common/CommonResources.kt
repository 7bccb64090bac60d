package ru.valledex.lkkcomu.core.common

import androidx.annotation.DrawableRes
import app.resources.DrawableResources
import office.callcenter.logo.ProviderLogoMapper

/** The provider's logo, shown as the icon of the file download notifications. */
interface CommonResources {
    @DrawableRes
    fun getLogoRes(kdProvider: Int): Int
}

/** A provider without a logo of its own gets the app's (TMB) logo. */
class ProviderLogoResources : CommonResources {
    override fun getLogoRes(kdProvider: Int): Int =
        ProviderLogoMapper().find(kdProvider) ?: DrawableResources.logoTmb
}
