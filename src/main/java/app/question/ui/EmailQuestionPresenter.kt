/*
 * Drives an email question form. On creation it loads email services and attribute definitions in
 * parallel and publishes them as one state through a relay that the view observes. Each user
 * action reads the current relay value, changes that object or a copy, and pushes the result back.
 * So every method after init needs the first state to have arrived, or its value!! throws. Files
 * are checked against count and size limits, uploaded, and tracked both in the state and in a
 * local list used for size totals. Sending validates the account and attributes, posts them as
 * JSON with the uploaded files, then navigates to accounts.
 */
package app.question.ui

import android.os.Bundle
import app.data.mapper.toAttributes
import app.account.view.AccountView
import app.question.crm.QuestionApi
import app.question.base.BaseQuestionPresenter
import account.label.AccountLabel
import app.core.ui.NavigationGroup
import app.core.events.AccountsScreen
import app.ui.base.SchedulerProvider
import app.core.live.ConsumableValue
import app.ext.logError
import app.ext.stripWhitespace
import app.core.live.file.AttachedFile
import com.google.gson.Gson
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.Single
import ru.valledex.lkkcomu.data.api.model.response.Attribute
import ru.valledex.lkkcomu.domain.entity.question.EmailService
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest

class EmailQuestionPresenter(
	questionInteractor: QuestionApi,
	schedulers: SchedulerProvider,
	router: AccountView
) : BaseQuestionPresenter(questionInteractor, schedulers, router) {

	companion object {
		const val KEY_SELECTED_ACCOUNT = "KEY_SELECTED_ACCOUNT"
		const val KEY_UPLOADED_FILES = "KEY_UPLOADED_FILES"
	}

	/**
	 * BehaviorRelay replays the latest state to new subscribers; it stays empty until both initial
	 * requests succeed.
	 */
	private val stateRelay: BehaviorRelay<QuestionStateWithoutCRM> = BehaviorRelay.create()
	val stateObservable: Observable<QuestionStateWithoutCRM> = stateRelay.hide()

	override val maxFilesCount: Int = 10
	//10 MB
	private val maxTotalSize = 10 * 1024 * 1024

	/**
	 * Local list of picked files, read only to sum sizes in addFiles; removeFile drops entries by
	 * case-insensitive name, and addFiles drops failed ones by identity.
	 */
	private val attachedFiles = arrayListOf<AttachedFile>()

	private val emailServices: MutableList<EmailService> = mutableListOf()
	private val outputAttrs: MutableList<Attribute> = arrayListOf()

	init {
		showProgress()
		uploadedFilesCount.value = 0

		val accountsRequest = questionInteractor.getEmailServices()
			.subscribeOn(schedulers.ioScheduler())
			.observeOn(schedulers.mainScheduler())

		val attrsRequest = questionInteractor.getAttributes()
			.subscribeOn(schedulers.ioScheduler())
			.observeOn(schedulers.mainScheduler())

		// Both requests must succeed. The zip callback stores the services and emits the first
		// state, and a failure in either one goes to the error relay instead.
		val d = Single.zip(accountsRequest, attrsRequest) { accounts: List<EmailService>, attrs: List<ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute> ->
				emailServices.addAll(accounts)
				stateRelay.accept(QuestionStateWithoutCRM(accounts = accounts, attributes = attrs))
			}
			.subscribe({}, {
				it.logError()
				getError().accept(it)
			})
		addDisposable(d)
	}

	override fun sendQuestion() {
		val state = stateRelay.value!!
		// State objects are mutable: errors and attribute flags are changed in place on the
		// current value.
		state.errors.clear()

		if (state.account == null) {
			state.errors.add(AccountLabel.NoAccount)
		}

		state.attributes.forEach {
			if (it.value.isNullOrEmpty()) {
				// An empty value gets an error only when required. A non-empty value must fully
				// match nmRegexp, because matches checks the whole string; for example, the
				// pattern \d+ rejects "12a".
				it.nmRegexpError = if (it.isPrRequired) "Поле не должно быть пустым" else null
			} else {
				it.nmRegexpError = if (!it.nmRegexp.isNullOrEmpty()) {
					if (it.value?.matches(it.nmRegexp!!.toRegex())!!) {
						null
					} else {
						"Неправильный формат"
					}
				} else null
			}
			it.isErrorEnabled = !it.nmRegexpError.isNullOrEmpty()
		}

		if (state.errors.isEmpty() && state.attributes.all { it.nmRegexpError.isNullOrEmpty() }) {
			outputAttrs.clear()
			outputAttrs.addAll(state.attributes.toAttributes())

			// account is non-null here because an empty errors list means the NoAccount check
			// above passed.
			val d = questionInteractor.registerEmailService(state.account!!.idService, Gson().toJson(outputAttrs), state.files)
				.subscribeOn(schedulers.ioScheduler())
				.observeOn(schedulers.mainScheduler())
				.doOnSubscribe { getProgress().value = true }
				.doFinally { getProgress().value = false }
				.subscribe(
					{
						getMessage().value = ConsumableValue(it.nmResult)
						uploadedFilesCount.value = 0
						navigator.navigateTo(NavigationGroup.ACCOUNTS, AccountsScreen())
					},
					{
						it.logError()
						getErrorEvent().value = ConsumableValue(it)
					}
				)
			addDisposable(d)
		} else {
			// Emitting a copy gives observers a new object, so they redraw the error flags set
			// above.
			stateRelay.accept(state.copy())
		}
	}

	fun selectAccount(account: EmailService?) {
		val state = stateRelay.value!!

		if (account != null) {
			if (state.errors.contains(AccountLabel.NoAccount)) {
				state.errors.remove(AccountLabel.NoAccount)
			}
		}

		stateRelay.accept(state.copy(account = account))
	}

	fun removeFile(fileId: Long, fileName: String) {
		val count = uploadedFilesCount.value!!
		uploadedFilesCount.value = count - 1

		val state = stateRelay.value!!
		val files = state.files.toMutableList()
		files.removeIf { it.id == fileId }

		// Only the first file whose name matches, ignoring case, is removed.
		attachedFiles.indexOfFirst { it.name.uppercase() == fileName.uppercase() }.let { idx ->
			if (idx != -1) {
				attachedFiles.removeAt(idx)
			}
		}
		stateRelay.accept(state.copy(files = files))
	}

	fun restoreState(bundle: Bundle) {
		val state = stateRelay.value!!
		val account = bundle.getParcelable<EmailService>(KEY_SELECTED_ACCOUNT)

		@Suppress("UNCHECKED_CAST")
		val files = bundle.getParcelableArray(KEY_UPLOADED_FILES)
		// Restored files are appended to whatever files the current state already holds.
		val newFiles = state.files.toMutableList().apply {
			files?.forEach { add(it as FileUploadedEmailRequest) }
		}

		state.attributes.forEach { attr ->
			bundle.getString(attr.nmColumn)?.let { attr.value = it }
		}

		stateRelay.accept(state.copy(account = account, files = newFiles))
	}

	fun saveState(bundle: Bundle) {
		val state = stateRelay.value!!
		if (state.account != null) {
			bundle.putParcelable(KEY_SELECTED_ACCOUNT, state.account!!)
		}

		// Attribute values are stored under their nmColumn keys, which are the same keys
		// restoreState reads them back from.
		state.attributes.forEach { attr ->
			bundle.putString(attr.nmColumn, attr.value)
		}

		bundle.putParcelableArray(KEY_UPLOADED_FILES, state.files.toTypedArray())
	}

	override fun addFiles(newFiles: List<AttachedFile>) {
		val state = stateRelay.value!!
		// A batch is rejected whole if either limit is exceeded; for example, 8 files in state
		// plus 3 new gives 11, which is more than 10.
		val currentCount = state.files.size
		val count = currentCount + newFiles.size

		var sumSize = 0L
		(attachedFiles + newFiles).forEach {
			sumSize += it.size
		}
		if (sumSize > maxTotalSize) {
			getMessage().postValue(ConsumableValue("Превышен максимальный размер файлов в 10 МБ"))
			return
		}

		if (count > maxFilesCount) {
			getMessage().postValue(ConsumableValue("Превышено максимальное количество файлов"))
			return
		}
		attachedFiles.addAll(newFiles)
		uploadedFilesCount.value = count

		// flatMapSingle runs the uploads concurrently, and toList collects their results into a
		// single list.
		val d = Observable.fromIterable(newFiles)
			.flatMapSingle { questionInteractor.uploadEmailFile(it.file) }
			.observeOn(schedulers.mainScheduler())
			.toList()
			.doOnSubscribe {
				stateRelay.accept(state.copy(showProgress = true))
			}
			.subscribe({ list ->
				// drop attached files that are missing from the uploaded list
				for (i in (attachedFiles.size - 1) downTo 0) {
					// Only files from this batch whose name matches no returned fileName, ignoring
					// case, are dropped. Walking backward keeps the indexes valid while removing.
					if (newFiles.any { n -> n === attachedFiles[i] } && list.none { it.fileName.uppercase() == attachedFiles[i].name.uppercase() }) {
						attachedFiles.removeAt(i)
					}
				}
				// Builds on the state captured before the upload, so relay changes made meanwhile,
				// such as a newly selected account, are overwritten.
				stateRelay.accept(state.copy(files = state.files + list, showProgress = false))
				uploadedFilesCount.value = state.files.size + list.size
			}) {
				stateRelay.accept(state.copy(showProgress = false))
				it.logError()
				// On failure the whole batch leaves the local list and the counter returns to its
				// pre-batch value.
				attachedFiles.removeAll { f -> newFiles.any { n -> n === f } }
				uploadedFilesCount.value = currentCount
				getErrorEvent().value = ConsumableValue(it)
			}
		addDisposable(d)
	}

	override fun setAttributeValue(attrName: String?, value: String) {
		val state = stateRelay.value!!
		// The value is set in place with no new state emitted. Phone-domain values have their
		// whitespace stripped.
		state.attributes.firstOrNull { it.nmAttribute == attrName }?.let { attr ->
			attr.value = if (attr.isPhoneDomain) value.stripWhitespace() else value
		}
	}
}
