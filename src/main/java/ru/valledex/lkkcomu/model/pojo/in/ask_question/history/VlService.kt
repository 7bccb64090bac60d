/*
 * Describes one service request of an account as a tree: a VlService carries its documents and
 * messages, each VlMessage can carry documents of its own, and each Doc lists its DocFile entries.
 * Gson builds the whole tree from the reply by JSON key. Every constructor parameter has a
 * default, so Kotlin gives each class a no-argument constructor, and absent keys keep their
 * defaults: null everywhere except prNeedSvcQualityInfo, which stays false. @Parcelize makes every
 * level Parcelable, so a whole request with its nested lists can be put into a Bundle.
 */
package ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Обращение: вопрос, статус, переписка и документы.
 */
@Parcelize
data class VlService(
    @Expose @SerializedName("id_service") val idService: Long? = null,
    @Expose @SerializedName("id_contact") val idContact: Long? = null,
    @Expose @SerializedName("nm_service") val nmService: String? = null,
    @Expose @SerializedName("nm_service_status") val nmServiceStatus: String? = null,
    @Expose @SerializedName("dt_service_status") val dtServiceStatus: String? = null,
    @Expose @SerializedName("dt_create") val dtCreate: String? = null,
    @Expose @SerializedName("pr_need_svc_quality_info") val prNeedSvcQualityInfo: Boolean = false,
    @Expose @SerializedName("vl_question") val vlQuestion: String? = null,
    @Expose @SerializedName("vl_docs") val docs: List<Doc>? = null,
    @Expose @SerializedName("vl_messages") val vlMessages: List<VlMessage>? = null
) : Parcelable

/**
 * Сообщение в переписке по обращению.
 */
@Parcelize
data class VlMessage(
    @Expose @SerializedName("id_message") val idMessage: Long? = null,
    @Expose @SerializedName("dt_message") val dtMessage: String? = null,
    @Expose @SerializedName("dt_read") val dtRead: String? = null,
    @Expose @SerializedName("nm_email") val nmEmail: String? = null,
    @Expose @SerializedName("nm_message") val nmMessage: String? = null,
    @Expose @SerializedName("nm_tp_contact") val nmTpContact: String? = null,
    @Expose @SerializedName("vl_docs") val docs: List<Doc>? = null
) : Parcelable

/**
 * Документ обращения и его файлы.
 */
@Parcelize
data class Doc(
    @Expose @SerializedName("id_doc") val idDoc: Long? = null,
    @Expose @SerializedName("vl_files") val docFiles: List<DocFile>? = null
) : Parcelable

/**
 * A file of a Doc, identified by id_file and shown by nm_file.
 */
@Parcelize
data class DocFile(
    @Expose @SerializedName("id_file") val idFile: Long? = null,
    @Expose @SerializedName("nm_file") val nmFile: String? = null
) : Parcelable
