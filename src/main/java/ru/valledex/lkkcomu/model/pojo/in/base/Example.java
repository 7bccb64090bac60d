/*
 * Gson fills this envelope by its JSON keys. success is primitive, so a reply without it reads as
 * false; data, err_code and err_text stay null when absent. success and data have setters, so code
 * can build or change an envelope; the error fields are read-only.
 */
package ru.valledex.lkkcomu.model.pojo.in.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Common reply envelope: {success, data[], err_code, err_text}. */
public class Example {

    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    @SerializedName("err_code")
    @Expose
    private String errCode;

    @SerializedName("err_text")
    @Expose
    private String errText;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrText() {
        return errText;
    }
}
