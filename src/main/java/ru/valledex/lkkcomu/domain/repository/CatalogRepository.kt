/*
 * Both lookups pass straight to the UiMetadataCache given at construction, and the repository
 * holds no other state.
 */
package ru.valledex.lkkcomu.domain.repository

import app.domain.section.UiMetadataCache
import io.reactivex.Single
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

/**
 * Screen texts and switches that the server keeps per section.
 */
class CatalogRepository(private val uiMetadataCache: UiMetadataCache) {

    /**
     * Asks the cache for a section's elements by section and element code.
     */
    fun getSectionElement(kdSection: Int, kdElement: Int): Single<List<Element>> =
        uiMetadataCache.getElements(kdSection, kdElement)

    /**
     * Asks the cache for every element of section kdSection.
     */
    fun getSectionElements(kdSection: Int): Single<List<Element>> = uiMetadataCache.getElementsList(kdSection)
}
