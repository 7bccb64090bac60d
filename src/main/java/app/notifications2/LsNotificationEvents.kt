/*
 * Event channel that carries bare signals as Unit values, with no payload.
 */
package app.notifications2

import app.events.EventChannel

interface LsNotificationEvents: EventChannel<Unit>
