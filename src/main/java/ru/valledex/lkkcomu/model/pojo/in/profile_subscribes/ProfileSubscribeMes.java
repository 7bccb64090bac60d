/*
 * Holds one account's subscription row as Gson reads it from the server's JSON, and passes it
 * between Android components as a Parcelable. List code compares rows through the
 * ProfileSubscription methods. areItemsTheSame matches rows by the key built from idService, and
 * areContentsTheSame uses the full equals. copy gives a separate object with the same values, so a
 * screen can edit it and still compare it with the row it came from. writeToParcel and CREATOR
 * must keep one field order, because a parcel carries no field names.
 */
package ru.valledex.lkkcomu.model.pojo.in.profile_subscribes;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Bill delivery of one account: by e-mail or on paper to the address.
 */
public class ProfileSubscribeMes implements ProfileSubscription, Parcelable {
    /**
     * Source of getKey. String.valueOf turns a null id into the text "null", so all rows without
     * an id count as the same item.
     */
    @SerializedName("id_service") @Expose private Integer idService;
    @SerializedName("kd_provider") @Expose private int kdProvider;
    @SerializedName("nn_ls") @Expose private String nnLs;
    @SerializedName("email_kd_subscr") @Expose private Integer emailKdSubscr;
    @SerializedName("phys_kd_subscr") @Expose private Integer physKdSubscr;
    @SerializedName("email_pr_subscr") @Expose private boolean emailPrSubscr;
    @SerializedName("phys_pr_subscr") @Expose private boolean physPrSubscr;
    @SerializedName("nm_address") @Expose private String nmAddress;
    @SerializedName("nm_email") @Expose private String nmEmail;
    @SerializedName("nm_subscr_reason") @Expose private String nmSubscrReason;
    /**
     * Being transient, Gson neither reads nor writes it, so rows parsed from JSON keep the default
     * 0 until setLogoImg is called.
     */
    private transient Object logoImg = 0;

    public ProfileSubscribeMes() {
    }

    /**
     * Copies field by field into a fresh object. Strings and boxed numbers are immutable, and
     * logoImg is shared as the same reference.
     */
    public ProfileSubscribeMes copy() {
        ProfileSubscribeMes c = new ProfileSubscribeMes();
        c.idService = idService;
        c.kdProvider = kdProvider;
        c.nnLs = nnLs;
        c.emailKdSubscr = emailKdSubscr;
        c.physKdSubscr = physKdSubscr;
        c.emailPrSubscr = emailPrSubscr;
        c.physPrSubscr = physPrSubscr;
        c.nmAddress = nmAddress;
        c.nmEmail = nmEmail;
        c.nmSubscrReason = nmSubscrReason;
        c.logoImg = logoImg;
        return c;
    }

    public Integer getIdService() { return idService; }
    public void setIdService(Integer v) { idService = v; }
    public int getKdProvider() { return kdProvider; }
    public void setKdProvider(int v) { kdProvider = v; }
    public String getNnLs() { return nnLs; }
    public void setNnLs(String v) { nnLs = v; }
    public Integer getEmailKdSubscr() { return emailKdSubscr; }
    public void setEmailKdSubscr(Integer v) { emailKdSubscr = v; }
    public Integer getPhysKdSubscr() { return physKdSubscr; }
    public void setPhysKdSubscr(Integer v) { physKdSubscr = v; }
    public boolean isEmailPrSubscr() { return emailPrSubscr; }
    public boolean getEmailPrSubscr() { return emailPrSubscr; }
    public void setEmailPrSubscr(boolean v) { emailPrSubscr = v; }
    public boolean isPhysPrSubscr() { return physPrSubscr; }
    public boolean getPhysPrSubscr() { return physPrSubscr; }
    public void setPhysPrSubscr(boolean v) { physPrSubscr = v; }
    public String getNmAddress() { return nmAddress; }
    public void setNmAddress(String v) { nmAddress = v; }
    public String getNmEmail() { return nmEmail; }
    public void setNmEmail(String v) { nmEmail = v; }
    public String getNmSubscrReason() { return nmSubscrReason; }
    public void setNmSubscrReason(String v) { nmSubscrReason = v; }
    public Object getLogoImg() { return logoImg; }
    public void setLogoImg(Object v) { logoImg = v; }

