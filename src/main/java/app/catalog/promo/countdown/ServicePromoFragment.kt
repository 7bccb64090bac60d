/*
 * Shows one promo's name, description, start and finish lines, a countdown timer and an optional
 * use button, all fed by PromoDetailViewModel. newInstance packs the promo and an account string
 * into the arguments. The view model is built from those two values, and onActivityCreated then
 * connects the views to its LiveData streams. Each observer ignores null values, so a view keeps
 * its last content until a non-null value arrives.
 */
package app.catalog.promo.countdown

import android.os.Bundle
import android.os.Parcelable
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import app.mobile.client.R
import app.ui.base.BaseMvpFragment
import app.ui.base.BaseMvpFragment.LiveDataObserver
import app.ext.setVisible
import app.ext.show
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.entity.catalog.CrmServicePromo20
import ru.valledex.lkkcomu.view.custom.TimerView

class ServicePromoFragment : BaseMvpFragment() {

    override val layoutResource: Int = R.layout.fragment_service_promo

    private var promoButton: Button? = null

    private val viewModel: PromoDetailViewModel by viewModel {
        // The service id comes first and the promo second, so this order must match the positions
        // the view model's factory reads. Either value is null if the arguments lack it.
        parametersOf(
            *arrayOf(
                arguments?.getString(ARG_SERVICE_ID),
                arguments?.getParcelable<Parcelable?>(ARG_PROMO)
            )
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            viewModel.goBack()
        }
        // Kept in a field because bindPromo wires its click and setButtonEnabled toggles it from
        // separate observers.
        promoButton = view?.findViewById(R.id.button)
        val timerView = view?.findViewById<TimerView?>(R.id.timer)
        val timer = view?.findViewById<Group?>(R.id.timerGroup)
        viewModel.promoLiveData.observe(viewLifecycleOwner, LiveDataObserver {
            it?.let(::bindPromo)
        })
        viewModel.dates.observe(viewLifecycleOwner, LiveDataObserver {
            it?.let(::bindServiceInfo)
        })
        viewModel.timerActive.observe(viewLifecycleOwner, LiveDataObserver {
            it?.let {
                timer?.setVisible(it)
            }
        })
        viewModel.timeLeft.observe(viewLifecycleOwner, LiveDataObserver {
            it?.let {
                timerView?.setDate(it)
            }
        })
        viewModel.finished.observe(viewLifecycleOwner, LiveDataObserver {
            it?.let(::setButtonEnabled)
        })
        observeState(viewModel.services)
    }

    private fun bindPromo(promo: CrmServicePromo20) {
        view?.findViewById<TextView?>(R.id.nameTextView)?.text =
            promo.nmPromo
        view?.findViewById<TextView?>(R.id.descriptionTextView)?.text =
            promo.nmDescription
        // The button group is shown and the click wired only when prUseButton is true. When it is
        // false nothing here hides the group, so it keeps the visibility the layout gives it.
        promo.prUseButton.takeIf { it }?.let {
            view?.findViewById<Group?>(R.id.groupButton)?.show()
            promoButton?.setOnClickListener {
                viewModel.onUseBtClick()
            }
        }
    }

    private fun bindServiceInfo(dates: Pair<String?, String?>) {
        // With first "A" and second null, only the formatted start line is appended. With both
        // null, the text is set to empty.
        val info = StringBuilder()
        dates.first?.let {
            info.append(getString(R.string.promo_start_value, it))
        }
        dates.second?.let {
            info.append(getString(R.string.promo_finish_value, it))
        }
        view?.findViewById<TextView?>(R.id.infoTextView)?.text =
            info
    }

    private fun setButtonEnabled(isEnabled: Boolean) {
        promoButton?.isEnabled = isEnabled
    }

    companion object {

        private const val ARG_PROMO = "arg_promo"
        private const val ARG_SERVICE_ID = "arg_service_id"

        fun newInstance(accNum: String?, crmPromoService20: CrmServicePromo20) =
            ServicePromoFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_PROMO, crmPromoService20)
                    putString(ARG_SERVICE_ID, accNum)
                }
            }
    }
}
