/*
 * Shows a six-month balance chart with a month pager and the paid and overpaid amounts, with the
 * stats list supplied by a presenter. onViewReady wires the buttons to the presenter and
 * configures the chart once. It caches the axes in fields that later calls rely on. A show*Stats
 * call sets the shared viewMode, refills the adapter and rebuilds the axis labels. After that,
 * showStat moves the pager, fills the amount texts and builds the bar data that setupChartData
 * lays out. Subclasses supply the adapter and may override colours, spacing, label count and
 * stacking.
 */
package ru.valledex.lkkcomu.view.balance_details_and_stats

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import app.ArrayIds
import app.ColorIds
import app.resources.StringIds
import app.resources.ViewIds
import app.client.core.domain.Logger
import app.core.live.DateUtils
import app.util.ext.gone
import app.ext.hide
import app.ext.isNonZeroNumber
import app.ext.setVisibleIf
import app.ext.show
import app.ui.base.BaseMvpFragment
import app.ui.base.KoinLocator
import app.balance.stats.BalanceStatsView
import app.balance.stats.HighlightMonthRenderer
import app.balance.stats.StatsMode
import app.balance.stats.pager.StatsAdapter
import androidx.transition.Fade
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat
import ru.valledex.lkkcomu.presenter.balance_details_and_stats.BalanceStatsPresenter
import ru.valledex.lkkcomu.view.balance_details_and_stats.custom.CustomMonthViewPager
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

abstract class CommonBalanceStatsFragment : BaseMvpFragment(), BalanceStatsView {

    /**
     * Each getter runs findViewById on every access, and requireView throws IllegalStateException
     * when no view exists. These properties are therefore usable only between view creation and
     * destruction.
     */
    private val payedValue get() = requireView().findViewById<TextView>(ViewIds.balanceStatsPayedValue)
    private val overpayValue get() = requireView().findViewById<TextView>(ViewIds.balanceStatsOverpayValue)
    private val nextButton get() = requireView().findViewById<ImageButton>(ViewIds.balanceStatsNextButton)
    private val prevButton get() = requireView().findViewById<ImageButton>(ViewIds.balanceStatsPrevButton)
    private val measurementsHint get() = requireView().findViewById<TextView>(ViewIds.balanceStatsMeasurementsHint)
    val monthPager get() = requireView().findViewById<CustomMonthViewPager>(ViewIds.balanceStatsMonthPager)
    private val rootLayout get() = requireView().findViewById<LinearLayout>(ViewIds.balanceStatsRootLayout)
    private val progressBar get() = requireView().findViewById<ProgressBar>(ViewIds.balanceStatsProgressBar)
    private val paymentButton get() = requireView().findViewById<ConstraintLayout>(ViewIds.balanceStatsPaymentButton)
    private val consumptionButton get() = requireView().findViewById<ConstraintLayout>(ViewIds.balanceStatsConsumptionButton)
    private val barChart get() = requireView().findViewById<BarChart>(ViewIds.balanceStatsBarChart)
    private val frameLayoutChartContainer get() = requireView().findViewById<FrameLayout>(ViewIds.balanceStatsChartContainer)
    private val measurementsWrapper get() = requireView().findViewById<View>(ViewIds.balanceStatsMeasurementsWrapper)
    private val measurementsDisplayLayout get() = requireView().findViewById<LinearLayout>(ViewIds.balanceStatsMeasurementsDisplayLayout)
    private val measurementsTrigger get() = requireView().findViewById<ConstraintLayout>(ViewIds.balanceStatsMeasurementsTrigger)

