/*
 * Shows one application passed in through the fragment arguments. It copies the application's
 * fields into the views, hides optional rows that are empty and fills two lists, one of documents
 * and one of messages, from data held in the view model. The view model's applications stream can
 * replace the shown application with a fresh copy that has the same idService, which rebinds the
 * whole screen. The document with prSign set, together with the info message from the view model,
 * decides the signature text, its visibility and whether the accept button shows. The binding must
 * exist before any method that calls requireBinding runs.
 */
package app.contracts.dordatix.detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.core.live.DateUtils
import app.dordatix.adapters.DocumentAdapter
import app.dordatix.adapters.MessageAdapter
import app.dordatix.application.DordatixDocumentViewModel
import app.resources.binding.FragmentDordatixBinding
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocFile
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixDocument
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixMesage

class DordatixFragment() : BaseMvpFragment() {

    /**
     * Stays null when the argument is missing, in which case nothing is bound and the applications
     * observer does nothing.
     */
    private var application: DordatixApplication? = null
    private val presenter: DordatixDocumentViewModel by viewModel()
    /**
     * Set by findSignedDocument and read by the signature text, the visibility checks and the
     * accept click.
     */
    private var signedDocument: DordatixDocument? = null

    override val layoutResource = R.layout.fragment_dordatix

    /**
     * Filled from presenter.infoMessage; while it is empty the signature line stays hidden.
     */
    private var info = ""

    private var binding: FragmentDordatixBinding? = null

    /**
     * Lazy, so bindApplication can fill it before setupDocumentsRecycler attaches it to the list;
     * a click forwards the document to acceptDocument.
     */
    private val documentsAdapter by lazy {
        DocumentAdapter { sendDocumentToPresenter(it) }
    }

    /**
     * Any call before initBinding in onViewCreated throws here.
     */
    private fun requireBinding(): FragmentDordatixBinding {
        return binding ?: throw IllegalArgumentException("Required value was null.")
    }

    private val messagesAdapter by lazy  {
            MessageAdapter { sendDocumentToPresenter(it) }
    }


    private fun bindApplication() {
        // Runs first because the signature and accept-button updates at the end of this method
        // read signedDocument.
        findSignedDocument()
        // A missing application or idService sends 0 as the contract id.
        presenter.contractId = application?.idService ?: 0
        presenter.messageList = application?.vlMessages ?: listOf()
        presenter.readMessages()

        requireBinding().apply {
            addressN.text = application?.addrContact
            serviceN.text = application?.nmService
            statusN.text = "${application?.nmServiceStatus} (дата обновления: " +
                    "${DateUtils.format(application?.dtServiceStatus)})"
            numberN.text = application?.idService.toString()
            providerN.text = application?.nmProviderJur.toString()
            dateN.text = application?.dtCreate.toString()
            clientN.text = application?.fioContact

            if (!application?.nmDogTp.isNullOrEmpty()) {
                layContractType.visibility = View.VISIBLE
                contractType.text = application?.nmDogTp
            } else {
                layContractType.visibility = View.GONE
            }

            homeN.text = application?.nmFlContract

            if (!application?.nmBillLs.isNullOrEmpty()) {
                layObject.visibility = View.VISIBLE
                objectN.text = application?.nmBillLs
            } else {
                layObject.visibility = View.GONE
            }

            if (!application?.payReq.isNullOrEmpty()) {
                layPayment.visibility = View.VISIBLE
                paymentN.text = application?.payReq
            } else {
                layPayment.visibility = View.GONE

            }
            // Empties the list in place, so when docs is null the list stays empty and layDocument
            // is hidden below.
            presenter.documents.removeAll(presenter.documents.toList())
            application?.docs?.let {
                presenter.documents = splitDocumentsByFile(it)
            }

            layDocument.visibility =
                if (presenter.documents.isNotEmpty()) View.VISIBLE else View.GONE

            updateDocumentsList()

            if (!application?.vlMessages.isNullOrEmpty()) {
                messages.visibility = View.VISIBLE

                tvMessages.visibility = View.VISIBLE
                // Same in-place clear and refill as the documents, so a rebind does not stack
                // duplicates.
                presenter.messages.removeAll(presenter.messages.toList())
                application?.vlMessages?.let {
                    presenter.messages.addAll(it)
                }
                updateMessagesList()
            } else {
                messages.visibility = View.GONE
                tvMessages.visibility = View.GONE
            }

            // Comparing with true turns a null flag into false, which hides the button.
            setPaymentVisible(application?.prTempLs  == true)

            setSignButtonVisible(application?.prAddDocAvail  == true)

            updateSignatureText()

            updateSignatureVisibility()
            updateAcceptButtonVisibility()

        }
    }

    // Produces one document entry per attached file
    private fun splitDocumentsByFile(list: List<DordatixDocument>): ArrayList<DordatixDocument> {

        val result = arrayListOf<DordatixDocument>()

        // map is used only for its side effect on result: a document with 3 files adds 3 entries
        // that share its metadata, and a document with null docFiles adds none.
        list.map { doc ->
            doc.docFiles?.map {
                result.add(
                    DordatixDocument(
                        idDoc = doc.idDoc,
                        prSign = doc.prSign,
                        dtSignClient = doc.dtSignClient,
                        nmDoc = doc.nmDoc,
                        nmSystem = doc.nmSystem,
                        nmUsr = doc.nmUsr,
                        dtCreate = doc.dtCreate,
                        docFiles = listOf(DordatixDocFile(idFile = it.idFile, nmFile = it.nmFile))
                    )
                )
            }

        }
        return result
    }

