/*
 * Hosts the signed-in user's main screen: a scrollable tab bar tagged with navigation groups, and
 * one TabsFragment per group that selectGroup shows or hides. Tab taps, router commands and
 * restored state all go through selectGroup, which also keeps the selected tab in step; ACCOUNTS
 * is the default. A first start loads the user elements and may wait for accounts to open a pushed
 * service, and that wait is saved across recreation. Back presses go first to the visible
 * TabsFragment.
 */
package ru.valledex.lkkomu.tmb.view.user_main_screen

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.R
import app.account.balance.AccountRepository
import app.core.ui.NavigationGroup
import app.core.ui.SelectGroupCommand
import app.core.ui.TabChangeListener
import app.navigation.bottom.IRefreshBottomView
import app.presentation.main.MainUserView
import app.ui.base.TabsFragment
import com.google.android.material.tabs.TabLayout
import io.reactivex.disposables.Disposable
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.koin.android.ext.android.get
import payment.gpay.GpayResult
import payment.gpay.GpayResultSource
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content
import ru.valledex.lkkcomu.presenter.main_user_screen.MainUserPresenter
import ru.valledex.lkkcomu.view.ranking.RankDialogFragment

/**
 * Main screen after sign-in: one TabsFragment per navigation group, switched by the tabs at the
 * bottom or by the router (SelectGroupCommand).
 */
class TmbUserProfileActivity : MvpAppCompatActivity(), MainUserView, TabChangeListener, IRefreshBottomView {

    @InjectPresenter
    lateinit var presenter: MainUserPresenter

    /**
     * Moxy calls this through the binder, and the presenter instance comes from Koin.
     */
    @ProvidePresenter
    fun createPresenter(): MainUserPresenter = get()

