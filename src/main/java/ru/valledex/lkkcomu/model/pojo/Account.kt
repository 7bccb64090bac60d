package ru.valledex.lkkcomu.model.pojo

/** The account model lives in the `in` package; code importing it from here gets the same class. */
typealias Account = ru.valledex.lkkcomu.model.pojo.`in`.Account
