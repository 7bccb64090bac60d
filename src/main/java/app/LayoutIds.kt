/*
 * Gives Java and Kotlin code one place to look up layout resource ids by readable names. Each
 * @JvmField member compiles to a public static field on the object, so Java callers can read
 * LayoutIds.details directly, with no INSTANCE or getter. Each member is a val, so its value never
 * changes once the object is set up.
 */
package app

/**
 * Layouts by name: each member is the R.layout value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.layout.resource_name`).
 */
object LayoutIds {
    /**
     * Each value is an int id from the generated R class and is meaningful only with this app's
     * own resources.
     */
    @JvmField val details = R.layout.details
    @JvmField val verificationFragment = R.layout.fragment_verification
    @JvmField val loadingContainer = R.layout.loading_container
    @JvmField val itemCrmCategory = R.layout.item_crm_category
    @JvmField val fragmentLsSelection = R.layout.fragment_ls_selection
    /**
     * These four keep snake_case member names, unlike the members around them, and code refers to
     * them under those exact names.
     */
    @JvmField val item_boolean_attribute = R.layout.item_boolean_attribute
    @JvmField val item_date_attribute = R.layout.item_date_attribute
    @JvmField val item_dict_attribute = R.layout.item_dict_attribute
    @JvmField val item_faq_question = R.layout.item_faq_question
    @JvmField val itemFileUploaded = R.layout.item_file_uploaded
    @JvmField val itemMultiValsAttribute = R.layout.item_multi_vals_attribute
    @JvmField val itemTextAttribute = R.layout.item_text_attribute
    @JvmField val callCenterContactsDialog = R.layout.call_center_contacts_dialog
    @JvmField val callCenterContactItem = R.layout.call_center_contact_item
    @JvmField val itemOrderedService = R.layout.item_ordered_service
    @JvmField val billDay = R.layout.item_bill_day
    @JvmField val vlDataInfo = R.layout.item_vl_data_info
    @JvmField val dogovorInfo = R.layout.item_dogovor_info
    @JvmField val itemPaymentType = R.layout.item_payment_type
    /**
     * This is a dialog layout, dialog_progress, not a list row like most of its neighbours.
     */
    @JvmField val progress = R.layout.dialog_progress
    @JvmField val itemMoeContract = R.layout.item_moe_contract
    @JvmField val itemCounter = R.layout.item_counter
    @JvmField val itemTariffHistory = R.layout.item_tariff_history
    @JvmField val itemTkoContract = R.layout.item_tko_contract
    @JvmField val uiFieldView = R.layout.ui_field_view
    @JvmField val fragmentDordatixApplications = R.layout.fragment_dordatix_applications
    @JvmField val itemAddedFile = R.layout.item_added_file
    /**
     * itemApplication, itemDocument and itemMessage drop the dordatix part of their resource
     * names, so search by the resource name when tracing where they are used.
     */
    @JvmField val itemApplication = R.layout.item_dordatix_application
    @JvmField val itemDocument = R.layout.item_dordatix_document
    @JvmField val itemMessage = R.layout.item_dordatix_message
    @JvmField val itemSingleTariffCounter = R.layout.item_single_tariff_counter
    @JvmField val itemDualTariffCounter = R.layout.item_dual_tariff_counter
    @JvmField val itemTripleTariffCounter = R.layout.item_triple_tariff_counter
    @JvmField val itemMoeCounter = R.layout.item_moe_counter
    @JvmField val fragmentPromoPrecalc = R.layout.fragment_promo_precalc
    @JvmField val dialogPromo = R.layout.dialog_promo
    @JvmField val counterCorrection = R.layout.counter_correction
    /**
     * itemAttributeInteger below points at this same a_attr_txt layout, so editing that layout
     * changes both views; only itemAttributeDate has a layout of its own.
     */
    @JvmField val itemAttribute = R.layout.a_attr_txt
    @JvmField val itemAttributeDate = R.layout.a_attr_txt_date
    @JvmField val itemAttributeInteger = R.layout.a_attr_txt
    @JvmField val itemElementCheckbox = R.layout.item_element_checkbox
    @JvmField val itemElementCheckboxGroup = R.layout.item_element_checkbox_group
    @JvmField val itemElementText = R.layout.item_element_text
    @JvmField val itemElementPair = R.layout.item_element_pair
    /**
     * The member name and the resource name differ here (holder_not_support), so search by the
     * resource name to find the layout's uses.
     */
    @JvmField val itemUnknown = R.layout.holder_not_support
    @JvmField val fragmentBalanceStats = R.layout.fragment_balance_stats
    @JvmField val itemNodeMeta = R.layout.item_node_meta
    @JvmField val itemHistoryRow = R.layout.item_history_row
    @JvmField val itemMesIndication = R.layout.item_mes_indication
    @JvmField val itemMoeIndication = R.layout.item_moe_indication
    @JvmField val mesBillsView = R.layout.mes_bills_view
    @JvmField val chargedServicesView = R.layout.charged_services_view
    @JvmField val statsMoeChargedItemView = R.layout.stats_moe_charged_item_view
}
