// Stand-in for Input Mask 3 (com.redmadrobot.inputmask), which no registry here serves: a text with its caret position.
package com.redmadrobot.inputmask.model

data class CaretString(val string: String, val caretPosition: Int)
