/*
 * Holds the views of an inflated fragment_dordatix root, each found by id once when bind runs.
 * bind inflates nothing, and it throws if an id is absent or its view has another class.
 */
package app.resources.binding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand for fragment_dordatix: one power-supply application. */
class FragmentDordatixBinding private constructor(val root: View) {
    /**
     * Declared as a Toolbar, so the view with id lb_address_n must be one.
     */
    val lbAddressN: Toolbar = root.findViewById(R.id.lb_address_n)
    val addressN: TextView = root.findViewById(R.id.address_n)
    val serviceN: TextView = root.findViewById(R.id.service_n)
    val statusN: TextView = root.findViewById(R.id.status_n)
    /**
     * The lay* views are typed only as View, so only View members such as visibility are reachable
     * without a cast. The value views beside them are separate fields.
     */
    val layTemporaryNumber: View = root.findViewById(R.id.lay_temporary_number)
    val numberN: TextView = root.findViewById(R.id.number_n)
    val providerN: TextView = root.findViewById(R.id.provider_n)
    val dateN: TextView = root.findViewById(R.id.date_n)
    val clientN: TextView = root.findViewById(R.id.client_n)
    val layContractType: View = root.findViewById(R.id.lay_contract_type)
    val contractType: TextView = root.findViewById(R.id.contract_type)
    val homeN: TextView = root.findViewById(R.id.home_n)
    val layObject: View = root.findViewById(R.id.lay_object)
    val objectN: TextView = root.findViewById(R.id.object_n)
    val layPayment: View = root.findViewById(R.id.lay_payment)
    val paymentN: TextView = root.findViewById(R.id.payment_n)
    val btnPayment: View = root.findViewById(R.id.btn_payment)
    val layDocument: View = root.findViewById(R.id.lay_document)
    val rvDocumentsEnergy: RecyclerView = root.findViewById(R.id.rv_documents_energy)
    val signatureInfoTv: TextView = root.findViewById(R.id.signature_info_tv)
    val btnAccept: View = root.findViewById(R.id.btn_accept)
    val signButton: View = root.findViewById(R.id.sign_button)
    /**
     * tvMessages is typed View, so setting text on it needs a cast to TextView.
     */
    val tvMessages: View = root.findViewById(R.id.tv_messages)
    val messages: RecyclerView = root.findViewById(R.id.messages)

    companion object {
        @JvmStatic
        fun bind(view: View): FragmentDordatixBinding = FragmentDordatixBinding(view)
    }
}
