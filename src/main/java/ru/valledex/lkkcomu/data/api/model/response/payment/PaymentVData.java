package ru.valledex.lkkcomu.data.api.model.response.payment;

import com.google.gson.annotations.SerializedName;

/** The EPR payment page made for a payment. */
public class PaymentVData {

    @SerializedName("nm_link")
    private String nmLink;

    public String getNmLink() {
        return nmLink;
    }
}
