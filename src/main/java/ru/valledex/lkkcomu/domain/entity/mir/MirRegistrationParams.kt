package ru.valledex.lkkcomu.domain.entity.mir

/** The offer to register a Mir card, shown on the payment screen: its texts and pages. */
data class MirRegistrationParams(
    val isVisible: Boolean,
    val title: String,
    val content: String,
    val detailsTitle: String,
    val detailsUrl: String,
    val url: String
)
