/*
 * The same ProfileSubscription class, reachable under this nested `4`.`in` package path.
 */
package ru.valledex.lkkcomu.model.pojo.`4`.`in`.profile_subscribes

typealias ProfileSubscription = ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes.ProfileSubscription
