/*
 * Inflates the same bills layout as MesBillsCommonView and, in bindData, fills its RecyclerView
 * with the detail part of MesBillsData through MesBillsDetailAdapter.
 */
package app.bills.view.moe

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.LayoutIds
import app.resources.ViewIds
import app.bills.view.adapters.MesBillsDetailAdapter
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData

class MesBillsDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(LayoutIds.mesBillsView, this, true)
    }

    fun bindData(mesBillsData: MesBillsData) {
        // When dataDetail is empty the RecyclerView is not touched at all, so neither a layout
        // manager nor an adapter is set on it.
        if (mesBillsData.dataDetail.isNotEmpty()) {
            findViewById<RecyclerView>(ViewIds.mesBillsRv).apply {
                layoutManager = LinearLayoutManager(this@MesBillsDetailView.context)
                adapter = MesBillsDetailAdapter().apply {
                    items = mesBillsData.dataDetail
                }
            }
        }
    }
}
