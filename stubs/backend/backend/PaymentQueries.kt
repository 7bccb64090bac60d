// Stands in for the portal's payment queries: the receipt address, the single payment page (EPR), the bank's
// card payment page and the payment status the app reports when the bank sends the user back. Payments are kept
// in the user's `payments`.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

object PaymentQueries {

    fun register(handlers: MutableMap<String, (Call) -> JsonObject>) {
        handlers["getTmbPayAddress"] = ::getTmbPayAddress
        handlers["CheckEprPay"] = ::checkEprPay
        handlers["PaymentEPR"] = ::paymentEpr
        handlers["tmbPayment"] = ::tmbPayment
        handlers["SetEprPayStatus"] = ::setEprPayStatus
        handlers["SarBackUrlS"] = { call -> backFromBank(call, paid = true) }
        handlers["SarBackUrlF"] = { call -> backFromBank(call, paid = false) }
    }

    private fun JsonArray.objects() = map { it.asJsonObject }

    private fun account(call: Call, idService: Int): JsonObject =
        call.user().getAsJsonArray("accounts").objects().firstOrNull { it.get("id_service").asInt == idService }
            ?: throw Fail(404, "Лицевой счёт не найден: $idService")

    private fun payments(user: JsonObject): JsonArray =
        user.getAsJsonArray("payments") ?: JsonArray().also { user.add("payments", it) }

    /** Records a new payment of [sum] for the account and gives its id. */
    private fun newPayment(call: Call, idService: Int, sum: String, email: String?, way: String, group: String? = null): String {
        account(call, idService)
        if ((sum.toDoubleOrNull() ?: 0.0) <= 0.0) throw Fail(400, "Сумма платежа должна быть больше нуля")
        val all = call.store.users.flatMap { payments(it).objects() }
        val id = ((all.maxOfOrNull { it.get("id_payment").asInt } ?: 9000) + 1).toString()
        payments(call.user()).add(JsonObject().apply {
            addProperty("id_payment", id)
            addProperty("id_payment_group", group ?: id)
            addProperty("id_service", idService)
            addProperty("sm_pay", sum.toDouble())
            addProperty("nm_email", email)
            addProperty("kd_way", way)
            addProperty("nm_status", "new")
        })
        return id
    }

    /** Sets the status of a waiting payment. */
    private fun settle(payment: JsonObject, paid: Boolean) {
        if (payment.str("nm_status") == "new") payment.addProperty("nm_status", if (paid) "paid" else "failed")
    }

    /** The e-mail and phone the receipt goes to: the user's own. */
    private fun getTmbPayAddress(call: Call): JsonObject {
        val user = call.user()
        return Envelope.result(0, "", JsonObject().apply {
            add("nm_email", user.get("nm_email"))
            add("nn_phone", user.get("nn_phone"))
        })
    }

    /** Whether the account is paid through the single payment page. */
    private fun checkEprPay(call: Call): JsonObject {
        val account = account(call, call.field("id_service").toInt())
        return Envelope.ok(JsonObject().apply { addProperty("pr_enable", account.get("pr_epr_pay")?.asBoolean == true) })
    }

    /** Registers the payments of `payment_data` (one group) and gives the single payment page for them. */
    private fun paymentEpr(call: Call): JsonObject {
        val items = JsonParser.parseString(call.field("payment_data")).asJsonArray.objects()
        if (items.isEmpty()) throw Fail(400, "Нет платежей")
        var group: String? = null
        items.forEach { item ->
            val id = newPayment(call, item.get("id_service").asInt, item.str("sm_pay").orEmpty(), item.str("nm_email"), "epr", group)
            if (group == null) group = id
        }
        return Envelope.ok(JsonObject().apply { addProperty("nm_link", "${call.baseUrl}/epr/pay?id_payment_group=$group") })
    }

    /** Registers a card payment and gives the bank's page for it. */
    private fun tmbPayment(call: Call): JsonObject {
        val id = newPayment(call, call.field("id_service").toInt(), call.field("sm_total"), call.opt("nm_email"), "card")
        return Envelope.result(0, "", JsonObject().apply { addProperty("pay_link_mes", "${call.baseUrl}/bank/pay?id_payment=$id") })
    }

    /** The page sent the user back with `act` (success or fail) for the payment or the group of payments. */
    private fun setEprPayStatus(call: Call): JsonObject {
        val act = call.field("act")
        if (act != "success" && act != "fail") throw Fail(400, "Неизвестный результат оплаты: $act")
        val group = call.opt("id_payment_group")
        val id = if (group == null) call.field("id_payment") else null
        val found = payments(call.user()).objects().filter { if (group != null) it.str("id_payment_group") == group else it.str("id_payment") == id }
        if (found.isEmpty()) throw Fail(404, "Платёж не найден: ${group ?: id}")
        found.forEach { settle(it, act == "success") }
        return Envelope.ok(JsonObject().apply { addProperty("nm_result", "paystatus?id_payment=${group ?: id}&act=$act") })
    }

    /** The bank's page sent the user back (success or failure) for the user's latest waiting payment. */
    private fun backFromBank(call: Call, paid: Boolean): JsonObject {
        val payment = payments(call.user()).objects().lastOrNull { it.str("nm_status") == "new" }
            ?: throw Fail(404, "Нет ожидающих платежей")
        settle(payment, paid)
        return Envelope.ok(JsonObject().apply { addProperty("nm_result", "paystatus?id_payment=${payment.str("id_payment")}") })
    }
}
