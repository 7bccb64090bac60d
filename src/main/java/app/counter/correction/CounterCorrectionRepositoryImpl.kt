/*
 * Sends counter-correction data to CounterCorrectionService. It uploads and deletes attached
 * documents, and it builds the correction check request from the user-entered params and the
 * currently set counter. The mutable counter property must be set before checkCorrectionRequest is
 * called. It decides how many tariff readings and documents are sent, and it is handed to
 * counterCorrectionMapper.buildRequests. Every request reads the session token from
 * sessionProvider when the request is made. Request bodies go through a Gson that serializes only
 * @Expose fields, keeps nulls and routes CounterCorrectionParamsRequest through
 * CounterCorrectionParamsCustomSerializer.
 */
package app.counter.correction

import app.di.ApiVersionProvider
import app.mapper.counter.toEntity
import app.client.core.domain.SessionProvider
import app.client.core.domain.repository.counter.CounterCorrectRepo
import app.client.core.domain.repository.counter.CounterCorrectionMapper
import app.ext.formatIsoDate
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Completable
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.CounterCorrectionParamsRequest
import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.VlCounterWrapper
import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.VlDoc
import ru.valledex.lkkcomu.data.api.model.request.counter_transmission.correction.VlIndication
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.service.CounterCorrectionService
import ru.valledex.lkkcomu.data.repository.counter_correction.CounterCorrectionParamsCustomSerializer
import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionParams
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded
import ru.valledex.lkkcomu.model.pojo.`in`.counters.MesCounter
import ru.valledex.lkkcomu.model.utils.QueryMapper
import java.io.File
import java.util.Date