    /**
     * setupCharts fills these axis fields. Until it runs they stay null, and the ?. calls in
     * setValueFormatters and applyRightAxis* do nothing.
     */
    private var xAxis: XAxis? = null
    private var axisLeft: YAxis? = null
    private var axisRight: YAxis? = null
    /**
     * Holds the right-axis maximum most recently written by applyRightAxisMaximum.
     */
    private var yMaximum = 0.0f
    /**
     * Parses stat periods in year-month-day form, using the default locale, for formatMonth.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * spaceMin, labelCount and axisOffset are read only inside setupCharts, so overriding them
     * affects only the initial axis setup.
     */
    open var spaceMin = 0f
    open val zone1BorderColor = ColorIds.zone1BorderColor
    open val zone2BorderColor = ColorIds.zone2BorderColor
    open val zone3BorderColor = 0
    open val zone1Color = ColorIds.zone1Color
    open val zone2Color = ColorIds.zone2Color
    open val zone3Color = 0
    /**
     * Chooses the bar width and spacing in setupChartData, and whether the highlighting x-axis
     * renderer is installed.
     */
    open val isStacked = false
    open val labelCount = 12
    open val axisOffset = 12.0f

    @InjectPresenter
    lateinit var presenter: BalanceStatsPresenter


    /**
     * Reached through the generated binder's providePresenter, which lets Moxy decide when a
     * presenter is built. The instance comes from the Koin locator.
     */
    @ProvidePresenter
    fun createPresenter(): BalanceStatsPresenter {
        return KoinLocator.resolve(BalanceStatsPresenter::class.java)
    }

    /**
     * Read on every click and every update, so a subclass should return one stable instance.
     * Otherwise the adapter given to the pager and the one updateStats fills would differ.
     */
    protected abstract val statsAdapter: StatsAdapter

    override fun onViewReady() {

        monthPager.setPagingEnabled(false)
        monthPager.adapter = statsAdapter

        // Both buttons send the page index and the adapter item at that index. The presenter
        // answers through the show*Stats methods and showStat.
        prevButton.setOnClickListener {
            val position = monthPager.currentItem
            presenter.onPreviousStatClick(position, statsAdapter.itemAt(position))
        }

        nextButton.setOnClickListener {
            val position = monthPager.currentItem
            presenter.onNextStatClick(position, statsAdapter.itemAt(position))
        }


        consumptionButton.setOnClickListener { presenter.openDetailsScreen() }

        paymentButton.setOnClickListener { presenter.openStatsScreen() }

        measurementsTrigger.setOnClickListener { presenter.goBack() }

        // Has to run before any show call so that the axis fields exist when the formatters and
        // ranges are applied.
        setupCharts()
    }

    /**
     * Changes only the next button; setLoading changes both buttons.
     */
    override fun setControlsEnabled(enabled: Boolean) {
        nextButton.isEnabled = enabled
    }

    override fun showStats(statsList: List<ShowingStat>, currentItem: Int) {
        // bindStatsValues reads this mode to choose the hint: 2 always shows the overpay hint.
        viewMode = 2

        updateStats(statsList)
        measurementsDisplayLayout.gone()
        measurementsWrapper.show()
        measurementsTrigger.show()
    }

    override fun showNextStats(statsList: List<ShowingStat>, currentItem: Int) {
        // Mode 1 makes the hint depend on whether an overpay exists.
        viewMode = 1

        updateStats(statsList)
        measurementsDisplayLayout.show()
        measurementsWrapper.gone()
        measurementsTrigger.show()
    }


    override fun showPreviousStats(statsList: List<ShowingStat>, currentItem: Int) {
        // Mode 6 matches neither hint branch in bindStatsValues, so the hint text is left as it
        // was.
        viewMode = 6

        updateStats(statsList)
        measurementsDisplayLayout.gone()
        measurementsWrapper.show()
        measurementsTrigger.gone()
    }

