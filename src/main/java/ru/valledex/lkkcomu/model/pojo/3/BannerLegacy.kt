package ru.valledex.lkkcomu.model.pojo.`3`

/** The legacy banner model lives in the `in` package; code importing it from here gets the same class. */
typealias BannerLegacy = ru.valledex.lkkcomu.model.pojo.`in`.BannerLegacy