internal class CounterCorrectionRepositoryImpl(
    private val counterCorrectionService: CounterCorrectionService,
    private val counterCorrectionMapper: CounterCorrectionMapper,
    private val apiVersionProvider: ApiVersionProvider,
    private val sessionProvider: SessionProvider
) : CounterCorrectRepo {

    /**
     * This is shared state read by checkCorrectionRequest. When it is null, only the T1 reading
     * and document are added, and null is passed to the mapper as is.
     */
    override var counter: MesCounter? = null
    /**
     * The serializer gets its own Expose-only Gson, which lacks serializeNulls, so it does not
     * share the null handling of the gson field below.
     */
    private val paramsSerializer =
        CounterCorrectionParamsCustomSerializer(GsonBuilder().excludeFieldsWithoutExposeAnnotation().create())
    private val gson: Gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation()
        .registerTypeAdapter(
            CounterCorrectionParamsRequest::class.java,
            paramsSerializer
        )
        .serializeNulls()
        .create()

    override fun uploadFile(id: Long, file: File): Single<FileUploaded> {

        // defer builds a fresh multipart body and reads the token anew on each subscription
        // instead of once at call time.
        return Single.defer {
            val mediaType = "multipart/form-data; charset=utf-8".toMediaType()
            val body: MultipartBody = MultipartBody.Builder()
                .setType(mediaType)
                .addFormDataPart(
                    "vl_doc",
                    file.name,
                    RequestBody.create(mediaType, file)
                )
                .build()
            val fileName = file.name
            // Only the single form-data part is passed to the service; the MultipartBody exists
            // just to produce that part with its form-data headers.
            val part = body.part(0)

            counterCorrectionService.uploadFile(getSessionToken(), id, fileName, part)
                .compose(BaseResponse.fetchResult())
                .map {
                    // Only the first returned item's id is used, and an empty result list gives a
                    // file id of 0.
                    val fileId = it.firstOrNull()?.id ?: 0L
                    FileUploaded(id, fileId, fileName)
                }
        }
    }

    override fun deleteFile(id: Long): Completable {
        // The response value is discarded, but an error from the service still reaches the
        // returned Completable.
        return counterCorrectionService.deleteFile(getSessionToken(), id)
            .flatMapCompletable { Completable.complete() }
    }

    override fun checkCorrectionRequest(id: Int, params: CounterCorrectionParams): Single<List<CrmCheckCorrRequestEntity>> {
        // Indications and documents are appended tariff by tariff after the number and seal
        // documents. For example, inputCount 2 gives indications [T1, T2] and documents [number,
        // seal, T1, T2].
        val vlIndicationList = arrayListOf<VlIndication>()
        val vlDocList = arrayListOf<VlDoc>()

        // A missing upload is sent as document id 0 rather than skipped, so the list length
        // depends only on inputCount.
        vlDocList.add(VlDoc(params.counterNumberFileUploaded?.id ?: 0))
        vlDocList.add(VlDoc(params.counterSealFileUploaded?.id ?: 0))

        // A null entered value is sent as 0, and each indication is stamped with the current date.
        val vlIndicationT1 = VlIndication(
            params.counterT1Value?.toInt() ?: 0,
            VALUE_TP_TAR_T1,
            Date().formatIsoDate(),
            PR_INDIC_DEC_VALUE
        )
        val vlDocT1 = VlDoc(params.counterT1FileUploaded?.id ?: 0)

        vlIndicationList.add(vlIndicationT1)
        vlDocList.add(vlDocT1)

        // Two or more inputs add T2, and exactly three adds T3. A count of 4 therefore sends T1
        // and T2 only.
        if ((counter?.inputCount ?: 0) >= 2) {
            val vlIndicationT2 = VlIndication(
                params.counterT2value?.toInt() ?: 0,
                VALUE_TP_TAR_T2,
                Date().formatIsoDate(),
                PR_INDIC_DEC_VALUE
            )
            val vlDocT2 = VlDoc(params.counterT2FileUploaded?.id ?: 0)

            vlIndicationList.add(vlIndicationT2)
            vlDocList.add(vlDocT2)
        }

        if ((counter?.inputCount ?: 0) == 3) {
            val vlIndicationT3 = VlIndication(
                params.counterT3Value?.toInt() ?: 0,
                VALUE_TP_TAR_T3,
                Date().formatIsoDate(),
                PR_INDIC_DEC_VALUE
            )
            val vlDocT3 = VlDoc(params.counterT3FileUploaded?.id ?: 0)

            vlIndicationList.add(vlIndicationT3)
            vlDocList.add(vlDocT3)
        }

        val request = CounterCorrectionParamsRequest(
            vlIndication = vlIndicationList,
            vlDoc = vlDocList,
            pNumberSeal = params.counterSealNumber,
            sysComment = params.notation
        )

        // The flat params request becomes a query map; QueryMapper is given the same gson, which
        // has the custom params serializer registered.
        val map = QueryMapper(request, gson).toHashMap()

        val vlCounterList = counterCorrectionMapper.buildRequests(counter)
        // The mapper's meter list is wrapped and turned into a JSONObject through gson, so the
        // Expose and serializeNulls rules apply to it as well.
        val json = JSONObject(gson.toJson(VlCounterWrapper(vlCounterList)))

        return counterCorrectionService.getCrmCheckCorrRequest(
            getSessionToken(),
            id,
            json,
            map,
            apiVersionProvider.apiVersion()
        )
            .compose(BaseResponse.fetchResult())
            .map { responses ->
                responses.map { it.toEntity() }
            }
    }

    /**
     * The token is fetched on every request rather than cached in this class.
     */
    private fun getSessionToken(): String {
        return sessionProvider.getSessionToken()
    }

    /**
     * These are the tariff codes written into VlIndication for T1, T2 and T3, and the flag passed
     * as its fourth argument.
     */
    companion object {
        private const val VALUE_TP_TAR_T1 = 1
        private const val VALUE_TP_TAR_T2 = 2
        private const val VALUE_TP_TAR_T3 = 13
        private const val PR_INDIC_DEC_VALUE = 1
    }
}
