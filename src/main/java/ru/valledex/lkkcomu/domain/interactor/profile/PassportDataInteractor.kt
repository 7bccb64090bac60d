/*
 * PassportDataInteractor names app.profile.data.PassportDataSource itself, so either name works
 * anywhere.
 */
package ru.valledex.lkkcomu.domain.interactor.profile

typealias PassportDataInteractor = app.profile.data.PassportDataSource
