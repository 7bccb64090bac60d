/*
 * Mutable holder for an account to add: provider, service id, account number, binding type (owner
 * by default) and an email checkbox flag.
 */
package ru.valledex.lkkcomu.data.api.model.response.user

class AccountToAdd {

    companion object {
        const val PROVIDER_CODE = "KD_PROVIDER"
        const val NN_LS_CODE = "NN_LS"
        const val KD_LS_OWNER_TYPE_CODE = "KD_LS_OWNER_TYPE"
        const val BOUNDED_TYPE_OWNER = 1
        const val BOUNDED_TYPE_OTHER = 2
    }

    var provider: Int = 0
    var idService: String? = null
    var accountNumber: String? = null
    /**
     * The marker is kept only in source, so values other than 1 or 2 still compile.
     */
    @BoundedType
    var boundedType: Int = BOUNDED_TYPE_OWNER
    @Retention(AnnotationRetention.SOURCE)
    annotation class BoundedType
    var withEmailCheckBox: Boolean = false
}
