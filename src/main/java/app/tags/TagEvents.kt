/*
 * Event channel with String payloads, implemented by TagHistoryEvents.
 */
package app.tags

import app.events.EventChannel

interface TagEvents: EventChannel<String>
