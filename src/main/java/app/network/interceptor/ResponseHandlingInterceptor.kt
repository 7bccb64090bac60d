/*
 * Checks successful JSON responses and turns the server's status fields into exceptions,
 * broadcasts or a cleaned body. intercept buffers the body and passes its text to
 * handleJsonResponse, which reads success, err_code and the kd_result of the first data item. When
 * success is false it throws ApiException, broadcasting an update message first for err_code 302;
 * err_code 201 instead broadcasts and returns the response as it is. When success is true and
 * kd_result is missing from the accepted list and lies in 1..999 or equals 9999, it throws
 * BusinessException. In every other case, cleanResponseBody removes empty objects from the data
 * array and rebuilds the body.
 */
package app.network.interceptor

import android.content.Context
import android.content.Intent
import app.ui.base.KoinLocator
import app.client.core.domain.Logger
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import ru.valledex.lkkcomu.domain.entity.catalog.CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS
import ru.valledex.lkkcomu.domain.exceptions.ApiException
import ru.valledex.lkkcomu.domain.exceptions.BusinessException
import java.io.IOException
import java.nio.charset.Charset

class ResponseHandlingInterceptor : Interceptor {

    companion object BusinessErrorCodes {
        /**
         * The getter builds a new list on each read: codes 1, 5, 233 and 2, followed by every code
         * from CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS.
         */
        val acceptedBusinessErrors: List<Int>
            get() = mutableListOf<Int>().apply {
                // Стандартные коды
                add(1)
                add(5)
                add(233)
                add(2)
                // Коды для предрасчета цск из справочника
                addAll(CRM_PRECALC_ACCEPTED_BUSINESS_ERRORS)
            }
    }

    /**
     * The Context is resolved through Koin only on the first broadcast, not when the interceptor
     * is created.
     */
    private val contextLazy = lazy { KoinLocator.resolve<Context>(Context::class.java) }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Если находим заголовок, то не обрабатываем ответ
        request.header("IgnoreHandling")?.let {
            // The marker header is removed before the request is sent, and the response skips all
            // checks.
            val newRequest = request.newBuilder()
                .removeHeader("IgnoreHandling")
                .build()
            return chain.proceed(newRequest)
        }

