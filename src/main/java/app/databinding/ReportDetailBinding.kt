/*
 * Holds every view of the report detail form, looked up once in the constructor under the already
 * inflated view given to bind. The form has a start and an end period, each as a text view with
 * its own row and TextInputLayout; a row of section checkboxes; a form picker; three buttons; and
 * several info rows and texts. Fields typed as plain View offer only View members, such as
 * visibility, without a cast. A missing id or a view of another class fails when bind is called.
 */
package app.databinding

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.R
import com.google.android.material.textfield.TextInputLayout

/** View binding written by hand for report_detail_fragment: the choice of a report's period and sections. */
class ReportDetailBinding private constructor(val root: View) {
    val referencesStartPeriod: TextView = root.findViewById(R.id.references_start_period)
    val referencesEndPeriod: TextView = root.findViewById(R.id.references_end_period)
    /**
     * The cb_ checkboxes and the ll_ rows share name endings (documents privileges, information
     * about counter, control indications, documents payments, letterhead printing, detailed
     * accruals, additional information); each pair is two separate lookups.
     */
    val cbDocumentsPrivileges: CheckBox = root.findViewById(R.id.cb_documents_privileges)
    val cbInformationAboutCounter: CheckBox = root.findViewById(R.id.cb_information_about_counter)
    val cbControlIndications: CheckBox = root.findViewById(R.id.cb_control_indications)
    val cbDocumentsPayments: CheckBox = root.findViewById(R.id.cb_documents_payments)
    val cbLetterheadPrinting: CheckBox = root.findViewById(R.id.cb_letterhead_printing)
    val cbDetailedAccruals: CheckBox = root.findViewById(R.id.cb_detailed_accruals)
    val cbAdditionalInformation: CheckBox = root.findViewById(R.id.cb_additional_information)
    val referencesButtonPrint: Button = root.findViewById(R.id.references_button_print)
    val referencesButtonApply: Button = root.findViewById(R.id.references_button_apply)
    val referencesButtonBack: Button = root.findViewById(R.id.references_button_back)
    val acReferencesDetailForm: AutoCompleteTextView = root.findViewById(R.id.ac_references_detail_form)
    /**
     * The text row of detailed accruals; its text view is tvDetailedAccrualsText, found separately
     * further down.
     */
    val llDetailedAccrualsText: View = root.findViewById(R.id.ll_detailed_accruals_text)
    val referencesDetailFormLayout: View = root.findViewById(R.id.references_detail_form_layout)
    val llAdditionalInformation: View = root.findViewById(R.id.ll_additional_information)
    /**
     * Names with 799element and 807element are used as they stand; their info texts are
     * tvInfoFor799element and tvInfoFor807element.
     */
    val cardViewInfoFor807element: View = root.findViewById(R.id.card_view_info_for_807element)
    val mainUnitSV: View = root.findViewById(R.id.main_unit_sv)
    val llPassportRequired: View = root.findViewById(R.id.ll_passport_required)
    val llTelvaVel: View = root.findViewById(R.id.ll_telva_vel)
    val llProviderFunction: View = root.findViewById(R.id.ll_provider_function)
    val tvPeriodGenerationStatement: TextView = root.findViewById(R.id.tv_period_generation_statement)
    val referencesDocumentsSectionsPrinting: TextView = root.findViewById(R.id.references_documents_sections_printing)
    val llDocumentsPrivileges: View = root.findViewById(R.id.ll_documents_privileges)
    val llInformationAboutCounter: View = root.findViewById(R.id.ll_information_about_counter)
    val llControlIndications: View = root.findViewById(R.id.ll_control_indications)
    val llDocumentsPayments: View = root.findViewById(R.id.ll_documents_payments)
    val llLetterheadPrinting: View = root.findViewById(R.id.ll_letterhead_printing)
    val llDetailedAccruals: View = root.findViewById(R.id.ll_detailed_accruals)
    /**
     * Each period has three views: an outer row, its TextInputLayout and the text view itself,
     * referencesStartPeriod or referencesEndPeriod.
     */
    val referencesStartPeriodLayout: View = root.findViewById(R.id.references_start_period_layout)
    val referencesStartPeriodInputLayout: TextInputLayout = root.findViewById(R.id.references_start_period_input_layout)
    val referencesEndPeriodLayout: View = root.findViewById(R.id.references_end_period_layout)
    val referencesEndPeriodInputLayout: TextInputLayout = root.findViewById(R.id.references_end_period_input_layout)
    val referencesDetailFormInputLayout: TextInputLayout = root.findViewById(R.id.references_detail_form_input_layout)
    val tvDetailedAccrualsText: TextView = root.findViewById(R.id.tv_detailed_accruals_text)
    val tvInfoFor799element: TextView = root.findViewById(R.id.tv_info_for_799element)
    val tvInfoFor807element: TextView = root.findViewById(R.id.tv_info_for_807element)

    companion object {
        // Static for Java callers: ReportDetailBinding.bind(view).
        @JvmStatic
        fun bind(view: View): ReportDetailBinding = ReportDetailBinding(view)
    }
}