    /**
     * Makes the chart static: no touch, drag or scaling. A max visible value count of 0 stops bar
     * values from being drawn.
     */
    private fun setupCharts() {

        val barChart = barChart

        barChart.description = Description().apply {
            text = ""
        }

        barChart.setMaxVisibleValueCount(0)
        barChart.isDragEnabled = false
        barChart.setTouchEnabled(false)
        barChart.isScaleXEnabled = false
        barChart.isScaleYEnabled = false
        barChart.setScaleEnabled(false)

        barChart.context?.let { context ->
            barChart.setNoDataText(context.getString(StringIds.chartNoData))
            barChart.setNoDataTextColor(ContextCompat.getColor(context, ColorIds.noDataTextColor))
        }

        // The left axis is hidden and blank, so all y labels and grid lines come from the right
        // axis.
        axisLeft = barChart.axisLeft?.apply {
            setValueFormatter { _, _ -> "" }
            isEnabled = false
            setDrawAxisLine(false)
            setDrawGridLines(false)
        }

        if (barChart != null) {
            axisRight = barChart.axisRight?.apply {
                setDrawAxisLine(false)
                setDrawGridLines(true)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            }
        }


        // The x range 0..6 with centred labels gives one unit per month group, and groupBars in
        // setupChartData sizes each group to match.
        xAxis = barChart.xAxis?.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setYOffset(axisOffset)
            setGranularity(1.0f)
            setDrawAxisLine(false)
            setAvoidFirstLastClipping(true)
            setDrawGridLines(false)
            setAxisMinimum(0f)
            setAxisMaximum(6f)
            setCenterAxisLabels(true)
            setLabelCount(6)
            // mLabelCount is set directly after setLabelCount(6), bypassing the setter. The value
            // the axis ends up with is therefore the subclass's labelCount, 12 by default.
            mLabelCount = this@CommonBalanceStatsFragment.labelCount
            setSpaceMin(this@CommonBalanceStatsFragment.spaceMin)
        }

    }

    /**
     * The x formatter truncates the axis value to an index. For example, the centred label at 2.5
     * becomes index 2 and shows the third period's month name, while values outside 0..5 get an
     * empty label. formatPeriods runs again on every label draw.
     */
    private fun setValueFormatters(statsList: List<ShowingStat>) {
        xAxis?.also {
            it.setValueFormatter { value, _ ->
                val index = value.toInt()
                when (index) {
                    in 0..5 -> formatPeriods(statsList)[index]
                    else -> ""
                }
            }
        }
        // Right-axis labels drop the fraction, so 12.7 shows as "12".
        axisRight?.also {
            it.setValueFormatter { value, _ ->
                value.toInt().toString()
            }
        }
    }

    /**
     * A null or unparsable period is logged and leaves the calendar at the current time, so the
     * current month's name is returned. Both month tables are replaced by the app's monthNames
     * array, so "MMM" yields that array's entry for the month.
     */
    fun formatMonth(period: String?): String {
        val monthIndex = Calendar.getInstance().also {
            try {
                it.time = dateFormat.parse(period.orEmpty())
            } catch (e: ParseException) {
                Logger.logError(e)
            }
        }

        val symbols = DateFormatSymbols.getInstance(Locale.getDefault()).apply {
            setMonths(resources.getStringArray(ArrayIds.monthNames))
            setShortMonths(resources.getStringArray(ArrayIds.monthNames))
        }

        return SimpleDateFormat("MMM", symbols).format(monthIndex.time)
    }

    /**
     * Returns one label per stat, in list order, so list position lines up with x index.
     */
    fun formatPeriods(statsList: List<ShowingStat>) = statsList.map {
        formatMonth(it.period)
    }.toList()

    /**
     * mode matters only when isStacked is true. Under MPAndroidChart's grouping, group width =
     * (barWidth + barSpace) × dataSetCount + groupSpace. Non-stacked with two sets gives (0.3 + 0)
     * × 2 + 0.4 = 1.0. Stacked mode 2 gives (0.15 + 0.1) × 2 + 0.5 = 1.0.
     */
    fun setupChartData(data: BarData, mode: Int, displayedPeriod: String?) {

        var barWidth = 0.15f
        var groupSpace = 0.4f
        val barSpace: Float
        if (isStacked) {
            if (mode == 2) {
                groupSpace = 0.5f
                barSpace = 0.1f
            } else {
                barSpace = 0.05f
            }
        } else {
            barWidth = 0.3f
            barSpace = 0.0f
        }


        data.setBarWidth(barWidth)

        // The range is fixed before the data is attached, so the chart draws against these bounds.
        applyRightAxisMaximum(data)
        applyRightAxisMinimum(data)

        val chart = barChart
        if (chart != null) {
            chart.data = data
            // Groups start at x = 0, so group i covers [i, i + groupWidth), lining up with the
            // axis set in setupCharts.
            chart.groupBars(0f, groupSpace, barSpace)
            chart.legend.isEnabled = false

            chart.invalidate()
        }

        // The renderer gets the displayed month name and the right-axis transformer. It replaces
        // the x-axis renderer on every call. showStat always passes a non-null name from
        // formatMonth.
        if (isStacked) {
            val stackedChart = barChart
            if (stackedChart != null && displayedPeriod != null) {
                val axisColor = ContextCompat.getColor(requireContext(), ColorIds.axisColor)
                val gridColor = ContextCompat.getColor(requireContext(), ColorIds.gridColor)
                stackedChart.setXAxisRenderer(
                    HighlightMonthRenderer(
                        highLightedMonth = displayedPeriod,
                        color = axisColor,
                        highlightColor = gridColor,
                        viewPortHandler = stackedChart.viewPortHandler,
                        xAxis = stackedChart.xAxis,
                        trans = stackedChart.getTransformer(YAxis.AxisDependency.RIGHT)
                    )
                )
            }
        }
    }


    /**
     * Builds three data sets, one per zone, where a null zone value becomes 0. Each entry's x is
     * the stat's position in the list as found by indexOf.
     */
    fun createZoneDataSets(statsList: List<ShowingStat>, index: Int): ArrayList<IBarDataSet> {
        val dataSets = ArrayList<IBarDataSet>()
        val zone1Values = ArrayList<BarEntry>()
        val zone2Values = ArrayList<BarEntry>()
        val zone3Values = ArrayList<BarEntry>()

        statsList.forEach {
            val xIndex = statsList.indexOf(it).toFloat()
            zone1Values.add(BarEntry(xIndex, it.zone1Value?.toFloat() ?: 0.toFloat()))
            zone2Values.add(BarEntry(xIndex, it.zone2Value?.toFloat() ?: 0.toFloat()))
            zone3Values.add(BarEntry(xIndex, it.zone3Value?.toFloat() ?: 0.toFloat()))
        }

        val zone1Dataset = BarDataSet(zone1Values, "").apply {
            axisDependency = YAxis.AxisDependency.RIGHT


            colors = createColors(resolveColor(zone1Color), index, resolveColor(zone1BorderColor))


        }

        val zone2Dataset = BarDataSet(zone2Values, "").apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            colors =
                createColors(resolveColor(zone2Color), index, resolveColor(zone2BorderColor))
        }

        val zone3Dataset = BarDataSet(zone3Values, "").apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            colors =
                createColors(resolveColor(zone3Color), index, resolveColor(zone3BorderColor))
        }

        dataSets.add(zone1Dataset)
        dataSets.add(zone2Dataset)
        dataSets.add(zone3Dataset)

        return dataSets
    }

    /**
     * Builds one overpay set and one paid set, in that order. These become the two bars of each
     * month group. Unlike the zone values, overPay and payed are converted without null handling.
     */
    fun createBarDataSets(statsList: List<ShowingStat>, index: Int): ArrayList<IBarDataSet> {
        val dataSets = ArrayList<IBarDataSet>()
        val overpaidEntries = ArrayList<BarEntry>()
        val payedEntries = ArrayList<BarEntry>()

        statsList.forEach {
            val xIndex = statsList.indexOf(it).toFloat()
            val overpay = it.overPay.toFloat()
            val payed = it.payed.toFloat()
            overpaidEntries.add(BarEntry(xIndex, overpay))
            payedEntries.add(BarEntry(xIndex, payed))
        }

        val zone1Dataset = BarDataSet(overpaidEntries, "").apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            colors =
                createColors(resolveColor(zone1Color), index, resolveColor(zone1BorderColor))
        }

        val zone2Dataset = BarDataSet(payedEntries, "").apply {
            axisDependency = YAxis.AxisDependency.RIGHT
            colors =
                createColors(resolveColor(zone2Color), index, resolveColor(zone2BorderColor))
        }

        dataSets.add(zone1Dataset)
        dataSets.add(zone2Dataset)

        return dataSets
    }

    /**
     * Builds one colour per month slot. For example, with currentMonthIndex 5 the result is five
     * normal colours and then hlColor. An index outside 0..5 highlights nothing.
     */
    private fun createColors(normalColor: Int, currentMonthIndex: Int, hlColor: Int): ArrayList<Int> {
        val colors = ArrayList<Int>()
        for (month in 0..5) {
            if (month == currentMonthIndex) {
                colors.add(hlColor)
            } else {
                colors.add(normalColor)
            }
        }

        return colors
    }

    /**
     * Turns a colour resource id into a colour int. requireContext throws if the fragment is
     * detached.
     */
    private fun resolveColor(colorRes: Int): Int {
        return ContextCompat.getColor(requireContext(), colorRes)
    }

    /**
     * The !(> 0) test also catches NaN. An all-zero or all-negative data set therefore gets a
     * maximum of 10, for example an axis from 0 to 10.
     */
    private fun applyRightAxisMaximum(data: BarData) {
        yMaximum = data.getYMax()

        if (!(yMaximum > 0.0f)) {
            yMaximum = 10.0f
        }

        axisRight?.setAxisMaximum(yMaximum)
    }

    /**
     * A positive minimum is lowered to 0 so bars start from zero, while a negative one such as -5
     * is kept.
     */
    private fun applyRightAxisMinimum(data: BarData) {
        var yMin = data.getYMin()
        if (yMin > 0.0f) yMin = 0.0f
        axisRight?.setAxisMinimum(yMin)
    }

    override fun setLoading(loading: Boolean) {
        val transition = Fade().apply {
            setDuration(150)
        }

        // Starting the transition before the visibility changes makes them fade over 150 ms.
        TransitionManager.beginDelayedTransition(frameLayoutChartContainer, transition)


        prevButton.isEnabled = !loading
        nextButton.isEnabled = !loading
        rootLayout.setVisibleIf(!loading)
        progressBar.setVisibleIf(loading)
    }

    /**
     * index must be a valid position in statsList, because statsList[index] throws otherwise.
     * CONSUMPTION maps to mode 3 and every other mode to 2, which changes the spacing only for
     * stacked charts.
     */
    override fun showStat(index: Int, statsList: List<ShowingStat>, isAnimate: Boolean, statsMode: StatsMode) {

        monthPager.currentItem = index


        bindStatsValues(statsList[index])

        val displayedPeriod = formatMonth(statsList[index].period)

        val zoneDataSets = createBarDataSets(statsList, index)

        val mode = if (statsMode == StatsMode.CONSUMPTION) 3 else 2
        setupChartData(BarData(zoneDataSets), mode, displayedPeriod)

    }

    /**
     * Each amount is formatted and shown only when isNonZeroNumber holds; otherwise its view is
     * hidden.
     */
    private fun bindStatsValues(stat: ShowingStat) {
        val overPay = stat.overPay

        if (overPay.isNonZeroNumber()) {
            overpayValue.text = DateUtils.formatAmount(overPay, requireContext())
            overpayValue.show()
        } else {
            overpayValue.hide()
        }


        val payed = stat.payed

        if (payed.isNonZeroNumber()) {
            payedValue.text = DateUtils.formatAmount(payed, requireContext())
            payedValue.show()
        } else {
            payedValue.hide()
        }

        // In mode 1 or 5 the hint depends on the overpay, mode 2 always uses the overpay hint, and
        // any other mode leaves the text unchanged.
        if ((viewMode == 1 || viewMode == 5) && measurementsHint != null) {
            measurementsHint.setText(if (overPay.isNonZeroNumber()) StringIds.balanceStatsHintOverpay else StringIds.balanceStatsHintNoOverpay)
        } else if (viewMode == 2) {
            measurementsHint.setText(StringIds.balanceStatsHintOverpay)

        }
    }

    /**
     * The formatters are rebuilt after the adapter refresh so the x labels capture the new list.
     */
    private fun updateStats(statsList: List<ShowingStat>) {
        statsAdapter.items = statsList
        statsAdapter.notifyChanged()
        setValueFormatters(statsList)
    }

    companion object {

        // Display mode set by the last show*Stats call, shared by all instances
        @JvmField
        var viewMode = 0
    }
}
