/*
 * Keeps one contract: id, group and number read by Gson, plus balance, notices, header and unread
 * count, which have no Gson annotations and are set through setters. The Parcel carries id, group,
 * number, balance and unread count in one fixed order. Notices and header are not written, so a
 * rebuilt Contract has them null.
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
 * Договор пользователя из списка договоров.
 */
public class Contract implements Parcelable {

    /**
     * Boxed, so null when id_service is missing, and parcelled with writeValue to keep that null.
     */
    @Expose
    @SerializedName("id_service")
    private Integer idService;

    @Expose
    @SerializedName("nm_contract_group")
    private String contractGroup;

    @Expose
    @SerializedName("nn_contract")
    private String contractNumber;

    /** Баланс, заполняется при загрузке подробностей договора. */
    private Double balance;

    /**
     * Has no Gson annotations and stays 0 until setNotificationsUnreadCount is called.
     */
    private int notificationsUnreadCount;

    /** Уведомления договора, заполняются при загрузке подробностей. */
    private List<Notification> notifications;

    /**
     * Not parcelled, so it is null on a Contract rebuilt from a Parcel.
     */
    private NotificationsHeader notificationsHeader;

    public Integer getIdService() {
        return idService;
    }

    public void setIdService(Integer idService) {
        this.idService = idService;
    }

    public String getContractGroup() {
        return contractGroup;
    }

    public void setContractGroup(String contractGroup) {
        this.contractGroup = contractGroup;
    }

    public String getContractNumber() {
        return contractNumber;
    }

    public void setContractNumber(String contractNumber) {
        this.contractNumber = contractNumber;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }

    public NotificationsHeader getNotificationsHeader() {
        return notificationsHeader;
    }

    public void setNotificationsHeader(NotificationsHeader notificationsHeader) {
        this.notificationsHeader = notificationsHeader;
    }

    public int getNotificationsUnreadCount() {
        return notificationsUnreadCount;
    }

    public void setNotificationsUnreadCount(int notificationsUnreadCount) {
        this.notificationsUnreadCount = notificationsUnreadCount;
    }

    public Contract() {
    }

    /**
     * Must read in writeToParcel's order: idService, group, number, balance, then unread count.
     */
    protected Contract(Parcel in) {
        idService = (Integer) in.readValue(Integer.class.getClassLoader());
        contractGroup = in.readString();
        contractNumber = in.readString();
        // readValue returns null when balance was null at write time.
        balance = (Double) in.readValue(Double.class.getClassLoader());
        notificationsUnreadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(idService);
        dest.writeString(contractGroup);
        dest.writeString(contractNumber);
        dest.writeValue(balance);
        dest.writeInt(notificationsUnreadCount);
    }

    @Override
    public int describeContents() {
        // 0, because there are no file descriptors in the parcel.
        return 0;
    }

    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel in) {
            return new Contract(in);
        }

        @Override
        public Contract[] newArray(int size) {
            return new Contract[size];
        }
    };
}
