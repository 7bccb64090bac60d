/*
 * Binds one tab view to either an account or a contract by filling its icon, title and
 * accessibility description, and turns a tap into a ViewPager page switch. Account tabs animate to
 * their page, while contract tabs jump to it without animation. The adapter toggles the background
 * between the selected and unselected drawables. The target page is the holder's adapterPosition,
 * so tab positions must line up with pager positions.
 */
package accounts.overview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.resources.DrawableResources
import app.resources.StringIds
import app.resources.ViewIds
import app.accounts.serviceicon.ServiceIconMapper
import app.util.ValueFormatter
import app.util.ext.getDrawableCompat
import app.ext.insertSpaceAfterTwoChars
import ru.valledex.lkkcomu.domain.entity.TmkServiceType
import ru.valledex.lkkcomu.model.pojo.`in`.Account
import ru.valledex.lkkcomu.model.pojo.`in`.Contract

/**
 * When viewPager is null, taps are accepted but change nothing.
 */
class AccountTabViewHolder(private val viewPager: ViewPager?, val containerView: View) : RecyclerView.ViewHolder(containerView) {

    fun setSelectedBackground() {
        containerView.findViewById<LinearLayout>(ViewIds.tabContainer).setBackgroundResource(DrawableResources.tabBackgroundSelected)
    }

    fun setUnselectedBackground() {
        containerView.findViewById<LinearLayout>(ViewIds.tabContainer).setBackgroundResource(DrawableResources.tabBackgroundUnselected)
    }

    private fun onTabClick(view: View) {
        viewPager?.setCurrentItem(adapterPosition, false)
    }

    private fun onSmoothTabClick(view: View) {
        viewPager?.setCurrentItem(adapterPosition, true)
    }

    fun bindAccount(account: Account, context: Context) {
        // The click listener is set on every bind, so a recycled holder always carries the
        // behaviour of its current item type.
        itemView.setOnClickListener(this::onSmoothTabClick)
        // The description is the localized prefix followed by the account number, passed through
        // insertSpaceAfterTwoChars.
        containerView.findViewById<LinearLayout>(ViewIds.tabContainer).contentDescription =
                context.getString(StringIds.accountNumberDescription) + account.accountNumber.toString().insertSpaceAfterTwoChars()
        // getIconRes throws IllegalStateException for an unmapped provider code, or for provider 3
        // or 4 with an unrecognized service type, so binding such an account fails.
        containerView.findViewById<ImageView>(ViewIds.tabIcon).setImageDrawable(context.getDrawableCompat(ServiceIconMapper().getIconRes(account.kdProvider, TmkServiceType.getServiceTypeById(account.kdServiceType))))

        // Providers 3 and 4 show nmLsGroup, 2 and 6 show the raw account number, and every other
        // code shows ValueFormatter.formatAccountNumber output.
        when (account.kdProvider) {
            3, 4 -> containerView.findViewById<TextView>(ViewIds.tabTitle).text = account.nmLsGroup
            2, 6 -> containerView.findViewById<TextView>(ViewIds.tabTitle).text = account.accountNumber
            else -> containerView.findViewById<TextView>(ViewIds.tabTitle).text = ValueFormatter.formatAccountNumber(account.accountNumber)
        }
    }

    fun bindContract(contract: Contract?, context: Context) {
        itemView.setOnClickListener(this::onTabClick)
        // With a null contract, the description is not assigned on this bind.
        contract?.let {
            containerView.findViewById<LinearLayout>(ViewIds.tabContainer).contentDescription =
                context.getString(StringIds.contractGroupDescription) + it.contractGroup.toString().insertSpaceAfterTwoChars()
        }

        containerView.findViewById<ImageView>(ViewIds.tabIcon).setImageDrawable(context.getDrawableCompat(DrawableResources.icContract))
        // A null contract or null contractGroup yields an empty title.
        containerView.findViewById<TextView>(ViewIds.tabTitle).text = contract?.contractGroup ?: ""
    }
}
