/*
 * Koin definition supplying NoticeController as NoticeRoutineRepositoryImpl, with three
 * constructor arguments resolved from the scope by type.
 */
package app.di

import app.repository.NoticeRoutineRepositoryImpl
import notice.routine.NoticeController
import org.koin.core.scope.Scope

val NoticeRoutineRepositoryProvider: Scope.(org.koin.core.parameter.ParametersHolder) -> NoticeController = {
    NoticeRoutineRepositoryImpl(
        get(),
        get(),
        get()
    )
}
