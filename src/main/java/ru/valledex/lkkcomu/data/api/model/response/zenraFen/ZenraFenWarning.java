/*
 * Holds one warning read by Gson into private fields and exposed through getters; it is
 * Serializable so it can be passed where Java serialization is used.
 */
package ru.valledex.lkkcomu.data.api.model.response.zenraFen;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Предупреждение о запланированной проверке прибора учёта.
 */
public class ZenraFenWarning implements Serializable {

    @Expose
    @SerializedName("id_schedule")
    private String id;

    /**
     * The JSON key is spelled nm_massage, and the getter keeps that spelling.
     */
    @Expose
    @SerializedName("nm_massage")
    private String massage;

    /**
     * A missing nn_order leaves 0.
     */
    @Expose
    @SerializedName("nn_order")
    private int order;

    public String getId() {
        return id;
    }

    public String getMassage() {
        return massage;
    }

    public int getOrder() {
        return order;
    }
}
