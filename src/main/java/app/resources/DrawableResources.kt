/*
 * Gives names to drawable resource ids. Each field is an Int read once, when the object is first
 * used. Several names point at the same drawable, so two equal ids do not mean two different
 * images.
 */
package app.resources

import app.R

/**
 * Drawables by name: each member is the R.drawable value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.drawable.resource_name`).
 */
object DrawableResources {
    @JvmField val indicationsResultIcon = R.drawable.ic_indications_result
    @JvmField val tabBackgroundSelected = R.drawable.tab_background_selected
    @JvmField val tabBackgroundUnselected = R.drawable.tab_background_unselected
    @JvmField val icContract = R.drawable.ic_contract
    @JvmField val icElectricity = R.drawable.ic_electricity
    @JvmField val icHeatSupply = R.drawable.ic_heat_supply
    @JvmField val icEpd = R.drawable.ic_epd
    /**
     * Provider icons exist only for the numbers 1, 2, 5, 7, 10, 11, 12 and 13. Code that picks one
     * by number has no field for any other number, such as 3.
     */
    @JvmField val icProvider1 = R.drawable.ic_provider_1
    @JvmField val icProvider2 = R.drawable.ic_provider_2
    @JvmField val icProvider5 = R.drawable.ic_provider_5
    @JvmField val icProvider7 = R.drawable.ic_provider_7
    @JvmField val icProvider10 = R.drawable.ic_provider_10
    @JvmField val icProvider11 = R.drawable.ic_provider_11
    @JvmField val icProvider12 = R.drawable.ic_provider_12
    @JvmField val icProvider13 = R.drawable.ic_provider_13
    @JvmField val listDivider = R.drawable.list_divider
    @JvmField val logoMes = R.drawable.logo_mes
    @JvmField val logoMoe = R.drawable.logo_moe
    @JvmField val logoTmb = R.drawable.logo_tmb
    @JvmField val logoSar = R.drawable.logo_sar
    @JvmField val logoTrtc = R.drawable.logo_trtc
    @JvmField val logoAlt = R.drawable.logo_alt
    @JvmField val logoUfa = R.drawable.logo_ufa
    @JvmField val logoTmk = R.drawable.logo_tmk
    @JvmField val logoRepairFond = R.drawable.logo_repair_fond
    @JvmField val logoVld = R.drawable.logo_vld
    @JvmField val logoVlg = R.drawable.logo_vlg
    @JvmField val avatarPlaceholder = R.drawable.avatar_placeholder
    /**
     * The field name and the resource name differ here (ic_profile_info), as they do for the two
     * payment icons and for linkIcon. Search by the resource name when renaming a drawable.
     */
    @JvmField val infoIcon = R.drawable.ic_profile_info
    /**
     * Status icons cover 1 to 5, 7 and 10 to 14; there is no field for 6, 8 or 9.
     */
    @JvmField val iconStatus1 = R.drawable.icon_status_1
    @JvmField val iconStatus2 = R.drawable.icon_status_2
    @JvmField val iconStatus3 = R.drawable.icon_status_3
    @JvmField val iconStatus4 = R.drawable.icon_status_4
    @JvmField val iconStatus5 = R.drawable.icon_status_5
    @JvmField val iconStatus7 = R.drawable.icon_status_7
    @JvmField val iconStatus10 = R.drawable.icon_status_10
    @JvmField val iconStatus11 = R.drawable.icon_status_11
    @JvmField val iconStatus12 = R.drawable.icon_status_12
    @JvmField val iconStatus13 = R.drawable.icon_status_13
    @JvmField val iconStatus14 = R.drawable.icon_status_14
    @JvmField val bankIcon = R.drawable.ic_payment_bank
    @JvmField val googlePayIcon = R.drawable.ic_payment_google_pay
    /**
     * These eight repeat the ic_provider_N ids above under other names: iconMes and icProvider1
     * both hold R.drawable.ic_provider_1, so replacing that drawable changes both.
     */
    @JvmField val iconMes = R.drawable.ic_provider_1
    @JvmField val iconMoe = R.drawable.ic_provider_2
    @JvmField val iconTko = R.drawable.ic_provider_5
    @JvmField val iconSchool = R.drawable.ic_provider_7
    @JvmField val iconFinesGibdd = R.drawable.ic_provider_10
    @JvmField val iconPozharka = R.drawable.ic_provider_11
    @JvmField val iconMr = R.drawable.ic_provider_12
    @JvmField val iconMvd = R.drawable.ic_provider_13
    @JvmField val linkIcon = R.drawable.dordatix_link_icon
    /**
     * A third set of names for the same eight provider drawables: iconKd13 equals icProvider13 and
     * iconMvd.
     */
    @JvmField val iconKd1 = R.drawable.ic_provider_1
    @JvmField val iconKd2 = R.drawable.ic_provider_2
    @JvmField val iconKd5 = R.drawable.ic_provider_5
    @JvmField val iconKd7 = R.drawable.ic_provider_7
    @JvmField val iconKd10 = R.drawable.ic_provider_10
    @JvmField val iconKd11 = R.drawable.ic_provider_11
    @JvmField val iconKd12 = R.drawable.ic_provider_12
    @JvmField val iconKd13 = R.drawable.ic_provider_13
}
