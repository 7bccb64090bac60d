/*
 * Holds form metadata as plain mutable properties: every list starts empty and currentMeta starts
 * null. Nothing here checks what callers assign, so readers get back whatever list object was last
 * set.
 */
package app.auth

import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

class FormMetaDataStoreImpl : FormMetaDataStore {

    override var currentMeta: UiMetaData? = null
    override var primaryFields: List<UiMetaData> = emptyList()
    override var secondaryFields: List<UiMetaData> = emptyList()
    override var hiddenFields: List<UiMetaData> = emptyList()
    override var requiredFields: List<UiMetaData> = emptyList()
    override var optionalFields: List<UiMetaData> = emptyList()
    override var readonlyFields: List<UiMetaData> = emptyList()
    override var communalFields: List<UiMetaData> = emptyList()
    override var chargedFields: List<UiMetaData> = emptyList()
    override var indicationFields: List<UiMetaData> = emptyList()
}
