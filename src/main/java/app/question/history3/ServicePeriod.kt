/*
 * Mutable holder of a service id with its start and end times.
 */
package app.question.history3

import java.util.Date

class ServicePeriod(
    var idService: Long,
    var startTime: Date,
    var endTime: Date
)
