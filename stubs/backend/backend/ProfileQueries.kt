// Stands in for the portal's profile queries (the app's ProfileService, PassportDataServiceApi, DeleteAccountService
// and SubscribeServiceApi): the signed-in user's attributes, contacts, password, passport, linked systems and
// subscriptions, answered from the store and changed by the app's writes.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object ProfileQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getProfileAttributes"] = ::getProfileAttributes
        handlers["getProfileConfirmation"] = ::getProfileConfirmation
        handlers["getPaspDetailsFailed"] = ::getPaspDetailsFailed
        handlers["getPassportDetails"] = ::getPassportDetails
        handlers["getAdSubsProfile"] = ::getAdSubsProfile
        handlers["getTmbSubsProfile"] = ::getTmbSubsProfile
        handlers["getMoeSubsProfile"] = ::getMoeSubsProfile
        handlers["getLinkedSystems"] = ::getLinkedSystems
        handlers["getPswSetCheck"] = ::getPswSetCheck
        handlers["profileChangePersonalInfo"] = ::profileChangePersonalInfo
        handlers["sendEmailConfirmRepeat"] = ::sendEmailConfirmRepeat
        handlers["getComGetCountryList"] = ::getComGetCountryList
        handlers["savePaspDetails"] = ::savePaspDetails
        handlers["profileChangePassword"] = ::profileChangePassword
        handlers["profileSetPassword"] = ::profileSetPassword
        handlers["unlinkSystem"] = ::unlinkSystem
        handlers["userChangeLsSub"] = ::userChangeLsSub
        handlers["getLsPdSubscrInfo"] = ::getLsPdSubscrInfo
        handlers["setLsSub"] = ::setLsSub
        handlers["changeProfileSub"] = ::changeProfileSub
        handlers["getSubscrReasonsList"] = ::getSubscrReasonsList
        handlers["UIDeleteProfile"] = ::deleteProfile
        handlers["UIDeleteUnsubscr"] = ::deleteUnsubscribe
        handlers["UIConfirmDelete"] = ::confirmDelete
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    private val profile: (Call) -> JsonObject = { it.store.root.getAsJsonObject("profile") }

    /** The profile's attributes, each with the user's value of its column (nm_column, read in lower case). */
    private fun getProfileAttributes(call: Call): JsonObject {
        val user = call.user()
        return Envelope.ok(JsonObject().apply {
            add("attributes", JsonArray().apply {
                profile(call).getAsJsonArray("attributes").objects().forEach { attribute ->
                    add(attribute.deepCopy().apply {
                        val column = attribute.str("nm_column")!!.lowercase()
                        addProperty("vl_attribute", if (attribute.str("nm_domain") == "PASSWORD_DOMAIN") null else user.str(column))
                    })
                }
            })
        })
    }

    private fun getProfileConfirmation(call: Call): JsonObject {
        val user = call.user()
        return Envelope.ok(JsonObject().apply {
            addProperty("pr_email_confirm_available", !user.str("nm_email").isNullOrBlank())
            addProperty("pr_email_confirmed", user.get("pr_email_confirmed")?.asBoolean == true)
            addProperty("pr_phone_confirm_available", !user.str("nn_phone").isNullOrBlank())
            addProperty("pr_phone_confirmed", user.get("pr_phone_confirmed")?.asBoolean == true)
        })
    }

    /** Which checked profile data are in order: names and birthday filled in, the e-mail confirmed. */
    private fun getPaspDetailsFailed(call: Call): JsonObject {
        val user = call.user()
        return Envelope.ok(JsonObject().apply {
            for (key in listOf("nm_last", "nm_first", "nm_middle")) addProperty("pr_$key", !user.str(key).isNullOrBlank())
            addProperty("pr_birthday", !user.str("dt_birth").isNullOrBlank())
            addProperty("pr_nm_email", !user.str("nm_email").isNullOrBlank() && user.get("pr_email_confirmed")?.asBoolean == true)
        })
    }

    /** The user's passport; the passport screen shows for users with accounts. */
    private fun getPassportDetails(call: Call): JsonObject {
        val user = call.user()
        val passport = user.getAsJsonObject("passport") ?: JsonObject()
        val country = profile(call).getAsJsonArray("countries").objects().firstOrNull { it.str("kd_country") == passport.str("kd_country") }
        return Envelope.ok(passport.deepCopy().apply {
            addProperty("pr_show", (user.getAsJsonArray("accounts")?.size() ?: 0) > 0)
            addProperty("nm_country", country?.str("nm_country") ?: "")
        })
    }

    private fun getComGetCountryList(call: Call): JsonObject {
        call.user()
        return Envelope.ok(profile(call).getAsJsonArray("countries").objects().map { it.deepCopy() })
    }

    /** Saves the passport: a known country, series and number are required; dates are kept as yyyy-MM-dd. */
    private fun savePaspDetails(call: Call): JsonObject {
        val user = call.user()
        if (profile(call).getAsJsonArray("countries").objects().none { it.str("kd_country") == call.field("kd_country") }) {
            throw Fail(5, "Выберите гражданство из списка")
        }
        if (call.field("nm_ser").isBlank() || call.field("nm_number").isBlank()) throw Fail(5, "Укажите серию и номер паспорта")
        user.add("passport", JsonObject().apply {
            for (key in PASSPORT) addProperty(key, call.field(key).trim())
            addProperty("date_in", call.field("date_in").trim().let { Regex("(\\d{2})\\.(\\d{2})\\.(\\d{4})").replace(it, "$3-$2-$1") })
        })
        return Envelope.ok(JsonObject().apply {
            addProperty("nm_result", "Паспортные данные сохранены")
            add("nm_link", null)
        })
    }

    private fun provider(call: Call, kdProvider: Int): JsonObject? =
        call.store.root.getAsJsonArray("providers").objects().firstOrNull { it.get("kd_provider").asInt == kdProvider }

    /** Each provider's news channels, sent to the user's e-mail and phone. */
    private fun getAdSubsProfile(call: Call): JsonObject {
        val user = call.user()
        val ads = user.getAsJsonArray("ads_subscriptions") ?: JsonArray()
        return Envelope.ok(ads.objects().map { item ->
            item.deepCopy().apply {
                val kd = item.get("kd_provider").asInt
                addProperty("nm_provider", provider(call, kd)?.str("nm_provider"))
                addProperty("nm_email", user.str("nm_email"))
                addProperty("nn_phone", user.str("nn_phone"))
                CHANNELS.forEachIndexed { i, channel ->
                    addProperty("${channel}_kd_subscr", i + 1)
                    addProperty("id_crm_${channel}_subscription", "$kd-$channel")
                }
            }
        })
    }

    /** How each account's bills are delivered: by e-mail (to nm_email) or on paper to the account's address. */
    private fun getTmbSubsProfile(call: Call): JsonObject {
        val user = call.user()
        return Envelope.ok(user.getAsJsonArray("accounts").objects().map { account ->
            JsonObject().apply {
                for (key in listOf("id_service", "kd_provider", "nn_ls", "nm_address")) add(key, account.get(key))
                addProperty("email_kd_subscr", BILL_EMAIL)
                addProperty("phys_kd_subscr", BILL_PAPER)
                addProperty("email_pr_subscr", account.get("email_pr_subscr")?.asBoolean == true)
                addProperty("phys_pr_subscr", account.get("email_pr_subscr")?.asBoolean != true)
                addProperty("nm_email", account.str("nm_bill_email") ?: user.str("nm_email"))
                addProperty("nm_subscr_reason", account.str("nm_subscr_reason"))
            }
        })
    }

    /**
     * Bills of the account `id_service` by e-mail (`pr_subscr` true, to the address `nm_contact`, for the reason
     * `id_sys_clnt`) or on paper.
     */
    private fun userChangeLsSub(call: Call): JsonObject {
        val account = lsAccount(call) ?: return Envelope.result(4, "Лицевой счёт не найден", success = false)
        val byEmail = call.field("pr_subscr").toBoolean()
        if (byEmail) {
            val email = call.field("nm_contact").trim()
            if (!EMAIL.matches(email)) return Envelope.result(5, "Укажите e-mail для квитанций", success = false)
            account.addProperty("nm_bill_email", email)
            account.addProperty("nm_subscr_reason", call.opt("id_sys_clnt")?.takeIf { it.isNotBlank() && it != "null" })
        }
        account.addProperty("email_pr_subscr", byEmail)
        return Envelope.result(1, if (byEmail) "Квитанции будут приходить на ${account.str("nm_bill_email")}" else "Квитанции будут приходить по почте")
    }

    private fun lsAccount(call: Call): JsonObject? =
        call.user().getAsJsonArray("accounts").objects().firstOrNull { it.str("id_service") == call.field("id_service") }

    /** The account `id_service`'s bill kinds (by e-mail, on paper) and the user's e-mail once confirmed, for subscribing. */
    private fun getLsPdSubscrInfo(call: Call): JsonObject {
        val user = call.user()
        val account = lsAccount(call) ?: return Envelope.fail(4, "Лицевой счёт не найден")
        return Envelope.ok(JsonObject().apply {
            add("id_service", account.get("id_service"))
            addProperty("email_kd_subscr", BILL_EMAIL)
            addProperty("phys_kd_subscr", BILL_PAPER)
            addProperty("nm_email", user.str("nm_email")?.takeIf { user.get("pr_email_confirmed")?.asBoolean == true })
        })
    }

    /** Switches the account `id_service`'s bills of the kind `kd_subscr` on or off (`pr_subscr`); by e-mail they go to `nm_contact`. */
    private fun setLsSub(call: Call): JsonObject {
        val account = lsAccount(call) ?: return Envelope.result(4, "Лицевой счёт не найден", success = false)
        val byEmail = when (call.field("kd_subscr").toInt()) {
            BILL_EMAIL -> call.field("pr_subscr").toBoolean()
            BILL_PAPER -> !call.field("pr_subscr").toBoolean()
            else -> return Envelope.result(5, "Неизвестный вид подписки", success = false)
        }
        if (byEmail) {
            val email = call.field("nm_contact").trim()
            if (!EMAIL.matches(email)) return Envelope.result(5, "Укажите e-mail для квитанций", success = false)
            account.addProperty("nm_bill_email", email)
        }
        account.addProperty("email_pr_subscr", byEmail)
        return Envelope.result(1, if (byEmail) "Квитанции будут приходить на ${account.str("nm_bill_email")}" else "Квитанции будут приходить по почте")
    }

    /** Switches one news channel (`kd_subscr`) of the provider `kd_provider` on or off; a channel needs its contact. */
    private fun changeProfileSub(call: Call): JsonObject {
        val user = call.user()
        val channel = CHANNELS.getOrNull(call.field("kd_subscr").toInt() - 1) ?: return Envelope.result(5, "Неизвестный канал рассылки", success = false)
        val item = user.getAsJsonArray("ads_subscriptions")?.objects()?.firstOrNull { it.str("kd_provider") == call.field("kd_provider") }
            ?: return Envelope.result(4, "Поставщик не найден", success = false)
        val on = call.field("pr_subscr").toBoolean()
        if (on && call.field("nm_contact").isBlank()) return Envelope.result(5, "Не указан контакт для рассылки", success = false)
        item.addProperty("${channel}_pr_subscr", on)
        return Envelope.result(1, "Подписка изменена")
    }

    /** The reasons offered for a change of the subscription kind `kd_subscr`. */
    private fun getSubscrReasonsList(call: Call): JsonObject {
        call.user()
        val suspension = call.field("pr_suspension").toBoolean()
        return Envelope.ok(profile(call).getAsJsonArray("subscription_reasons").objects()
            .filter { it.str("kd_subscr") == call.field("kd_subscr") && it.get("pr_suspension").asBoolean == suspension }
            .map { JsonObject().apply { add("id_subscr_reason", it.get("id_subscr_reason")); add("nm_subscr_reason", it.get("nm_subscr_reason")) } })
    }

    /**
     * Deleting the profile, first step: sends a code to the profile's e-mail `nm_email` (kd_result 0); refused while
     * the portal offers no deleting (DELETE_ACCAUNT) or for another address.
     */
    private fun deleteProfile(call: Call): JsonObject {
        val user = call.user()
        if (call.store.settings.get("DELETE_ACCAUNT")?.asBoolean != true) return rowOk(5, "Удаление профиля недоступно")
        if (!call.field("nm_email").equals(user.str("nm_email"), ignoreCase = true)) return rowOk(5, "Укажите e-mail профиля")
        val length = call.store.settings.get("SUOP_CODE_LENGTH").asInt
        val code = (1..length).joinToString("") { kotlin.random.Random.nextInt(10).toString() }
        user.addProperty("delete_code", code)
        mail(call).add(JsonObject().apply {
            addProperty("nm_email", user.str("nm_email"))
            addProperty("vl_text", "Код для удаления профиля: $code")
        })
        return rowOk(0, "Код для удаления профиля отправлен на ${user.str("nm_email")}")
    }

    /**
     * Unsubscribes before deleting: `jdata` lists accounts whose bills go back to paper (id_service), `jdata_r` the
     * news channels to switch off (id_crm_subscription).
     */
    private fun deleteUnsubscribe(call: Call): JsonObject {
        val user = call.user()
        val bills = com.google.gson.JsonParser.parseString(call.field("jdata")).asJsonArray.objects()
        val news = com.google.gson.JsonParser.parseString(call.field("jdata_r")).asJsonArray.objects()
        for (item in bills) {
            user.getAsJsonArray("accounts").objects().firstOrNull { it.str("id_service") == item.str("id_service") }
                ?.addProperty("email_pr_subscr", false)
        }
        for (item in news) {
            val (provider, channel) = item.str("id_crm_subscription").orEmpty().split("-").let { it.first() to it.last() }
            user.getAsJsonArray("ads_subscriptions")?.objects()?.firstOrNull { it.str("kd_provider") == provider }
                ?.takeIf { channel in CHANNELS }?.addProperty("${channel}_pr_subscr", false)
        }
        return rowOk(0, "Вы отписались от рассылок")
    }

    /** Deleting the profile, last step: the code sent by e-mail removes the user. */
    private fun confirmDelete(call: Call): JsonObject {
        val user = call.user()
        if (user.str("delete_code") == null || user.str("delete_code") != call.field("code")) return rowOk(5, "Неверный код")
        call.store.root.getAsJsonArray("users").remove(user)
        return rowOk(0, "Профиль удалён")
    }

    /** A one-row answer of the deleting queries: kd_result 0 (or 1000) is done, others are the reason. */
    private fun rowOk(kdResult: Int, nmResult: String): JsonObject = Envelope.ok(JsonObject().apply {
        addProperty("kd_result", kdResult)
        addProperty("nm_result", nmResult)
    })

    private fun mail(call: Call): JsonArray = call.store.root.getAsJsonArray("mail") ?: JsonArray().also { call.store.root.add("mail", it) }

    private fun getMoeSubsProfile(call: Call): JsonObject =
        Envelope.ok((call.user().getAsJsonArray("moe_subscriptions") ?: JsonArray()).objects().map { it.deepCopy() })

    /** The outside sign-in system while it is on: linked (its person's id) or not yet. */
    private fun getLinkedSystems(call: Call): JsonObject {
        val user = call.user()
        if (call.store.settings.get("LORLAVAN_INTEGRATION")?.asBoolean != true) return Envelope.ok()
        return Envelope.ok(JsonObject().apply {
            addProperty("id_system", LORLAVAN_SYSTEM)
            addProperty("nm_description", "Лорлаван ID")
            addProperty("id_itg_profile", user.str("lorlavan_sub"))
            addProperty("pr_enable_unlink", !user.str("nm_password").isNullOrEmpty())
        })
    }

    /** Unlinks the outside sign-in; a user without a password of its own could not sign in then, so keeps it. */
    private fun unlinkSystem(call: Call): JsonObject {
        val user = call.user()
        if (call.field("id_system").toIntOrNull() != LORLAVAN_SYSTEM || user.str("lorlavan_sub") == null) {
            return Envelope.result(5, "Система не связана с профилем", success = false)
        }
        if (user.str("nm_password").isNullOrEmpty()) return Envelope.result(5, "Задайте пароль, чтобы отвязать систему", success = false)
        user.remove("lorlavan_sub")
        return Envelope.result(1, "Система отвязана")
    }

    /** A user made through the outside sign-in has no password of its own yet. */
    private fun getPswSetCheck(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { addProperty("pr_need_set_password", call.user().str("nm_password").isNullOrEmpty()) })

    /**
     * Saves the attributes sent (form fields named by nm_column). A required one left empty, an e-mail or phone of
     * another user are refused; a new e-mail waits for confirming, a new phone is not saved here: the code sent to it
     * confirms it (sendPhoneChangeCode).
     */
    private fun profileChangePersonalInfo(call: Call): JsonObject {
        val user = call.user()
        val attributes = profile(call).getAsJsonArray("attributes").objects().associateBy { it.str("nm_column")!! }
        val values = call.form.filterKeys { it in attributes && attributes.getValue(it).str("nm_domain") != "PASSWORD_DOMAIN" }
            .mapValues { it.value.trim() }
        for ((column, value) in values) {
            val attribute = attributes.getValue(column)
            if (value.isEmpty() && attribute.get("pr_required").asBoolean) {
                return Envelope.result(5, "Поле \"${attribute.str("nm_attribute")}\" не заполнено", success = false)
            }
            if (attribute.str("nm_domain") == "SNILS_DOMAIN" && value.isNotEmpty() && value.count { it.isDigit() } != 11) {
                return Envelope.result(5, "Некорректный СНИЛС", success = false)
            }
            val owner = if (attribute.str("nm_domain") in listOf("EMAIL_DOMAIN", "PHONE_DOMAIN")) call.store.userByLogin(value) else null
            if (owner != null && owner !== user) return Envelope.result(6, "${attribute.str("nm_attribute")} уже используется другим пользователем", success = false)
        }
        for ((column, value) in values) {
            val key = column.lowercase()
            when (attributes.getValue(column).str("nm_domain")) {
                "PHONE_DOMAIN" -> Unit
                "SNILS_DOMAIN" -> user.addProperty(key, value.filter { it.isDigit() }.replace(Regex("(\\d{3})(\\d{3})(\\d{3})(\\d{2})"), "$1-$2-$3 $4"))
                "EMAIL_DOMAIN" -> if (!value.equals(user.str(key), ignoreCase = true)) {
                    user.addProperty(key, value)
                    user.addProperty("pr_email_confirmed", false)
                    sendEmailConfirmation(call, user)
                }
                else -> user.addProperty(key, value)
            }
        }
        return Envelope.result(1, "Данные профиля сохранены")
    }

    /** Changes the password when `old_password` is the user's (kd_result 135 otherwise). */
    private fun profileChangePassword(call: Call): JsonObject {
        val user = call.user()
        if (call.field("old_password") != user.str("nm_password")) return Envelope.result(135, "Неверный текущий пароль", success = false)
        return savePassword(user, call.field("new_password"))
    }

    /** Sets the first password of a user made through the outside sign-in. */
    private fun profileSetPassword(call: Call): JsonObject {
        val user = call.user()
        if (!user.str("nm_password").isNullOrEmpty()) return Envelope.result(5, "Пароль уже задан", success = false)
        return savePassword(user, call.field("new_password"))
    }

    /** The password rule the password attribute's tip tells: 8 or more characters, small and capital letters, digits. */
    private fun savePassword(user: JsonObject, password: String): JsonObject {
        val strong = password.length >= 8 && password.any { it.isLowerCase() } && password.any { it.isUpperCase() } && password.any { it.isDigit() }
        if (!strong) throw Fail(5, "Пароль должен быть не короче 8 символов и содержать строчные и заглавные буквы и цифры")
        user.addProperty("nm_password", password)
        return Envelope.result(1, "Пароль сохранён")
    }

    /** Sends the letter confirming the e-mail `nm_email` of the user `id_user` again. */
    private fun sendEmailConfirmRepeat(call: Call): JsonObject {
        val user = call.field("id_user").toIntOrNull()?.let { call.store.userById(it) } ?: return Envelope.result(4, "Пользователь не найден")
        if (!call.field("nm_email").equals(user.str("nm_email"), ignoreCase = true)) return Envelope.result(4, "Адрес не совпадает с адресом профиля")
        sendEmailConfirmation(call, user)
        return Envelope.result(1, "Письмо отправлено на ${user.str("nm_email")}")
    }

    /** A letter with the link that confirms the user's e-mail. */
    private fun sendEmailConfirmation(call: Call, user: JsonObject) {
        val token = java.util.UUID.randomUUID().toString().replace("-", "")
        user.addProperty("email_token", token)
        mail(call).add(JsonObject().apply {
            addProperty("nm_email", user.str("nm_email"))
            addProperty("vl_text", "Ссылка для подтверждения почты: ${call.store.settings.str("LKK_MAIN_URL")}/confirm?token=$token")
        })
    }

    private val PASSPORT = listOf("kd_country", "nm_ser", "nm_number", "date_in", "nm_org_in", "nm_place_bird", "nm_code_org_in", "nm_addr_reg")
    private val CHANNELS = listOf("email", "phone", "viber", "whatsapp")
    private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
    private const val BILL_EMAIL = 1
    private const val BILL_PAPER = 2
    private const val LORLAVAN_SYSTEM = 1
}
