/*
 * Holds one server-described form attribute parsed by Gson: its metadata (column, domain, data
 * type, regex, mask, grouping, visibility, whether it is required) plus the entered value from
 * vl_attribute. The derived flags sort the attribute by nmColumn or nmDomain, and isRegexValid
 * uses those flags to pick a validation path. Phone values are stripped of whitespace and matched
 * against the attribute's regex or an AllowedChars fallback. Email values go through the
 * companion's four-stage isEmailValid chain, and all other values use the attribute's own regex.
 * The companion also holds the string constants that the StringDef annotations limit
 * nmAttrDataType and nmDomain to, the error message templates, and standalone name and email
 * character checks.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.base

import androidx.annotation.StringDef

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import app.di.AllowedChars
import app.ext.stripWhitespace

import ru.valledex.lkkcomu.domain.entity.DiffEntity
import ru.valledex.lkkcomu.domain.entity.profile.ProfileConfirmation

/**
 * Атрибут
 * Краткое описание полей
nn_order - порядок отображения атрибута
kd_entity - код сущности
nm_column - имя поля в лс (или значение промап поле для инсерта/апдейта)
nm_entity - класс сущности
pr_visible - атрибут виден
kd_attribute - тип (код) стандартного атрибута
nm_attr_type - тип атрибута
nm_attribute - имя атрибута
nm_attr_data_type - тип данных
nm_domain - домен
nm_regexp - регулярное выражение
nm_input_mask - маска ввода
nn_field_size - размер поля
kd_regexp_error - код ошибки регулярного выражения
nm_regexp_error - текст ошибки регулярного выражения
nm_table - тип сущности ЛС
kd_element - код элемента управления
nm_element_type - имя типа элемента
nm_file_extensions - имя расширения файла
nm_link - признак ссылки
pr_required - признак обязательности ввода
vl_content_b - контент страницы биллинга
kd_attr_group - код группы атрибутов
nm_attr_group - имя группы атрибутов
tip_text - текст подсказки
vl_dict - словарь
 */
