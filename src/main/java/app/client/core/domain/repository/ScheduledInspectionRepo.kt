package app.client.core.domain.repository

/** [app.main.core.domain.inspection.ScheduledInspectionSource] under the name this package's callers import. */
typealias ScheduledInspectionRepo = app.main.core.domain.inspection.ScheduledInspectionSource
