package app.core.live.file

import java.io.File

/** A file the user picked to attach, with its display name and size in bytes. */
data class AttachedFile(
    val file: File,
    val name: String,
    val size: Long
)