data class Attribute(

    @Expose
    @SerializedName("pr_base")
    var prBase: Boolean = false,

    @Expose
    @SerializedName("vl_dict")
    var vlDict: List<VlDict>? = null,

    @Expose
    @SerializedName("nm_table")
    var nmTable: String? = null,

    @Expose
    @SerializedName("nn_order")
    var nnOrder: Int = 0,

    @Expose
    @SerializedName("kd_entity")
    var kdEntity: Int = 0,

    @Expose
    @SerializedName("nm_column")
    var nmColumn: String? = null,

    @Expose
    @SerializedName("nm_entity")
    var isNmEntity: Boolean = false,

    @Expose
    @SerializedName("pr_visible")
    var isPrVisible: Boolean = false,

    @Expose
    @SerializedName("vl_default")
    var vlDefault: String? = null,

    @Expose
    @SerializedName("pr_required")
    var isPrRequired: Boolean = false,

    @Expose
    @SerializedName("kd_attribute")
    var kdAttribute: Int = 0,

    @Expose
    @SerializedName("nm_attr_type")
    var nmAttrType: String? = null,

    @Expose
    @SerializedName("nm_attribute")
    var nmAttribute: String? = null,

    @Expose
    @SerializedName("nm_attr_data_type")
    @AttributeType
    var nmAttrDataType: String? = null,

    @Expose
    @SerializedName("nm_domain")
    @DomainType
    var nmDomain: String? = null,

    @Expose
    @SerializedName("nm_regexp")
    var nmRegexp: String? = null,

    @Expose
    @SerializedName("nm_input_mask")
    var nmInputMask: String? = null,

    @Expose
    @SerializedName("nn_field_size")
    var nnFieldSize: Int = 0,

    @Expose
    @SerializedName("kd_regexp_error")
    var kdRegexpError: Int = 0,

    @Expose
    @SerializedName("nm_regexp_error")
    var nmRegexpError: String? = null,

    @Expose
    @SerializedName("kd_element")
    var kdElement: String? = null,

    @Expose
    @SerializedName("nm_element_type")
    var nmElementType: String? = null,

    @Expose
    @SerializedName("nm_file_extensions")
    var nmFileExtensions: String? = null,

    @Expose
    @SerializedName("nm_link")
    var nmLink: String? = null,

    @Expose
    @SerializedName("vl_content_b")
    var vlContentB: String? = null,

    @Expose
    @SerializedName("vl_content_extra")
    var vl_content_extra: String? = null,

    @Expose
    @SerializedName("kd_attr_group")
    var kdAttrGroup: String? = null,

    @Expose
    @SerializedName("nm_attr_group")
    var nmAttrGroup: String? = null,

    @Expose
    @SerializedName("tip_text")
    var tipText: String? = null,

    @Expose(serialize = false, deserialize = false)
    var isErrorEnabled: Boolean = false,

    @Expose
    @SerializedName("vl_attribute")
    var value: String? = null,

    @Transient
    var profileConfirmation: ProfileConfirmation? = null,
) : DiffEntity<Attribute> {

    // Compiles nmRegexp again on every call and returns null when no pattern is set; a pattern
    // with invalid regex syntax makes the Regex constructor throw, and that exception propagates
    // out of isRegexValid.
    fun getFormattedRegex(): Regex? {
        return nmRegexp?.let { Regex(it) }
    }

    // The domain flags put the constant first, so a null nmDomain gives false rather than an
    // exception; the column flags below compare against nmColumn the same way.
    val isLsDomain: Boolean
        get() = LS_DOMAIN == nmDomain

    val isAccountNumber: Boolean
        get() = "NN_LS" == nmColumn

    val isFirstName: Boolean
        get() = "NM_FIRST" == nmColumn

    val isLastName: Boolean
        get() = "NM_LAST" == nmColumn

    val isMiddleName: Boolean
        get() = "NM_MIDDLE" == nmColumn

    val isKdProvider: Boolean
        get() = "KD_PROVIDER" == nmColumn

    val isSnilsDomain: Boolean
        get() = SNILS_DOMAIN == nmDomain

    // True for a null, empty or whitespace-only value, so "  " counts as empty.
    val isEmptyOrNull: Boolean
        get() = value.isNullOrBlank()

    val isPasswordType: Boolean
        get() = PASSWORD_DOMAIN == nmDomain

    val isEmailDomain: Boolean
        get() = EMAIL_DOMAIN == nmDomain

    val isPhoneDomain: Boolean
        get() = PHONE_DOMAIN == nmDomain

    val isFioDomain: Boolean
        get() = FIO_DOMAIN == nmDomain

    // Lint-level constraint listing the allowed DATA_TYPE constants for nmAttrDataType; with
    // runtime retention the annotation can be read by reflection, but nothing here rejects other
    // strings arriving from JSON.
    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(
        DATENOW_DATA_TYPE,
        BIRTHDATE_DATA_TYPE,
        SNILS_DATA_TYPE,
        DATE_DATA_TYPE,
        TEXT_DATA_TYPE,
        FLOAT_DATA_TYPE,
        INT_DATA_TYPE,
        VARCHAR_DATA_TYPE,
        JSON_DATA_TYPE,
        BOOLEAN_DATA_TYPE,
        TIMESTAMP_DATA_TYPE
    )
    annotation class AttributeType

    // Same kind of constraint as AttributeType, but for nmDomain and the DOMAIN constants.
    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(
        DATE_DOMAIN,
        SNILS_DOMAIN,
        PHONE_DOMAIN,
        EMAIL_DOMAIN,
        FIO_DOMAIN,
        PASSWORD_DOMAIN,
        LS_DOMAIN,
        TIMESTAMP_DOMAIN
    )
    annotation class DomainType

    // Branch order matters: phone is checked before email, and the last branch covers every other
    // domain, including a null one. In that last branch a null value gives false, but a missing
    // nmRegexp gives true, so value "abc" with no pattern passes.
    fun isRegexValid(): Boolean {
        return if (isPhoneDomain) {
            // A null value gives false; otherwise whitespace is stripped before matching, so "+7
            // 900 123" is tested as "+7900123" against nmRegexp, or against
            // AllowedChars.defaultRegex() when nmRegexp is null. matches requires the whole string
            // to match, not a substring.
            this.value
                ?.stripWhitespace()
                ?.let { stripPhone ->
                    (getFormattedRegex() ?: AllowedChars.defaultRegex())
                        .matches(stripPhone)
                }
                ?: false
        } else if (isEmailDomain)
            // A null value becomes an empty string, which fails isEmailBaseCheck, so an empty
            // email is invalid; nmRegexp is not consulted for this domain.
            isEmailValid(value.orEmpty())
        else value?.let { getFormattedRegex()?.matches(it) ?: true } ?: false
    }

    companion object {

        const val DATENOW_DATA_TYPE = "DATENOW"
        const val BIRTHDATE_DATA_TYPE = "BIRTHDATE"
        const val SNILS_DATA_TYPE = "SNILS"
        const val DATE_DATA_TYPE = "DATE"
        const val TEXT_DATA_TYPE = "TEXT"
        const val FLOAT_DATA_TYPE = "FLOAT"
        const val INT_DATA_TYPE = "INT"
        const val VARCHAR_DATA_TYPE = "VARCHAR"
        const val JSON_DATA_TYPE = "JSON"
        const val BOOLEAN_DATA_TYPE = "BOOLEAN"
        const val TIMESTAMP_DATA_TYPE = "TIMESTAMP"

        const val TIMESTAMP_DOMAIN = "TIMESTAMP_DOMAIN"
        const val DATE_DOMAIN = "DATE_DOMAIN"
        const val SNILS_DOMAIN = "SNILS_DOMAIN"
        const val FIO_DOMAIN = "FIO_DOMAIN"
        const val PHONE_DOMAIN = "PHONE_DOMAIN"
        const val EMAIL_DOMAIN = "EMAIL_DOMAIN"
        const val PASSWORD_DOMAIN = "PASSWORD_DOMAIN"
        const val LS_DOMAIN = "LS_DOMAIN"

        /**
         * The token in EMPTY_FIELD_ERROR_NM_ATTR_REG appears literally inside this template, so
         * replacing that token fills the template; the REGEX_ template pairs with its "1$" token
         * the same way.
         */
        const val EMPTY_FIELD_ERROR_MGS_TEMPLATE = "Поле \"0\$\" не заполнено"
        const val EMPTY_FIELD_ERROR_MGS_TEMPLATE_ = "Обязательно для заполнения"
        const val EMPTY_FIELD_ERROR_NM_ATTR_REG = ("0\$")

        const val REGEX_FIELD_ERROR_MGS_TEMPLATE = "Поле \"1\$\" заполнено некорректно"
        const val REGEX_FIELD_ERROR_NM_ATTR_REG = ("1\$")

        const val WRONG_FIELD_ERROR_MGS_TEMPLATE = "Проверьте правильность ввода"
        const val WRONG_SNILS_ERROR_MGS_TEMPLATE = "Некорректный СНИЛС"
        const val WRONG_EMAIL_ERROR_MGS_TEMPLATE = "Некорректный e-mail"


        /**
         * Checks the whole part before the first @. Every character must come from a single
         * script, Latin or Cyrillic, plus digits and the listed specials. The first and last
         * characters may not be a dot, though dots are allowed inside. For example, "ivan.petrov"
         * passes, ".ivan" fails, and a name mixing Latin and Cyrillic letters matches neither
         * alternative.
         */
        private fun isEmailNameCheck(email: String): Boolean {
            val name = getNamePartFromEmail(email)
            val regex =
                "^([A-Za-z0-9!#\\$%&'\\*\\+\\-/=\\?\\^_`{\\|}~]([A-Za-z0-9!#\\$%&'\\*\\+\\-/=\\?\\^_`{\\|}~\\.]*[A-Za-z0-9!#\\$%&'\\*\\+\\-/=\\?\\^_`{\\|}~])?" +
                        "|[А-Яа-яЁё0-9!#\\$%&'\\*\\+\\-/=\\?\\^_`{\\|}~]([А-Яа-яЁё0-9!#\\$%&'\\*\\+\\-/=\\?\\^_`{\\|}~\\.]*[А-Яа-яЁё0-9!#\\$%&'\\*\\+\\-/=\\?\\^_`{\\|}~])?)\$"
            val pattern = Regex(regex)
            return pattern.matches(name)
        }

        private fun isEmailDomainCheck(email: String): Boolean {
            val domain = getDomainPartFromEmail(email)
            var isValid = false
            var regex =
                "^(([A-Za-z0-9]+[A-Za-z0-9\\-]*[A-Za-z0-9]+)|([А-Яа-яЁё0-9]+[А-Яа-яЁё0-9\\-]*[А-Яа-яЁё0-9]+))\$"
            var pattern = Regex(regex)
            if (pattern.matches(domain)) {
                regex = "[A-Za-zА-Яа-яЁё]"
                pattern = Regex(regex)
                isValid = pattern.containsMatchIn(domain)
            }
            return isValid
        }

        private fun isEmailSubDomainCheck(email: String): Boolean {
            val subdomains = getSubdomainListFromEmail(email)
            var isValid = true
            val regex =
                "^(([A-Za-z0-9]([A-Za-z0-9\\-_]*[A-Za-z0-9])?)|([А-Яа-яЁё0-9]([А-Яа-яЁё0-9\\-_]*[А-Яа-яЁё0-9])?))\$"
            for (sub in subdomains) {
                val pattern = Regex(regex)
                if (!pattern.matches(sub)) {
                    isValid = false
                    break
                }
            }
            return isValid
        }

        private fun isEmailBaseCheck(email: String): Boolean {
            val regex = ("(?!.*([\\.])\\1)" + "^[^@]+@[^@]+\\.[^@]{2,}\$")
            val pattern = Regex(regex)
            return pattern.matches(email)
        }

        /**
         * substringAfter returns the whole string when there is no @, but isEmailValid only
         * reaches this helper after the base check has confirmed exactly one @.
         */
        private fun getSubdomainListFromEmail(email: String): List<String> {
            return email.substringAfter("@").split(".").drop(1)
        }

        private fun getDomainPartFromEmail(email: String): String {
            return email.substringAfter("@").split(".").first()
        }

        private fun getNamePartFromEmail(email: String): String {
            return email.split("@")[0]
        }

        /**
         * Runs the checks with short-circuit && in this order, so the split helpers only ever see
         * strings that already have one @ and a dot after it.
         */
        fun isEmailValid(email: String): Boolean {
            val isValid = (isEmailBaseCheck(email)
                    && isEmailNameCheck(email)
                    && isEmailDomainCheck(email)
                    && isEmailSubDomainCheck(email))
            return isValid
        }

        /**
         * Null gives false. A string passes only if it is longer than one character, starts with a
         * letter, and does not contain both a blocked and a reserved character, compared in
         * lowercase. Characters from just one of those two sets are allowed. For example, "Я"
         * fails on length.
         */
        fun isFioValid(fio: String?): Boolean {
            // ФИО не должно одновременно содержать запрещённые и зарезервированные символы
            val isFioHaveReserveAndBlockedChars =
                fio?.toCharArray()?.any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.blockedChars().contains(lowerScore)
                } == true && fio.toCharArray().any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.reservedChars().contains(lowerScore)
                }
            return (fio?.firstOrNull()?.isLetter() ?: false)
                    && (!isFioHaveReserveAndBlockedChars
                    && (fio?.length ?: 0) > 1
                    && Character.isLetter(fio!!.first()) == true)
        }


        // Каждая часть адреса не должна одновременно содержать запрещённые и зарезервированные символы
        // и должна начинаться и заканчиваться буквой или цифрой
        fun isEmailContainsValidLetters(email: String?): Boolean {
            val topDomainToCheck = email?.trim()?.split(".")?.lastOrNull()
            val localDomainToCheck = email?.split("@")?.getOrNull(0)
            val domainToCheck = email?.split("@")?.getOrNull(1)?.split(".")?.getOrNull(0)

            // A part is rejected only if it holds at least one blocked and at least one reserved
            // character, lowercased first; a null part counts as not holding them.
            val isLocalDomainHaveReserveAndBlockedChars =
                localDomainToCheck?.toCharArray()?.any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.blockedChars().contains(lowerScore)
                } == true && localDomainToCheck.toCharArray().any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.reservedChars().contains(lowerScore)
                }

            val isDomainHaveReserveAndBlockedChars =
                domainToCheck?.toCharArray()?.any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.blockedChars().contains(lowerScore)
                } == true && domainToCheck.toCharArray().any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.reservedChars().contains(lowerScore)
                }

            val isTopLevelDomainHaveReserveAndBlockedChars =
                topDomainToCheck?.toCharArray()?.any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.blockedChars().contains(lowerScore)
                } == true && topDomainToCheck.toCharArray().any { score ->
                    val lowerScore = score.lowercaseChar()
                    AllowedChars.reservedChars().contains(lowerScore)
                }

            // A null email, or a missing or empty part, fails the firstOrNull checks and returns
            // false. Each part must also start and end with a letter or digit, so "ivan-@mail.ru"
            // fails on its local part.
            return !isDomainHaveReserveAndBlockedChars && !isLocalDomainHaveReserveAndBlockedChars && !isTopLevelDomainHaveReserveAndBlockedChars
                    && localDomainToCheck?.firstOrNull()?.isLetterOrDigit() == true && localDomainToCheck.last()
                .isLetterOrDigit() && domainToCheck?.firstOrNull()?.isLetterOrDigit() == true && domainToCheck.last()
                .isLetterOrDigit() && topDomainToCheck?.firstOrNull()?.isLetterOrDigit() == true && topDomainToCheck.last()
                .isLetterOrDigit()
        }
    }

    // Identity for diffing is the triple kdEntity, nmColumn, nmTable. Two attributes with the same
    // triple but different values count as the same item whose content changed.
    override fun areItemsTheSame(target: Attribute): Boolean {
        return kdEntity == target.kdEntity &&
                nmColumn == target.nmColumn &&
                nmTable == target.nmTable
    }

    // Uses data-class equality, which compares every constructor property, including value,
    // isErrorEnabled and profileConfirmation. Toggling the error flag therefore counts as a
    // content change, even though Gson skips profileConfirmation as a transient field and the
    // Expose settings of isErrorEnabled turn off both directions.
    override fun areContentsTheSame(target: Attribute): Boolean {
        return this == target
    }

}
