/*
 * Binds one month of balance statistics to the screen: the month navigation, the payment and
 * per-zone consumption values, the chart and a mode spinner. onViewReady wires the previous and
 * next controls and the spinner, which only report the pager's current position to the presenter.
 * The presenter answers through showStat, which fills the text fields, toggles the zone rows and
 * rebuilds the chart for the chosen mode. onViewCreated observes two presenter streams that drive
 * the progress panel and the balance text. Every view is looked up again on each property access,
 * so this code must run only while the fragment's view exists.
 */
package app.balance.stats

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import app.R
import app.balance.stats.pager.StatsAdapter
import app.balance.stats.selector.StatsSpinnerAdapter
import app.core.live.DateUtils
import app.ext.view.hideIf
import app.ext.view.invisible
import app.ext.visible
import com.github.mikephil.charting.data.BarData
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import ru.valledex.lkkcomu.model.pojo.`in`.statistics.ShowingStat
import ru.valledex.lkkcomu.view.balance_details_and_stats.CommonBalanceStatsFragment

abstract class AbstractBalanceStatsFragment : CommonBalanceStatsFragment() {

    /**
     * Assigned in setupSpinner, which onViewReady calls. showStat calls select on it, so showStat
     * must not run before then, or the lateinit access throws.
     */
    lateinit var spinnerAdapter: StatsSpinnerAdapter

    /**
     * Calendar.MONTH is zero-based, so months_array must list January first and hold twelve
     * entries. Index 11 is December, and a shorter array throws ArrayIndexOutOfBoundsException.
     */
    fun getMonthName(monthNumber: Int): String =
        resources.getStringArray(R.array.months_array)[monthNumber]

    override fun onViewReady() {
        super.onViewReady()

        // Both handlers send the page index and the adapter item at that index. The presenter
        // decides what to load, and nothing here moves the pager itself.
        fun nextHandler(v: View) {
            val currentPosition = monthPager.currentItem
            presenter.onNextStatClick(currentPosition, statsAdapter.itemAt(currentPosition))
        }

        fun prevHandler(v: View) {
            val currentPosition = monthPager.currentItem
            presenter.onPreviousStatClick(currentPosition, statsAdapter.itemAt(currentPosition))
        }

        // The arrow button and the month label beside it trigger the same action, so tapping
        // either one works.
        prevMonthButton.setOnClickListener { prevHandler(it) }
        prevMonthLabel.setOnClickListener { prevHandler(it) }
        nextMonthButton.setOnClickListener { nextHandler(it) }
        nextMonthLabel.setOnClickListener { nextHandler(it) }
        // Runs after the listeners are set and creates spinnerAdapter, which showStat needs.
        setupSpinner()
    }

    /** Returns the month after (or before) the given date, or null if the date can't be parsed. */
    fun parseShiftedDate(date: String, forward: Boolean): Calendar? {
        // Shifting crosses year boundaries: a period in December moved forward yields January of
        // the following year, and January moved back yields December of the previous year. An
        // empty or malformed string throws ParseException, which becomes null.
        return try {
            val calendar = Calendar.getInstance().apply {
                time = dateFormat2.parse(date)
                add(Calendar.MONTH, if (forward) 1 else -1)
            }
            calendar
        } catch (e: ParseException) {
            null
        }
    }

    /**
     * Period strings are parsed in this year-month-day form. Locale.US keeps parsing independent
     * of the device locale.
     */
    val dateFormat2 = SimpleDateFormat("yyyy-MM-dd", Locale.US)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed. A null
        // value leaves the progress panel as it is.
        presenter.getFpsFlag().getData().observe(
            viewLifecycleOwner,
            Observer {
                if (it != null) {
                    if (it) {
                        progressPanel.visibility = View.VISIBLE
                    } else {
                        progressPanel.visibility = View.GONE
                    }
                }
            })

