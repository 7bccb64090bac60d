/*
 * Keeps the passport form's state between the screen and PassportDataInteractor. The screen pushes
 * each field into private vars through the setters, checks values with validatePassport and saves
 * with submitPassport. submitPassport does not validate; it sends whatever the setters last
 * stored. Loads report through StatesBatch holders, while validation errors and the save answer
 * are one-off ConsumableValue events. countryNames is never filled here; it is handed out as
 * MutableLiveData, and the citizenship check depends on it.
 */
package profile.passport.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.live.ConsumableValue
import app.di.AllowedChars
import app.personal.account.ui.screens.profile.passport.PassportValidation.PassportError
import app.personal.account.ui.screens.profile.passport.PassportValidation.SnilsError
import app.ui.base.BaseViewModel
import app.ui.base.SchedulerProvider
import app.ui.base.StatesBatch
import app.ui.base.subscribeSingle
import ru.valledex.lkkcomu.data.api.model.response.profile.CountryData
import ru.valledex.lkkcomu.data.api.model.response.profile.PassportDetails
import ru.valledex.lkkcomu.domain.entity.profile.SavePaspDetails
import ru.valledex.lkkcomu.domain.interactor.profile.PassportDataInteractor

/**
 * The passport form: loads the stored passport and the countries, checks what the user typed and
 * saves it.
 */
