package ru.valledex.lkkcomu.model.pojo.in;

import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Баннер старого вида: картинка (base64) или альтернативный текст, с действием по нажатию.
 */
public class BannerLegacy {

    @Expose
    @SerializedName("id_notice")
    private String idNotice;

    @Expose
    @SerializedName("vl_image")
    private String vlImage;

    @Expose
    @SerializedName("nm_alt_text")
    private String nmAltText;

    @Expose
    @SerializedName("kd_action")
    private int kdAction;

    @Expose
    @SerializedName("actions")
    private String actions;

    public String getIdNotice() {
        return idNotice;
    }

    /** Decoded image bytes; empty when the banner has no image. */
    public byte[] getBannerImage() {
        if (vlImage == null || vlImage.isEmpty()) return new byte[0];
        return Base64.decode(vlImage, Base64.DEFAULT);
    }

    public String getNmAltText() {
        return nmAltText;
    }

    public int getKdAction() {
        return kdAction;
    }

    public String getActions() {
        return actions;
    }
}
