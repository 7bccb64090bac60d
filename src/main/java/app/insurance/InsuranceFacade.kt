/*
 * Empty interface, implemented by InsuranceFacadeImpl without adding any members.
 */
package app.insurance

interface InsuranceFacade
