/*
 * Keeps a meter-correction form in one CounterCorrectionState: the selected counter plus five
 * photo slots, replaced through copy on every change. Uploads and deletions run on the IO
 * scheduler and switch back to the main scheduler. They then patch the state through updatePhoto
 * and report progress through their StatesBatch holders. selectedPhotoType must be set before a
 * file arrives, because onFileChosen uploads into that slot. Sending first runs validateForm,
 * which flags every missing required photo, and only a complete form reaches registerCorrection.
 */
package app.counter.correction3

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.account.view.AccountView
import app.counter.CounterCorrectionRepository
import app.ui.base.SchedulerProvider
import app.ui.base.BaseViewModel
import app.ui.base.StatesBatch
import app.ui.base.subscribeCompletable
import app.ui.base.subscribeSingle
import app.core.events.AccountsScreen
import app.core.events.IndicationPassScreen
import app.core.live.ConsumableValue
import app.core.live.file.AttachedFile
import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionParams
import ru.valledex.lkkcomu.domain.entity.counter.CounterCorrectionPhotoType
import ru.valledex.lkkcomu.domain.entity.counter.CrmCheckCorrRequestEntity
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

class CounterCorrectionEditViewModel(
    private val counterCorrectInteractor: CounterCorrectionRepository,
    private val router: AccountView,
    private val schedulers: SchedulerProvider
): BaseViewModel() {

    companion object

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. onFileChosen rejects only files strictly larger than
     * this.
     */
    private val maxFileSize = 10 * 1024 * 1024
    val maxNumberLength = 500

    /**
     * Exposed as read-only LiveData; this class writes to it by casting back to MutableLiveData,
     * and the same is done for the event streams below.
     */
    val counterState: LiveData<CounterCorrectionState> = MutableLiveData()
    val validationEvent: LiveData<ConsumableValue<Unit>> = MutableLiveData()
    val errorMessage: LiveData<ConsumableValue<String>> = MutableLiveData()
    val finishEvent: LiveData<ConsumableValue<Unit>> = MutableLiveData()

    val fileUploadState = StatesBatch<Unit>()
    val photoDeleteState = StatesBatch<Unit>()
    val crmRequests = StatesBatch<List<CrmCheckCorrRequestEntity>>()

    /**
     * Decides which slot the next uploaded file fills. With NONE the upload still runs, but
     * updatePhoto changes no slot.
     */
    var selectedPhotoType = CounterCorrectionPhotoType.NONE

    init {
        // With no selected counter, counterState keeps no value, and every later copy-based update
        // posts null.
        counterCorrectInteractor.getSelectedCounter()?.let {
            (counterState as MutableLiveData<CounterCorrectionState>).setValue(CounterCorrectionState(counter = it))
        }
    }

    fun openFileChooser() {
        router.navigateToForResult(IndicationPassScreen, 101, Any())
    }

    fun onChooseFileClick() = openFileChooser()

    fun onCancelClick() {
        router.backTo(AccountsScreen())
    }

    fun onFileChosen(file: AttachedFile) {
        // Example: a file of 10,485,761 bytes is rejected with a message and never uploaded, while
        // one of exactly 10,485,760 bytes goes through.
        if (file.size > maxFileSize) {
            getMessageEvents().value = ConsumableValue("Превышен максимальный размер файла")
            return
        }

        // On success the server's response becomes the photo in the selectedPhotoType slot.
        // ignoreElement then drops the value, so fileUploadState sees only completion or an error.
        counterCorrectInteractor.uploadFile(selectedPhotoType.idDocType, file.file)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { response ->
                updatePhoto(selectedPhotoType, response)
            }
            .ignoreElement()
            .subscribeCompletable(fileUploadState)
            .untilDestroy()
    }

    fun deletePhoto(photoType: CounterCorrectionPhotoType) {
        // Picks the photo stored in the slot being deleted. A slot must hold an uploaded photo
        // with a non-null id before deletion can be requested.
        val photo = when (photoType) {
            CounterCorrectionPhotoType.COUNTER -> counterState.value?.counterPhoto
            CounterCorrectionPhotoType.COUNTER_SEAL -> counterState.value?.sealPhoto
            CounterCorrectionPhotoType.COUNTER_T1 -> counterState.value?.t1Photo
            CounterCorrectionPhotoType.COUNTER_T2 -> counterState.value?.t2Photo
            CounterCorrectionPhotoType.COUNTER_T3 -> counterState.value?.t3Photo
            else -> null
        }

        counterCorrectInteractor.deleteCorrection(photo!!.id!!)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnComplete {
                // The slot is cleared only after the server confirms, so a failed delete leaves
                // the photo in state.
                updatePhoto(photoType, null)
            }
            .subscribeCompletable(photoDeleteState)
            .untilDestroy()
    }

    fun onSendClick(isValidCounter: Boolean, explain: String?, counterSealNumber: String) {

        // validateForm returns true when something is missing, and a true result stops the send
        // here.
        if (validateForm(isValidCounter)) return

        val counter = counterState.value?.counter

        val counterPhoto = counterState.value?.counterPhoto
        val sealPhoto = counterState.value?.sealPhoto
        // Meter readings come from the counter stored in state, not from the form arguments.
        val t1Value = counterState.value?.counter?.vlT1
        val t2Value = counterState.value?.counter?.vlT2
        val t3Value = counterState.value?.counter?.vlT3
        val t1Photo = counterState.value?.t1Photo
        val t2Photo = counterState.value?.t2Photo
        val t3Photo = counterState.value?.t3Photo

        val params = CounterCorrectionParams(
            counterPhoto = counterPhoto,
            counterNumber = counterSealNumber,
            sealPhoto = sealPhoto,
            t1 = t1Value,
            t2 = t2Value,
            t3 = t3Value,
            t1Photo = t1Photo,
            t2Photo = t2Photo,
            t3Photo = t3Photo,
            explanation = explain ?: ""
        )

        // Only the first response is used further. Its idServiceCrm is posted on errorMessage as
        // text, or as an empty string when null, while the whole list goes to crmRequests.
        counterCorrectInteractor.registerCorrection(params, counter)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.mainScheduler())
            .doOnSuccess { responses ->
                responses.firstOrNull()?.let {
                    (errorMessage as MutableLiveData<ConsumableValue<String>>).setValue(ConsumableValue(it.idServiceCrm?.toString() ?: ""))
                }
            }
            .subscribeSingle(crmRequests)
            .untilDestroy()
    }

    fun postFinish() {
        (finishEvent as MutableLiveData<ConsumableValue<Unit>>).setValue(ConsumableValue(Unit))
    }

    /**
     * Each change produces a new state object through copy. Types outside the five slots leave the
     * state as it was, but it is still posted again.
     */
    private fun updatePhoto(type: CounterCorrectionPhotoType, photo: FileUploaded?) {
        var currentState = counterState.value

        when (type) {
            CounterCorrectionPhotoType.COUNTER -> currentState = currentState?.copy(counterPhoto = photo)
            CounterCorrectionPhotoType.COUNTER_SEAL -> currentState = currentState?.copy(sealPhoto = photo)
            CounterCorrectionPhotoType.COUNTER_T1 -> currentState = currentState?.copy(t1Photo = photo)
            CounterCorrectionPhotoType.COUNTER_T2 -> currentState = currentState?.copy(t2Photo = photo)
            CounterCorrectionPhotoType.COUNTER_T3 -> currentState = currentState?.copy(t3Photo = photo)
            else -> {}
        }
        (counterState as MutableLiveData<CounterCorrectionState>).setValue(currentState)
    }

    /**
     * Returns true when the form fails. Every check runs, so all missing photos are flagged in one
     * pass instead of stopping at the first.
     */
    private fun validateForm(isValidCounter: Boolean): Boolean {
        var formValid = false
        var state = counterState.value

        if (!isValidCounter) {
            (validationEvent as MutableLiveData<ConsumableValue<Unit>>).setValue(ConsumableValue(Unit))
            formValid = true
        }
        if (state?.counterPhoto == null){
            state = state?.copy(counterPhotoRequired = ConsumableValue(Unit))
            formValid = true
        }
        if (state?.t1Photo == null){
            state = state?.copy(t1PhotoRequired = ConsumableValue(Unit))
            formValid = true
        }

        // Example: inputCount 2 requires the counter, T1 and T2 photos, and 3 adds T3. A null
        // counter or inputCount counts as 0, so only the counter and T1 photos are needed.
        if ((state?.counter?.inputCount ?: 0) >= 2) {
            if (state?.t2Photo == null){
                state = state?.copy(t2PhotoRequired = ConsumableValue(Unit))
                formValid = true
            }
        }
        if ((state?.counter?.inputCount?:0) == 3) {
            if (state?.t3Photo == null){
                state = state?.copy(t3PhotoRequired = ConsumableValue(Unit))
                formValid = true
            }
        }

        // State is posted only on failure, so the one-shot Required flags fire once per failed
        // send.
        if (formValid) {
            (counterState as MutableLiveData<CounterCorrectionState>).setValue(state)
        }

        return formValid
    }


}
