/*
 * Supplies one DetailFragment per content entry to a view pager. Each page is built from its
 * entry's title, text and image, plus the link and banner file format shared by all pages, and the
 * page count equals the list size.
 */
package app.ui.banner

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.pager.DetailFragment
import ru.valledex.lkkcomu.model.pojo.`in`.base.Content

class ContentPagerAdapter(fm: FragmentManager, private val contents: List<Content>, private val link: String?, private val bannerFileFormat: String?) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return contents.size
    }

    override fun getItem(position: Int): Fragment {
        val content = contents[position]
        return DetailFragment.newInstance(content.extraTitle, content.vlContent, content.imgSrc, link, bannerFileFormat)
    }

}
