/*
 * Reads the history reply into mutable nested classes, Service, Message, Doc and File, whose
 * nullable fields stay null when a key is absent. Each Service is then mapped into the domain
 * RefAndDocApplication. The mapping copies fields one to one and keeps list order and nulls at
 * every level.
 */
package ru.valledex.lkkcomu.data.api.model.response.telvaVel

import com.google.gson.annotations.SerializedName
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocFile
import ru.valledex.lkkcomu.domain.entity.ballance_details.DocsData
import ru.valledex.lkkcomu.domain.entity.ballance_details.RefAndDocApplication
import ru.valledex.lkkcomu.domain.entity.ballance_details.VlMessagesData

/** The account's applications for references and documents in the period asked for. */
class GetLSReportHistResponse {
    /**
     * Null when the reply has no vl_service_list key; no empty list is put in its place.
     */
    @SerializedName("vl_service_list")
    var vlServiceList: List<Service>? = null

    /** An application as the server sends it. */
    class Service {
        @SerializedName("id_service") var idService: Int? = null
        @SerializedName("id_contact") var idContact: Int? = null
        @SerializedName("dt_create") var dtCreate: String? = null
        @SerializedName("dt_service_status") var dtServiceStatus: String? = null
        @SerializedName("nm_service_status") var nmServiceStatus: String? = null
        @SerializedName("nm_client") var nmClient: String? = null
        @SerializedName("pr_new_messages") var prNewMessages: Boolean? = null
        @SerializedName("pr_editable") var prEditable: Boolean? = null
        @SerializedName("vl_messages") var vlMessages: List<Message>? = null
    }

    /**
     * A message of an application, with the documents attached to it.
     */
    class Message {
        @SerializedName("dt_message") var dtMessage: String? = null
        @SerializedName("nm_message") var nmMessage: String? = null
        @SerializedName("docs") var docs: List<Doc>? = null
    }

    /**
     * A document of a message, together with its files.
     */
    class Doc {
        @SerializedName("id_doc") var idDoc: Int? = null
        @SerializedName("doc_files") var docFiles: List<File>? = null
    }

    /**
     * Here nm_message is the file's own text field, passed on as DocFile's second value.
     */
    class File {
        @SerializedName("id_file") var idFile: Int? = null
        @SerializedName("nm_message") var nmMessage: String? = null
    }
}

/**
 * A null vlMessages, docs or docFiles list stays null rather than becoming empty. For example, a
 * message with no docs key yields a VlMessagesData with null docs.
 */
fun GetLSReportHistResponse.Service.toRefAndDocApplication() = RefAndDocApplication(
    idService = idService,
    idContact = idContact,
    dtCreate = dtCreate,
    dtServiceStatus = dtServiceStatus,
    nmServiceStatus = nmServiceStatus,
    nmClient = nmClient,
    prNewMessages = prNewMessages,
    prEditable = prEditable,
    vlMessages = vlMessages?.map { message ->
        VlMessagesData(message.dtMessage, message.nmMessage, message.docs?.map { doc ->
            DocsData(doc.idDoc, doc.docFiles?.map { DocFile(it.idFile, it.nmMessage) })
        })
    }
)
