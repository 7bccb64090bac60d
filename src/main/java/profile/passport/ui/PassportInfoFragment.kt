/*
 * Edits the user's passport details and SNILS number on one screen, filling the fields from the
 * view models and sending edits back through them. The citizenship field drives the rest of the
 * form: each change picks Russian or foreign input rules for the passport fields and filters the
 * country suggestion list shown in the RecyclerView. The suggestion list is cleared and reloaded
 * through resetCountrySuggestions and the needsCountryLoad flag, which most field listeners touch.
 * Views must be bound in initBinding before any other setup runs, and view-scoped state is dropped
 * again in onDestroyView.
 */
package profile.passport.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import app.personal.account.R
import app.personal.account.databinding.PassportInfoBinding
import app.ui.screens.common.DatePickerDialog
import app.profile.subscription.BaseFragment
import app.personal.account.ui.screens.profile.passport.PassportValidation.PassportError
import app.personal.account.ui.screens.profile.passport.PassportValidation.SnilsError
import app.core.live.DateUtils
import app.core.live.DigitsOnlyFilter
import app.core.live.ExcludedLetterFilter
import app.core.live.IncludedLetterFilter
import app.personal.account.utils.extensions.addPhoneMask
import app.ext.cleanQuotes
import app.ext.getFragmentString
import app.ext.stripWhitespace
import com.redmadrobot.inputmask.MaskedTextChangedListener
import com.redmadrobot.inputmask.helper.Mask
import com.redmadrobot.inputmask.model.CaretString
import org.koin.androidx.viewmodel.ext.android.viewModel
import ru.valledex.lkkcomu.data.api.model.response.profile.CountryData
import ru.valledex.lkkcomu.data.api.model.response.profile.PassportDetails

class PassportInfoFragment : BaseFragment() {

    /**
     * Holds the binding only while a view exists; it is set in initBinding and nulled in
     * onDestroyView.
     */
    private var _binding: PassportInfoBinding? = null

    /**
     * Throws if read outside that window, so calls that may run after the view is gone read
     * _binding instead.
     */
    private val binding: PassportInfoBinding
        get() = requireNotNull(_binding)

    /**
     * True means the next click on the citizenship layout shows the full country list; false means
     * the list is open and the next click clears it.
     */
    private var needsCountryLoad = true

    /**
     * Guards against adding the SNILS watchers twice, since setupSnilsField runs again after every
     * profile error.
     */
    private var snilsListenersAdded = false

    /**
     * This is created in initBinding for each new view, so it must not be touched before
     * initBinding. It formats six digits as "123-456".
     */
    private lateinit var departmentCodeMask: MaskedTextChangedListener

    /**
     * The item callback gets the chosen country name and puts it into the citizenship field.
     */
    private val countryAdapter by lazy { CountryAdapter {
        nameCountry -> setCitizenship(nameCountry)
    } }

    /**
     * setText fires the citizenship watcher, which fills the adapter with matching names, so the
     * reset must come after it to leave the list empty.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setCitizenship(nameCountry: String) {
        binding.citizenship.setText(nameCountry.cleanQuotes())
        resetCountrySuggestions()
    }

    private val viewModel by viewModel<PassportInfoViewModel>()

    override val layoutId: Int get() = R.layout.fragment_passport_info

    /**
     * Empties the suggestion list and arms the next citizenship click to show all countries again.
     */
    private fun resetCountrySuggestions() {
        needsCountryLoad = true
        countryAdapter.update(emptyArray())
        countryAdapter.notifyDataSetChanged()
    }

    /**
     * Runs once per fragment, not per view, and is paired with resetAttributeUpdates in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profileViewModel.copyPersonalAttributes()
    }

    override fun onDestroy() {
        super.onDestroy()
        profileViewModel.resetAttributeUpdates()
    }

    /**
     * The flag is cleared here because a new view has fresh EditTexts that still need their SNILS
     * watchers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
        snilsListenersAdded = false
    }

    /**
     * initBinding must run first because every later step reads binding and departmentCodeMask.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBinding()
        observeViewModel()
        setupListeners()
        setupSnilsField()
        setupMasks()
        viewModel.loadInitialData()
        viewModel.loadPassportData()
        setupRecyclerView()
    }

    /**
     * A new mask listener is made for each view so it is never attached to an EditText from a
     * destroyed view.
     */
    private fun initBinding() {
        _binding = PassportInfoBinding.bind(requireView())
        departmentCodeMask = MaskedTextChangedListener("[000]-[000]", binding.departmentCodeField)
    }

