package ru.valledex.lkkcomu.model.pojo.in.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A UI element of a section: code, caption, visibility and its content items. */
public class Element implements java.io.Serializable {

    @SerializedName("kd_element")
    @Expose
    private Integer kdElement;

    @SerializedName("nm_element")
    @Expose
    private String nmElement;

    @SerializedName("nm_element_type")
    @Expose
    private String nmElementType;

    @SerializedName("pr_visible")
    @Expose
    private boolean prVisible;

    @SerializedName("nm_link")
    @Expose
    private String nmLink;

    @SerializedName("nm_file_extensions")
    @Expose
    private String nmFileExetentions;

    @SerializedName("content")
    @Expose
    private List<Content> content;

    /** The value a form shows before the user chooses ("true"/"false" for a flag). */
    @SerializedName("vl_default")
    @Expose
    private String vlDefault;

    /** The text shown when the element is left unfilled. */
    @SerializedName("default_msg")
    @Expose
    private String defaultMsg;

    public String getVlDefault() {
        return vlDefault;
    }

    public String getDefaultMsg() {
        return defaultMsg;
    }

    /** A copy of this element with [defaultMsg] in place of its own. */
    public Element copy(String defaultMsg) {
        Element copy = new Element();
        copy.kdElement = kdElement;
        copy.nmElement = nmElement;
        copy.nmElementType = nmElementType;
        copy.prVisible = prVisible;
        copy.nmLink = nmLink;
        copy.nmFileExetentions = nmFileExetentions;
        copy.content = content;
        copy.vlDefault = vlDefault;
        copy.value = value;
        copy.defaultMsg = defaultMsg;
        return copy;
    }

    public Integer getKdElement() {
        return kdElement;
    }

    public void setKdElement(Integer kdElement) {
        this.kdElement = kdElement;
    }

    public String getNmElement() {
        return nmElement;
    }

    public String getNmElementType() {
        return nmElementType;
    }

    /** The payment screen's agreement text (element type PAYMENT_AGREEMENT). */
    public boolean isPaymentAgreement() {
        return "PAYMENT_AGREEMENT".equalsIgnoreCase(nmElementType);
    }

    /** The payment screen's error message (element type PAYMENT_ERROR). */
    public boolean isPaymentError() {
        return "PAYMENT_ERROR".equalsIgnoreCase(nmElementType);
    }

    /** The payment screen's rules (element type PAYMENT_RULES). */
    public boolean isPaymentRules() {
        return "PAYMENT_RULES".equalsIgnoreCase(nmElementType);
    }

    /** The message shown when the account-number help is asked for before a provider is chosen (element type NN_LS_HELP_ERROR). */
    public boolean isAccountNumberHelpError() {
        return "NN_LS_HELP_ERROR".equalsIgnoreCase(nmElementType);
    }

    public boolean isPrVisible() {
        return prVisible;
    }

    public void setPrVisible(boolean prVisible) {
        this.prVisible = prVisible;
    }

    public String getNmLink() {
        return nmLink;
    }

    public String getNmFileExetentions() {
        return nmFileExetentions;
    }

    /** What the user chose for this element on a form ("true"/"false" for a flag); kept on the device only. */
    private transient String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The same element of a form when the codes match. */
    public boolean areItemsTheSame(Element target) {
        return kdElement != null && kdElement.equals(target.kdElement);
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }
}
