/*
 * Shows one contract's balance, group and unread-notification badge, and hands delete, link and
 * notification actions to ContractDetailsViewModel. The Contract arrives through fragment
 * arguments set by newInstance and is passed to the view model as its constructor parameter. The
 * view model's contractData drives initContract and the loader, errors carries a link that is
 * opened in the browser, and contractDisabledEvents shows a message and asks the activity to
 * intercept back. The binding exists only between onViewReady and onDestroyView, so view access
 * must stay inside that window.
 */
package app.contract.details

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.R
import q.b.b.a0.format.ChannelMode as AccountItemType
import app.common.navigation.BackPressInterceptor
import app.databinding.ContractDetailsBinding
import app.ui.base.BaseMvpFragment
import app.ui.base.DialogScreen
import app.accounts.serviceicon.BalanceFormatter
import app.navigation.util.UrlOpener
import app.ext.ViewUtils
import app.ext.getFragmentColor
import app.ext.getFragmentString
import app.ext.replaceFlatAbbrev
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.model.pojo.`in`.Contract
import kotlin.math.abs

class ContractDetailsFragment : BaseMvpFragment(), DialogScreen {

    private var _binding: ContractDetailsBinding? = null
    /**
     * Throws if views are touched before onViewReady binds them or after onDestroyView clears
     * them.
     */
    private val binding get() = _binding ?: throw IllegalArgumentException("Required value was null.")

    override val layoutResource: Int = R.layout.contract_details
    /**
     * newInstance reads this key from a fresh instance, so writer and reader use the same default
     * string.
     */
    private var contractArgKey = "ARG_CONTRACT"

    /**
     * Fades run 150 ms and bounds changes 200 ms; the two excluded ids never animate their bounds.
     */
    private val transitionSet by lazy {
        TransitionSet().apply {
            addTransition(Fade().apply { duration = 150L })
            addTransition(ChangeBounds().apply {
                duration = 200
                excludeTarget(R.id.transitionExcludedPrimary, true)
                excludeTarget(R.id.transitionExcludedSecondary, true)
            })
        }
    }

    /**
     * requireArguments throws unless the fragment was built through newInstance.
     */
    private val viewModel: ContractDetailsViewModel by viewModel {
        parametersOf(requireArguments().getParcelable<Contract>(contractArgKey))
    }

    companion object {
        fun newInstance(contract: Contract): ContractDetailsFragment {
            val fragment = ContractDetailsFragment()
            fragment.arguments = Bundle().also { it.putParcelable(fragment.contractArgKey, contract) }
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        _binding = ContractDetailsBinding.bind(requireView())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeViewModel()
        bindClickListeners()
    }

    private fun showBalance(balance: Double) {
        // Zero counts as negative for color; -150.5 gets delta_neg and is formatted as 150.5, so
        // only the color and label carry the sign.
        val colorRes = if (balance > 0) R.color.delta_pos else R.color.delta_neg
        val balanceFormatted = BalanceFormatter(abs(balance)).formatBalance(AccountItemType.UNDEFINED, requireContext())

        binding.balanceValueTv.setTextColor(getFragmentColor(colorRes))

        binding.balanceValueTv.text = balanceFormatted
    }

    private fun initContract(contract: Contract) {
        bindBalance(contract.balance)
        bindContractGroup(contract)
        bindNotifications(contract)
    }

    private fun bindBalance(balance: Double?) {
        // Starts before any text changes so the label and value updates animate with
        // transitionSet.
        TransitionManager.beginDelayedTransition(binding.contentLayout, transitionSet)
        val contentDescription = StringBuilder()
        // A null balance shows the generic label but is displayed as 0.0.
        val labelId = when {
            balance == null -> R.string.balance
            balance < 0.0 -> R.string.debt
            balance > 0.0 -> R.string.prepayment
            else -> R.string.balance
        }
        binding.balanceTitleTv.text = getFragmentString(labelId)
        contentDescription.append(getFragmentString(labelId))
        this.showBalance(balance ?: 0.0)
        contentDescription.append(balance)
        contentDescription.append(getString(R.string.rub))
        // Both views get the same label, amount and currency text so screen readers announce the
        // full balance from either.
        binding.balanceValueTv.contentDescription = contentDescription.toString()
        binding.balanceTitleTv.contentDescription = contentDescription.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun bindContractGroup(contract: Contract) {
        // Without a group the number view keeps its layout text; the spoken form runs the group
        // through replaceFlatAbbrev, the visible one does not.
        if (contract.contractGroup != null) {
            binding.contractNumberTv.text = contract.contractNumber + "\n" + contract.contractGroup
            binding.contractNumberTv.contentDescription = getString(R.string.contract_group_with_title) +
                    contract.contractGroup?.replaceFlatAbbrev(requireContext())
        }
    }

    private fun bindNotifications(contract: Contract) {
        // The badge is shown only for a positive count; the button's description gets a fixed
        // phrase and the count appended.
        if (contract.notificationsUnreadCount > 0) {
            binding.unreadNotificationsCountIv.text = "${contract.notificationsUnreadCount}"
            ViewUtils.show(binding.unreadNotificationsCountIv)
            binding.notificationsButton.contentDescription = "${binding.notificationsButton.contentDescription}" +
                    " есть непрочитанные сообщения ${contract.notificationsUnreadCount}"
        }
        // Set regardless of the count, so the button always opens the notification history.
        binding.notificationsButton.setOnClickListener {
            onDetailsClick(it)
        }
    }

    private fun observeViewModel() {
        // After the message is shown, back handling goes to the activity only if it implements
        // BackPressInterceptor.
        observeState(viewModel.contractDisabledEvents, {
            showMessageDialog(getString(R.string.contract_disabled))
            (requireActivity() as? BackPressInterceptor)?.interceptBackPress()
        })
        observeState(viewModel.errors, { message ->
            message?.let {
                // The value comes from loadContractGroup, so it is treated as a link, not as a
                // message; null is ignored.
                UrlOpener.openUrl(requireContext(), it)
            }
        })
        // The contract goes to initContract, the loading flag drives the loader and the screen layer
        observeState(viewModel.contractData, ::initContract, { isLoading ->
            ViewUtils.setVisible(binding.loader, isLoading == true)
            // A null loading flag counts as not loading, so the layer stays enabled.
            ViewUtils.setEnabled(binding.screenLayer, isLoading != true)
        })
    }

    private fun onDetailsClick(ignored: View) {
        viewModel.openContractScreen()
    }

    private fun onDeleteClick(ignored: View) {
        // Only the yes choice deletes; no closes the dialog without effect.
        showDialog(getString(R.string.delete_contract_title),
            getString(R.string.delete_contract_confirmation_message),
            getString(R.string.yes) to { viewModel.deleteContract() },
            getString(R.string.no) to {})
    }

    private fun bindClickListeners() {
        binding.deleteButton.setOnClickListener { onDeleteClick(it) }
        binding.contractGroupButton.setOnClickListener { viewModel.loadContractGroup() }
    }
}