    @Override public String getKey() { return String.valueOf(idService); }
    @Override public boolean isEmailSubscribed() { return emailPrSubscr; }
    @Override public boolean isPhysSubscribed() { return physPrSubscr; }
    @Override public boolean areContentsTheSame(ProfileSubscription target) { return equals(target); }
    /**
     * Matches rows by key only: a row whose flags changed is still the same item, and
     * areContentsTheSame then decides whether it is redrawn. Example: idService 15 on both sides
     * gives keys "15" and "15", so they match.
     */
    @Override public boolean areItemsTheSame(ProfileSubscription target) { return getKey().equals(target.getKey()); }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileSubscribeMes)) return false;
        ProfileSubscribeMes m = (ProfileSubscribeMes) o;
        // Compares every field, reason and logo included, so an edited copy that differs only in
        // reason or logo is not equal to its source.
        return kdProvider == m.kdProvider && emailPrSubscr == m.emailPrSubscr && physPrSubscr == m.physPrSubscr
                && Objects.equals(idService, m.idService) && Objects.equals(nnLs, m.nnLs)
                && Objects.equals(emailKdSubscr, m.emailKdSubscr) && Objects.equals(physKdSubscr, m.physKdSubscr)
                && Objects.equals(nmAddress, m.nmAddress) && Objects.equals(nmEmail, m.nmEmail)
                && Objects.equals(nmSubscrReason, m.nmSubscrReason) && Objects.equals(logoImg, m.logoImg);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so equal rows still get equal
        // hashes. Rows that differ only in reason or logo share a hash.
        return Objects.hash(idService, kdProvider, nnLs, emailKdSubscr, physKdSubscr, emailPrSubscr, physPrSubscr, nmAddress, nmEmail);
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each boxed value, so a null Integer comes back as null; writeInt could
        // not carry null.
        dest.writeValue(idService);
        dest.writeInt(kdProvider);
        dest.writeString(nnLs);
        dest.writeValue(emailKdSubscr);
        dest.writeValue(physKdSubscr);
        // Booleans go as 1 or 0 and are read back as true only for 1.
        dest.writeInt(emailPrSubscr ? 1 : 0);
        dest.writeInt(physPrSubscr ? 1 : 0);
        dest.writeString(nmAddress);
        dest.writeString(nmEmail);
        dest.writeString(nmSubscrReason);
        // A logo that is not an Integer is written as 0, so after the round trip it reads as 0.
        dest.writeValue(logoImg instanceof Integer ? logoImg : 0);
    }

    public static final Creator<ProfileSubscribeMes> CREATOR = new Creator<ProfileSubscribeMes>() {
        @Override
        public ProfileSubscribeMes createFromParcel(Parcel in) {
            // readValue needs a class loader to rebuild tagged values. The fields below are read
            // in exactly the order writeToParcel wrote them.
            ClassLoader cl = ProfileSubscribeMes.class.getClassLoader();
            ProfileSubscribeMes m = new ProfileSubscribeMes();
            m.idService = (Integer) in.readValue(cl);
            m.kdProvider = in.readInt();
            m.nnLs = in.readString();
            m.emailKdSubscr = (Integer) in.readValue(cl);
            m.physKdSubscr = (Integer) in.readValue(cl);
            m.emailPrSubscr = in.readInt() == 1;
            m.physPrSubscr = in.readInt() == 1;
            m.nmAddress = in.readString();
            m.nmEmail = in.readString();
            m.nmSubscrReason = in.readString();
            m.logoImg = in.readValue(cl);
            return m;
        }

        @Override
        public ProfileSubscribeMes[] newArray(int size) { return new ProfileSubscribeMes[size]; }
    };
}
