/*
 * One entry of a common reply's data list. Gson fills whichever keys the reply carries and leaves
 * the rest at their defaults: null for object fields, false for the two primitive flags. The same
 * class serves replies of different kinds, so a caller reads only the fields its request returns.
 * Only the attributes and elements lists have setters, which lets code replace them after parsing.
 */
package ru.valledex.lkkcomu.model.pojo.in.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import ru.valledex.lkkcomu.model.pojo.in.SystemSettings;

/** One entry of Example.data: a result code and text, or a block of UI metadata. */
public class Datum {

    /**
     * Primitive, so a missing success key reads as false, the same as an explicit false.
     */
    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * Boxed, so an absent kd_result is null and can be told apart from a code of 0.
     */
    @SerializedName("kd_result")
    @Expose
    private Integer kdResult;

    @SerializedName("nm_result")
    @Expose
    private String nmResult;

    @SerializedName("id_profile")
    @Expose
    private String idProfile;

    @SerializedName("session")
    @Expose
    private String session;

    @SerializedName("new_token")
    @Expose
    private String newToken;

    @SerializedName("nm_email")
    @Expose
    private String nmEmail;

    @SerializedName("nn_phone")
    @Expose
    private String nnPhone;

    @SerializedName("pay_link_mes")
    @Expose
    private String payLinkMes;

    /**
     * These three lists stay null, not empty, when the reply leaves them out.
     */
    @SerializedName("attributes")
    @Expose
    private List<Attribute> attributes;

    @SerializedName("elements")
    @Expose
    private List<Element> elements;

    @SerializedName("disabled_elements")
    @Expose
    private List<DisabledElement> disabledElements;

    @SerializedName("id_service")
    @Expose
    private String idService;

    /**
     * Primitive, so an absent key reads as false.
     */
    @SerializedName("pr_confirm_question")
    @Expose
    private boolean prConfirmQuestion;

    /**
     * Parsed as a nested object from system_settings; null when the key is absent.
     */
    @SerializedName("system_settings")
    @Expose
    private SystemSettings systemSettings;

    public boolean isSuccess() {
        return success;
    }

    /** The id_service of the account that was just added. */
    public String getIdService() {
        return idService;
    }

    /** Set when the added account must be confirmed by answering its security question. */
    public boolean isPrConfirmQuestion() {
        return prConfirmQuestion;
    }

    public Integer getKdResult() {
        return kdResult;
    }

    public String getNmResult() {
        return nmResult;
    }

    public String getIdProfile() {
        return idProfile;
    }

    public String getSession() {
        return session;
    }

    public String getNewToken() {
        return newToken;
    }

    public String getNmEmail() {
        return nmEmail;
    }

    public String getNnPhone() {
        return nnPhone;
    }

    public String getPayLinkMes() {
        return payLinkMes;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    /**
     * Stores the given list reference itself; the list is not copied.
     */
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public List<Element> getElements() {
        return elements;
    }

    public void setElements(List<Element> elements) {
        this.elements = elements;
    }

    public List<DisabledElement> getDisabledElements() {
        return disabledElements;
    }

    public SystemSettings getSystemSettings() {
        return systemSettings;
    }
}
