/*
 * Holds an insurance data repository and an account repository; declares no methods.
 */
package app.insurance

import app.auth.AccountRepository

class InsuranceFacadeImpl(
        val insuranceDataRepo: InsuranceDataRepository,
        val accountRepo: AccountRepository
) : InsuranceFacade
