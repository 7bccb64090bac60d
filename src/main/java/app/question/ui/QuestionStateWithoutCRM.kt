/*
 * Snapshot of the question form that QuestionFragment renders: the spinner's accounts, attribute
 * rows, uploaded files, whether the progress dialog shows, and account labels used as errors.
 */
package app.question.ui

import account.label.AccountLabel
import ru.valledex.lkkcomu.domain.entity.question.Document
import ru.valledex.lkkcomu.domain.entity.question.EmailService
import ru.valledex.lkkcomu.domain.entity.question.FileUploadedEmailRequest
import ru.valledex.lkkcomu.model.pojo.`in`.base.Attribute

/**
 * Every field has a default, so an empty form can be built with no arguments.
 */
data class QuestionStateWithoutCRM(
    val account: EmailService? = null,
    val accounts: List<EmailService> = emptyList(),
    val attributes: List<Attribute> = emptyList(),
    val documents: List<Document> = emptyList(),
    val files: List<FileUploadedEmailRequest> = emptyList(),
    val showProgress: Boolean = false,
    var errors: MutableList<AccountLabel> = mutableListOf()
)
