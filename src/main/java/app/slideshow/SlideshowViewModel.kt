/*
 * Loads slides from the repository, keeps those after the stored step, and exposes navigation
 * through LiveData for a view to observe. The init block fetches once, then sets the arrows, the
 * button and a timer from the first slide. selectItem then updates the stored step, timer, arrows
 * and button for each position. The timer, goBack and goForward post a Direction. Only one
 * CountDownTimer is kept at a time.
 */
package app.slideshow

import android.os.CountDownTimer
import app.resources.StringIds
import app.account.view.AccountView
import app.auth.lorlavan.RegistrationFormRepo
import app.ext.logError
import app.ui.base.BaseViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.model.pojo.`in`.base.Element

class SlideshowViewModel(private val authInteractor: RegistrationFormRepo, private val router: AccountView) : BaseViewModel() {


    /**
     * Throws if read before it is set; the init block sets it first.
     */
    private var startShowIndex by Delegates.notNull<Int>()

    var link: String? = null
    var mode = 0.0
    /**
     * Set only in the success callback, to an empty string when the element has none; reading it
     * before then throws.
     */
    lateinit var nmFileExtensions: String

    private var currentIndex = 0

    val direction: MutableLiveData<Direction> = MutableLiveData()
    /**
     * Posts StartState at construction, before any slide is selected.
     */
    val leftArrowState: MutableLiveData<NavigationState> = MutableLiveData<NavigationState>().apply { postValue(NavigationState.StartState) }
    val rightArrowState: MutableLiveData<NavigationState> = MutableLiveData()
    val buttonIcon: MutableLiveData<Int> = MutableLiveData()
    val clickAction: MutableLiveData<() -> Unit> = MutableLiveData()

    val loading: MutableLiveData<Boolean> = MutableLiveData()
    val contentList: MutableLiveData<List<Content>> = MutableLiveData()

    private var timer: CountDownTimer? = null


    init {
        startShowIndex = authInteractor.getStepIndex()
        // The stored step moves one past the starting step as soon as the model is built.
        authInteractor.setStepIndex(startShowIndex + 1)

        val disposable = authInteractor.getAuthElements()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { loading.postValue(true) }
            .doFinally { loading.postValue(false) }
            .subscribe({ pairBody ->
                // the element with code 221 carries the slides
                val contentSlide: Element? = pairBody.firstOrNull { it.kdElement == 221 }
                val contentOnly = contentSlide?.content
                // Keeps slides whose nnOrder is above the starting step, in ascending order; with
                // start step 2, orders 5, 1, 3 become 3, 5.
                val res = contentOnly
                    ?.filter { it.nnOrder > startShowIndex }
                    ?.sortedBy { it.nnOrder }
                val nmLink = contentSlide?.nmLink
                val nmFileExetentions = contentSlide?.nmFileExetentions
                nmFileExtensions = nmFileExetentions ?: ""
                if (nmLink != null) link = nmLink
                contentList.postValue(res)
                // A missing list or slide gives mode 0.0, which selectItem reads later.
                mode = res?.firstOrNull()?.mode ?: 0.0

                res?.firstOrNull()?.let {item ->
                    if (item.mode == 0.0) {
                        rightArrowState.postValue(NavigationState.StopState)
                        leftArrowState.postValue(NavigationState.StopState)
                    }
                    // delay is in seconds.
                    item.delay?.let { startTimer(it.toInt()) }
                }

                // With exactly one slide the button becomes an exit.
                if (res?.size == 1) {
                    buttonIcon.postValue(StringIds.exitLabel)
                    clickAction.postValue { router.goBack() }
                }
            }
                ) {
                logError(it)
                router.goBack()
            }

        addDisposable(disposable)
    }

    fun goBack() {
        direction.postValue(Direction.BACK)
    }

    fun goForward() {
        direction.postValue(Direction.FORWARD)
    }

    fun exit() {
        authInteractor.setSmsRequired(true)
        router.goBack()
    }

    fun selectItem(position: Int) {
        if (contentList.value == null) return
        // Modulo binds before addition, so start step 2, three slides and position 4 give 2 + 1 +
        // 1 = 4; the stored step never decreases.
        val stepIndex = startShowIndex + position % contentList.value!!.size + 1
        if (stepIndex > authInteractor.getStepIndex()) authInteractor.setStepIndex(stepIndex)
        currentIndex = position % contentList.value!!.size

        contentList.value?.get(currentIndex)?.delay?.let { startTimer(it.toInt()) }

        // Mode 0.0 stops both arrows and leaves the button unchanged.
        if (mode == 0.0) {
            leftArrowState.postValue(NavigationState.StopState)
            rightArrowState.postValue(NavigationState.StopState)
        } else {
            if (currentIndex == 0) {
                leftArrowState.postValue(NavigationState.StartState)
            } else if (currentIndex > 0) {
                leftArrowState.postValue(NavigationState.MiddleState)
            }

            // The last slide turns the button into an exit; any earlier slide turns it into next,
            // which posts FORWARD.
            if (currentIndex == contentList.value?.size!! - 1) {
                buttonIcon.postValue(StringIds.exitLabel)
                clickAction.postValue { router.goBack() }
            } else if (currentIndex < contentList.value!!.size) {
                buttonIcon.postValue(StringIds.nextLabel)
                clickAction.postValue { direction.postValue(Direction.FORWARD) }
            }
        }
    }


    private fun startTimer(delay: Int) {
        cancelTimer()
        // The interval equals the total time, so the timer just waits delay seconds; 5 gives 5000
        // ms.
        timer = object : CountDownTimer(delay * 1000L, delay * 1000L) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                // On the last slide LOOP is posted instead of FORWARD.
                if (contentList.value != null && currentIndex == (contentList.value?.size ?: 0) - 1) {
                    direction.postValue(Direction.LOOP)
                } else {
                    direction.postValue(Direction.FORWARD)
                }
            }
        }
        timer?.start()
    }

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    override fun onCleared() {
        // Cancels the timer so it cannot post after the model is cleared.
        cancelTimer()
        super.onCleared()
    }
}
