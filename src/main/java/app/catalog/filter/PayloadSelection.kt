/*
 * Holds the provider and account spinner indexes as a value object. Two instances with equal
 * indexes compare equal and hash alike.
 */
package app.catalog.filter

class PayloadSelection(val providersSelection: Int, val accountsSelection: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of exactly this class can be equal.
        if (javaClass != other?.javaClass) return false

        other as PayloadSelection

        if (providersSelection != other.providersSelection) return false
        if (accountsSelection != other.accountsSelection) return false

        return true
    }

    override fun hashCode(): Int {
        var result = providersSelection
        // Combines both fields in the usual 31-multiplier way. For example, (2, 3) gives 31*2+3 =
        // 65.
        result = 31 * result + accountsSelection
        return result
    }

    override fun toString(): String {
        return "PayloadSelection(providersSelection=$providersSelection, accountsSelection=$accountsSelection)"
    }
}
