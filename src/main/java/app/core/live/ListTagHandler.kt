package app.core.live

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Default html processing does not handle &lt;ul&gt; &lt;li&gt; in html block,
 * this handler adds extra processing for these tags */
class ListTagHandler : Html.TagHandler {

    companion object {

    }

    /**
     * Matches both plain and custom_ names, since toCustomListTags renames ul and li tags.
     */
    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {

        if ((tag == "ul" || tag == "custom_ul") && !opening) output.append("\n")

        if ((tag == "li" || tag == "custom_li") && opening) output.append("\n\u2022   ")
    }
}