class PassportInfoViewModel(
    private val passportDataInteractor: PassportDataInteractor,
    private val schedulers: SchedulerProvider
) : BaseViewModel() {

    /**
     * getPassportDetails and submitPassport share this one batch, so a save's loading and error
     * show up where the loaded passport does.
     */
    private val passportDetails = StatesBatch<PassportDetails>()
    private val countries = StatesBatch<List<CountryData>>()
    /**
     * Every passport error goes through here, not just the citizenship errors.
     */
    private val citizenshipErrors = MutableLiveData<ConsumableValue<PassportError>>()
    private val snilsErrors = MutableLiveData<ConsumableValue<SnilsError>>()
    private val successEvent = MutableLiveData<ConsumableValue<String>>()
    /**
     * Read by validatePassport. While it is null, every non-blank citizenship is reported as
     * INCORRECT_CITIZENSHIP.
     */
    private val countryNames = MutableLiveData<Array<String>>()

    /**
     * Kept for the screen through setCountries and countriesList; validation reads countryNames
     * instead.
     */
    private var countriesList: List<CountryData> = emptyList()
    private var passportVisible = false
    private var citizenshipName = ""
    /**
     * submitPassport sends this code, not citizenshipName.
     */
    private var citizenshipCode = ""
    private var series = ""
    private var number = ""
    private var dateOfIssue = ""
    private var issuingAuthority = ""
    private var placeOfBirth = ""
    private var departmentCode = ""
    private var address = ""

    fun passportDetails(): StatesBatch<PassportDetails> = passportDetails

    fun countries(): StatesBatch<List<CountryData>> = countries

    fun citizenshipErrors(): LiveData<ConsumableValue<PassportError>> = citizenshipErrors

    fun snilsErrors(): LiveData<ConsumableValue<SnilsError>> = snilsErrors

    /** Fires with the server's answer once the passport is saved. */
    fun successEvent(): LiveData<ConsumableValue<String>> = successEvent

    fun getCountryNames(): MutableLiveData<Array<String>> = countryNames

    fun countriesList(): List<CountryData> = countriesList

    fun setCountries(countries: List<CountryData>) {
        countriesList = countries
    }

    fun citizenshipName(): String = citizenshipName

    fun isPassportVisible(): Boolean = passportVisible

    fun setPassportVisible(visible: Boolean) {
        passportVisible = visible
    }

    fun setCitizenshipValue(value: String) {
        citizenshipName = value
    }

    fun setCitizenshipCode(value: String) {
        citizenshipCode = value
    }

    fun setSeries(value: String) {
        series = value
    }

    fun setNumber(value: String) {
        number = value
    }

    fun setDateOfIssue(value: String) {
        dateOfIssue = value
    }

    fun setIssuingAuthority(value: String) {
        issuingAuthority = value
    }

    fun setPlaceOfBirth(value: String) {
        placeOfBirth = value
    }

    fun setDepartmentCode(value: String) {
        departmentCode = value
    }

    fun setAddress(value: String) {
        address = value
    }

    /** Loads the countries a passport may be issued in. */
    fun loadInitialData() {
        // Runs on the io scheduler, and the result reaches the screen through the countries()
        // batch.
        passportDataInteractor.getCountries()
            .subscribeOn(schedulers.ioScheduler())
            .subscribeSingle(countries)
            .untilDestroy()
    }

    fun loadPassportData() {
        passportDataInteractor.getPassportDetails()
            .subscribeOn(schedulers.ioScheduler())
            .subscribeSingle(passportDetails)
            .untilDestroy()
    }

    /** SNILS is eleven digits; separators do not count. */
    fun isSnilsValid(snils: String): Boolean {
        // Only digits are counted, so separators and other characters are ignored. For example,
        // 123-456-789 01 has eleven digits and passes, while 1234567890 has ten and posts
        // SNILS_LENGTH_ERROR.
        val valid = snils.count { it.isDigit() } == 11
        if (!valid) snilsErrors.value = ConsumableValue(SnilsError.SNILS_LENGTH_ERROR)
        return valid
    }

    /**
     * Every failed check posts its error, so each field shows its own. A Russian passport has a
     * four-digit series, a six-digit number, a "000-000" department code and no Latin letters in
     * the text fields.
     */
    fun validatePassport(
        citizenship: String,
        series: String,
        number: String,
        dateOfIssue: String,
        issuingAuthority: String,
        placeOfBirth: String,
        departmentCode: String,
        address: String
    ): Boolean {
        // Errors are collected in check order and posted together at the end.
        val errors = mutableListOf<PassportError>()
        // The format rules for series, number and the text fields apply only when this is true;
        // otherwise series and number are only checked for being empty.
        val russian = CitizenshipValidator.isValidCitizenship(citizenship)
        when {
            citizenship.isBlank() -> errors += PassportError.CITIZENSHIP_EMPTY_ERROR
            // A non-blank citizenship must equal one of countryNames, ignoring case and
            // surrounding spaces. A blank one gets only the empty error.
            countryNames.value?.any { it.equals(citizenship.trim(), ignoreCase = true) } != true ->
                errors += PassportError.INCORRECT_CITIZENSHIP
        }
        when {
            series.isBlank() -> errors += PassportError.PASSPORT_SESSION_EMPTY_ERROR
            // Regex.matches needs the whole string to match, so 4510 passes while 45 10 fails.
            russian && !Regex("\\d{4}").matches(series) -> errors += PassportError.PASSPORT_SESSION_INCORRECT
        }
        when {
            number.isBlank() -> errors += PassportError.PASSPORT_NUMBER_EMPTY_ERROR
            // The same whole-string rule applies: 123456 passes and 12345 fails.
            russian && !Regex("\\d{6}").matches(number) -> errors += PassportError.PASSPORT_NUMBER_INCORRECT
        }
        if (russian) {
            // Empty text contains no letters, so an empty field passes these three checks.
            if (hasLatin(issuingAuthority)) errors += PassportError.PASSPORT_ISSUING_AUTHORITY_INCORRECT
            if (hasLatin(placeOfBirth)) errors += PassportError.PASSPORT_PLACE_OF_BIRTH_INCORRECT
            if (hasLatin(address)) errors += PassportError.PASSPORT_ADDRESS_REGISTRATION_INCORRECT
            // An empty department code is allowed. A filled one must be three digits, a hyphen and
            // three digits, so 770-001 passes and 770001 fails.
            if (departmentCode.isNotEmpty() && !Regex("\\d{3}-\\d{3}").matches(departmentCode)) {
                errors += PassportError.PASSPORT_DEPARTMENT_CODE_INCORRECT
            }
        }
        // Each error is set as a new value in turn. setValue must run on the main thread, so
        // validatePassport must be called from it.
        errors.forEach { citizenshipErrors.value = ConsumableValue(it) }
        return errors.isEmpty()
    }

    /**
     * Lowercases the text first, so only lowercase entries of AllowedChars.excludedLetters need to
     * match.
     */
    private fun hasLatin(text: String): Boolean = text.lowercase().any { it in AllowedChars.excludedLetters }

    /** Saves the values set above; errors go to the passport state, the answer to successEvent. */
    fun submitPassport() {
        // Built from the stored fields, not from the arguments given to validatePassport, so the
        // setters must have received the same values.
        val details = SavePaspDetails(
            citizenshipCode, series, number, dateOfIssue, issuingAuthority, placeOfBirth, departmentCode, address
        )
        passportDataInteractor.savePassport(details)
            .subscribeOn(schedulers.ioScheduler())
            .observeOn(schedulers.ui())
            .doOnSubscribe { passportDetails.postLoading(true) }
            .subscribe({
                passportDetails.postLoading(false)
                // A null nmResult becomes an empty string, so successEvent still fires.
                successEvent.value = ConsumableValue(it.nmResult.orEmpty())
            }, { passportDetails.postError(it) })
            .untilDestroy()
    }
}
