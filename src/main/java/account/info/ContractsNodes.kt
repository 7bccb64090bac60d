/*
 * Generic titled contract list, used with MOE and TKO contract types.
 */
package account.info

class ContractsNodes<T>(val title: String?, val contracts: List<T>)
