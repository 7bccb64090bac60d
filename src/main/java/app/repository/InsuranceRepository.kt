/*
 * Holds a session provider and the insurance API as an InsuranceDataRepository, with no members of
 * its own.
 */
package app.repository

import app.insurance.InsuranceDataRepository
import app.session.SessionProvider
import ru.valledex.lkkcomu.data.api.service.InsuranceServiceApi

class InsuranceRepository(private val sessionProvider: SessionProvider, private val insuranceServiceApi: InsuranceServiceApi) :
    InsuranceDataRepository
