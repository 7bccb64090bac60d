package ru.valledex.lkkcomu.model.pojo.in.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One entry of an attribute's dictionary: code and shown value. */
public class VlDict {

    @SerializedName("nn_code")
    @Expose
    private String nnCode;

    @SerializedName("nm_value")
    @Expose
    private String nmValue;

    public String getNnCode() {
        return nnCode;
    }

    public String getNmValue() {
        return nmValue;
    }
}
