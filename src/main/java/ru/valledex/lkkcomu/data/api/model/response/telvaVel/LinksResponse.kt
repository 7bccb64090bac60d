package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName

/** A file of a made report: its name and the link it opens from. */
class LinksResponse {
    @SerializedName("nm_file")
    var nmFile: String = ""

    @SerializedName("nm_link")
    var nmlink: String = ""
}
