/*
 * Shows the history of one service question and its quality-control block. newInstance stores a
 * ServiceComposed in the arguments, and Koin passes it to ServiceHistoryViewModel. onViewCreated
 * binds the layout, then observes the view model's LiveData streams to fill the title, service
 * header, history list, quality-control visibility, loading state and errors. Downloads take
 * several steps: the adapter forwards taps to viewModel.requestDownload, a downloadEvent triggers
 * the storage permission check, and only once permission is held does onStoragePermitted call
 * viewModel.downloadDocument.
 */
package app.question.history.ui

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.ViewUtils
import app.question.history.ui.adapter.HistoryAdapter
import app.question.history3.ServiceHistoryViewModel
import app.resources.R
import app.resources.databinding.FragmentQuestionHistory2Binding
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.presentation.screen.question.history.ServiceComposed

class QuestionHistoryFragment : BaseMvpFragment()
{
   companion object
   {
      // The "arg_vl_service" key must match the one read in the viewModel delegate, or the view
      // model receives null.
      fun newInstance( serviceComposed: ServiceComposed ) = QuestionHistoryFragment().apply {
         arguments = Bundle().apply {
            putParcelable( "arg_vl_service", serviceComposed ) }
      }
   }

   /**
    * Layout
    */
   override val layoutResource: Int = R.layout.fragment_question_history2

   /**
    * ViewModel
    */
   private val viewModel by viewModel<ServiceHistoryViewModel> {
      // If the fragment was built without newInstance, arguments or the key is missing and null is
      // passed as the parameter.
      parametersOf( arguments?.getParcelable<ServiceComposed>( "arg_vl_service" ) ) }

   /**
    * ViewBinding
    */
   private var _binding: FragmentQuestionHistory2Binding? = null

   /**
    * Reading this before onViewCreated has set _binding throws IllegalStateException with the
    * message "binding is not initialized".
    */
   private val binding: FragmentQuestionHistory2Binding
      get() = checkNotNull( _binding ) { "binding is not initialized" }

   /**
    * Adapter
    */
   private val adapter by lazy { HistoryAdapter( viewModel::requestDownload ) }

   override fun onViewCreated( view: View, savedInstanceState: Bundle? )
   {
      super.onViewCreated( view, savedInstanceState )

      _binding = FragmentQuestionHistory2Binding.bind( requireView() )

      // Null emissions are skipped by the let, so the title and header keep their last values.
      viewModel.composedService.observe( viewLifecycleOwner, LiveDataObserver { serviceComposed ->
         serviceComposed?.let {
            // The service id is formatted into the string resource as text, so id 42 fills the
            // placeholder with "42".
            binding.tvTitle.text = getString( R.string.qust03history_title_spec, it.service.idService.toString() )

            binding.serviceView.bindQuestion( it.service, it.info.kdProvider ) } } )

      binding.toolbar.setNavigationOnClickListener { onBackClicked( it ) }

      binding.rvHistory.run {
         layoutManager = LinearLayoutManager( requireContext(), RecyclerView.VERTICAL, false )
         // The qualified reference is needed here: inside run, a bare adapter would mean the
         // RecyclerView's own adapter property.
         adapter = this@QuestionHistoryFragment.adapter }

      viewModel.historyItemsData.observe( viewLifecycleOwner, LiveDataObserver { items ->
         items?.let { adapter.setItems( it ) } } )

      // The quality control block is shown when needsQualityInfo is true and hidden when it is
      // false.
      viewModel.needsQualityInfo.observe( viewLifecycleOwner, LiveDataObserver { needsQualityControl ->
         needsQualityControl?.let { ViewUtils.setVisible( binding.llQualityControl, it ) } } )

      viewModel.loading.observe( viewLifecycleOwner, LiveDataObserver { loading ->
         loading?.let { setLoadingVisibility( it ) } } )

      // Errors are shown only through contentIfNotHandled, and the download event below likewise
      // triggers a permission check only through contentIfNotHandled.
      viewModel.getErrorEvents().observe( viewLifecycleOwner, LiveDataObserver { consumableEvent ->
         consumableEvent?.contentIfNotHandled?.let { showError( it ) } } )

      // The event's content is not used. Its first delivery only starts the permission flow.
      viewModel.downloadEvent.observe( viewLifecycleOwner, LiveDataObserver { consumableEvent ->
         consumableEvent?.contentIfNotHandled?.let { requestStoragePermission() } } )

      binding.btnQualityControl.setOnClickListener { onRetryClicked( it ) }
   }

   /**
    * Called directly by requestStoragePermission when write access is already held, else once it
    * is granted.
    */
   fun onStoragePermitted()
   {
      // This must not be private, because the requestStoragePermission extension calls it and
      // extensions cannot reach private members.
      viewModel.downloadDocument()
   }

   override fun onRequestPermissionsResult( requestCode: Int, permissions: Array<out String>, grantResults: IntArray )
   {
      super.onRequestPermissionsResult( requestCode, permissions, grantResults )
      // The isNotEmpty check matters because all on an empty array returns true. An interrupted
      // request delivers empty results and would otherwise start a download. Results with any
      // denial, or any other request code, are ignored.
      if( requestCode == REQUEST_CODE && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } ) {
         onStoragePermitted() }
   }

   private fun onBackClicked( view: View ) { viewModel.goBack() }

   private fun onRetryClicked( view: View ) { viewModel.onQualityControlBtClick() }
}
