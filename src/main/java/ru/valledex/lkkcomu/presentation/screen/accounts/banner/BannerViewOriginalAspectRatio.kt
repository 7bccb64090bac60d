/*
 * Shows a banner element's content as a horizontal carousel that snaps page by page, with an
 * optional dot indicator and close controls. The layout is inflated once in init.
 * bindBannerElement may be called again on the same view, so it clears the indicator and snap
 * state before it installs a new adapter. Banner taps go to onBannerClick. The close button and
 * the helper square both run closeButtonAction.
 */
package ru.valledex.lkkcomu.presentation.screen.accounts.banner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.main.R
import app.core.main.util.ext.hide
import app.core.main.util.ext.dpToPx
import app.pager2.IndicatorDecoration
import app.ui.banners.BannerAdapter
import ru.valledex.lkkcomu.model.pojo.`in`.notifiactions_and_banners.banners.BannerElement

/**
 * Баннеры с произвольным соотношением сторон картинки
 */
class BannerViewOriginalAspectRatio @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    val bannersRecyclerView: RecyclerView
    val closeButton: AppCompatImageView
    val clickableSquare: View

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_banner_view_2, this, true)
        bannersRecyclerView = findViewById(R.id.bannersRecyclerView)
        closeButton = findViewById(R.id.btnBannerElementClose)
        clickableSquare = findViewById(R.id.helperClickableSquare)
    }

    fun bindBannerElement(
        bannerElement: BannerElement,
        contentDescription: String,
        onBannerClick: (String) -> Unit,
        closeButtonAction: () -> Unit
    ) {
        // Each bind adds at most one decoration, the indicator, so removing index 0 keeps rebinds
        // from stacking indicators.
        if (bannersRecyclerView.itemDecorationCount > 0) {
            bannersRecyclerView.removeItemDecorationAt(0)
        }

        // With null content nothing is rebound, and the old adapter and listeners stay in place,
        // although the indicator has already been removed above.
        bannerElement.content?.run {
            bannersRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            bannersRecyclerView.setHasFixedSize(true)
            // When the adapter invokes the last lambda, it hides both close controls.
            bannersRecyclerView.adapter = BannerAdapter(
                this,
                contentDescription,
                onBannerClick,
                {
                    closeButton.hide()
                    clickableSquare.hide()
                })
            // Cleared before PagerSnapHelper().attachToRecyclerView so each bind starts with no fling listener.
            bannersRecyclerView.onFlingListener = null
            PagerSnapHelper().attachToRecyclerView(bannersRecyclerView)

            // Dots appear only for two or more banners; for example, a single banner gets no
            // indicator.
            if (bannerElement.content.orEmpty().size > 1) {
                bannersRecyclerView.addItemDecoration(
                    IndicatorDecoration(
                        dpToPx(4),
                        dpToPx(6),
                        dpToPx(6),
                        dpToPx(12),
                        ContextCompat.getColor(context, R.color.inactiveDot),
                        ContextCompat.getColor(context, R.color.activeDot)
                    )
                )
            }

            closeButton.setOnClickListener { closeButtonAction() }
            clickableSquare.setOnClickListener { closeButtonAction() }
        }
    }
}
