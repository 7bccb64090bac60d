/*
 * Drives a file-attachment screen. On creation it reads the upload size limit from cached system
 * settings and loads elements. It then uploads, clears, deletes and sends files through the
 * repository; each request runs on the IO scheduler, is observed on the UI scheduler and is bound
 * to the view model's lifetime by untilDestroy. Results go into separate StatesBatch holders for
 * the view to observe. Upload, clear and send need fileId to be set first; while it is null they
 * do nothing.
 */
package app.dordatix.application

import app.core.live.ConsumableValue
import app.core.live.file.AttachedFile
import app.account.view.AccountView as BaseRouter
import app.account.cache.CacheInteractor
import app.dordatix.data.DordatixRepository
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetClearFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.GetDelFilePowerResponse
import ru.valledex.lkkcomu.data.api.model.response.contracts_dordatix.SendFilePowerResponse
import ru.valledex.lkkcomu.domain.entity.contracts_dordatix.AddedFile
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class FileUploadViewModel(
    private val interactor: DordatixRepository,
    private val router: BaseRouter,
    private val schedulers: SchedulerProvider,
    private val cacheInteractor: CacheInteractor
) : BaseViewModel() {

    /**
     * The target id for upload, clear and send. The caller must assign it first, because a null
     * value makes those calls skip the request without any message.
     */
    var fileId: Long? = null

    var selectedFile: AddedFile? = null
    /**
     * Defaults to 5 MB, which is 5242880 bytes. readMaxFileSize overwrites it only when the cached
     * limit differs from 5.
     */
    var maxFileSizeBytes = 5 * 1024 * 1024
    var maxFileSizeMb = 5

    val files: ArrayList<AddedFile> = ArrayList()

    val addFileData: StatesBatch<AddedFile> = StatesBatch()
    val deleteFileData: StatesBatch<GetDelFilePowerResponse> = StatesBatch()
    val clearFileData: StatesBatch<GetClearFilePowerResponse> = StatesBatch()
    val sendFileData: StatesBatch<SendFilePowerResponse> = StatesBatch()
    val elementsDataLive: StatesBatch<List<Element>> = StatesBatch()

    init {
        readMaxFileSize()
        loadElements()
    }

    fun loadElements() {
        interactor.getElements()
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .subscribe({ elementsDataLive.postData(it) }, { IgnoreErrorConsumer(it) })
            .untilDestroy()
    }

    fun readMaxFileSize() {
        // Falls back to 5 when the settings or the limit are absent. For example, a limit of 10
        // gives 10 * 1024 * 1024 = 10485760 bytes, while a limit of 5 leaves the default bytes
        // untouched.
        maxFileSizeMb = cacheInteractor.getSystemSettings()?.maxFileSizeUpload ?: 5
        if (maxFileSizeMb != 5)
            maxFileSizeBytes = maxFileSizeMb * 1024 * 1024
    }

    fun addFile(newFile: AttachedFile) {
        // A file exactly at the limit passes. Only a larger file is rejected, and it gets a
        // message event instead of a request.
        if (newFile.size > maxFileSizeBytes) {
            getMessageEvents().setValue(ConsumableValue("Превышен максимальный размер файла в $maxFileSizeMb МБ"))
        } else {
            fileId?.let { fileId ->
                subscribeSingle(
                    interactor.uploadFile(fileId, newFile.file)
                        .subscribeOn(schedulers.ioScheduler())
                        .observeOn(schedulers.ui()),
                    addFileData
                ).untilDestroy()
            }
        }
    }

    fun clearFiles() {
        fileId?.let { fileId ->
            subscribeSingle(
                interactor.getClearFile(fileId)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.ui()),
                clearFileData
            ).untilDestroy()
        }
    }

    fun deleteFile(item: AddedFile) {
        // Stored before the request is sent, so the item being deleted can be read back from
        // selectedFile.
        selectedFile = item

        subscribeSingle(
            interactor.deleteFile(item.fileId)
                .subscribeOn(schedulers.ioScheduler())
                .observeOn(schedulers.ui()),
            deleteFileData
        ).untilDestroy()
    }

    fun sendFile() {
        fileId?.let { fileId ->
            subscribeSingle(
                interactor.sendFile(fileId)
                    .subscribeOn(schedulers.ioScheduler())
                    .observeOn(schedulers.ui()),
                sendFileData
            ).untilDestroy()
        }
    }

    fun goBack() = router.goBack()

    /**
     * This error handler drops the throwable, so a failed elements load leaves elementsDataLive
     * unchanged.
     */
    private object IgnoreErrorConsumer {
        operator fun invoke(throwable: Throwable) {

        }
    }
}
