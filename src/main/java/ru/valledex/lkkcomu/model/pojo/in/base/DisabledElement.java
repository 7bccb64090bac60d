package ru.valledex.lkkcomu.model.pojo.in.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** Code of an element that the server turns off for a form. */
public class DisabledElement {

    @SerializedName("kd_element")
    @Expose
    private Integer kdElement;

    public Integer getKdElement() {
        return kdElement;
    }
}
