/*
 * Loads LS registration data from LSService for the current account's session. getElements first
 * fetches the server's last-update date. It then asks the cache interactor for elements stored
 * under that date, and only on a miss downloads the registry and saves it under the same date. The
 * other methods are single requests whose responses are turned into domain values by private
 * mapper objects. An exception thrown inside map or flatMap surfaces as an error of the returned
 * Single.
 */
package app.repository

import app.account.validation.checkResponse
import app.account.cache.CacheInteractor
import app.auth.AccountRepository
import app.di.ApiVersionProvider
import app.subscription.LsRepository
import io.reactivex.Single
import javax.inject.Inject
import ru.valledex.lkkcomu.data.api.model.response.CacheResponse
import ru.valledex.lkkcomu.data.api.model.response.DataResponse
import ru.valledex.lkkcomu.data.api.model.response.common.BaseResponse
import ru.valledex.lkkcomu.data.api.model.response.ls.LsQuestionResponse
import ru.valledex.lkkcomu.data.api.model.response.ls.toEntity
import ru.valledex.lkkcomu.data.api.service.LSService
import ru.valledex.lkkcomu.domain.entity.ls.LsQuestionEntity
import ru.valledex.lkkcomu.domain.exceptions.ExampleException
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute
import ru.valledex.lkkcomu.model.pojo.`in`.base.Datum
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element
import ru.valledex.lkkcomu.model.pojo.`in`.base.Example

internal class LsRepositoryImpl @Inject constructor(
  val userAccountRepo: AccountRepository,
  val lsService      : LSService,
  val cacheInteractor: CacheInteractor,
  val apiVersionProvider: ApiVersionProvider
) : LsRepository {

  /**
   * Single.defer delays the date request, and the session read, until subscription, so every
   * subscription fetches the date anew.
   */
  override fun getElements(): Single<List<Element>> {
    // Запрос к серверу с получением даты последнего обновления данных из базы кешированию
    // реестра. Полученная дата извлекается мапером в виде строки. Дата будет
    // использована в запросе на проверку корректности кешированных данных.
    return Single.defer { fetchLastUpdateDate() }.map(LastUpdateDateMapper)
      .flatMap { date ->
        cacheInteractor.getCachedElements(date)
          .map { cachedElements ->
            // Проверка наличия реестра в кеше
            if (cachedElements.isPresent && cachedElements.get() != null) {
              // Если данные есть в кеше, то используем их
              cachedElements.get()
            } else {
              // Если данных реестра в кеше нет, то выполняем запрос к серверу для загрузки и
              // сохранения в базу данных по получении
              val response = lsService.getLSRegistrationElements(session).checkResponse()
                .blockingGet()
              // The download above waits synchronously through blockingGet on the thread
              // delivering the cache result. A failed response is neither cached nor raised: the
              // else branch yields an empty list.
              if (response.isSuccess) {
                // Only the first datum's elements are taken. Null data or elements throw at !!,
                // and an empty data list throws IndexOutOfBoundsException; either error ends the
                // Single and skips the save.
                val element = response.data?.get(0)?.elements!!
                // Сохранение пришедшего реестра в кеш
                cacheInteractor.saveElements(date, element)
                // Stored under the date used for the lookup, so a later call that receives the
                // same server date is served from the cache.
                element
              } else {
                emptyList()
              }
            }
          }
      }
  }

  override fun getAttributes(): Single<List<Attribute>> {
    // AttributesMapper turns an unsuccessful Example into ExampleException; a success without data
    // gives an empty list.
    return lsService.getLSAttributes(apiVersionProvider.getVersion())
      .flatMap(AttributesMapper::invoke)
  }

  override fun saveLsAnswer(
    idService       : String,
    idQuestion       : String,
    answer           : String
  ): Single<String> {
    // The composed stream yields a List<Datum>, of which ResultNameMapper keeps only the first
    // entry's nmResult.
    return lsService.confirmLSQuestion(session, idService, idQuestion, answer)
      .compose(BaseResponse.fetchResult())
      .flatMap(ResultNameMapper::invoke)
  }

  override fun getLsAnswer(kdProvider: String): Single<String> {
    // Only the first image source along data, elements and content is returned; a missing level
    // anywhere yields an empty string instead of an error.
    return lsService.getLsImg(session, kdProvider, apiVersionProvider.getVersion())
      .checkResponse().map(ImageSrcMapper)
  }

  override fun getLsQuestions(idService: String): Single<List<LsQuestionEntity>> {
    return lsService.getLSQuestions(session, idService)
      .map(QuestionsMapper)
  }

  /**
   * The first entry's dtChange becomes the cache key in getElements. An empty list makes
   * LastUpdateDateMapper throw IndexOutOfBoundsException, which map turns into an error.
   */
  private fun fetchLastUpdateDate(): Single<List<CacheResponse>> {
    return lsService.getRegistrationLastUpdateDate(session)
      .compose(BaseResponse.fetchResult())
  }

  /**
   * Read on every access: saveLsAnswer, getLsAnswer and getLsQuestions read it when called,
   * getElements only when subscribed.
   */
  internal val session: String get() = userAccountRepo.session

  /**
   * Emits the first datum's nmResult, or an empty string when the list is empty or nmResult is
   * null; no path returns null despite the nullable type.
   */
  private object ResultNameMapper: (List<Datum>) -> Single<String>? {
    override fun invoke(elements: List<Datum>): Single<String>? {
      val data = elements.firstOrNull()
      return data?.run {
        Single.just(nmResult.orEmpty())
      } ?: Single.just("")
    }
  }

  private object LastUpdateDateMapper: (List<CacheResponse>) -> String {
    override operator fun invoke(cacheResponse: List<CacheResponse>): String {
      return cacheResponse[0].dtChange
    }
  }

  private object QuestionsMapper: (DataResponse<List<LsQuestionResponse>>) -> List<LsQuestionEntity> {
    override operator fun invoke(response: DataResponse<List<LsQuestionResponse>>): List<LsQuestionEntity> {
      // data!! throws when the response has no data, failing the Single; each LsQuestionResponse
      // is converted with toEntity.
      return response.data!!.map { it.toEntity() }
    }
  }

  private object AttributesMapper: (Example) -> Single<List<Attribute>> {
    override operator fun invoke(response: Example): Single<List<Attribute>> {
      return if (response.isSuccess) {
        val example = response.data?.get(0)
        Single.just(example?.attributes ?: ArrayList())
      } else Single.error(ExampleException(response))
    }
  }

  private object ImageSrcMapper: (Example) -> String {
    override operator fun invoke(response: Example): String {
      return response.data?.firstOrNull()
        ?.elements?.firstOrNull()
        ?.content?.firstOrNull()
        ?.imgSrc.orEmpty()
    }
  }
}
