package app.ui.screens.office.callcenter.mapper

import app.resources.DrawableResources

/**
 * The round provider badge shown beside a call-centre phone; null for a provider without one.
 */
class ProviderIconMapper {

    fun map(kdProvider: Long?): Int? = when (kdProvider) {
        1L -> DrawableResources.icProvider1
        2L -> DrawableResources.icProvider2
        5L -> DrawableResources.icProvider5
        7L -> DrawableResources.icProvider7
        10L -> DrawableResources.icProvider10
        11L -> DrawableResources.icProvider11
        12L -> DrawableResources.icProvider12
        13L -> DrawableResources.icProvider13
        else -> null
    }
}
