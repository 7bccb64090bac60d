/*
 * Shows the question history screen in one of two modes, chosen by the view model's crm20Enabled
 * value. When it is true, a two-page ViewPager with tabs hosts LsSelectionFragment and
 * ChildQuestionFragment, and the screen listens for one-off redirect messages and push-derived
 * accounts from the view model. When it is false, the tab views are hidden and a single
 * QuestionFragment goes into the plain container. Back presses are passed to the second tab only
 * in tab mode. newInstance stores the arguments under the same keys that the viewModel delegate
 * reads back for the view model's constructor.
 */
package app.question.history

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.R
import app.databinding.QuestionsBinding
import app.question.history2.ChildQuestionFragment
import app.ui.base.BaseMvpFragment
import app.ui.base.NavigationMarker
import app.question.ui.QuestionFragment
import app.question.crm2.LsSelectionFragment
import app.ext.ViewUtils
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.presentation.screen.question.history.RedirectComposed
import ru.valledex.lkkcomu.view.ask_question_common.PushRedirectParams

class QuestionHistoryFragment : BaseMvpFragment(), NavigationMarker, BackHandler {

    /**
     * Stays null until onViewCreated, so binding, setAppBarExpanded and handleBackPress throw
     * IllegalStateException if used before the view exists.
     */
    private var bindingOrNull: QuestionsBinding? = null
    private val binding: QuestionsBinding
        get() = checkNotNull(bindingOrNull) { "binding is not initialized" }
    override val layoutResource: Int = R.layout.questions

    /**
     * Indexed by pager position in getPageTitle, so the array needs an entry for each of the two
     * pages or a title lookup throws.
     */
    private val tabsTitles by lazy { resources.getStringArray(R.array.question_tabs) }
    

    /**
     * The parametersOf order must match the constructor: redirectComposed first, pushParams
     * second. A missing argument arrives as null.
     */
    private val viewModel: QuestionHistoryViewModel by viewModel {
        parametersOf(
            arguments?.getParcelable<RedirectComposed>("redirect_assessment_composed"),
            arguments?.getParcelable<PushRedirectParams>("arg_push_account")
        )
    }


    /**
     * Открывает детали по лицевому счету
     * 
     * @param crmLs лицевой счет, для которого нужно показать детали
     * @param pushWasClicked флаг наличия нескольких лицевых счетов
     */
    fun forwardCrm(crmLs: CrmLS, pushWasClicked: Boolean) {
        viewModel.openCrm(crmLs, pushWasClicked)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Set before the observer is registered, because the mode callbacks below read binding.
        bindingOrNull = QuestionsBinding.bind(requireView())
        
        // Наблюдаем за параметром CRM 2.0
        viewModel.crm20Enabled.observe(viewLifecycleOwner) { isCrm20Enabled ->
            if (isCrm20Enabled == null) return@observe
            // Null emissions have already returned, so only a real true or false picks the mode.
            if (isCrm20Enabled) {
                // Показываем интерфейс с вкладками
                setupTabs()
            } else {
                showQuestionsContent()
            }
        }
    }
    
