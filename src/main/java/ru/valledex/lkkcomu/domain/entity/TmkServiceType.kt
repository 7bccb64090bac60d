/*
 * Lists the supported service kinds and maps a numeric id to one of them.
 */
package ru.valledex.lkkcomu.domain.entity

enum class TmkServiceType(kdServiceType: Int) {

    ELECTRICITY(1),
    EPD(2),
    HEAT_SUPPLY(3);

    companion object {
        /**
         * The constructor value is not stored, so this lookup repeats the ids as literals. For
         * example, 2 gives EPD, while null or 4 gives null.
         */
        fun getServiceTypeById(id: Int?): TmkServiceType? {
            return when (id) {
                1 -> ELECTRICITY
                2 -> EPD
                3 -> HEAT_SUPPLY
                else -> null
            }
        }
    }
}
