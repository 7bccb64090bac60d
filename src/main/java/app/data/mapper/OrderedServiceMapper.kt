/*
 * Maps an ordered-service response into OrderedService, moving fields under different names and
 * parsing the creation time.
 */
package app.data.mapper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.valledex.lkkcomu.data.api.model.response.catalog.OrderedServiceResponse
import ru.valledex.lkkcomu.domain.entity.catalog.OrderedService

/**
 * nmServices becomes idService, nmStatus becomes kdStatus and idTask becomes kdExec. dtCreate is
 * parsed with a new "yyyy-MM-dd HH:mm:ss" formatter in Locale.US and the default time zone.
 * SimpleDateFormat.parse throws ParseException on text that does not match. A null pay link
 * becomes an empty string.
 */
fun OrderedServiceResponse.toOrderedService(idOrder: String?): OrderedService =
        OrderedService(
                idOrder = idOrder,
                idService = nmServices,
                smPrice = smTotal,
                kdStatus = nmStatus,
                kdExec = idTask,
                nnAccount = nnAccount,
                date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dtCreate),
                paymentUrl = nmPayLink ?: "",
                prPay = prPay
        )
