/*
 * Looks up every view of the account information layout once, when bind builds the object, and
 * keeps each as a typed field. The screen is a column of collapsible blocks. Each block is found
 * as a container, a header row, a title, an arrow and mostly an extra part. Arrows and dotted
 * dividers are wrapped in their own small bindings. The constructor is private, so bind on an
 * inflated root is the only way to get one.
 */
package app.databinding

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.R

/** View binding written by hand for accountinfo_moe_layout: the account information screen. */
class AccountInfoBinding private constructor(val root: View) {
    /**
     * Every lookup runs against root during construction. Each property is non-null, so an id
     * missing from the layout makes construction throw instead of leaving a null field.
     */
    val accountInfoToolbar: Toolbar = root.findViewById(R.id.account_info_toolbar)
    val accountInfoRefresh: TextView = root.findViewById(R.id.account_info_refresh)
    val accountInfoImgLogo: ImageView = root.findViewById(R.id.account_info_img_logo)
    val accountInfoTextAccount: TextView = root.findViewById(R.id.account_info_text_account)
    /**
     * Block one: container, header row, title, arrow and extra part. The blocks below repeat this
     * set with small changes.
     */
    val accountInfoBlockOne: LinearLayout = root.findViewById(R.id.account_info_block_one)
    val accountInfoBlockOneHeader: LinearLayout = root.findViewById(R.id.account_info_block_one_header)
    val accountInfoBlockOneTitle: TextView = root.findViewById(R.id.account_info_block_one_title)
    /**
     * The arrow id must point to an ImageView, since AccountInfoArrowBinding.bind takes only that
     * type.
     */
    val accountInfoBlockOneArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_one_arrow))
    val accountInfoBlockOneExtra: LinearLayout = root.findViewById(R.id.account_info_block_one_extra)
    val accountInfoBlockCounter: LinearLayout = root.findViewById(R.id.account_info_block_counter)
    val accountInfoBlockCounterHeader: LinearLayout = root.findViewById(R.id.account_info_block_counter_header)
    /**
     * This block's title view is named TV rather than Title.
     */
    val accountInfoBlockCounterTV: TextView = root.findViewById(R.id.account_info_block_counter_tv)
    val accountInfoBlockCounterArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_counter_arrow))
    val accountInfoBlockCounterExtra: LinearLayout = root.findViewById(R.id.account_info_block_counter_extra)
    val accountInfoBlockCounterCom: LinearLayout = root.findViewById(R.id.account_info_block_counter_com)
    val accountInfoBlockCounterComHeader: LinearLayout = root.findViewById(R.id.account_info_block_counter_com_header)
    val accountInfoBlockCounterComTitle: TextView = root.findViewById(R.id.account_info_block_counter_com_title)
    val accountInfoBlockCounterComArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_counter_com_arrow))
    /**
     * This block's extra part is looked up under an id that starts with account_info_block_two.
     */
    val accountInfoBlockTwoCounterComExtraLinear: LinearLayout = root.findViewById(R.id.account_info_block_two_counter_com_extra_linear)
    val accountInfoBlockTariffLinearLayout: LinearLayout = root.findViewById(R.id.account_info_block_tariff_linear_layout)
    val accountInfoBlockTariffHeader: LinearLayout = root.findViewById(R.id.account_info_block_tariff_header)
    val accountInfoBlockTariffTitle: TextView = root.findViewById(R.id.account_info_block_tariff_title)
    val accountInfoBlockTariffArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_tariff_arrow))
    val accountInfoBlockTariffExtra: LinearLayout = root.findViewById(R.id.account_info_block_tariff_extra)
    /**
     * The tariff block adds a header text and a tariff history container inside its extra part.
     */
    val accountInfoBlockTariffExtraTextHeader: TextView = root.findViewById(R.id.account_info_block_tariff_extra_text_header)
    val accountInfoBlockTariffExtraTariffHistory: LinearLayout = root.findViewById(R.id.account_info_block_tariff_extra_tariff_history)
    /**
     * The privileges block has the same five lookups as block one.
     */
    val accountInfoBlockPrivileges: LinearLayout = root.findViewById(R.id.account_info_block_privileges)
    val accountInfoBlockPrivilegesHeader: LinearLayout = root.findViewById(R.id.account_info_block_privileges_header)
    val accountInfoBlockPrivilegesTitle: TextView = root.findViewById(R.id.account_info_block_privileges_title)
    val accountInfoBlockPrivilegesArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_privileges_arrow))
    val accountInfoBlockPrivilegesExtra: LinearLayout = root.findViewById(R.id.account_info_block_privileges_extra)
    val accountInfoBlockTwoLinearLayout: LinearLayout = root.findViewById(R.id.account_info_block_two_linear_layout)
    val accountInfoBlockTwoHeader: LinearLayout = root.findViewById(R.id.account_info_block_two_header)
    val accountInfoBlockTwoTitle: TextView = root.findViewById(R.id.account_info_block_two_title)
    val accountInfoBlockTwoArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_two_arrow))
    /**
     * Block two's extra part is kept as a plain View, and the block also has a list and a divider.
     */
    val accountInfoBlockTwoExtra: View = root.findViewById(R.id.account_info_block_two_extra)
    val accountInfoBlockTwoRvView: RecyclerView = root.findViewById(R.id.account_info_block_two_rv_view)
    /**
     * The divider view is held through EmptyDividerDottedBinding.bind, not as a raw view.
     */
    val accountInfoBlockTwoDivider: EmptyDividerDottedBinding = EmptyDividerDottedBinding.bind(root.findViewById(R.id.account_info_block_two_divider))
    /**
     * Block three has no extra part; its list and divider follow the arrow.
     */
    val accountInfoBlockThree: LinearLayout = root.findViewById(R.id.account_info_block_three)
    val accountInfoBlockThreeHeader: LinearLayout = root.findViewById(R.id.account_info_block_three_header)
    val accountInfoBlockThreeTitle: TextView = root.findViewById(R.id.account_info_block_three_title)
    val accountInfoBlockThreeArrow: AccountInfoArrowBinding = AccountInfoArrowBinding.bind(root.findViewById(R.id.account_info_block_three_arrow))
    val accountInfoBlockThreeRvView: RecyclerView = root.findViewById(R.id.account_info_block_three_rv_view)
    val accountInfoBlockThreeDivider: EmptyDividerDottedBinding = EmptyDividerDottedBinding.bind(root.findViewById(R.id.account_info_block_three_divider))

    companion object {
        // JvmStatic lets Java callers write AccountInfoBinding.bind(view) without going through
        // Companion.
        @JvmStatic
        fun bind(view: View): AccountInfoBinding = AccountInfoBinding(view)
    }
}
