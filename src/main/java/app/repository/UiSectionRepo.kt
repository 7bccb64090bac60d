/*
 * Maps the cached UI metadata example for a section code to the elements of its first data entry.
 */
package app.repository

import app.client.core.domain.Logger
import app.domain.section.UiMetadataCache
import app.domain.source.UiSectionsSource

abstract class UiSectionRepo(
    protected val uiMetadataRepo: UiMetadataCache
) : UiSectionsSource {

    /**
     * Null data, empty data or a first entry without elements each end in a logged warning and an
     * empty list.
     */
    override fun getSectionElements(kdSection: Int) =
            uiMetadataRepo.getExample(kdSection).map { example ->
                 val nestedSectionElements = (example.data ?: emptyList()).firstOrNull()?.elements ?: run {
                     Logger.warning("The GetSectionElements response with kd_section $kdSection does not have elements, Model: $example")
                     emptyList()
                 }
                 nestedSectionElements
            }
}
