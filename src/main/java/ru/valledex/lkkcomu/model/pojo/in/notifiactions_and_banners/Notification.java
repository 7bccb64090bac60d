/*
 * A notice as Gson reads it from the reply, matched by JSON key. The fields sit in two groups
 * around the getters, which does not affect parsing because Gson maps by name. Every field is
 * read-only except the read flag.
 */
package ru.valledex.lkkcomu.model.pojo.in.notifiactions_and_banners;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Уведомление лицевого счёта или договора.
 */
public class Notification {

    /**
     * Null when the reply has no id_notice.
     */
    @Expose
    @SerializedName("id_notice")
    private Integer idNotice;

    @Expose
    @SerializedName("nm_header")
    private String nmHeader;

    /**
     * Primitive, so a notice without pr_readed reads as unread (false).
     */
    @Expose
    @SerializedName("pr_readed")
    private boolean prReaded;

    public Integer getIdNotice() {
        return idNotice;
    }

    public String getNmHeader() {
        return nmHeader;
    }

    public boolean getPrReaded() {
        return prReaded;
    }

    /**
     * Only assigns the local field; nothing here tells the server that the notice was read.
     */
    public void setPrReaded(boolean prReaded) {
        this.prReaded = prReaded;
    }

    /**
     * Boxed, so an absent id_service is null rather than 0.
     */
    @Expose
    @SerializedName("id_service")
    private Integer idService;

    @Expose
    @SerializedName("nm_text")
    private String nmText;

    /**
     * Kept as the server's string; no date parsing happens here.
     */
    @Expose
    @SerializedName("dt_notice")
    private String dtNotice;

    /** A file or page attached to the notice; null when there is none. */
    @Expose
    @SerializedName("nm_attach_link")
    private String nmAttachLink;

    /** The price of a paid service the notice offers (action 7). */
    @Expose
    @SerializedName("id_price")
    private String addParamPriceId;

    /** The promo the notice offers (action 8). */
    @Expose
    @SerializedName("id_promo")
    private String addParamPromoId;

    @Expose
    @SerializedName("actions")
    private List<Action> actions;

    public Integer getIdService() {
        return idService;
    }

    public String getNmText() {
        return nmText;
    }

    public String getDtNotice() {
        return dtNotice;
    }

    public String getNmAttachLink() {
        return nmAttachLink;
    }

    public String getAddParamPriceId() {
        return addParamPriceId;
    }

    public String getAddParamPromoId() {
        return addParamPromoId;
    }

    public List<Action> getActions() {
        return actions;
    }
}