    /**
     * Each event's content is read through getContentIfNotHandled, so an error is only shown if
     * that call yields it.
     */
    private fun observeViewModel() {
        viewModel.citizenshipErrors().observe(viewLifecycleOwner) {
            it?.getContentIfNotHandled()?.let {
                when (it) {
                    // Empty-field errors get the required-field message, and invalid values get
                    // the check-input message, each on the layout of the field concerned.
                    PassportError.CITIZENSHIP_EMPTY_ERROR -> this.binding.citizenshipLayout.error = "Обязательно для заполнения"
                    PassportError.PASSPORT_SESSION_EMPTY_ERROR -> this.binding.seriesLayout.error = "Обязательно для заполнения"
                    PassportError.PASSPORT_NUMBER_EMPTY_ERROR -> this.binding.numberLayout.error = "Обязательно для заполнения"
                    PassportError.INCORRECT_CITIZENSHIP -> this.binding.citizenshipLayout.error = "Проверьте правильность ввода"
                    PassportError.PASSPORT_SESSION_INCORRECT -> this.binding.seriesLayout.error = "Проверьте правильность ввода"
                    PassportError.PASSPORT_NUMBER_INCORRECT -> this.binding.numberLayout.error = "Проверьте правильность ввода"
                    PassportError.PASSPORT_ISSUING_AUTHORITY_INCORRECT -> this.binding.issuingAuthorityLayout.error = "Проверьте правильность ввода"
                    PassportError.PASSPORT_PLACE_OF_BIRTH_INCORRECT -> this.binding.placeOfBirthLayout.error = "Проверьте правильность ввода"
                    PassportError.PASSPORT_ADDRESS_REGISTRATION_INCORRECT -> this.binding.registrationAddressLayout.error = "Проверьте правильность ввода"
                    PassportError.PASSPORT_DEPARTMENT_CODE_INCORRECT -> this.binding.departmentCodeLayout.error = "Проверьте правильность ввода"
                    else -> Unit
                }
            }

        }

        // Only the length error has a message here; other SNILS errors are ignored.
        viewModel.snilsErrors().observe(viewLifecycleOwner) {
            it?.getContentIfNotHandled()?.let {
                when (it) {
                    SnilsError.SNILS_LENGTH_ERROR -> this.binding.snilsLayout.error = "Некорректный СНИЛС"
                    else -> Unit
                }
            }
        }

        // Loading and error state come from the shared profile view model, not from this screen's
        // own view model.
        profileViewModel.profileComponents.let { batch ->
            batch.loading.observe(viewLifecycleOwner) {
                it?.let { showLoading(it) }
            }
            batch.errors.observe(viewLifecycleOwner) { error ->
                error?.let {
                    showError(error)
                    // Rerun after an error to put the stored SNILS value back into the field and
                    // refresh the container's visibility; the listener guard keeps watchers from
                    // stacking.
                    setupSnilsField()
                }
            }
        }

        observeStateWrapped(viewModel.passportDetails(), {
            showPassportDetails(it)
        })

        observeStateWrapped(viewModel.countries(), {
            showCountries(it)
        })

    }

    /**
     * Builds the list with Russia first and drops any incoming entry with code "643". For example,
     * [A(100), РОССИЯ(643), B(200)] becomes [РОССИЯ, A, B], so Russia appears exactly once.
     */
    private fun showCountries(countries: List<CountryData>) {
        val russianFederation = CountryData("РОССИЯ", "643")
        val countryList: MutableList<CountryData> = mutableListOf(russianFederation)

        // Russia always goes first, the other countries follow without it
        countries.forEach { country ->
            if (country.kd_country != "643") {
                countryList.add(country)
            }
        }
        // The full records go to the view model for code lookup on save, and only the names feed
        // the suggestion filter.
        viewModel.setCountries(countryList)
        viewModel.getCountryNames().value =
            countryList.map { it.nm_country }.toTypedArray()
    }