    private lateinit var tabLayout: TabLayout
    /**
     * Null until the first selectGroup, which compares against it to avoid repeating a fragment
     * transaction.
     */
    private var currentGroup: NavigationGroup? = null
    private var pushServiceDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tmb_user_profile)
        tabLayout = findViewById(R.id.main_tabs)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        // Tabs are added unselected, so no tab is selected until selectGroup picks one, and each
        // tab carries its group as its tag.
        TABS.forEach { (group, title) -> tabLayout.addTab(tabLayout.newTab().setText(title).setTag(group), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = selectGroup(tab.tag as NavigationGroup)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // NavigationGroup.valueOf throws if the saved name matches no group.
        val restored = savedInstanceState?.getString(STATE_GROUP)?.let { NavigationGroup.valueOf(it) }
        selectGroup(restored ?: NavigationGroup.ACCOUNTS)
        // Only a first start loads the user elements; a recreated screen skips this.
        if (savedInstanceState == null) {
            presenter.loadUserElements()
        }
        if (savedInstanceState == null || savedInstanceState.getBoolean(STATE_PUSH_PENDING)) {
            // Opened from a push (AuthorizationActivity's PushIntentHandler kept its params): its service's notices,
            // once the accounts they are shown for have loaded; a screen recreated while the old one still waited waits again.
            val accounts = get<AccountRepository>()
            // Without a pushed service id nothing waits. firstElement takes the first non-empty
            // account list, then the subscription ends.
            accounts.getPushNotificationParams().idService?.let { id ->
                pushServiceDisposable = accounts.observeAccounts().filter { it.isNotEmpty() }.firstElement()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ presenter.openService(id.toString()) }, { showError(it) })
            }
        }
    }

    override fun onDestroy() {
        // Stops a push that is still waiting from opening its service after the screen is gone.
        pushServiceDisposable?.dispose()
        super.onDestroy()
    }

    /** Results of the activities started for one (Google Pay's) go to the screens that wait for them. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded whatever its request code, and the receivers decide which
        // results are theirs.
        get<GpayResultSource>().emitResult(GpayResult(requestCode, resultCode, data))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentGroup?.let { outState.putString(STATE_GROUP, it.name) }
        // Once the Maybe's subscription has delivered or failed, RxJava reports it as disposed, so
        // this flag is true only while the push still waits for accounts.
        outState.putBoolean(STATE_PUSH_PENDING, pushServiceDisposable?.isDisposed == false)
    }

    override fun onGroupSelected(command: SelectGroupCommand?) {
        command?.let { selectGroup(it.navigationGroup) }
    }

    /** Shows the tab of [group], creating its TabsFragment on first use, and hides the others. */
    private fun selectGroup(group: NavigationGroup) {
        // Selecting the current group again skips the transaction but still syncs the tab. For
        // example, a router command for SERVICES runs the transaction and then selects the
        // SERVICES tab. Its listener calls selectGroup(SERVICES) again, which now finds the group
        // current and the tab selected, and stops.
        if (group != currentGroup) {
            currentGroup = group
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            // Hides every TabsFragment whose tag is not this group's name, including fragments the
            // system restored after recreation.
            fragmentManager.fragments.filterIsInstance<TabsFragment>()
                .filter { it.tag != group.name }
                .forEach { transaction.hide(it) }
            val existing = fragmentManager.findFragmentByTag(group.name)
            if (existing == null) {
                transaction.add(R.id.main_container, TabsFragment.newInstance(group.name), group.name)
            } else {
                transaction.show(existing)
            }
            // commitNow applies the change at once, so the next findFragmentByTag for this group
            // already sees the added fragment.
            transaction.commitNow()
        }
        (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!! }
            .firstOrNull { it.tag == group && !it.isSelected }
            ?.select()
    }

    /** Redraws the tabs at the bottom after the user's accounts changed. */
    override fun refreshBottomView() {
        // invalidate only redraws the bar; it neither adds nor removes tabs.
        tabLayout.invalidate()
    }

    override fun onBackPressed() {
        // Null when no group is current or its fragment is not a TabsFragment, and in that case
        // the back press goes to the presenter.
        val tab = currentGroup?.let { supportFragmentManager.findFragmentByTag(it.name) } as? TabsFragment
        if (tab?.handleBackPress() != true) {
            presenter.onBackClicked()
        }
    }

    /** Offers setting a PIN (the text of element 225); declined or without a text, the phone check goes on. */
    override fun showElements(content: List<Content>?) {
        // Joins the non-null texts line by line, so contents with A, null and B give A and B on
        // two lines. A null list gives null and leads to the else branch.
        val text = content?.mapNotNull { it.vlContent }?.joinToString("\n")
        if (!text.isNullOrBlank()) {
            AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(R.string.main_pin_offer_apply) { _, _ -> presenter.onApplyClicked() }
                .setNegativeButton(R.string.main_pin_offer_later) { _, _ -> presenter.onRecheckClicked() }
                .setCancelable(false)
                .show()
        } else {
            presenter.onRecheckClicked()
        }
    }

    override fun showRatePrompt() {
        RankDialogFragment().show(supportFragmentManager, "ranking")
    }

    override fun showError(throwable: Throwable) {
        // Falls back to the generic error string when the throwable has no message.
        Toast.makeText(this, throwable.message ?: getString(R.string.main_error), Toast.LENGTH_LONG).show()
    }

    companion object {
        private const val STATE_GROUP = "main_group"
        private const val STATE_PUSH_PENDING = "main_push_pending"

        /**
         * This order is the order of tabs in the bar, and each group's name also serves as its
         * fragment's tag.
         */
        private val TABS = listOf(
            NavigationGroup.ACCOUNTS to R.string.tab_accounts,
            NavigationGroup.SERVICES to R.string.tab_services,
            NavigationGroup.ASK_QUESTION to R.string.tab_questions,
            NavigationGroup.OFFICES to R.string.tab_offices,
            NavigationGroup.PROFILE to R.string.tab_profile,
            NavigationGroup.MORE to R.string.tab_more
        )
    }
}
