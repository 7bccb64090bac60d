/*
 * Shows one content page from its arguments: HTML content, a title, an image loaded from its
 * source and file extension, and an optional link that the whole page opens with ACTION_VIEW.
 * newInstance packs the five values into the arguments bundle, and bindArguments reads them back
 * after onViewCreated creates the binding. The binding is cleared in onDestroyView.
 */
package app.pager

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.R
import app.databinding.DetailScreenBinding
import app.ext.toSpannedHtml
import app.ui.banners.loadImage
import app.ui.base.BaseMvpFragment

class DetailFragment : BaseMvpFragment() {

  override val layoutResource: Int = R.layout.detail_screen

  private var binding: DetailScreenBinding? = null

  private fun bindArguments() {
    arguments?.getString(ARG_CONTENT)?.let {
      binding?.content?.text = it.toSpannedHtml()
    }
    arguments?.getString(ARG_EXTRA_TITLE)?.let {
      binding?.title?.text = it
    }
    // also is used rather than let, so loadImage runs even when the extension is null. The
    // extension and the image source may each be null.
    arguments?.getString(ARG_FILE_EXTENSION).also { ext ->
      binding?.image?.apply {
        val imgSrc = arguments?.getString(ARG_IMG_SRC)

        loadImage(ext, imgSrc)
      }
    }
    // The listener is set on the fragment's root view, so the whole page acts as the link. With no
    // link, the page gets no click handling.
    arguments?.getString(ARG_LINK)?.let { url ->
      view?.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = DetailScreenBinding.bind(requireView())

    bindArguments()
  }

  override fun onDestroyView() {
    binding = null
    super.onDestroyView()
  }

  companion object {
    fun newInstance(title: String?,
                    content: String?,
                    imgUrl: String?,
                    link: String?,
                    fileExtension: String?) = DetailFragment().apply {
      arguments = Bundle().apply {
        putString(ARG_EXTRA_TITLE, title)
        putString(ARG_CONTENT, content)
        putString(ARG_IMG_SRC, imgUrl)
        putString(ARG_FILE_EXTENSION, fileExtension)
        putString(ARG_LINK, link)
      }
    }

    /**
     * These keys must match between putString in newInstance and getString in bindArguments. A
     * mismatch silently drops that value from the page.
     */
    private const val ARG_EXTRA_TITLE = "extra_title"
    private const val ARG_CONTENT = "content"
    private const val ARG_IMG_SRC = "img_src"
    private const val ARG_FILE_EXTENSION = "file_extension"
    private const val ARG_LINK = "redirect_link"
  }
}
