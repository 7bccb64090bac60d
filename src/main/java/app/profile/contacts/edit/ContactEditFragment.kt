/*
 * Edits one contact value, email or phone, chosen by the type name that newInstance stores in the
 * fragment arguments. When the view is created, the type picks a save strategy. On each profile
 * components emission, the strategy extracts the matching attribute, which is kept as the editable
 * state and bound to an attribute view holder whose edits go back to the presenter. The save
 * button hands that state to the strategy, unless it is an email-domain attribute failing its
 * regex check. Presenter streams also drive navigation back, error display and the validation
 * flags given to the holder.
 */
package app.profile.contacts.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.R
import app.profile.data.ProfileComponents
import app.databinding.AttributesAndElements
import app.ui.Analytics
import app.ui.base.BaseMvpFragment
import app.util.ext.gone
import app.attribute.ui.AttributeViewHolder
import app.events2.CallbackListener
import ru.valledex.lkkcomu.domain.entity.profile.ChkInfo
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

class ContactEditFragment : BaseMvpFragment(), ContactEditView {

  init {
    Analytics.trackScreen(this, R.id.contact_edit)
  }
  private var binding: AttributesAndElements? = null
  /**
   * Throws if read before onViewCreated assigns binding.
   */
  private val requireBinding get() = binding ?: error("binding is not initialized")

  /**
   * All flags stay true until passportDetailsFailed delivers a value; they are read only when
   * profile components arrive, so a later value takes effect at the next bind.
   */
  private var chkInfo: ChkInfo = ChkInfo(true, true, true, true, true)
  private var attributeState: Attribute? = null
  override val layoutResource: Int = R.layout.fragment_contact_edit

  override fun onResume() {
    super.onResume()
    onResumeData()
  }

  override fun onResumeData() {
    presenter.saveProfileSilently()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = AttributesAndElements.bind(requireView())
    requireBinding.toolbar.setNavigationOnClickListener { presenter.navigateBack() }
    // valueOf throws when the argument is missing or holds an unknown name, so the fragment must
    // be built through newInstance.
    val type = ContactType.valueOf(requireArguments().getString(ARG_TYPE)!!)
    val strategy = when (type) {
      ContactType.EMAIL -> EmailStrategy()
      ContactType.PHONE -> PhoneStrategy()
    }
    requireBinding.saveButton.setOnClickListener {
      // Nothing is saved until profile components have delivered an attribute.
      val attribute = attributeState ?: return@setOnClickListener
      // An email with an invalid domain is not saved; a warning dialog is shown instead.
      if (attribute.isEmailDomain && !attribute.isRegexValid()) {
        showConfirmDialog()
        return@setOnClickListener
      }
      strategy.save(attribute)
    }

    presenter.emailChangeWarning.observeUnit {
      FragmentDialogs.show(childFragmentManager)
    }
    presenter.refreshSubject.subscribe {
      presenter.navigateBack()
    }.addToViewDisposables()

    presenter.getErrorEvents().observeUnit {
      it.getContentIfNotHandled()?.let { error -> showError(error) }
    }
    presenter.passportDetailsFailed.subscribeTo { chkInfo = it.chkInfo  }
    presenter.profileComponents.subscribeTo {
      val holder = (AttributeViewHolder(requireBinding.inputMeta.root))
      val attribute = strategy.extract(it)
      holder.chkInfo = chkInfo
      attribute?.let {
        // The holder, the update callback and the save button all use attributeState, so saving
        // sends the object the holder was bound to.
        attributeState = it.copy()
        holder.bind(
          attributeState!!,
          CallbackListener.createListener({ _, value ->
            presenter.updateAttributeValue(attributeState!!, value)
          }))
      }
      requireBinding.inputMeta.root.findViewById<View>(R.id.item_meta_text_input_tint).gone()
    }
  }

  private fun showConfirmDialog() {
    showOkDialog(
      title = getString(R.string.email_domain_dialog_title),
      message = getString(R.string.email_domain_dialog_message),
      button = getString(R.string.email_domain_dialog_button) to { },
    )
  }

  interface ContactSaveStrategy {

    fun save(newAttribute: Attribute)

    fun extract(components: ProfileComponents): Attribute?
  }

  inner class EmailStrategy : ContactSaveStrategy {

    override fun save(newAttribute: Attribute) = presenter.changeEmail(newAttribute)
    override fun extract(components: ProfileComponents): Attribute? = components.email.value
  }

  inner class PhoneStrategy : ContactSaveStrategy {

    override fun save(newAttribute: Attribute) = presenter.changePhone(newAttribute)
    override fun extract(components: ProfileComponents): Attribute? = components.phone.value
  }

  companion object {

    private const val ARG_TYPE = "arg-type"

    /**
     * The enum name stored here is what onViewCreated reads back with valueOf.
     */
    fun newInstance(type: ContactType): Fragment =
      ContactEditFragment().apply { arguments = Bundle().apply { putString(ARG_TYPE, type.name) } }
  }
}
