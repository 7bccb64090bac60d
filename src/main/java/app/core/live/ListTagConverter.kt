/*
 * Renames ul and li tags to custom tags; null yields an empty string.
 */
package app.core.live

fun String?.toCustomListTags(): String {

    return (this ?: "").replace("<ul", "<custom_ul")
            .replace("</ul>", "</custom_ul>")
            .replace("<li", "<custom_li")
            .replace("</li>", "</custom_li>")
}