    /**
     * Relaxes the fields for a foreign passport: there is no department-code mask, and series and
     * number become free text capped at 15 and 25 characters. The three text fields lose their
     * letter filter.
     */
    private fun setForeignPassportInput() {
        this.binding.departmentCodeField.removeTextChangedListener(departmentCodeMask)
        this.binding.seriesField.filters = arrayOf(InputFilter.LengthFilter(15))
        this.binding.seriesField.inputType = InputType.TYPE_CLASS_TEXT
        this.binding.numberField.inputType = InputType.TYPE_CLASS_TEXT
        this.binding.numberField.filters = arrayOf(InputFilter.LengthFilter(25))
        this.binding.issuingAuthorityField.filters = arrayOf()
        this.binding.placeOfBirthField.filters = arrayOf()
        this.binding.registrationAddressField.filters = arrayOf()
    }

    /**
     * Called on every citizenship change that passes validation. The department code is cleared
     * each time, and the mask is removed before it is added, so it is attached only once however
     * often this runs.
     */
    private fun setRussianPassportInput() {
        this.binding.departmentCodeField.text = null
        this.binding.departmentCodeField.removeTextChangedListener(departmentCodeMask)
        this.binding.departmentCodeField.addTextChangedListener(departmentCodeMask)
        this.binding.seriesField.filters = arrayOf(InputFilter.LengthFilter(4))
        this.binding.seriesField.inputType = InputType.TYPE_CLASS_NUMBER
        this.binding.numberField.inputType = InputType.TYPE_CLASS_NUMBER
        // Digits only and at most six, with series capped at four characters.
        this.binding.numberField.filters = arrayOf(DigitsOnlyFilter, InputFilter.LengthFilter(6))
        this.binding.issuingAuthorityField.filters = arrayOf(ExcludedLetterFilter)
        this.binding.placeOfBirthField.filters = arrayOf(ExcludedLetterFilter)
        this.binding.registrationAddressField.filters = arrayOf(ExcludedLetterFilter)
    }

