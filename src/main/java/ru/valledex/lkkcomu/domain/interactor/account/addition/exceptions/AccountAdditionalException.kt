package ru.valledex.lkkcomu.domain.interactor.account.addition.exceptions

import app.account.validation.AccountNumberError

/** The server refused to add the account: [error] says how, [errorMessage] is its text. */
class AccountAdditionalException(
    val error: AccountNumberError,
    val errorCode: String? = null,
    val errorMessage: String? = null
) : RuntimeException(errorMessage)
