/*
 * An unchecked exception that carries only a message, which may be null.
 */
package ru.valledex.lkkcomu.domain.exceptions

class AccountException(message: String?) : RuntimeException(message)
