package app.contracts.dordatix.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.R
import app.dordatix.application.PowerSupplyInfoViewModel
import app.ui.base.BaseMvpFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The power-supply contracts screen opened from the More tab: the info text and two steps, getting a
 * temporary account (shown only when the server allows it) and the list of applications.
 */
class ScreenRoute : BaseMvpFragment() {

    companion object {
        fun create() = ScreenRoute()
    }

    override val layoutResource = R.layout.power_supply_info
    private val viewModel: PowerSupplyInfoViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val firstStep = view.findViewById<View>(R.id.first_step_button)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { viewModel.goBack() }
        firstStep.setOnClickListener { viewModel.openFirstStep() }
        view.findViewById<View>(R.id.second_step_button).setOnClickListener { viewModel.openSecondStep() }

        viewModel.titleData.observe(viewLifecycleOwner) { view.findViewById<TextView>(R.id.info_text).text = it }
        observeState(viewModel.visibilityData, { firstStep.visibility = if (it.prPowerSupplyTempLs) View.VISIBLE else View.GONE })
    }
}
