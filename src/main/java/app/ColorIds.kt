package app

/**
 * Colours by name: each member is the R.color value of the resource it names. Shared: add a member
 * with a one-line edit (`@JvmField val name = R.color.resource_name`).
 */
object ColorIds {
    @JvmField val zone1BorderColor = R.color.stats_zone1_border
    @JvmField val zone2BorderColor = R.color.stats_zone2_border
    @JvmField val zone1Color = R.color.stats_zone1
    @JvmField val zone2Color = R.color.stats_zone2
    @JvmField val noDataTextColor = R.color.stats_no_data_text
    @JvmField val axisColor = R.color.stats_axis
    @JvmField val gridColor = R.color.stats_grid
}
