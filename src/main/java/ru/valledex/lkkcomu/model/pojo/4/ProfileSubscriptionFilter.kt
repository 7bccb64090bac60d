/*
 * Filters subscriptions by channel, and each constant's predicate reads one ProfileSubscription
 * flag.
 */
package ru.valledex.lkkcomu.model.pojo.`4`.`in`.profile_subscribes

enum class ProfileSubscriptionFilter(
    val predicate: (subscription: ProfileSubscription) -> Boolean
) {
    BY_EMAIL(predicate = { it.isEmailSubscribed() }),
    BY_PHYS(predicate = { it.isPhysSubscribed() })
}
