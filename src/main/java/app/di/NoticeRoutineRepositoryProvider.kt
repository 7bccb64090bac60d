package app.di

import app.repository.NoticeRoutineRepositoryImpl
import notice.routine.NoticeController
import org.koin.core.scope.Scope

/**
 * Three constructor dependencies come from this scope; consumers see only NoticeController.
 */
val NoticeRoutineRepositoryProvider: Scope.(n.b.b.i.a_2) -> NoticeController = {
    NoticeRoutineRepositoryImpl(
        get(),
        get(),
        get()
    )
}
