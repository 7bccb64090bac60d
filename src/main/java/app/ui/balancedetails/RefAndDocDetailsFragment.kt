/*
 * Shows one application passed in through the fragment arguments: its number, creation date,
 * status with status date, client, a submit button and its messages. onViewCreated runs the setup
 * in a fixed order. The binding is created first, because listeners and argument reading both use
 * it. Reading the arguments binds the views and fills the view model's message list, which the
 * adapter receives as a copy. Document clicks in the list and the submit button both go to the
 * view model along with the application's idService.
 */
package app.ui.balancedetails

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import app.core.live.DateUtils
import app.resources.LayoutResources
import app.resources.binding.RefAndDocDetailsBinding
import app.telvavel.adapter.MessagesAdapter
import app.gardalor.viewmodel.TelvaVelDetailViewModel
import app.ui.base.BaseMvpFragment

import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.viewModel

import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication

class RefAndDocDetailsFragment : BaseMvpFragment() {
    companion object {
        /**
         * A null item is allowed. readArguments then skips binding, and the views keep their
         * layout defaults.
         */
        fun newInstance(item: RefAndDocApplication?): RefAndDocDetailsFragment {
            return RefAndDocDetailsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("arg_item_ref_and_doc_history_application", item)
                }
            }
        }
    }

    override val layoutResource: Int = LayoutResources.fragmentRefAndDocDetails

    /**
     * The view model is owned by this fragment rather than by its activity, so other fragments do
     * not share it.
     */
    private val presenter: TelvaVelDetailViewModel by viewModel(
        owner = { ViewModelOwner.from(this) })

    private var _binding: RefAndDocDetailsBinding? = null
    /**
     * This throws if read before initBinding has set _binding.
     */
    private val binding: RefAndDocDetailsBinding
        get() = requireNotNull(_binding)
    private var application: RefAndDocApplication? = null
    /**
     * Created on first use. That can happen in updateAdapter, before setupRecycler attaches it, so
     * the data is already there when the list appears.
     */
    private val adapter by lazy {
        MessagesAdapter() { item, position ->
            openDoc(item, position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before setupListeners and readArguments, which both read binding.
        initBinding()
        setupListeners()
        readArguments()
        observeDocs()
        setupRecycler()
    }

    private fun bindApplication() {
        val date = DateUtils.format(application?.dtCreate)
        val statusDate = DateUtils.format(application?.dtServiceStatus)

        binding.title.text = "${application?.idService} от $date"
        binding.status.text =
            "${application?.nmServiceStatus} (${statusDate})"
        binding.number.text = "${application?.idService}"
        binding.date.text =
            date
        binding.client.text =
            application?.nmClient

        // The button shows only when prEditable is exactly true; false or null hide it.
        if (application?.prEditable == true) {
            binding.submitButton.visibility = View.VISIBLE
        } else {
            binding.submitButton.visibility = View.GONE
        }

        // Messages replace the contents of the view model's list. The adapter
        // receives a copied array.
        if (application?.vlMessages.isNullOrEmpty().not()) {
            // If vlMessages is null or empty, this block is skipped, so the list keeps its layout
            // visibility and the view model's list is left as it was.
            binding.messagesList.visibility = View.VISIBLE
            presenter.messages.clear()
            application?.vlMessages?.let {
                it.forEach {
                    presenter.messages.add(it)
                }
            }
            updateAdapter()
        }

    }

    private fun updateAdapter() {
        // The whole array is replaced, so every row is redrawn.
        adapter.setMessages(presenter.messages.toTypedArray())
        adapter.notifyDataSetChanged()
    }

    private fun readArguments() {
        // If nothing was stored under the key, application stays null and no view is bound.
        if (requireArguments()
                .getParcelable<RefAndDocApplication>("arg_item_ref_and_doc_history_application")
            != null
        ) {
            application = requireArguments()
                .getParcelable("arg_item_ref_and_doc_history_application")
            bindApplication()
        }
    }

    private fun initBinding() {
        _binding = RefAndDocDetailsBinding.bind(requireView())
    }

    private fun setupListeners() {
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.submitButton.setOnClickListener { onSubmitClick(it) }
    }

    private fun onSubmitClick(view: View) {
        presenter.loadReport(application?.idService.toString(), application?.idContact.toString())
    }

    private fun onBackClick(view: View) {
        presenter.goBack()
    }

    private fun observeDocs() {
        // The loaded applications are not shown on this screen.
        presenter.applicationsLiveData.observeState { }
    }

    private fun setupRecycler() {
        val layoutManager = LinearLayoutManager(activity)
        binding.messagesList.apply {
            // The qualified this is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            this.adapter = this@RefAndDocDetailsFragment.adapter
            this.layoutManager = layoutManager
        }
    }

    private fun openDoc(doc: DocsData, position: Int) {
        // A missing idService is sent as 0.
        presenter.sendDocument(doc, position, application?.idService ?: 0)
    }
}
