package app.auth

import ru.valledex.lkkcomu.model.pojo.`in`.forms.metadata.UiMetaData

/**
 * Mutable holder of form field metadata grouped by role, plus one current item.
 */
interface FormMetaDataStore {
    var primaryFields: List<UiMetaData>
    var currentMeta: UiMetaData?
    var optionalFields: List<UiMetaData>
    var secondaryFields: List<UiMetaData>
    var requiredFields: List<UiMetaData>
    var readonlyFields: List<UiMetaData>
    var hiddenFields: List<UiMetaData>
    /** The blocks of the MES readings history (room and communal meters). */
    var communalFields: List<UiMetaData>
    /** The blocks of the MOE charges history. */
    var chargedFields: List<UiMetaData>
    /** The blocks of the MOE readings history. */
    var indicationFields: List<UiMetaData>

    val moeBillsMetadata: List<UiMetaData> get() = chargedFields

    fun getMoeMetadata(): List<UiMetaData> = indicationFields

    /** The TKO charges history keeps its blocks in [primaryFields]. */
    fun getTkoMetadata(): List<UiMetaData> = primaryFields
}
