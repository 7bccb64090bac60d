/*
 * Models the fields of a CRM question form. The abstract Attribute holds the title, the required
 * and multiple flags, and the value and error the form edits. Subclasses add text size, format and
 * mask, lists of values with one error each, dictionary choices, and boolean or date kinds. Phone
 * and e-mail handling is chosen by the column name.
 */
package ru.valledex.lkkcomu.domain.entity.question

/**
 * One field of a CRM question form. value and error are edited by the form in place.
 */
abstract class Attribute(
    val nmAttribute: String,
    val prRequired: Boolean,
    val prMultipleVals: Boolean,
    val nmColumnName: String,
    val nmAttrType: String?
) {
    /**
     * Starts empty; the form writes the user's input here and its check message into error.
     */
    var value: String = ""
    var error: String = ""

    val title: String get() = nmAttribute
    val isRequired: Boolean get() = prRequired
    val isMultiple: Boolean get() = prMultipleVals
    val columnName: String get() = nmColumnName

    /** Phone and e-mail fields are told by their column name. */
    val isPhone: Boolean get() = nmColumnName.contains("PHONE", ignoreCase = true)
    val isEmail: Boolean get() = nmColumnName.contains("EMAIL", ignoreCase = true)

    /**
     * Delegates to the shared check on the model package's Attribute, so both use one rule; it
     * checks the argument, not this field's value.
     */
    fun isEmailValid(value: String): Boolean =
        ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute.isEmailValid(value)
}

open class TextAttribute(
    val nnFieldSize: Int,
    val nmFormatRegExp: String,
    val nmInputMask: String,
    nmAttribute: String,
    prRequired: Boolean,
    prMultipleVals: Boolean,
    nmColumnName: String,
    nmAttrType: String?
) : Attribute(nmAttribute, prRequired, prMultipleVals, nmColumnName, nmAttrType) {
    val maxSize: Int get() = nnFieldSize
    val regex: String get() = nmFormatRegExp
    val inputMask: String get() = nmInputMask
    /**
     * Compiled once on first use; an invalid pattern throws then, not when the attribute is built.
     */
    val formattedRegex: Regex by lazy { Regex(nmFormatRegExp) }
    val formattedValue: String get() = value
}

class MultipleValAttribute(
    vlStrings: MutableList<String>,
    vlBooleans: MutableList<String>,
    nnFieldSize: Int,
    nmFormatRegExp: String,
    nmInputMask: String,
    nmAttribute: String,
    prRequired: Boolean,
    prMultipleVals: Boolean,
    nmColumnName: String,
    nmAttrType: String
) : TextAttribute(nnFieldSize, nmFormatRegExp, nmInputMask, nmAttribute, prRequired, prMultipleVals, nmColumnName, nmAttrType) {
    /**
     * Holds the list that was passed in, not a copy, so edits here change that list too.
     */
    val values: MutableList<String> = vlStrings
    /** One error text per value, "" for none. */
    val errors: MutableList<String> = vlBooleans
    /** Phone values are checked without their spaces. */
    val formattedValues: List<String>
        get() = if (isPhone) values.map { it.replace(" ", "") } else values
}

class DictAttribute(
    vlDict: List<DictValue>,
    nmAttribute: String,
    prRequired: Boolean,
    prMultipleVals: Boolean,
    nmColumnName: String,
    nmAttrType: String?
) : Attribute(nmAttribute, prRequired, prMultipleVals, nmColumnName, nmAttrType) {
    val values: List<DictValue> = vlDict
}

/**
 * Its attribute type is always "boolean".
 */
class BooleanAttribute(
    nmAttribute: String,
    prRequired: Boolean,
    prMultipleVals: Boolean,
    nmColumnName: String
) : Attribute(nmAttribute, prRequired, prMultipleVals, nmColumnName, "boolean")

class DateAttribute(
    nmAttribute: String,
    prRequired: Boolean,
    prMultipleVals: Boolean,
    nmColumnName: String,
    nmAttrType: String?
) : Attribute(nmAttribute, prRequired, prMultipleVals, nmColumnName, nmAttrType)
