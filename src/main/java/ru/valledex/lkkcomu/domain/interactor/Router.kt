/*
 * Router is a second name for AccountView; both denote one type.
 */
package ru.valledex.lkkcomu.domain.interactor

import app.account.view.AccountView

typealias Router = AccountView