    private fun readArguments() {
        // The key must match the one written in newInstance; an absent or null parcel skips
        // binding.
        if (requireArguments().getParcelable<DordatixApplication>("arg_item_dordatix_application") != null) {

            application = requireArguments().getParcelable<DordatixApplication>("arg_item_dordatix_application")

            bindApplication()
        }

    }

    private fun observeViewModel() {
        // After an accept request reports back, the data is loaded again through the same call
        // onStart makes.
        observeState(presenter.acceptDocResult, {
            presenter.loadDefaultPeriod()
        })
        // Only an entry whose idService equals the shown one replaces it, and each match rebinds
        // the screen.
        observeState(presenter.applications, { apps ->
            application?.let { application ->
            apps.map {
                if (it.idService == application.idService) {
                    this.application = it
                    bindApplication()
                }
            }
            }
        })
        // Null values are ignored; a new message refreshes the signature text and visibility but
        // not the accept button.
        presenter.infoMessage.observe(viewLifecycleOwner) {
            it?.let {
                info = it
                updateSignatureText()
                updateSignatureVisibility()
            }
        }
        // Shows or hides the temporary number row; null leaves it unchanged.
        presenter.showNumberTemp.observe(viewLifecycleOwner) {
            it?.let {
                if (it) requireBinding().layTemporaryNumber.visibility = View.VISIBLE
                else requireBinding().layTemporaryNumber.visibility = View.GONE
            }

        }
    }

    private fun setupClickListeners() {
        requireBinding().lbAddressN.setNavigationOnClickListener {
            presenter.goBack()
        }

        requireBinding().signButton.setOnClickListener {
            // Does nothing while the application or its idService is null.
            application?.idService?.let {
                presenter.openDocument(it)
            }
        }

        requireBinding().btnAccept.setOnClickListener {
            // Sends the idDoc of the document found by findSignedDocument, which is null if there
            // is none.
            presenter.loadAcceptDoc(signedDocument?.idDoc)
        }
    }

    private fun initBinding() {
        // Binds to the view already inflated from layoutResource.
        binding = FragmentDordatixBinding.bind(requireView())
    }

    companion object {
        /**
         * A null application is stored as well, and readArguments then skips binding.
         */
        fun newInstance(application: DordatixApplication?) = DordatixFragment().apply {
            arguments = Bundle().apply {
                putParcelable("arg_item_dordatix_application", application)
            }
        }
    }

    private fun sendDocumentToPresenter(document: DordatixDocument) {
        // Falls back to 0 for the service id, as bindApplication does.
        presenter.acceptDocument(document, application?.idService ?: 0)
    }

    private fun updateDocumentsList() {
        // Passes a copy of the list as an array and redraws every row.
        documentsAdapter.setDocuments(presenter.documents.toTypedArray())
        documentsAdapter.notifyDataSetChanged()
    }

    private fun updateMessagesList() {
        messagesAdapter.setMessages(presenter.messages.toTypedArray())
        messagesAdapter.notifyDataSetChanged()
    }

    private fun updateSignatureText() {
        // With no signed document or date, an empty string goes to DateUtils.format.
        val dtSignDoc = signedDocument?.dtSignClient ?: ""
        val date = DateUtils.format(dtSignDoc)
        // The info message holds the client's name before the '$' separator
        val clientFIO =
            info.substringBefore('$')
        requireBinding().signatureInfoTv.text = "$clientFIO $date"
    }

    private fun findSignedDocument() {
        // Scans every document, so the last one with prSign set wins.
        application?.docs?.forEach {
            if (it.prSign) {
                signedDocument = it
            }
        }
    }

    private fun setupDocumentsRecycler() {
        LinearLayoutManager(activity).also { layoutManager ->
            requireBinding().rvDocumentsEnergy.apply {
                adapter = documentsAdapter
                this.layoutManager = layoutManager
            }
        }
    }

    /**
     * Same setup as the documents list, with its own layout manager, because a layout manager
     * cannot be shared between two lists.
     */
    private fun setupMessagesRecycler() {
        LinearLayoutManager(activity).also { layoutManager ->
            requireBinding().messages.apply {
                adapter = messagesAdapter
                this.layoutManager = layoutManager
            }
        }
    }

    private fun setSignButtonVisible(isVisible: Boolean){
        if (isVisible){
            requireBinding().signButton.visibility = View.VISIBLE
        }
        else {
            requireBinding().signButton.visibility = View.GONE
        }
    }

    private fun setPaymentVisible(isVisible: Boolean){
        if (isVisible){
            requireBinding().btnPayment.visibility = View.VISIBLE
        }
        else {
            requireBinding().btnPayment.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so data is reloaded each time the fragment returns to the screen.
        presenter.loadDefaultPeriod()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initBinding must run first; readArguments binds views, and observeViewModel comes after
        // it, so observers see the application that was read.
        initBinding()
        setupClickListeners()
        readArguments()
        observeViewModel()
        setupDocumentsRecycler()
        setupMessagesRecycler()
    }

    private fun updateAcceptButtonVisibility() {
        // Visible only when a document is marked for signing but has no client sign date yet; this
        // is the opposite case of the signature line.
        if  ((signedDocument?.prSign  == true) && signedDocument?.dtSignClient== null ){
            requireBinding().btnAccept.visibility = View.VISIBLE
        }
        else{
            requireBinding().btnAccept.visibility = View.GONE
        }
    }

    private fun updateSignatureVisibility() {
        // Needs a client sign date and a non-empty info message; for example, a date with info
        // still empty keeps the line hidden until infoMessage arrives.
        if  ((signedDocument?.prSign  == true) && signedDocument?.dtSignClient!=null && info.isNotEmpty()){
            requireBinding().signatureInfoTv.visibility = View.VISIBLE
        }
        else{
            requireBinding().signatureInfoTv.visibility = View.GONE
        }
    }

}
