/*
 * Shows a swipeable pager of content pages driven by SlideshowViewModel, with back, next and exit
 * buttons and a dot indicator. Each content list from the view model picks the adapter and
 * rebuilds the indicator. Other LiveData streams set the next button's label and click action,
 * enable, dim or hide the arrows, and move the pager forward, back or to the start. Taps and page
 * changes flow the other way, into goBack, goForward, exit and selectItem. The binding and
 * indicator exist only between onViewCreated and onDestroyView.
 */
package app.pager

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.R
import app.databinding.PagerScreenBinding
import app.ext.ViewUtils
import app.ui.banner.ContentPagerAdapter
import app.ui.banner.FragmentListAdapter
import app.ui.banner.PageIndicator
import app.ui.base.BaseMvpFragment
import app.slideshow.Direction
import app.slideshow.NavigationState
import app.slideshow.SlideshowViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContentPagerFragment : BaseMvpFragment() {

  override val layoutResource: Int = R.layout.pager_screen

  private var binding: PagerScreenBinding? = null
  private val viewModel by viewModel<SlideshowViewModel>()
  private var pagerController: PageIndicator? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    binding = PagerScreenBinding.bind(requireView())
    bindListeners()

    // Every emitted list rebuilds both the adapter and the indicator. The DetailFragment list is
    // built even when the adapter builds its own pages, because its size sets the dot count.
    viewModel.contentList.observe(viewLifecycleOwner, LiveDataObserver {
      it?.let { list ->
        val fragmentList = list.map {
          DetailFragment.newInstance(
            it.extraTitle,
            it.vlContent,
            it.imgSrc,
            viewModel.link,
            viewModel.nmFileExtensions
          )
        }

        // Mode 0.0 pages through ready-made fragments, any other mode lets the adapter build them
        val adapter = when(viewModel.mode) {
          0.0 -> FragmentListAdapter(childFragmentManager, fragmentList)

          else -> ContentPagerAdapter(childFragmentManager,
            list,
            viewModel.link,
            viewModel.nmFileExtensions)
        }

        binding?.viewPager?.adapter = adapter

        // The indicator is built only when both the container and the pager exist. The !! calls
        // below rely on that check.
        binding?.indicatorContainer?.takeIf {
          binding?.viewPager != null
        }?.let {
          pagerController = PageIndicator(
            requireContext(),
            binding?.indicatorContainer!!,
            binding?.viewPager!!,
            R.drawable.indicator_dot)
          pagerController?.setCount(fragmentList.size)
          pagerController?.redraw()
        }
      }
    })
    viewModel.loading.observe(viewLifecycleOwner, LiveDataObserver {
      it?.let { loading ->
        showLoading(loading)
      }
    })
    viewModel.buttonIcon.observe(viewLifecycleOwner, LiveDataObserver {
      it?.let { icon ->
        binding?.btNext?.text = getString(icon)
      }
    })
    // Replaces the listener set in bindListeners, so once this emits, the next button runs the
    // supplied action instead of goForward.
    viewModel.clickAction.observe(viewLifecycleOwner, LiveDataObserver {
      it?.let { action ->
        binding?.btNext?.setOnClickListener(ActionClickListener(action))
      }
    })
    // StartState keeps the back button visible but disabled and dimmed to 40% opacity, MiddleState
    // restores it, and StopState hides it.
    viewModel.leftArrowState.observe(viewLifecycleOwner, LiveDataObserver {
      when(it) {
        is NavigationState.StopState -> binding?.btBack?.let { button -> ViewUtils.hide(button) }
        is NavigationState.StartState -> {
          binding?.btBack?.isEnabled = false
          binding?.btBack?.alpha = 0.4f
        }
        is NavigationState.MiddleState -> {
          binding?.btBack?.isEnabled = true
          binding?.btBack?.alpha = 1f
        }
        null -> Unit
      }
    })
    // Only StopState is handled for the next button. Other states leave it as it is.
    viewModel.rightArrowState.observe(viewLifecycleOwner, LiveDataObserver {
      when(it) {
        is NavigationState.StopState -> binding?.btNext?.let { button -> ViewUtils.hide(button) }
        else -> Unit
      }
    })
    // FORWARD and BACK shift the page by one. For example, on page 2, FORWARD selects page 3, and
    // the page change listener then calls selectItem(3). LOOP smooth-scrolls back to page 0.
    viewModel.direction.observe(viewLifecycleOwner, LiveDataObserver {
      it?.let { direction ->
        when(direction) {
          Direction.FORWARD -> binding?.viewPager?.apply {
            currentItem++
          }
          Direction.BACK -> binding?.viewPager?.apply {
            currentItem--
          }
          Direction.LOOP -> binding?.viewPager?.setCurrentItem(0, true)
        }
      }
    })
  }

  private fun bindListeners() {
    binding?.btBack?.setOnClickListener { viewModel.goBack() }
    binding?.btNext?.setOnClickListener { viewModel.goForward() }
    binding?.btExit?.setOnClickListener { viewModel.exit() }
    // onPageSelected fires for swipes and for the direction observer's page changes alike, so the
    // view model always hears the current position.
    binding?.viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

      override fun onPageScrollStateChanged(state: Int) {}

      override fun onPageSelected(position: Int) {
        viewModel.selectItem(position)
      }
    })
  }

  /**
   * The indicator is refreshed and released before the binding is cleared, since it was built
   * around the container and pager views.
   */
  override fun onDestroyView() {
    pagerController?.refresh()
    pagerController = null
    binding = null

    super.onDestroyView()
  }

  override fun onDestroy() {
    // The indicator is refreshed and released with the view, so it is normally null here.
    pagerController?.refresh()

    super.onDestroy()
  }

  /**
   * Wraps a view model lambda so it can be set as a View.OnClickListener.
   */
  private class ActionClickListener(val action: (() -> Unit)) : View.OnClickListener {
    override fun onClick(view: View) {
      action()
    }
  }

  companion object {
    fun create() = ContentPagerFragment()
  }
}
