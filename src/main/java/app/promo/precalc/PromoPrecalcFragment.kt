/*
 * This screen takes a promocode from a custom input view and submits it to the view model when the
 * view is clicked. Errors come back by two routes. Failures of the services request arrive through
 * serviceStates: an empty response or a business refusal is shown on the input view, and anything
 * else goes to the base error display. Failures of the code check arrive through errorState and
 * are mapped to the validation or empty-input message. The toolbar's navigation button closes the
 * screen.
 */
package app.promo.precalc

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import app.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.domain.exceptions.PromocodeAcceptedBusinessException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeEmptyResponseException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeInputEmptyException
import ru.valledex.lkkcomu.domain.exceptions.PromocodeInputValidationException
import ru.valledex.lkkcomu.presentation.screen.catalog.order.custom.PromoPrecalcCustomView

class PromoPrecalcFragment : BaseMvpFragment() {

    override val layoutResource = LayoutIds.fragmentPromoPrecalc
    private val viewModel: PromoPrecalcViewModel by viewModel()

    companion object {
        fun create(): PromoPrecalcFragment {
            return PromoPrecalcFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tb = view.findViewById<Toolbar>(ViewIds.promoPrecalcToolbar)
        // The safe call skips the listener when no toolbar with this id is found.
        tb?.setNavigationOnClickListener { viewModel.onCloseClick() }

        val checkPromocode = view.findViewById<PromoPrecalcCustomView>(ViewIds.promoPrecalcView)
        // Each click sends the view's current text, which the view model checks before loading
        // services.
        checkPromocode.setOnClickListener {
            viewModel.onPromocodeButtonClick(checkPromocode.text)
        }

        observeState(viewModel.serviceStates, onError = { throwable ->
            when (throwable) {
                is PromocodeEmptyResponseException -> {
                    checkPromocode.setError(getString(StringIds.promocodeEmptyResponseError))
                }
                is PromocodeAcceptedBusinessException -> {
                    // For a business refusal, the exception's own errorMessage is shown on the
                    // input view exactly as received.
                    checkPromocode.setError(throwable.errorMessage)
                }
                else -> super.showError(throwable)
            }
        })

        viewModel.errorState.observe(viewLifecycleOwner, Observer {
            // The error is shown only when getContentIfNotHandled returns a value; otherwise
            // nothing happens.
            it?.getContentIfNotHandled()?.let { ex ->
                checkPromocode?.setError(
                    when(ex) {
                        is PromocodeInputValidationException -> getString(StringIds.promocodeValidationError)
                        is PromocodeInputEmptyException -> getString(StringIds.promocodeEmptyError)
                        else -> ""
                    }
                )

            }
        })
    }

}
