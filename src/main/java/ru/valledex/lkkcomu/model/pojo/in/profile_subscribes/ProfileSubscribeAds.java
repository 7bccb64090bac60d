/*
 * Holds one provider's row of ad subscriptions: a flag and a code for each of four channels, plus
 * contacts and CRM ids. Gson fills it by JSON key. Through ProfileSubscription, rows are matched
 * by provider code via getKey and compared in full via equals. logoImg is a device-only value that
 * Gson skips and that code sets later; it takes part in equality but not in hashCode. The setters
 * change only this object.
 */
package ru.valledex.lkkcomu.model.pojo.in.profile_subscribes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Ads subscriptions of one provider by channel. A channel whose kd_subscr is absent is not offered.
 */
public class ProfileSubscribeAds implements ProfileSubscription {
    /**
     * Primitive, so an absent kd_provider reads as 0 and gives the key "0".
     */
    @SerializedName("kd_provider") @Expose private int kdProvider;
    @SerializedName("nm_provider") @Expose private String nmProvider;
    @SerializedName("nm_email") @Expose private String nmEmail;
    @SerializedName("nn_phone") @Expose private String nnPhone;
    /**
     * An absent flag reads as false, meaning not subscribed on that channel.
     */
    @SerializedName("email_pr_subscr") @Expose private boolean emailPrSubscr;
    @SerializedName("phone_pr_subscr") @Expose private boolean phonePrSubscr;
    @SerializedName("viber_pr_subscr") @Expose private boolean viberPrSubscr;
    @SerializedName("whatsapp_pr_subscr") @Expose private boolean whatsappPrSubscr;
    /**
     * Boxed, so an absent code stays null; the NotAvailable checks below rely on that.
     */
    @SerializedName("email_kd_subscr") @Expose private Integer emailKdSubscr;
    @SerializedName("phone_kd_subscr") @Expose private Integer phoneKdSubscr;
    @SerializedName("viber_kd_subscr") @Expose private Integer viberKdSubscr;
    @SerializedName("whatsapp_kd_subscr") @Expose private Integer whatsappKdSubscr;
    @SerializedName("id_crm_email_subscription") @Expose private String idCrmEmailSubscription;
    @SerializedName("id_crm_phone_subscription") @Expose private String idCrmPhoneSubscription;
    @SerializedName("id_crm_viber_subscription") @Expose private String idCrmViberSubscription;
    @SerializedName("id_crm_whatsapp_subscription") @Expose private String idCrmWhatsappSubscription;
    /**
     * Transient, so Gson neither reads nor writes it; it starts as the boxed Integer 0 until
     * setLogoImg replaces it.
     */
    private transient Object logoImg = 0;

    public int getKdProvider() { return kdProvider; }
    public void setKdProvider(int v) { kdProvider = v; }
    public String getNmProvider() { return nmProvider; }
    public void setNmProvider(String v) { nmProvider = v; }
    public String getNmEmail() { return nmEmail; }
    public void setNmEmail(String v) { nmEmail = v; }
    public String getNnPhone() { return nnPhone; }
    public void setNnPhone(String v) { nnPhone = v; }
    /**
     * For each channel, the is- and get- forms return the same field.
     */
    public boolean isEmailPrSubscr() { return emailPrSubscr; }
    public boolean getEmailPrSubscr() { return emailPrSubscr; }
    public void setEmailPrSubscr(boolean v) { emailPrSubscr = v; }
    public boolean isPhonePrSubscr() { return phonePrSubscr; }
    public boolean getPhonePrSubscr() { return phonePrSubscr; }
    public void setPhonePrSubscr(boolean v) { phonePrSubscr = v; }
    public boolean isViberPrSubscr() { return viberPrSubscr; }
    public boolean getViberPrSubscr() { return viberPrSubscr; }
    public void setViberPrSubscr(boolean v) { viberPrSubscr = v; }
    public boolean isWhatsappPrSubscr() { return whatsappPrSubscr; }
    public boolean getWhatsappPrSubscr() { return whatsappPrSubscr; }
    public void setWhatsappPrSubscr(boolean v) { whatsappPrSubscr = v; }
    public Integer getEmailKdSubscr() { return emailKdSubscr; }
    public Integer getPhoneKdSubscr() { return phoneKdSubscr; }
    public Integer getViberKdSubscr() { return viberKdSubscr; }
    public Integer getWhatsappKdSubscr() { return whatsappKdSubscr; }
    public String getIdCrmEmailSubscription() { return idCrmEmailSubscription; }
    public String getIdCrmPhoneSubscription() { return idCrmPhoneSubscription; }
    public String getIdCrmViberSubscription() { return idCrmViberSubscription; }
    public String getIdCrmWhatsappSubscription() { return idCrmWhatsappSubscription; }
    public Object getLogoImg() { return logoImg; }
    public void setLogoImg(Object v) { logoImg = v; }

    /**
     * A channel is unavailable exactly when its code is null; for example, a reply without
     * viber_kd_subscr gives isViberNotAvailable true.
     */
    public boolean isPhoneNotAvailable() { return phoneKdSubscr == null; }
    public boolean isViberNotAvailable() { return viberKdSubscr == null; }
    public boolean isWhatsappNotAvailable() { return whatsappKdSubscr == null; }

    /**
     * The provider code as a decimal string; for example, 42 gives "42".
     */
    @Override public String getKey() { return String.valueOf(kdProvider); }
    @Override public boolean isEmailSubscribed() { return emailPrSubscr; }
    /**
     * Reports the phone channel flag.
     */
    @Override public boolean isPhysSubscribed() { return phonePrSubscr; }
    /**
     * Delegates to equals, so a target of another ProfileSubscription class never matches.
     */
    @Override public boolean areContentsTheSame(ProfileSubscription target) { return equals(target); }
    /**
     * Rows of the same provider are the same item even when their flags differ.
     */
    @Override public boolean areItemsTheSame(ProfileSubscription target) { return getKey().equals(target.getKey()); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileSubscribeAds)) return false;
        ProfileSubscribeAds a = (ProfileSubscribeAds) o;
        // Compares provider, name, contacts, the four flags and logoImg. The kd_subscr codes and
        // CRM ids take no part, so rows that differ only in those are equal.
        return kdProvider == a.kdProvider && emailPrSubscr == a.emailPrSubscr && phonePrSubscr == a.phonePrSubscr
                && viberPrSubscr == a.viberPrSubscr && whatsappPrSubscr == a.whatsappPrSubscr
                && Objects.equals(nmProvider, a.nmProvider) && Objects.equals(nmEmail, a.nmEmail)
                && Objects.equals(nnPhone, a.nnPhone) && Objects.equals(logoImg, a.logoImg);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of what equals compares, leaving out logoImg, so equal objects still get
        // equal hashes.
        return Objects.hash(kdProvider, nmProvider, nmEmail, nnPhone, emailPrSubscr, phonePrSubscr, viberPrSubscr, whatsappPrSubscr);
    }
}