        val response = chain.proceed(request)
        if (response.isSuccessful) {
            response.body?.let { responseBody ->
                val rawContentType = responseBody.contentType()
                // Only json subtypes such as application/json are inspected; other content types
                // and bodies are returned untouched.
                if (rawContentType?.subtype == "json") {
                    responseBody.source().run {
                        request(Long.MAX_VALUE) // Buffer the entire body.
                        // Reading from a clone leaves the buffered bytes in the body, so a
                        // response returned unchanged can still be read downstream.
                        val jsonString = buffer.clone().readString(Charset.forName("UTF-8"))

                        return handleJsonResponse(chain, response, jsonString)
                    }
                }
            }
        }
        return response
    }

    private fun handleJsonResponse(chain: Interceptor.Chain, response: Response, json: String): Response {
        val jsonObject: JsonElement = JsonParser().parse(json)
        if (jsonObject.isJsonObject) {
            val asJsonObject = jsonObject.asJsonObject
            if (asJsonObject.has("success")) {
                val success = asJsonObject["success"].asBoolean

                // Only the first element of the data array is inspected; a missing or empty array
                // leaves data and kdResult null.
                val data = getElement(asJsonObject, "data")?.asJsonArray?.firstOrNull()?.asJsonObject
                val kdResult = data?.let {
                    try {
                        // If kd_result cannot be read as an int, the value becomes -1. That value
                        // is not in 1..999 and is not 9999, so no BusinessException follows.
                        getElement(it, "kd_result")?.asInt
                    } catch (e: Exception) {
                        Logger.warn(e)
                        -1
                    }
                }

                // A null kdResult is never in the list, so a successful response without kd_result
                // counts as a business error but fails both range checks below.
                val isBusinessError = success && !BusinessErrorCodes.acceptedBusinessErrors.contains(kdResult)

                // This check comes before the error branches, so kd_result 192 on a successful
                // response is only cleaned and never raises an exception.
                if (success && kdResult == 192) {
                    return cleanResponseBody(response, json)
                }

                if (!success) {
                    // toString of a JSON number gives its text, so err_code 302 becomes "302" and
                    // toIntOrNull picks the branch.
                    val errCode = getElement(asJsonObject, "err_code")?.toString()
                    val errText = getElement(asJsonObject, "err_text")?.asString ?: ""
                    when (errCode?.toIntOrNull()) {
                        302 -> {
                            // Обработка принудительного обновления версии приложения
                            sendUpdateBroadcast(errText)
                            throw ApiException(errCode, errText)
                        }
                        201 -> {
                            // No exception is thrown here; the caller gets the original response
                            // after the broadcast.
                            return finishActivity(chain, response)
                        }
                        else -> {
                            throw ApiException(errCode, errText)
                        }
                    }
                } else {
                    // Бизнес-ошибка: kdResult не входит в список допустимых кодов
                    if (isBusinessError && kdResult in 1..999) {
                        // The element's JSON text is parsed back into an int, so a numeric
                        // kd_result of 5 gives "5".
                        val kdResultInt = data?.let { getElement(it, "kd_result") }.toString().toInt()
                        val nmResult = data?.let { getElement(it, "nm_result")?.asString }
                        throw BusinessException(kdResultInt.toString(), nmResult ?: "")
                    }
                }
                // Code 9999 is handled outside 1..999, and nm_result may be passed as null here.
                if (isBusinessError && kdResult == 9999) {
                    val kdResultInt = data?.let { getElement(it, "kd_result") }.toString().toInt()
                    val nmResult = data?.let { getElement(it, "nm_result")?.asString }
                    throw BusinessException(kdResultInt.toString(), nmResult)
                }

                return cleanResponseBody(response, json)
            }
        }
        return response
    }

    /**
     * Sends the finishing broadcast and returns the response unchanged; its body is still readable
     * because it was already buffered.
     */
    private fun finishActivity(chain: Interceptor.Chain, response: Response): Response {
        // Отправляем broadcast для завершения активити
        val intent = Intent("action_finis_activity")
        getContext().sendBroadcast(intent)
        return response
    }

    /**
     * Removes empty objects from the data array: {"data":[{}, {"a":1}]} becomes
     * {"data":[{"a":1}]}. It then rebuilds the body with the original media type.
     */
    private fun cleanResponseBody(response: Response, cleanJson: String): Response {
        val json: JsonElement = JsonParser().parse(cleanJson)
        if (json.isJsonObject) {
            val asJsonObject = json.asJsonObject
            if (asJsonObject.has("data")) {
                val dataArray = asJsonObject["data"]
                if (dataArray.isJsonArray) {
                    val data = dataArray.asJsonArray
                    if (data.size() != 0) {
                        // The loop walks a toList copy, so calling remove on data does not disturb
                        // it.
                        data.toList().forEach { element ->
                            if (element.asJsonObject.entrySet().isEmpty()) {
                                data.remove(element)
                            }
                        }
                    }
                }
            }
        }
        val mediaType = response.body!!.contentType()
        return response.newBuilder()
            .body(json.toString().toResponseBody(mediaType))
            .build()
    }

    /**
     * A missing key gives null from Gson; any exception thrown by the lookup is logged and also
     * turned into null.
     */
    private fun getElement(obj: JsonObject, key: String): JsonElement? {
        return try {
            obj[key]
        } catch (e: Throwable) {
            Logger.error(e)
            null
        }
    }

    private fun getContext(): Context = contextLazy.value

    /**
     * The intent carries the server's text and a true update flag under fixed extra keys.
     */
    private fun sendUpdateBroadcast(message: String) {
        // Отправляем broadcast с сообщением об обновлении
        val intent = Intent("update_and_redirect_auth_activity").apply {
            putExtra("UPDATE_MESSAGE_EXTRA", message)
            putExtra("NEED_UPDATE_EXTRA", true)
        }
        getContext().sendBroadcast(
            intent,
        )
    }
}
