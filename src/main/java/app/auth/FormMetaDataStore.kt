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
}
