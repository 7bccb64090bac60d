/*
 * Inflates the shared bills layout and, in bindData, fills its RecyclerView with the common part
 * of MesBillsData through MesBillsCommonAdapter.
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
import app.bills.view.adapters.MesBillsCommonAdapter
import ru.valledex.lkkcomu.domain.entity.bills_indications_details.MesBillsData

class MesBillsCommonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(LayoutIds.mesBillsView, this, true)
    }

    /**
     * Each call installs a new LinearLayoutManager, but it replaces the adapter only when
     * dataCommon has items. With an empty list, whatever adapter was set before stays attached.
     */
    fun bindData(mesBillsData: MesBillsData) {
        findViewById<RecyclerView>(ViewIds.mesBillsRv).apply {
            layoutManager = LinearLayoutManager(this@MesBillsCommonView.context)
            if (mesBillsData.dataCommon.isNotEmpty()) {
                adapter = MesBillsCommonAdapter().apply {
                    items = mesBillsData.dataCommon
                }
            }
        }
    }
}
