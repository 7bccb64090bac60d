/*
 * Holds one content item of an Element as Gson reads it from the reply. It has getters only, so
 * its values stay as parsed. It is Serializable so that an Element, which is Serializable and
 * holds a list of these, can be serialized together with its content.
 */
package ru.valledex.lkkcomu.model.pojo.in.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One content item of an Element: text, picture, link. */
public class Content implements java.io.Serializable {

    @SerializedName("vl_content")
    @Expose
    private String vlContent;

    @SerializedName("img_src")
    @Expose
    private String imgSrc;

    @SerializedName("nm_link")
    @Expose
    private String nmLink;

    @SerializedName("extra_title")
    @Expose
    private String extraTitle;

    /**
     * Boxed, so an absent nn_order reads as null rather than 0.
     */
    @SerializedName("nn_order")
    @Expose
    private Integer nnOrder;

    @SerializedName("delay")
    @Expose
    private String delay;

    @SerializedName("mode")
    @Expose
    private Double mode;

    public String getVlContent() {
        return vlContent;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public String getNmLink() {
        return nmLink;
    }

    public String getExtraTitle() {
        return extraTitle;
    }

    public Integer getNnOrder() {
        return nnOrder;
    }

    public String getDelay() {
        return delay;
    }

    public Double getMode() {
        return mode;
    }
}
