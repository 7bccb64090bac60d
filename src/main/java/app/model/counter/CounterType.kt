package app.model.counter

import androidx.annotation.StringRes
import app.R

/** Whose readings a MES history shows: the flat's own meters or the building's common ones. */
enum class CounterType(@StringRes val titleRes: Int) {
    ROOM(R.string.counter_type_room),
    COMMUNAL(R.string.counter_type_communal)
}
