// Stand-in for Input Mask 3 (com.redmadrobot.inputmask), which no registry here serves.
// Format: "[0]" a digit, "[9]" an optional digit, "[A]"/"[a]" a letter (optional), "[_]"/"[-]" a letter or digit
// (optional); characters outside brackets are literals shown but not extracted; "{x}" is shown and extracted.
package com.redmadrobot.inputmask.helper

import com.redmadrobot.inputmask.model.CaretString

class Mask(format: String) {

    class Result(
        val formattedText: CaretString,
        val extractedValue: String,
        val complete: Boolean
    )

    private class Slot(val literal: Char?, val accepts: ((Char) -> Boolean)?, val optional: Boolean, val extracted: Boolean)

    private val slots: List<Slot> = parse(format)

    fun apply(text: CaretString, autocomplete: Boolean): Result {
        val input = text.string
        val out = StringBuilder()
        val extracted = StringBuilder()
        var i = 0
        var s = 0
        var caret = 0
        while (s < slots.size) {
            val slot = slots[s]
            if (slot.literal != null) {
                // Once the input ends, literals are still written up to the next slot, but only with autocomplete.
                if (i >= input.length && !autocomplete) break
                out.append(slot.literal)
                if (slot.extracted) extracted.append(slot.literal)
                if (i < input.length && input[i] == slot.literal) {
                    i++
                    if (i <= text.caretPosition) caret = out.length
                }
                s++
                continue
            }
            if (i >= input.length) break
            val c = input[i]
            if (slot.accepts!!(c)) {
                out.append(c)
                extracted.append(c)
                i++
                s++
                if (i <= text.caretPosition) caret = out.length
            } else if (slot.optional) {
                s++
            } else {
                // A character that fits no slot is dropped.
                i++
            }
        }
        // Trailing literals written by autocomplete move the caret along when it stood at the end.
        if (text.caretPosition >= input.length) caret = out.length
        val complete = slots.drop(s).none { it.literal == null && !it.optional }
        return Result(CaretString(out.toString(), caret), extracted.toString(), complete)
    }

    private companion object {
        fun parse(format: String): List<Slot> {
            val result = ArrayList<Slot>()
            var inBlock: Char? = null
            for (c in format) {
                when {
                    inBlock == null && c == '[' -> inBlock = ']'
                    inBlock == null && c == '{' -> inBlock = '}'
                    c == inBlock -> inBlock = null
                    inBlock == ']' -> result.add(
                        when (c) {
                            '0' -> Slot(null, Char::isDigit, false, true)
                            '9' -> Slot(null, Char::isDigit, true, true)
                            'A' -> Slot(null, Char::isLetter, false, true)
                            'a' -> Slot(null, Char::isLetter, true, true)
                            '_' -> Slot(null, Char::isLetterOrDigit, false, true)
                            '-' -> Slot(null, Char::isLetterOrDigit, true, true)
                            else -> Slot(c, null, false, true)
                        }
                    )
                    inBlock == '}' -> result.add(Slot(c, null, false, true))
                    else -> result.add(Slot(c, null, false, false))
                }
            }
            return result
        }
    }
}
