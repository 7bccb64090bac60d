/*
 * Gson fills the two private fields from id_notify and nm_text, and the class only exposes them
 * through getters, with no setters.
 */
package ru.valledex.lkkcomu.data.api.model.response.notifyKsgOverPay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Уведомление о превышении социальной нормы потребления (НСД).
 */
public class NotifyKsgOverPay {

    @Expose
    @SerializedName("id_notify")
    private String id;

    @Expose
    @SerializedName("nm_text")
    private String nmText;

    public String getId() {
        return id;
    }

    public String getNmText() {
        return nmText;
    }
}
