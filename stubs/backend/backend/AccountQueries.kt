// Stands in for the portal's queries on the signed-in user's accounts (лицевые счета) and contracts.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Locale
import kotlin.math.abs

object AccountQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getLsList"] = ::getLsList
        handlers["getIndicatorAndPayAvail"] = ::getIndicatorAndPayAvail
        handlers["getMesAccountInfo"] = ::getMesAccountInfo
        handlers["addLs"] = ::addLs
        handlers["getContractList"] = ::getContractList
        handlers["getContractBalance"] = ::getContractBalance
        handlers["getContractPayLink"] = ::getContractPayLink
        handlers["getAddContract"] = ::getAddContract
        handlers["getDelContract"] = ::getDelContract
        handlers["payPromoEvents"] = ::payPromoEvents
        handlers["payPromoEventSet"] = ::payPromoEventSet
        handlers["getSectionElementsCache"] = ::getSectionElementsCache
        handlers["getSectionElements"] = ::getSectionElements
        handlers["getBannerElements"] = ::getBannerElements
        handlers["getAdElementsLs"] = ::getAdElementsLs
        handlers["PowerSupplyInfoVisibility"] = ::powerSupplyInfoVisibility
        handlers["getCheckZenraFen"] = ::getCheckZenraFen
        handlers["getScheduledInspections"] = ::getScheduledInspections
        handlers["confirmZenraFen"] = ::confirmZenraFen
        handlers["checkNotifyKsgOverPay"] = ::checkNotifyKsgOverPay
        handlers["saveNotifyKsgOverPay"] = { call -> answerKsgNotice(call, "accepted") }
        handlers["saveNotifyKsgOverPayN"] = { call -> answerKsgNotice(call, "declined") }
        handlers["getRegistrationLastUpdateDate"] = ::getRegistrationLastUpdateDate
        handlers["getLSRegistrationElements"] = ::getLSRegistrationElements
        handlers["getLSAttributes"] = ::getLSAttributes
        handlers["getLsImg"] = ::getLsImg
        handlers["getLSQuestions"] = ::getLSQuestions
        handlers["confirmLSQuestion"] = ::confirmLSQuestion
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    private fun billing(call: Call, key: String) = call.store.root.getAsJsonObject("billing").getAsJsonArray(key)

    /** The session user's account or contract `id_service`. */
    private fun item(call: Call, key: String): JsonObject {
        val id = call.field("id_service").toInt()
        return call.user().getAsJsonArray(key).objects().firstOrNull { it.get("id_service").asInt == id }
            ?: throw Fail(404, "Не найден: $id")
    }

    private fun nextServiceId(call: Call): Int = call.store.users
        .flatMap { it.getAsJsonArray("accounts").objects() + it.getAsJsonArray("contracts").objects() }
        .maxOf { it.get("id_service").asInt } + 1

    private fun money(sum: Double) = String.format(Locale("ru"), "%,.2f ₽", sum)

    /** The accounts with their balance: a negative sm_balance is a debt. */
    private fun getLsList(call: Call): JsonObject = Envelope.ok(call.user().getAsJsonArray("accounts").objects().map { account ->
        val balance = account.get("sm_balance").asDouble
        account.deepCopy().apply {
            listOf("promo_joined", "pr_budget", "inspections", "ksg_notices").forEach { remove(it) }
            addProperty("nm_balance_format", money(balance))
            add("details_mes", JsonObject().apply {
                addProperty("nm_title", if (balance < 0) "Задолженность" else "Переплата")
                addProperty("vl_balance", abs(balance))
            })
            addProperty("cnt_unread_notifications", account.getAsJsonArray("notifications").objects().count { !it.get("pr_readed").asBoolean })
        }
    })

    /** Whether readings and payments are taken for the provider `kd_provider`. */
    private fun getIndicatorAndPayAvail(call: Call): JsonObject {
        val kdProvider = call.field("kd_provider").toInt()
        val provider = call.store.root.getAsJsonArray("providers").objects().firstOrNull { it.get("kd_provider").asInt == kdProvider }
            ?: return Envelope.ok()
        return Envelope.ok(JsonObject().apply {
            add("pr_indication_avail", provider.get("pr_indication_avail"))
            add("pr_pay_avail", provider.get("pr_pay_avail"))
        })
    }

    private fun getMesAccountInfo(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("pr_budget", item(call, "accounts").get("pr_budget")) })

    /** Binds the provider's account `nn_ls` (from the provider's billing) to the user. */
    private fun addLs(call: Call): JsonObject {
        val user = call.user()
        val kdProvider = call.field("kd_provider").toInt()
        val number = call.field("nn_ls").trim()
        if (user.getAsJsonArray("accounts").objects().any { it.str("nn_ls") == number && it.get("kd_provider").asInt == kdProvider }) {
            return Envelope.result(8, "Лицевой счёт $number уже добавлен")
        }
        val found = billing(call, "accounts").objects().firstOrNull { it.str("nn_ls") == number && it.get("kd_provider").asInt == kdProvider }
            ?: return Envelope.result(7, "Лицевой счёт $number не найден")
        val id = nextServiceId(call)
        val account = found.deepCopy().apply {
            addProperty("id_service", id)
            addProperty("kd_ls_owner_type", call.field("kd_ls_owner_type").toInt())
            add("promo_joined", JsonArray())
        }
        val confirm = account.has("questions")
        // An account with security questions is bound once one of them is answered (confirmLSQuestion).
        if (!user.has("pending_accounts")) user.add("pending_accounts", JsonArray())
        user.getAsJsonArray(if (confirm) "pending_accounts" else "accounts").add(account)
        return Envelope.result(1, if (confirm) "Ответьте на контрольный вопрос" else "Лицевой счёт $number добавлен", JsonObject().apply {
            addProperty("id_service", id.toString())
            addProperty("pr_confirm_question", confirm)
        })
    }

    private fun pending(call: Call): JsonObject {
        val id = call.field("id_service").toInt()
        return call.user().getAsJsonArray("pending_accounts")?.objects()?.firstOrNull { it.get("id_service").asInt == id }
            ?: throw Fail(404, "Лицевой счёт не ожидает подтверждения: $id")
    }

    private fun getLSQuestions(call: Call): JsonObject = Envelope.ok(pending(call).getAsJsonArray("questions").objects().map { q ->
        JsonObject().apply { for (key in listOf("id_question", "nm_question")) add(key, q.get(key)) }
    })

    /** A right answer (letter case and outer spaces aside) binds the waiting account. */
    private fun confirmLSQuestion(call: Call): JsonObject {
        val account = pending(call)
        val question = account.getAsJsonArray("questions").objects().firstOrNull { it.str("id_question") == call.field("id_question") }
            ?: throw Fail(404, "Вопрос не найден")
        if (!question.str("vl_answer").equals(call.field("vl_answer").trim(), ignoreCase = true)) {
            return Envelope.result(6, "Неверный ответ на контрольный вопрос")
        }
        call.user().getAsJsonArray("pending_accounts").remove(account)
        call.user().getAsJsonArray("accounts").add(account.apply { remove("questions") })
        return Envelope.result(1, "Лицевой счёт ${account.str("nn_ls")} добавлен")
    }

    private fun lsRegistration(call: Call) = call.store.root.getAsJsonObject("ls_registration")

    private fun getRegistrationLastUpdateDate(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("dt_change", lsRegistration(call).get("dt_change")) })

    private fun getLSRegistrationElements(call: Call): JsonObject {
        call.user()
        return Envelope.ok(JsonObject().apply {
            addProperty("success", true)
            add("elements", lsRegistration(call).get("elements").deepCopy())
        })
    }

    private fun getLSAttributes(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("attributes", lsRegistration(call).get("attributes").deepCopy()) })

    /** The picture showing where the provider prints the account number on its bills. */
    private fun getLsImg(call: Call): JsonObject {
        call.user()
        val src = lsRegistration(call).getAsJsonObject("number_help_img").str(call.field("kd_provider"))
            ?: return Envelope.ok()
        return Envelope.ok(JsonObject().apply {
            addProperty("success", true)
            add("elements", JsonArray().apply {
                add(JsonObject().apply {
                    add("content", JsonArray().apply { add(JsonObject().apply { addProperty("img_src", call.baseUrl + src) }) })
                })
            })
        })
    }

    private fun getContractList(call: Call): JsonObject = Envelope.ok(call.user().getAsJsonArray("contracts").objects().map { contract ->
        JsonObject().apply { for (key in listOf("id_service", "nn_contract", "nm_contract_group")) add(key, contract.get(key)) }
    })

    private fun getContractBalance(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("sm_balance", item(call, "contracts").get("sm_balance")) })

    /** A payment link on this server for the contract's debt. */
    private fun getContractPayLink(call: Call): JsonObject {
        val contract = item(call, "contracts")
        val balance = contract.get("sm_balance").asDouble
        val debt = if (balance < 0) -balance else 0.0
        return Envelope.ok(JsonObject().apply {
            addProperty("nm_link", "${call.baseUrl}/pay?id_service=${contract.get("id_service").asInt}&sm_pay=$debt")
        })
    }

    /** Binds the contract `nn_contract` of the organisation `nn_inn` (from the billing) to the user. */
    private fun getAddContract(call: Call): JsonObject {
        val user = call.user()
        val inn = call.field("nn_inn").trim()
        val number = call.field("nn_contract").trim()
        if (user.getAsJsonArray("contracts").objects().any { it.str("nn_contract") == number }) {
            return Envelope.result(8, "Договор $number уже добавлен")
        }
        val found = billing(call, "contracts").objects().firstOrNull { it.str("nn_inn") == inn && it.str("nn_contract") == number }
            ?: return Envelope.result(7, "Договор $number с ИНН $inn не найден")
        user.getAsJsonArray("contracts").add(found.deepCopy().apply {
            addProperty("id_service", nextServiceId(call))
            addProperty("nm_email", call.field("nm_email"))
            add("notifications", JsonArray())
        })
        return Envelope.result(1, "Договор $number добавлен")
    }

    private fun getDelContract(call: Call): JsonObject {
        call.user().getAsJsonArray("contracts").remove(item(call, "contracts"))
        return Envelope.result(1, "Договор удалён")
    }

    /** The campaigns of the account's provider that the account has not joined (a campaign naming accounts: theirs). */
    private fun payPromoEvents(call: Call): JsonObject {
        val account = item(call, "accounts")
        val joined = account.getAsJsonArray("promo_joined")
        return Envelope.ok(call.store.root.getAsJsonArray("promo_campaigns").objects()
            .filter { it.get("kd_provider") == account.get("kd_provider") && !joined.contains(it.get("id_campaign")) }
            .filter { it.getAsJsonArray("id_service")?.contains(account.get("id_service")) != false }
            .map { campaign -> campaign.deepCopy().apply { remove("kd_provider"); remove("id_service") } })
    }

    private fun payPromoEventSet(call: Call): JsonObject {
        val account = item(call, "accounts")
        val id = call.field("id_campaign")
        call.store.root.getAsJsonArray("promo_campaigns").objects().firstOrNull { it.str("id_campaign") == id }
            ?: throw Fail(404, "Акция $id не найдена")
        account.getAsJsonArray("promo_joined").add(JsonPrimitive(id))
        return Envelope.result(1, "Вы участвуете в акции")
    }

    private fun section(call: Call): JsonObject = call.store.root.getAsJsonObject("sections").getAsJsonObject(call.field("kd_section"))
        ?: throw Fail(404, "Раздел ${call.field("kd_section")} не найден")

    private fun getSectionElementsCache(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply { add("dt_change", section(call).get("dt_change")) })

    private fun getSectionElements(call: Call): JsonObject =
        Envelope.ok(JsonObject().apply {
            addProperty("success", true)
            add("elements", section(call).get("elements").deepCopy())
        })

    /** Ad elements with their pictures' links on this server. */
    private fun banners(call: Call, elements: List<JsonObject>) = Envelope.ok(JsonObject().apply {
        add("elements", JsonArray().apply {
            elements.forEach { element ->
                add(element.deepCopy().apply {
                    remove("kd_provider")
                    getAsJsonArray("content").objects().forEach { it.addProperty("img_src", call.baseUrl + it.str("img_src")) }
                })
            }
        })
    })

    private fun getBannerElements(call: Call): JsonObject {
        call.user()
        return banners(call, call.store.root.getAsJsonObject("banners").getAsJsonArray("main").objects())
    }

    /** The account page's ads: those of the account's provider. */
    private fun getAdElementsLs(call: Call): JsonObject {
        val account = item(call, "accounts")
        return banners(call, call.store.root.getAsJsonObject("banners").getAsJsonArray("account").objects()
            .filter { it.get("kd_provider") == account.get("kd_provider") })
    }

    private fun powerSupplyInfoVisibility(call: Call): JsonObject = Envelope.ok(JsonObject().apply {
        addProperty("pr_power_supply_temp_ls", call.store.settings.get("POWER_CONTRACT_MOB")?.asBoolean == true)
    })

    private fun inspections(call: Call, unconfirmedOnly: Boolean): JsonObject {
        val inspections = item(call, "accounts").getAsJsonArray("inspections")?.objects().orEmpty()
        return Envelope.ok(JsonObject().apply {
            add("warnings", JsonArray().apply {
                inspections.filter { !unconfirmedOnly || !it.get("pr_confirmed").asBoolean }
                    .forEach { add(it.deepCopy().apply { remove("pr_confirmed") }) }
            })
        })
    }

    /** The inspections the user has not acknowledged yet. */
    private fun getCheckZenraFen(call: Call) = inspections(call, unconfirmedOnly = true)

    private fun getScheduledInspections(call: Call) = inspections(call, unconfirmedOnly = false)

    private fun confirmZenraFen(call: Call): JsonObject {
        val id = call.field("id_schedule")
        val inspection = call.user().getAsJsonArray("accounts").objects()
            .flatMap { it.getAsJsonArray("inspections")?.objects().orEmpty() }
            .firstOrNull { it.str("id_schedule") == id } ?: throw Fail(404, "Проверка $id не найдена")
        inspection.addProperty("pr_confirmed", true)
        return Envelope.result(1, "Получение уведомления подтверждено")
    }

    /** The notices on the account that the user has not answered. */
    private fun checkNotifyKsgOverPay(call: Call): JsonObject {
        val notices = item(call, "accounts").getAsJsonArray("ksg_notices")?.objects().orEmpty()
        return Envelope.ok(JsonObject().apply {
            add("notify_list", JsonArray().apply {
                notices.filter { it.get("vl_answer").isJsonNull }.forEach { add(it.deepCopy().apply { remove("vl_answer") }) }
            })
        })
    }

    /** Stores the user's answer to the notice; a later answer replaces an earlier one. */
    private fun answerKsgNotice(call: Call, answer: String): JsonObject {
        val id = call.field("id_notify")
        val notice = call.user().getAsJsonArray("accounts").objects()
            .flatMap { it.getAsJsonArray("ksg_notices")?.objects().orEmpty() }
            .firstOrNull { it.str("id_notify") == id } ?: throw Fail(404, "Уведомление $id не найдено")
        notice.addProperty("vl_answer", answer)
        return Envelope.result(1, "Ответ сохранён")
    }
}
