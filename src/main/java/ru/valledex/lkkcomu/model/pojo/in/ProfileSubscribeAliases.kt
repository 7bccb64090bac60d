/*
 * Lets code in the `in` package name ProfileSubscribeMes without importing profile_subscribes.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

typealias ProfileSubscribeMes = ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscribeMes
