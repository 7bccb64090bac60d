/*
 * Holds one account as Gson reads it from the account list: ids, number, provider, balance and its
 * format, per-type balance details, address and notices. The MES, MOE and TKO detail blocks are
 * read the same way and can be replaced later through their setters. As a Parcelable it carries
 * only the ids, number, group, service type, provider, balance, format and unread count. Details,
 * address, notices, header, the removed flag and detailsError are not written, so an Account
 * rebuilt from a Parcel has them null or false. The Parcel constructor must read in exactly the
 * order writeToParcel writes.
 */
package ru.valledex.lkkcomu.model.pojo.in;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valledex.lkkcomu.model.pojo.NotificationsHeader;
import ru.valledex.lkkcomu.model.pojo.in.notifiactions_and_banners.Notification;

/**
 * Лицевой счёт пользователя, как его отдаёт список лицевых счетов.
 */
public class Account implements Parcelable {

    @Expose
    @SerializedName("id_service")
    private int idService;

    @Expose
    @SerializedName("kd_provider")
    private int kdProvider;

    @Expose
    @SerializedName("nn_ls")
    private String accountNumber;

    @Expose
    @SerializedName("nm_ls_group")
    private String nmLsGroup;

    /**
     * Boxed Integer, so it stays null when kd_service_type is missing, and the parcel keeps that
     * null through writeValue and readValue.
     */
    @Expose
    @SerializedName("kd_service_type")
    private Integer kdServiceType;

    @Expose
    @SerializedName("vl_provider")
    private String vlProvider;

    /**
     * A primitive float, so a reply without sm_balance leaves 0 here, and setBalance can replace
     * it later.
     */
    @Expose
    @SerializedName("sm_balance")
    private float balance;

    /** How the balance is coloured and signed, see ChannelMode. */
    @Expose
    @SerializedName("nm_balance_format")
    private String balanceFormat;

    @Expose
    @SerializedName("details_mes")
    private DetailsMes detailsMes;

    @Expose
    @SerializedName("details_moe")
    private DetailsMoe detailsMoe;

    @Expose
    @SerializedName("details_tko")
    private DetailsTko detailsTko;

    /** The address the account is for. */
    @Expose
    @SerializedName("nm_address")
    private String accountAddress;

    @Expose
    @SerializedName("notifications")
    private List<Notification> notifications;

    @Expose
    @SerializedName("notifications_header")
    private NotificationsHeader notificationsHeader;

    /**
     * Primitive int, so it is 0 when the key is absent.
     */
    @Expose
    @SerializedName("cnt_unread_notifications")
    private int notificationsUnreadCount;

    /** Set when the account was removed; the accounts pager gives it a page of its own. */
    @Expose
    @SerializedName("pr_removed")
    private boolean accountRemoved;

    /** Why the account's details could not be loaded; not part of the reply. */
    private transient Throwable detailsError;

    /** Balance details of an MES account. */
    public static class DetailsMes {
        @Expose
        @SerializedName("nm_title")
        private String nmTitle;

        /**
         * Boxed Double, null when vl_balance is missing, so callers must check before unboxing.
         */
        @Expose
        @SerializedName("vl_balance")
        private Double vlBalance;

        public String getNmTitle() {
            return nmTitle;
        }

        public Double getVlBalance() {
            return vlBalance;
        }

        /** The fine (penalty) included in the debt; null when there is none. */
        @Expose
        @SerializedName("vl_fine")
        private Double vlFine;

        public Double getVlFine() {
            return vlFine;
        }
    }

    /** Balance details of an MOE account: the balance, the optional insurance and its TO VKGO part. */
    public static class DetailsMoe {
        /**
         * Primitive, so 0 when missing, while the two Float fields beside it stay null.
         */
        @Expose
        @SerializedName("sm_balance")
        private float smBalance;

        @Expose
        @SerializedName("sm_insurance")
        private Float smInsurance;

        @Expose
        @SerializedName("sm_tovkgo")
        private Float smTovkgo;

        public float getSmBalance() {
            return smBalance;
        }

        public Float getSmInsurance() {
            return smInsurance;
        }

        public Float getSmTovkgo() {
            return smTovkgo;
        }
    }

    /** Balance details of a TKO account: the balance and the optional insurance. */
    public static class DetailsTko {
        @Expose
        @SerializedName("sm_balance")
        private float smBalance;

        @Expose
        @SerializedName("sm_insurance")
        private Float smInsurance;

        public float getSmBalance() {
            return smBalance;
        }

        public Float getSmInsurance() {
            return smInsurance;
        }
    }

    public boolean isAccountRemoved() {
        return accountRemoved;
    }

    public float getBalance() {
        return balance;
    }

    /**
     * Replaces the balance read from the reply, and the new value is what writeToParcel then
     * carries.
     */
    public void setBalance(float balance) {
        this.balance = balance;
    }

    public String getBalanceFormat() {
        return balanceFormat;
    }

    public DetailsMes getDetailsMes() {
        return detailsMes;
    }

    public DetailsMoe getDetailsMoe() {
        return detailsMoe;
    }

    public DetailsTko getDetailsTko() {
        return detailsTko;
    }

    /**
     * Detail blocks can be set or replaced after reading, but none of them goes into the parcel.
     */
    public void setDetailsMes(DetailsMes detailsMes) {
        this.detailsMes = detailsMes;
    }

    public void setDetailsMoe(DetailsMoe detailsMoe) {
        this.detailsMoe = detailsMoe;
    }

    public void setDetailsTko(DetailsTko detailsTko) {
        this.detailsTko = detailsTko;
    }

    public String getAccountAddress() {
        return accountAddress;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public NotificationsHeader getNotificationsHeader() {
        return notificationsHeader;
    }

    public int getNotificationsUnreadCount() {
        return notificationsUnreadCount;
    }

    public Throwable getDetailsError() {
        return detailsError;
    }

    /**
     * The field is transient, so Gson neither reads nor writes it, and it is not parcelled either.
     */
    public void setDetailsError(Throwable detailsError) {
        this.detailsError = detailsError;
    }

    public int getIdService() {
        return idService;
    }

    public void setIdService(int idService) {
        this.idService = idService;
    }

    public int getKdProvider() {
        return kdProvider;
    }

    public void setKdProvider(int kdProvider) {
        this.kdProvider = kdProvider;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getNmLsGroup() {
        return nmLsGroup;
    }

    public void setNmLsGroup(String nmLsGroup) {
        this.nmLsGroup = nmLsGroup;
    }

    public Integer getKdServiceType() {
        return kdServiceType;
    }

    public void setKdServiceType(Integer kdServiceType) {
        this.kdServiceType = kdServiceType;
    }

    public String getVlProvider() {
        return vlProvider;
    }

    public void setVlProvider(String vlProvider) {
        this.vlProvider = vlProvider;
    }

    /** vl_provider without its whitespace, as the account requests send it back; "" when absent. */
    public String getVlProviderCleared() {
        // For example "12 345\t6" becomes "123456", because \s matches spaces, tabs and line
        // breaks alike.
        return vlProvider == null ? "" : vlProvider.replaceAll("\\s", "");
    }

    /**
     * Gson calls this no-arg constructor when one exists, so fields without a key keep their Java
     * defaults.
     */
    public Account() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, and a change to one side must be mirrored
     * in the other or every later field is misread.
     */
    protected Account(Parcel in) {
        idService = in.readInt();
        kdProvider = in.readInt();
        accountNumber = in.readString();
        nmLsGroup = in.readString();
        // readValue pairs with writeValue and can return null, which a plain readInt could not.
        kdServiceType = (Integer) in.readValue(Integer.class.getClassLoader());
        vlProvider = in.readString();
        balance = in.readFloat();
        balanceFormat = in.readString();
        // Fields not read here stay at their defaults: details, address, notices and header null,
        // and the removed flag false.
        notificationsUnreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idService);
        dest.writeInt(kdProvider);
        dest.writeString(accountNumber);
        dest.writeString(nmLsGroup);
        dest.writeValue(kdServiceType);
        dest.writeString(vlProvider);
        dest.writeFloat(balance);
        dest.writeString(balanceFormat);
        dest.writeInt(notificationsUnreadCount);
    }

    @Override
    public int describeContents() {
        // 0, because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds an Account from a Parcel through this public static CREATOR field.
     */
    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            // Each slot of the new array starts null.
            return new Account[size];
        }
    };
}
