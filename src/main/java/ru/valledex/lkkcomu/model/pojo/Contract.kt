package ru.valledex.lkkcomu.model.pojo

/** The contract model lives in the `in` package; code importing it from here gets the same class. */
typealias Contract = ru.valledex.lkkcomu.model.pojo.`in`.Contract
