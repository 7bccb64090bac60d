package ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix

/** One row of CrmGetPowerSupplyContractHist is one application, [ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication]. */
typealias CrmGetPowerSupplyContractHistResponse = ru.valledex.lkkcomu.domain.entity.contracts_dordatix.DordatixApplication
