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
            listOf("promo_joined", "pr_budget").forEach { remove(it) }
            addProperty("nm_balance_format", money(balance))
            add("details_mes", JsonObject().apply {
                addProperty("nm_title", if (balance < 0) "Задолженность" else "Переплата")
                addProperty("vl_balance", abs(balance))
            })
            addProperty("cnt_unread_notifications", account.getAsJsonArray("notifications").objects().count { !it.get("pr_read").asBoolean })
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
        user.getAsJsonArray("accounts").add(found.deepCopy().apply {
            addProperty("id_service", nextServiceId(call))
            addProperty("kd_ls_owner_type", call.field("kd_ls_owner_type").toInt())
            add("promo_joined", JsonArray())
        })
        return Envelope.result(1, "Лицевой счёт $number добавлен")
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
        })
        return Envelope.result(1, "Договор $number добавлен")
    }

    private fun getDelContract(call: Call): JsonObject {
        call.user().getAsJsonArray("contracts").remove(item(call, "contracts"))
        return Envelope.result(1, "Договор удалён")
    }

    /** The campaigns of the account's provider that the account has not joined. */
    private fun payPromoEvents(call: Call): JsonObject {
        val account = item(call, "accounts")
        val joined = account.getAsJsonArray("promo_joined")
        return Envelope.ok(call.store.root.getAsJsonArray("promo_campaigns").objects()
            .filter { it.get("kd_provider") == account.get("kd_provider") && !joined.contains(it.get("id_campaign")) }
            .map { campaign -> campaign.deepCopy().apply { remove("kd_provider") } })
    }

    private fun payPromoEventSet(call: Call): JsonObject {
        val account = item(call, "accounts")
        val id = call.field("id_campaign")
        call.store.root.getAsJsonArray("promo_campaigns").objects().firstOrNull { it.str("id_campaign") == id }
            ?: throw Fail(404, "Акция $id не найдена")
        account.getAsJsonArray("promo_joined").add(JsonPrimitive(id))
        return Envelope.result(1, "Вы участвуете в акции")
    }
}
