/*
 * Another ApiException subtype; the error code and text pass straight through.
 */
package ru.valledex.lkkcomu.domain.exceptions

class CountersException(errCode: String?, errText: String?) : ApiException(errCode, errText)
