package ru.valledex.lkkcomu.model.pojo.`in`

/** The balance details of an MES account, as the account list and the balance query give them. */
typealias BalanceDetailsMes = Account.DetailsMes

/** The balance details of an MOE account. */
typealias BalanceDetailsMoe = Account.DetailsMoe

/** The balance details of a TKO account. */
typealias BalanceDetailsTko = Account.DetailsTko
