/*
 * Implements the account-deletion operations by calling DeleteAccountService with the current
 * session token, unwrapping each reply through BaseResponse.fetchResult and taking its first
 * element. The unsubscribe call first turns each domain row into a DTO, then a map, then a JSON
 * string, then a JSONObject. It sends both lists as JSON-array text inside one parameter map.
 */
package app.deleteaccount

import app.core.base.domain.SessionProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Single
import org.json.JSONObject
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIConfirmDeleteResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteProfileResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.GetUIDeleteUnsubscrResponse
import ru.valledex.lkkcomu.data.api.model.response.delete_account.JDataDto
import ru.valledex.lkkcomu.data.api.model.response.delete_account.JDataRDto
import ru.valledex.lkkcomu.data.api.service.DeleteAccountService
import ru.valledex.lkkcomu.domain.entity.delete_account.JData
import ru.valledex.lkkcomu.domain.entity.delete_account.JDataR
import ru.valledex.lkkcomu.model.utils.QueryMapper

class DeleteAccountRepositoryImpl(
    private val sessionProvider: SessionProvider,
    private val deleteAccountService: DeleteAccountService
):DeleteAccountRepository {

    // Serializer for the request rows sent to getUIDeleteUnsubscr
    private val gson: Gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .serializeNulls()
        .create()

    // Each call unwraps the response list and takes its first item
    override fun getUIConfirmDelete(code: String): Single<GetUIConfirmDeleteResponse> {
        // If the unwrapped list is empty, first() throws NoSuchElementException and the returned
        // Single fails with it.
        return deleteAccountService.getUIConfirmDelete(
            contentType = sessionProvider.getSessionToken(),
            codeServ = code
        ).compose(BaseResponse.fetchResult()).map { it.first() }
    }

    /**
     * Either list may be empty, and that part of the request is then sent as the text [].
     */
    override fun getUIDeleteUnsubscr(jdata: List<JData>,jdataR: List<JDataR>): Single<GetUIDeleteUnsubscrResponse> {
        val data = arrayListOf<JSONObject>()
        val datare = arrayListOf<JSONObject>()
        jdata.forEach {
            // kdSubscr and idService are passed through toString(), so the DTO holds them as text.
            val dto = JDataDto(kdSubscr = it.kdSubscr.toString(),nmContact = it.nmContact,idService = it.idService.toString())
            val queryMap = QueryMapper(dto).toHashMap()
            val jsonRequest = gson.toJson(queryMap)
            // The Gson output is parsed back into a JSONObject, so the list's toString below
            // renders each row as compact JSON.
            val jsonObject = JSONObject(jsonRequest)
            data.add(jsonObject)
        }
        jdataR.forEach {
            val dto = JDataRDto(kdSubscr = it.kdSubscr.toString(), nmContact = it.nmContact, idCrmSubscription =  it.idCrmSubscription.toString())
            val queryMap = QueryMapper(dto).toHashMap()
            val jsonRequest = gson.toJson(queryMap)
            val jsonObject = JSONObject(jsonRequest)
            datare.add(jsonObject)
        }
        // The list's toString joins the rows' JSON as in [{...}, {...}], so each key carries one
        // JSON-array string rather than a nested structure.
        val mapReg = hashMapOf("jdata" to data.toString(),"jdata_r" to datare.toString())

        return deleteAccountService.getUIDeleteUnsubscr(
            contentType = sessionProvider.getSessionToken(),
            params = mapReg
        ).compose(BaseResponse.fetchResult()).map { it.first() }
    }

    override fun getUIDeleteProfile(email: String): Single<GetUIDeleteProfileResponse> {
        return deleteAccountService.getUIDeleteProfile(
            contentType = sessionProvider.getSessionToken(),
            email = email
        ).compose(BaseResponse.fetchResult()).map { it.first() }
    }
}
