/*
 * An ApiException that keeps the backend error code and text unchanged.
 */
package ru.valledex.lkkcomu.domain.exceptions

class BalanceException(errCode: String?, errText: String?) : ApiException(errCode, errText)
