/*
 * Makes three profile_subscribes types reachable from the `4` package under the same names,
 * without declaring new classes.
 */
package ru.valledex.lkkcomu.model.pojo.`4`

typealias ProfileSubscribeAds = ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeAds
typealias ProfileSubscribeMes = ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
typealias ProfileSubscriptionMode = ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscriptionMode
