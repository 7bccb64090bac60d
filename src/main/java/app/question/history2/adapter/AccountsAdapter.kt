/*
 * Lists accounts, one row per CrmLS, showing its number, and passes the tapped account to the
 * callback. The list is kept as the passed reference, so changes made by its owner appear only
 * after the owner notifies the adapter.
 */
package app.question.history2.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import ru.valledex.lkkcomu.domain.entity.question.CrmLS

/** Accounts to look through the questions of; a tap reports the account. */
class AccountsAdapter(
    private val accounts: MutableList<CrmLS>,
    private val onClick: (CrmLS) -> Unit
) : RecyclerView.Adapter<AccountsAdapter.AccountViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder =
        AccountViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_account, parent, false))

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        val account = accounts[position]
        holder.number.text = account.number
        // The listener captures the account bound at this position; a recycled row gets a new
        // listener on its next bind.
        holder.itemView.setOnClickListener { onClick(account) }
    }

    override fun getItemCount(): Int = accounts.size

    class AccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val number: TextView = view.findViewById(R.id.question_account_number)
    }
}
