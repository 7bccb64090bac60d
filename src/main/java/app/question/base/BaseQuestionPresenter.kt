package app.question.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.view.AccountView
import app.core.live.ConsumableValue
import app.core.live.file.AttachedFile
import app.question.crm.QuestionApi
import app.ui.base.SchedulerProvider
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import ru.valledex.lkkcomu.domain.entity.question.BooleanAttribute
import ru.valledex.lkkcomu.domain.entity.question.DateAttribute
import ru.valledex.lkkcomu.domain.entity.question.DictAttribute
import ru.valledex.lkkcomu.domain.entity.question.MultipleValAttribute

/**
 * Common part of the question forms: the send and upload state the screens observe, and the
 * conversion of form attributes into the map that is sent as JSON.
 */
abstract class BaseQuestionPresenter(
    protected val questionInteractor: QuestionApi,
    protected val schedulers: SchedulerProvider,
    protected val navigator: AccountView
) : ViewModel() {

    private val disposables = CompositeDisposable()

    abstract val maxFilesCount: Int

    /** Number of files uploaded so far. */
    protected val uploadCounter = MutableLiveData<Int>()
    protected val uploadedFilesCount: MutableLiveData<Int> get() = uploadCounter
    /** true while a question is being sent. */
    protected val progressRelay = MutableLiveData<Boolean>()
    /** true once the attached files satisfy the required documents again. */
    protected val validationRelay = MutableLiveData<Boolean>()
    protected val messageRelay = MutableLiveData<ConsumableValue<String>>()
    private val errorEvent = MutableLiveData<ConsumableValue<Throwable>>()
    protected val errorHandler: PublishRelay<Throwable> = PublishRelay.create()
    /** true from the start until the form is ready. */
    val loading = MutableLiveData<Boolean>()

    val counter: LiveData<Int> get() = uploadCounter
    val checkRequired: LiveData<Boolean> get() = validationRelay
    val toastMessages: LiveData<ConsumableValue<String>> get() = messageRelay
    val loadErrors: Observable<Throwable> = errorHandler.hide()

    fun sendingState(): LiveData<Boolean> = progressRelay
    fun uploadProgress(): LiveData<Int> = uploadCounter
    fun messages(): LiveData<ConsumableValue<String>> = messageRelay
    fun errors(): Observable<Throwable> = loadErrors
    fun errorEvents(): LiveData<ConsumableValue<Throwable>> = errorEvent

    protected fun getProgress(): MutableLiveData<Boolean> = progressRelay
    protected fun getMessage(): MutableLiveData<ConsumableValue<String>> = messageRelay
    protected fun getError(): PublishRelay<Throwable> = errorHandler
    protected fun getErrorEvent(): MutableLiveData<ConsumableValue<Throwable>> = errorEvent
    protected fun questionApi(): QuestionApi = questionInteractor
    protected fun schedulers(): SchedulerProvider = schedulers

    protected fun initialize() {
        loading.value = true
        validationRelay.value = true
    }

    protected fun showProgress() {
        loading.value = true
    }

    abstract fun sendQuestion()

    abstract fun addFiles(newFiles: List<AttachedFile>)

    abstract fun setAttributeValue(title: String?, value: String)

    open fun setAttributeValueByTitle(title: String?, value: String) = setAttributeValue(title, value)

    open fun setBooleanValueByTitle(title: String, value: Boolean) = setAttributeValue(title, value.toString())

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** A multiple-choice dictionary is sent as the list of the chosen codes. */
    protected fun putDictValues(attribute: DictAttribute, map: MutableMap<String, Any>) {
        map[attribute.columnName] = attribute.values.filter { it.isSelected }.map { it.kdDict }
    }

    /** A single-choice dictionary is sent as the chosen code, or not at all. */
    protected fun putDictValue(attribute: DictAttribute, map: MutableMap<String, Any>) {
        attribute.values.firstOrNull { it.isSelected }?.let { map[attribute.columnName] = it.kdDict }
    }

    /** Empty rows are left out. */
    protected fun putMultipleValue(attribute: MultipleValAttribute, map: MutableMap<String, Any>) {
        map[attribute.columnName] = attribute.formattedValues.filter { it.isNotEmpty() }
    }

    protected fun putDate(attribute: DateAttribute, map: MutableMap<String, Any>) {
        map[attribute.columnName] = attribute.value
    }

    protected fun putBoolean(attribute: BooleanAttribute, map: MutableMap<String, Any>) {
        map[attribute.columnName] = attribute.value.toBoolean()
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
