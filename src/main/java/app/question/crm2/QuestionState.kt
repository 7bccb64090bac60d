/*
 * Holds one snapshot of the question screen: the chosen provider, account and service, the lists
 * loaded for them, the progress and provider-change flags, and the default values. Every field has
 * a default, so an empty state needs no arguments, and changes are made through copy(). errors and
 * allowRenderAttributes are var, and copy() shares the same mutable errors list between snapshots
 * instead of duplicating it.
 */
package app.question.crm2

import account.label.AccountLabel
import ru.valledex.lkkcomu.data.api.model.response.question.CrmDefaultValues
import ru.valledex.lkkcomu.domain.entity.question.Attribute
import ru.valledex.lkkcomu.domain.entity.question.CrmCategory
import ru.valledex.lkkcomu.domain.entity.question.CrmFAQItem
import ru.valledex.lkkcomu.domain.entity.question.CrmLS
import ru.valledex.lkkcomu.domain.entity.question.CrmProvider
import ru.valledex.lkkcomu.domain.entity.question.CrmService
import ru.valledex.lkkcomu.domain.entity.question.Document
import ru.valledex.lkkcomu.domain.entity.question.FileUploaded

data class QuestionState(
    val provider: CrmProvider? = null,
    val account: CrmLS? = null,
    val service: CrmService? = null,
    val providers: List<CrmProvider> = emptyList(),
    val accounts: List<CrmLS> = emptyList(),
    val categories: List<CrmCategory> = emptyList(),
    val attributes: List<Attribute> = emptyList(),
    val faqs: List<CrmFAQItem> = emptyList(),
    val documents: List<Document> = emptyList(),
    val files: List<FileUploaded> = emptyList(),
    val changeProvider: Boolean = false,
    val showProgress: Boolean = false,
    var errors: MutableList<AccountLabel> = mutableListOf(),
    val defaultValues: List<CrmDefaultValues> = emptyList(),
    var allowRenderAttributes: Boolean = false
)