    /**
     * The citizenship watcher switches input rules on every keystroke and also clears any
     * citizenship error as soon as the text changes.
     */
    private fun setupMasks() {
        this.binding.citizenship.filters = arrayOf(IncludedLetterFilter)
        binding.citizenshipLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No implementation needed
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                binding.citizenshipLayout.error = null
                val country = s.toString()
                // A name that passes the validator gets Russian input rules; any other text,
                // including a partly typed name, gets foreign rules.
                if (CitizenshipValidator.isValidCitizenship(country)) {
                    setRussianPassportInput()
                } else {
                    setForeignPassportInput()
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // No implementation needed
            }
        })
        this.binding.seriesLayout.editText?.addPhoneMask()
        this.binding.numberLayout.editText?.addPhoneMask()
        this.binding.issuingAuthorityLayout.editText?.addPhoneMask()
        this.binding.placeOfBirthLayout.editText?.addPhoneMask()
        this.binding.departmentCodeLayout.editText?.addPhoneMask()
        this.binding.registrationAddressLayout.editText?.addPhoneMask()
        this.binding.departmentCodeField.addPhoneMask()
    }

    /**
     * Uses the first personal attribute flagged as the SNILS domain; if there is none, the
     * container is hidden and the field is left as it is.
     */
    private fun setupSnilsField() {
        val snilsAttribute = profileViewModel.personalAttributes?.firstOrNull { it.isSnilsDomain }

        // Set the visibility of the container based on isPrVisible
        if (snilsAttribute?.isPrVisible == true) {
            this.binding.snilsContainer.visibility = View.VISIBLE
        } else {
            this.binding.snilsContainer.visibility = View.GONE
        }

        // Show the stored SNILS formatted by the mask
        snilsAttribute?.value?.let { snilsValue ->
            val mask = Mask("[000]-[000]-[000] [00]")
            // The caret is placed at the end and autocomplete is on, so eleven stored digits such
            // as 12345678901 become 123-456-789 01.
            val maskedSnils = mask.apply(CaretString(snilsValue, snilsValue.length), true).formattedText.string
            this.binding.snilsLayout.editText?.setText(maskedSnils)
        }

        // Everything below adds listeners, so it runs only once per view; the value and visibility
        // steps above run on every call.
        if (snilsListenersAdded) return
        snilsListenersAdded = true

        // Listener to clear error messages as the user types
        this.binding.snilsLayout.editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No implementation needed
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Clear error message as user types
                binding.snilsLayout.error = null

                // No direct application of mask here, handled by MaskedTextChangedListener
            }

            override fun afterTextChanged(s: Editable?) {
                // No implementation needed
            }
        })

        // Apply the mask listener to the EditText to format the display as the user types
        this.binding.snilsLayout.editText?.addTextChangedListener(
            MaskedTextChangedListener(
                "[000]-[000]-[000] [00]",
                this@PassportInfoFragment.binding.snilsEdit
            )
        )
    }

    /**
     * Registers click, focus and text handlers; these handlers reset country suggestions so the
     * list closes when the user moves elsewhere.
     */
    private fun setupListeners() {

        this.binding.toolbar.setNavigationOnClickListener {
            profileViewModel.navigateBack()
        }

        // The SNILS text is read through _binding, so a missing view yields text that does not
        // pass validation, and submission happens only on success. Suggestions are cleared either
        // way.
        this.binding.saveSnilsButton.setOnClickListener {
            // Validate SNILS input
            val isValid = viewModel.isSnilsValid(this@PassportInfoFragment._binding?.snilsEdit?.text.toString().stripWhitespace())

            // If valid, update SNILS
            if (isValid) {
                submitSnils()
            }

            resetCountrySuggestions()
        }

        this.viewModel.successEvent().observe(viewLifecycleOwner) {
            showMessage(getFragmentString(R.string.success_message))
        }

        // Validation runs on every field first; the values are copied into the view model and
        // submitted only when the passport section is shown and everything is valid.
        this.binding.savePassportButton.setOnClickListener {
            resetCountrySuggestions()
            val isValid = viewModel.validatePassport(
                binding.citizenshipLayout.editText?.text.toString(),
                binding.seriesLayout.editText?.text.toString(),
                binding.numberLayout.editText?.text.toString(),
                binding.dateOfIssueField.text.toString(),
                binding.issuingAuthorityField.text.toString(),
                binding.placeOfBirthField.text.toString(),
                binding.departmentCodeField.text.toString(),
                binding.registrationAddressField.text.toString()
            )
            if (viewModel.isPassportVisible() && isValid) {
                viewModel.setCitizenshipValue(binding.citizenshipLayout.editText?.text.toString())
                // The country code is found by matching the stored citizenship name against the
                // names from showCountries.
                val selectedCountry =
                    viewModel.countriesList().find { it.nm_country == viewModel.citizenshipName() }
                viewModel.setCitizenshipCode(selectedCountry?.kd_country.toString())
                viewModel.setSeries(binding.seriesLayout.editText?.text.toString())
                viewModel.setNumber(binding.numberLayout.editText?.text.toString())
                viewModel.setDateOfIssue(binding.dateOfIssueField.text.toString())
                viewModel.setIssuingAuthority(binding.issuingAuthorityField.text.toString())
                viewModel.setPlaceOfBirth(binding.placeOfBirthField.text.toString())
                viewModel.setDepartmentCode(binding.departmentCodeField.text.toString())
                viewModel.setAddress(binding.registrationAddressField.text.toString())
                viewModel.submitPassport()
            }
        }

        // Toggles the suggestion list: the first click shows every country name, and the next
        // click clears it.
        this.binding.citizenshipLayout.setOnClickListener {
            if (needsCountryLoad) {
                countryAdapter.update(viewModel.getCountryNames().value ?: emptyArray())
                countryAdapter.notifyDataSetChanged()
                needsCountryLoad = false
            } else {
                resetCountrySuggestions()
            }

        }
        // These handlers fire on both gaining and losing focus, and each one closes the suggestion
        // list.
        this.binding.snilsEdit.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.registrationAddressField.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.departmentCodeField.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.placeOfBirthField.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.issuingAuthorityField.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.dateOfIssueField.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.numberField.setOnFocusChangeListener { view, b ->
            resetCountrySuggestions()
        }
        this.binding.citizenship.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No implementation needed
            }

            // Keeps names that start with the typed text, ignoring case. The length check keeps
            // substring from going past the end of shorter names. Typing "ро" keeps "РОССИЯ", and
            // empty text keeps every name.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Filter countries based on the input text
                val countries = viewModel.getCountryNames().value?.filter {
                    it.length >= s.length &&
                            it.substring(0, s.length)
                                .startsWith(s, ignoreCase = true)
                }

                // Update CountryAdapter with filtered data
                countryAdapter.update(countries?.toTypedArray() ?: emptyArray())

                // Notify CountryAdapter to refresh the list
                countryAdapter.notifyDataSetChanged()
            }

            override fun afterTextChanged(s: Editable?) {
                // No implementation needed
            }
        })


        // The icon and the field itself both open the same picker for the date of issue.
        this.binding.dateOfIssueIcon.setOnClickListener {
            showDatePicker(this.binding.dateOfIssueField)
        }

        this.binding.dateOfIssueField.setOnClickListener {
            showDatePicker(this.binding.dateOfIssueField)
        }

    }

    /**
     * Writes the SNILS with whitespace removed into the matching attribute, then saves the whole
     * attribute list, using an empty list if there is none.
     */
    private fun submitSnils() {
        val snilsAttribute = profileViewModel.personalAttributes?.firstOrNull { it.isSnilsDomain }
        var maskedSnils = this@PassportInfoFragment._binding?.snilsEdit?.text
        profileViewModel.updateAttributeValue(snilsAttribute, maskedSnils.toString().stripWhitespace())
        profileViewModel.saveProfileData(
            personalAttributes = profileViewModel.personalAttributes ?: emptyList(),
        )
    }

    /**
     * Binds the lazy country adapter to the RecyclerView with a vertical linear layout.
     */
    private fun setupRecyclerView() {
        // Initialize layout manager for RecyclerView
        val layoutManager = LinearLayoutManager(activity)

        // Setup RecyclerView adapter
        this.binding.countriesRecycler.apply {
            adapter = countryAdapter
            this.layoutManager = layoutManager
        }
    }

    /**
     * The pr_show flag decides both the container's visibility and the view model flag that the
     * save button checks.
     */
    private fun showPassportDetails(passportDetails: PassportDetails) {
        if (passportDetails.pr_show) {
            viewModel.setPassportVisible(true)
            binding.passportContainer.visibility = View.VISIBLE
            // Citizenship is set before the other fields because its watcher may switch input
            // rules and clear the department code; setting the department code later keeps the
            // loaded value.
            binding.citizenship.setText(passportDetails.nm_country.cleanQuotes())
            resetCountrySuggestions()
            binding.seriesField.setText(passportDetails.nm_ser.cleanQuotes())
            binding.numberField.setText(passportDetails.nm_number.cleanQuotes())
            binding.dateOfIssueField.setText(DateUtils.format(passportDetails.date_in))
            binding.issuingAuthorityField.setText(passportDetails.nm_org_in.cleanQuotes())
            binding.placeOfBirthField.setText(passportDetails.nm_place_bird.cleanQuotes())
            binding.departmentCodeField.setText(passportDetails.nm_code_org_in.cleanQuotes())
            binding.registrationAddressField.setText(passportDetails.nm_addr_reg.cleanQuotes())
        } else {
            viewModel.setPassportVisible(false)
            binding.passportContainer.visibility = View.GONE
        }
    }

    /**
     * Any picker still attached under the same tag is removed first, so only one date dialog
     * exists at a time.
     */
    private fun showDatePicker(text: EditText) {
        val existingPicker =
            childFragmentManager.findFragmentByTag("MyDatePicker")
        if (existingPicker != null) {
            childFragmentManager
                .beginTransaction()
                .remove(existingPicker)
                .commit()
        }
        val dialogWrapper = DatePickerDialog()
        dialogWrapper.setDateRange(profileViewModel.maxValue, 0)
        dialogWrapper.setOnDateSelectedListener { _, date ->
            text.setText(DateUtils.format(date))
        }
        // The field's current text is passed as the starting date, and the chosen date is written
        // back formatted by DateUtils.
        text.text?.toString()?.let {
            dialogWrapper.setDate(it)
        }
        dialogWrapper.show(childFragmentManager, "MyDatePicker")
    }

    companion object
}