        // Text arriving while isFpsEnabled is false still hides the view. A null emission changes
        // nothing.
        presenter.getElementInfoText().observe(
            viewLifecycleOwner,
            Observer { text ->
                text?.let {
                    if (presenter.isFpsEnabled()) {
                        balanceTextView.text = text
                        balanceTextView.visibility = View.VISIBLE
                    } else {
                        balanceTextView.visibility = View.GONE
                    }
                }
            })
    }

    override fun showStat(
        position: Int,
        showingStats: List<ShowingStat>,
        animate: Boolean,
        selectedMode: StatsMode
    ) {
        super.showStat(position, showingStats, animate, selectedMode)
        // position must be a valid index into showingStats, or this throws
        // IndexOutOfBoundsException.
        val stat = showingStats[position]
        // A null period becomes an empty string. That string fails to parse, so both neighbour
        // labels keep their previous text.
        updateMonthLabels(stat.period.orEmpty())
        // The payment icons appear only in PAYS mode with isFpsEnabled true. Any other combination
        // hides them.
        labelOverpay.hideIf(selectedMode != StatsMode.PAYS || !presenter.isFpsEnabled())
        labelPayed.hideIf(selectedMode != StatsMode.PAYS || !presenter.isFpsEnabled())
        balanceStatsOverpayValue.visible()
        balanceStatsPayedValue.visible()
        // A zero amount is written as a literal zero followed by the unit, instead of going
        // through DateUtils.formatAmount.
        balanceStatsOverpayValue.text = if (stat.overPay == 0f) {
            "0 ${getString(R.string.pays_unit)}"
        } else {
            DateUtils.formatAmount(
                stat.overPay,
                requireContext()
            )
        }
        balanceStatsPayedValue.text =
            if (stat.payed == 0f) "0 ${getString(R.string.pays_unit)}" else DateUtils.formatAmount(
                stat.payed,
                requireContext()
            )

        // The tariff name drives each zone row. With no name the row is hidden; with a name the
        // value shows, and a null reading prints as 0 followed by the consumption unit. Zone 1
        // uses invisible, so its space stays in the layout, while zones 2 and 3 also collapse
        // their panels with GONE.
        if (stat.tariffZone1Name.isNullOrEmpty()) {
            balanceStatsMesMeasurementsValueT1.invisible()
            balanceStatsMesMeasurementsLabelT1.invisible()
            labelIndicationsDay.invisible()
        } else {
            balanceStatsMesMeasurementsValueT1.text = "${stat.zone1Value ?: 0} ${getString(R.string.consumption_unit)}"
            balanceStatsMesMeasurementsValueT1.visible()
            balanceStatsMesMeasurementsLabelT1.visible()
            balanceStatsMesMeasurementsLabelT1.text = stat.tariffZone1Name
            labelIndicationsDay.hideIf(selectedMode != StatsMode.CONSUMPTION || !presenter.isFpsEnabled())
        }

        if (stat.tariffZone2Name.isNullOrEmpty()) {
            balanceStatsMesMeasurementsValueT2.invisible()
            balanceStatsMesMeasurementsLabelT2.invisible()
            labelIndicationsNight.invisible()
            zone2Panel.visibility = View.GONE
        } else {
            balanceStatsMesMeasurementsValueT2.text = "${stat.zone2Value ?: 0} ${getString(R.string.consumption_unit)}"
            balanceStatsMesMeasurementsValueT2.visible()
            balanceStatsMesMeasurementsLabelT2.visible()
            zone2Panel.visibility = View.VISIBLE
            balanceStatsMesMeasurementsLabelT2.text = stat.tariffZone2Name
            labelIndicationsNight.hideIf(selectedMode != StatsMode.CONSUMPTION || !presenter.isFpsEnabled())
        }

        if (stat.tariffZone3Name.isNullOrEmpty()) {
            balanceStatsMesMeasurementsLabelT3.invisible()
            balanceStatsMesMeasurementsValueT3.invisible()
            labelIndicationsHalfPeak.invisible()
            zone3Panel.visibility = View.GONE
        } else {
            balanceStatsMesMeasurementsValueT3.text = "${stat.zone3Value ?: 0} ${getString(R.string.consumption_unit)}"
            balanceStatsMesMeasurementsLabelT3.visible()
            balanceStatsMesMeasurementsValueT3.visible()
            zone3Panel.visibility = View.VISIBLE
            balanceStatsMesMeasurementsLabelT3.text = stat.tariffZone3Name
            labelIndicationsHalfPeak.hideIf(selectedMode != StatsMode.CONSUMPTION || !presenter.isFpsEnabled())
        }

        // Consumption mode charts the per-zone data sets and pays mode the bar sets. NONE leaves
        // the chart, the mode label and the spinner untouched.
        val month = formatMonth(stat.period)
        when (selectedMode) {
            StatsMode.CONSUMPTION -> {
                setupChartData(
                    BarData(
                        createZoneDataSets(
                            showingStats,
                            position
                        )
                    ), 3, month
                )
                modeLabel.text = getString(R.string.consumption_unit)
                // Cleared so the consumption unit is read as written. Pays mode sets its own
                // description.
                modeLabel.contentDescription = null
                // The spinner indices mirror setupSpinner: 0 is consumption and 1 is pays.
                spinnerAdapter.select(0)
            }
            StatsMode.PAYS -> {
                setupChartData(
                    BarData(
                        createBarDataSets(
                            showingStats,
                            position
                        )
                    ), 2, month
                )
                modeLabel.text = getString(R.string.pays_unit)
                modeLabel.contentDescription = getString(R.string.pays_unit_description)
                spinnerAdapter.select(1)
            }
            else -> {
            }
        }
    }

    /**
     * Labels the neighbour controls with the month and year after and before date, on two lines.
     * If date cannot be parsed, both labels are left unchanged.
     */
    fun updateMonthLabels(date: String) {
        parseShiftedDate(date, true)?.let {
            val currentMonth = getMonthName(it.get(Calendar.MONTH))
            nextMonthLabel.text = currentMonth + ",\n" + it.get(Calendar.YEAR)
        }
        parseShiftedDate(date, false)?.let {
            val currentMonth = getMonthName(it.get(Calendar.MONTH))
            prevMonthLabel.text = currentMonth + ",\n" + it.get(Calendar.YEAR)
        }
    }


    /**
     * Chart settings read by the base class. The color values are resource ids from R.color, not
     * resolved color ints.
     */
    override var labelCount: Int = 24
    override val zone1Color: Int = R.color.stats_zone1
    override val zone2Color: Int = R.color.stats_zone2
    override val zone3Color: Int = R.color.stats_zone3
    override val zone2BorderColor: Int = R.color.stats_zone2_border
    override val zone3BorderColor: Int = R.color.stats_zone3_border
    val barColor: Int = R.color.stats_bar
    override var isStacked: Boolean = true
    override var spaceMin: Float = 20f
    override var axisOffset: Float = 24f

    fun setupSpinner() {
        val statsTypes =
            resources.getStringArray(R.array.stats_mes_mode_string_array)
                .toList()
        spinnerAdapter = StatsSpinnerAdapter(statsTypes)
        spinner.adapter = spinnerAdapter
        // Offsets the drop-down by the spinner's layout height so it opens below the spinner
        // rather than over it.
        spinner.dropDownVerticalOffset = spinner.layoutParams.height
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val currentPosition = monthPager.currentItem
                // Position 0 maps to CONSUMPTION and any other position to PAYS, matching the
                // indices showStat passes to select. The current pager position is passed along
                // with the mode.
                if (position == 0) {
                    presenter.setMode(currentPosition, StatsMode.CONSUMPTION)
                } else {
                    presenter.setMode(currentPosition, StatsMode.PAYS)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * Created on first access and then reused by this fragment instance.
     */
    override val statsAdapter: StatsAdapter by lazy { StatsAdapter(false, true) }

    /**
     * Each getter calls findViewById on every access. Through requireView, it throws
     * IllegalStateException when the view is not yet created or is already destroyed.
     */
    val prevMonthButton get() = requireView().findViewById<ImageButton>(R.id.prevMonthButton)
    val nextMonthButton get() = requireView().findViewById<ImageButton>(R.id.nextMonthButton)
    val balanceStatsOverpayValue get() = requireView().findViewById<TextView>(R.id.balanceStatsOverpayValue)
    val balanceStatsPayedValue get() = requireView().findViewById<TextView>(R.id.balanceStatsPayedValue)
    val balanceStatsMesMeasurementsLabelT1 get() = requireView().findViewById<TextView>(R.id.balanceStatsMesMeasurementsLabelT1)
    val balanceStatsMesMeasurementsLabelT2 get() = requireView().findViewById<TextView>(R.id.balanceStatsMesMeasurementsLabelT2)
    val balanceStatsMesMeasurementsLabelT3 get() = requireView().findViewById<TextView>(R.id.balanceStatsMesMeasurementsLabelT3)
    val balanceStatsMesMeasurementsValueT1 get() = requireView().findViewById<TextView>(R.id.balanceStatsMesMeasurementsValueT1)
    val balanceStatsMesMeasurementsValueT2 get() = requireView().findViewById<TextView>(R.id.balanceStatsMesMeasurementsValueT2)
    val balanceStatsMesMeasurementsValueT3 get() = requireView().findViewById<TextView>(R.id.balanceStatsMesMeasurementsValueT3)
    val spinner: AppCompatSpinner get() = requireView().findViewById(R.id.spinner)
    val labelPayed get() = requireView().findViewById<ImageView>(R.id.labelPayed)
    val zone2Panel get() = requireView().findViewById<ConstraintLayout>(R.id.zone2Panel)
    val zone3Panel get() = requireView().findViewById<ConstraintLayout>(R.id.zone3Panel)
    val balanceTextView get() = requireView().findViewById<TextView>(R.id.balanceTextView)
    val progressPanel get() = requireView().findViewById<ConstraintLayout>(R.id.progressPanel)
    val prevMonthLabel get() = requireView().findViewById<TextView>(R.id.prevMonthLabel)
    val nextMonthLabel get() = requireView().findViewById<TextView>(R.id.nextMonthLabel)
    val labelOverpay get() = requireView().findViewById<ImageView>(R.id.labelOverpay)
    val labelIndicationsDay get() = requireView().findViewById<ImageView>(R.id.labelIndicationsDay)
    val labelIndicationsNight get() = requireView().findViewById<ImageView>(R.id.labelIndicationsNight)
    val modeLabel get() = requireView().findViewById<TextView>(R.id.modeLabel)
    val labelIndicationsHalfPeak get() = requireView().findViewById<ImageView>(R.id.labelIndicationsHalfPeak)

    /**
     * Besides the base controls, this override toggles only the next-month button and leaves the
     * previous-month controls alone.
     */
    override fun setControlsEnabled(enabled: Boolean) {
        super.setControlsEnabled(enabled)
        nextMonthButton.isEnabled = enabled
    }
}
