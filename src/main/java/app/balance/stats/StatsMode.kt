/*
 * Which statistic the screen shows; with NONE, showStat leaves the chart untouched.
 */
package app.balance.stats

enum class StatsMode {

    PAYS, CONSUMPTION, NONE
}
