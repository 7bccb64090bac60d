package ru.valledex.lkkcomu.model.pojo

/** The notice model lives in `in.notifiactions_and_banners`; code importing it from here gets the same class. */
typealias Notification = ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.Notification
