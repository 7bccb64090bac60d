/*
 * Holds the system settings that the server sends as JSON, mapped by Gson into one object. Each
 * property is bound to a fixed JSON key through @SerializedName, so the Kotlin names can differ
 * from the keys, as with SUOP_CODE_LENGTH mapping to phoneCodeLength. @Expose marks every property
 * for Gson setups that exclude fields without that annotation. Since every constructor parameter
 * has a default, Kotlin also generates a no-argument constructor, so keys missing from the JSON
 * keep their defaults here.
 */
package ru.valledex.lkkcomu.model.pojo.`in`

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Plain Boolean and Int properties fall back to false or 0 when their key is absent, so "missing"
 * and "off" look the same to callers. Nullable Boolean properties stay null when absent, which
 * lets code tell a missing flag apart from an explicit false. List-typed keys must arrive as JSON
 * arrays, and each element is parsed into the given element type. Properties declared with var can
 * be changed after parsing, while those declared with val cannot.
 */
data class SystemSettings(
    @SerializedName("PROVIDER_REG_TYPE")
    @Expose
    var providerRegType: String? = null,
    @SerializedName("CAPTCHA_CHECK")
    @Expose
    var isCaptchaCheck: Boolean = false,
    @SerializedName("SUPPORT_EMAIL")
    @Expose
    var supportEmail: String? = null,
    @SerializedName("SUOP_CODE_LENGTH")
    @Expose
    var phoneCodeLength: Int = 0,
    @SerializedName("APP_RATE_MIN_TIME")
    @Expose
    var rateMinTime: Int = 0,
    @SerializedName("APP_RATE_MIN_START")
    @Expose
    var rateCountLaunch: Int = 0,
    @SerializedName("BALANCE_CACHE_TIME")
    @Expose
    var balanceCacheTime: Int = 0,
    @SerializedName("APP_ONETIME_PSW_ENABLE")
    @Expose
    val oneTimePswEnable: Boolean = false,
    @SerializedName("CRM20_INTEGRATION")
    @Expose
    val isCRM20Integration: Boolean = false,
    @SerializedName("CRMKU_INTEGRATION")
    @Expose
    val isCRMKUIntegration: Boolean = false,
    @SerializedName("PSW")
    @Expose
    var passwordSettings: PasswordSettings? = null,
    @SerializedName("AD_CONTAINER_ROTATION_TIME")
    @Expose
    var adContainerRotationTime: Long? = null,
    @SerializedName("DATE_BIRTH_FROM")
    @Expose
    val dateBirthFrom: Int? = null,
    @SerializedName("DATE_BIRTH_TO")
    @Expose
    val dateBirthTo: Int? = null,
    @SerializedName("F_USE_PAY_ADVANCED_SERVICE_MES")
    @Expose
    val usePayAdvancedServices: Boolean = false,
    @SerializedName("VBRR_FRAME_ADD_SERVICES")
    @Expose
    val vbrrFrameAddServices: String? = null,
    @SerializedName("POWER_CONTRACT_MOB")
    @Expose
    val powerContractMob: Boolean = false,
    @SerializedName("LORLAVAN_INTEGRATION")
    @Expose
    val lorlavanIntegration: Boolean = false,
    @SerializedName("LORLAVAN_URL")
    @Expose
    val lorlavanUrl: String? = null,
    @SerializedName("LORLAVAN_LOGOUT_URL")
    @Expose
    val lorlavanLogoutUrl: String? = null,
    @SerializedName("LORLAVAN_REDIRECT_URL")
    @Expose
    val lorlavanRedirectUrl: String? = null,
    @SerializedName("LORLAVAN_REDIRECT_URL_PROFILE")
    @Expose
    val lorlavanRedirectUrlProfile: String? = null,
    @SerializedName("CHAT_BOT_INTEGRATION")
    @Expose
    val chatBotIntegration: Boolean? = null,
    @SerializedName("F_CONTRACT_JUL_USE")
    @Expose
    val isContractAddingAvailable: Boolean? = null,
    @SerializedName("F_USE_BTN_EIRC_LINK")
    @Expose
    val isGoToLkkUfaButtonAvailable: Boolean? = null,
    @SerializedName("LKK_MAIN_URL")
    @Expose
    val lkkUrl: String? = null,
    @SerializedName("VISIBLE_REFERENCES_JSON_ANDROID")
    @Expose
    val visibleReferencesAndroid: List<VisibleReferences>? = null,
    @SerializedName("DELETE_ACCAUNT")
    @Expose
    val deleteAccaunt: Boolean? = null,
    @SerializedName("APPROVE_SCRIPT_SDK_FRAUD_PROTECTION")
    @Expose
    val approveScriptSdkFraudProtection: Boolean? = null,
    @SerializedName("PR_SHOW_NUMBER_TEMP_LS")
    @Expose
    val prShowNumberTempLs: Boolean? = null,
    @SerializedName("PR_USE_FPS")
    @Expose
    val prUseFps: List<PrUseFpsSettings>? = null,
    @SerializedName("PR_SHOW_STAT")
    @Expose
    val prShowStat: List<PrShowStatSettings>? = null,
    @SerializedName("PR_KVITONOM_BTN_ADD_LS_MOB")
    @Expose
    val prKvitonomBtnAddLsMob: List<KvitonomicsSettings>? = null,
    @SerializedName("SHOW_BANK_IDEY_MOB_1_0")
    @Expose
    val showBankIdeyMob10: List<ShowBankIdeyMob10>? = null,
    @SerializedName("PR_SHOW_BUDGET")
    @Expose
    val prShowBudget: List<PrShowBudget>? = null,
    @SerializedName("MAX_FILE_SIZE_UPLOAD")
    @Expose
    val maxFileSizeUpload: Int? = null
) {
    // These constants are named values for the registration type, but nothing in this class
    // compares them with providerRegType.
    companion object {
        const val PHONE_REG_TYPE = "PHONE"
        const val E_MAIL_REG_TYPE = "EMAIL"
    }
}
