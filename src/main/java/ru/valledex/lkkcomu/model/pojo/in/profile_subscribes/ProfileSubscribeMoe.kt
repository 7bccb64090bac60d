/*
 * Makes ProfileSubscribeMoe in this package name the class under the `4` package.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.profile_subscribes

typealias ProfileSubscribeMoe = ru.valledex.lkkcomu.model.pojo.`4`.`in`.profile_subscribes.ProfileSubscribeMoe