    private fun setupTabs() {
        ViewUtils.hide(binding.containerQuestions)


        // The list order fixes the tab positions: page 0 is account selection and page 1 is
        // ChildQuestionFragment, which onPageSelected and handleBackPress rely on.
        val fragments = listOf(
            LsSelectionFragment.newInstance(),
            ChildQuestionFragment.newInstance()
        )

        // Uses childFragmentManager so the pages are nested inside this fragment.
        binding.questionsViewPager.adapter = TabsAdapter(fragments, childFragmentManager)

        // Runs after the adapter is set, so the redirect's tab position can be applied, and before
        // the page listener is added: before the first layout the pager reports the page at once,
        // and the listener's lookup of page 1 would add that page a second time.
        viewModel.redirectComposed?.let {
            binding.questionsViewPager.currentItem = it.getTabPosition()
        }

        binding.questionsViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) = Unit
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) {
                // Only page 1 is told it was selected, and only once its fragment is added.
                if (position == 1) {
                    (getFragmentAt(1) as? ChildQuestionFragment)?.takeIf { it.isAdded }?.let {
                        (getFragmentAt(1) as? ChildQuestionFragment)?.onTabSelected()
                    }
                }
            }
        })

        // The tab labels come from the adapter's getPageTitle.
        binding.tabLayout.setupWithViewPager(binding.questionsViewPager)

        // Null messages are ignored; a message shows a dialog.
        viewModel.redirectMessage.observeEventUnhandled(viewLifecycleOwner) { message ->
            message?.let {
                showMessageDialog(it)
            }
        }

        // The pair holds the account and a count. The navigation is posted to the main looper so
        // it runs after the current observer dispatch. A count of 2 gives isMorethanOne true, a
        // count of 1 gives false.
        viewModel.crmResult.observeEventUnhandled(viewLifecycleOwner) { work ->
            work?.let { (ls, pushClickCount) ->
                Handler(Looper.getMainLooper()).post {
                    viewModel.openCrm(ls, pushClickCount > 1)
                }
            }
        }
    }

    /**
     * Inner so that getPageTitle can read the outer tabsTitles.
     */
    inner class TabsAdapter(
        private val fragments: List<Fragment>,
        fragmentManager: FragmentManager
    ) : FragmentPagerAdapter(fragmentManager) {
        
        override fun getCount(): Int = fragments.size
        
        override fun getPageTitle(position: Int): CharSequence {
            return tabsTitles[position]
        }
    
        /**
         * Returns the prebuilt instances. FragmentPagerAdapter asks for an item only when its
         * manager has no fragment for that position yet.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
    

    private fun getFragmentAt(position: Int): Fragment? {
        val fragmentPagerAdapter = binding.questionsViewPager.adapter
        // instantiateItem returns the fragment already attached for that position, or creates it
        // through getItem. The result is null when no adapter is set, which happens in
        // single-fragment mode.
        return fragmentPagerAdapter?.instantiateItem(binding.questionsViewPager, position) as? Fragment
    }
    

    private fun showQuestionsContent() {
        // Hides all tab-mode chrome so that only the plain container is visible.
        ViewUtils.hide(binding.appBarLayoutQuestions)
        ViewUtils.hide(binding.questionsToolbar)
        ViewUtils.hide(binding.questionsViewPager)
        ViewUtils.show(binding.containerQuestions)

        // This uses replace, so the container holds a single QuestionFragment after each false emission.
        childFragmentManager
            .beginTransaction()
            .replace(
                R.id.containerQuestions,
                QuestionFragment()
            )
            .commit()
    }
    

    fun setAppBarExpanded(expanded: Boolean) {
        // Passing false hides the app bar; passing true shows it.
        ViewUtils.setHidden(binding.appBarLayoutQuestions, !expanded)
    }

    override fun handleBackPress(): Boolean {
        // Outside tab mode this returns false, leaving the back press to the caller. Page 0 never
        // consumes it, and page 1 gives the decision to ChildQuestionFragment.
        if (viewModel.crm20Enabled.value == true) {
            return when (binding.questionsViewPager.currentItem) {
                0 -> {
                    false
                }
                1 -> {
                    val fragment = getFragmentAt(binding.questionsViewPager.currentItem)
                    if (fragment is ChildQuestionFragment) {
                        fragment.handleBackPress()
                    } else {
                        false
                    }
                }
                else -> false
            }
        }
        return false
    }

    companion object {
        /**
         * Only non-null values are put in the bundle, so an absent key reads back as null in the
         * viewModel delegate.
         */
        fun newInstance(redirectComposed: RedirectComposed?, pushParams: PushRedirectParams?): QuestionHistoryFragment {
            val fragment = QuestionHistoryFragment()
            val args = Bundle()
            redirectComposed?.let {
                args.putParcelable("redirect_assessment_composed", it)
            }
            pushParams?.let {
                args.putParcelable("arg_push_account", it)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
