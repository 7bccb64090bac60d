/*
 * Selects whether the contact edit screen works on the email or the phone attribute.
 */
package app.profile.contacts.edit

enum class ContactType {

  EMAIL,
  PHONE
}
