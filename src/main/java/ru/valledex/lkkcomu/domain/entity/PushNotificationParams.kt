/*
 * Mutable holder for push notification fields, with every field nullable and null by default.
 */
package ru.valledex.lkkcomu.domain.entity

data class PushNotificationParams(
        var idNotice: Int? = null,
        var idService: Int? = null,
        var kdNoticeDisplayType: Int? = null,
        var kdProvider: Int? = null
) {

        /**
         * These constants are key strings, kept separate from the fields, that go with the
         * idNotice, idService, kdNoticeDisplayType and kdProvider values.
         */
        companion object {
                const val KD_PROVIDER = "kd_provider"
                const val KD_DISPLAY_TYPE_KEY = "kd_notice_display_type"
                const val ID_SERVICE_KEY = "id_service"
                const val ID_NOTICE_KEY = "id_notice"
        }
}
