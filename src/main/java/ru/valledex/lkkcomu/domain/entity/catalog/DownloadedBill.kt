package ru.valledex.lkkcomu.domain.entity.catalog

/** A bill to download: where from and under which file name. */
data class DownloadedBill(
    val downloadLink: String,
    val fileName: String
)
