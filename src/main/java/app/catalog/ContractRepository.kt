package app.catalog

/** [app.contract.ContractDataRepository] under the name this package's callers import. */
typealias ContractRepository = app.contract.ContractDataRepository
