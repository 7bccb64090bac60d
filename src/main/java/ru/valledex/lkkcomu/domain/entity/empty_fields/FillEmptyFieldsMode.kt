package ru.valledex.lkkcomu.domain.entity.empty_fields

/**
 * Where the fill-empty-fields screen was opened from; it chooses which empty fields are loaded.
 */
enum class FillEmptyFieldsMode {
    FROM_AUTH,
    FROM_SMS,
    FROM_PROFILE
}
