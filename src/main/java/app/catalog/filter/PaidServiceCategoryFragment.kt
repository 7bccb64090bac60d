/*
 * Shows paid-service categories in a spinner inside a dialog, on top of the services catalog base
 * screen. Once the base view is ready, onViewReady hides the category title, turns on the apply
 * button and starts observing the view model's category list. Each non-null list rebuilds the
 * spinner through bindCategories, whose selection listener reports picks back to the view model.
 * The apply button asks the view model to open the chosen category's details.
 */
package app.catalog.filter

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import app.ext.ViewUtils
import app.resources.ResourceIdsI
import app.resources.ViewIds
import app.ui.base.DialogScreen
import app.ui.base.BaseMvpFragment.LiveDataObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.entity.catalog.PaidServiceCategory

/**
 * Dialog screen built on the services catalog base; it supplies its own view model through
 * provideViewModel.
 */
class PaidServiceCategoryFragment : ServicesCatalogFragment(), DialogScreen {
    companion object {
        fun create() : PaidServiceCategoryFragment {
            return PaidServiceCategoryFragment()
        }
    }
    /**
     * Resolved lazily by Koin on first access; provideViewModel hands this same instance to the
     * base class and to every view model call in this fragment.
     */
    private val categoryViewModel: PaidServiceCategoryViewModel by viewModel()

    override fun provideViewModel(): PaidServiceCategoryViewModel {
        return categoryViewModel
    }

    override fun onViewReady() {
        super.onViewReady()

        view?.findViewById<TextView>(ViewIds.categoryTitle)?.let(ViewUtils::hide)

        view?.findViewById<Button>(ViewIds.applyButton)?.let {
            ViewUtils.enable(it)
            it.setOnClickListener(::onApplyClick)
        }

        // Observed with viewLifecycleOwner, so the observer stops receiving lists once the view is
        // destroyed.
        provideViewModel().categories.observe(
            viewLifecycleOwner,
            LiveDataObserver(::updateCategories)
        )
    }

    private fun onApplyClick(view: View) {
        provideViewModel().openCategoryDetails()
    }

    /**
     * Null emissions are ignored, which leaves the spinner as it was.
     */
    private fun updateCategories(categories: List<PaidServiceCategory>?) {
        if (categories != null) {
            bindCategories(categories)
        }
    }

    /**
     * Spinner rows are the category titles in list order, so a spinner position is also an index
     * into categories.
     */
    fun bindCategories(categories: List<PaidServiceCategory>) {
        val adapter = ArrayAdapter(
            requireContext(),
            ResourceIdsI.spinnerItem,
            categories.map { it.title }
        )
        view?.findViewById<Spinner>(ViewIds.categorySpinner)?.adapter = adapter
        // Choosing a category loads the list again; the new list keeps the chosen category.
        view?.findViewById<Spinner>(ViewIds.categorySpinner)?.setSelection(provideViewModel().selectedAccountIndex.coerceAtLeast(0))
        view?.findViewById<Spinner>(ViewIds.categorySpinner)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 reports a null id. Any other position reports that category's
                // idCategory together with the position itself.
                if (position == 0) {
                    provideViewModel().selectAccountIndex(null, position)
                } else {
                    provideViewModel().selectAccountIndex(categories[position].idCategory, position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

    }
}
