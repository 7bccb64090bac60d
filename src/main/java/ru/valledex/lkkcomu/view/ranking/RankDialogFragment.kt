/*
 * Shows a rating dialog whose widgets report to a RankingPresenter, and whose view methods the
 * presenter calls back. onCreateDialog inflates the layout, keeps the title and rating bar in
 * lateinit fields, and wires the bar and three buttons. After that, the title text, the star value
 * and dismissal all follow presenter calls. Those two fields are set only in onCreateDialog, so
 * presenter callbacks that arrive earlier would throw.
 */
package ru.valledex.lkkcomu.view.ranking

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
import android.widget.RatingBar.OnRatingBarChangeListener
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.koin.android.ext.android.get

import ru.valledex.lkkcomu.R
import ru.valledex.lkkcomu.databinding.DialogRankingBinding
import app.lorlavan.view.LorlavanView
import app.ui.base.BaseDialogFragment

import ru.valledex.lkkcomu.presenter.rankings.RankingPresenter

class RankDialogFragment : BaseDialogFragment(), LorlavanView {

    companion object

    @InjectPresenter
    lateinit var presenter: RankingPresenter

    lateinit var rankingTitle: TextView
    lateinit var rankingBar: RatingBar

    private lateinit var binding: DialogRankingBinding

    override fun getLayoutId(): Int = R.layout.dialog_ranking


    override fun showProgress() {
        rankingTitle.setText(R.string.ranking_title_progress)
    }

    override fun showContent() {
        rankingTitle.setText(R.string.ranking_title_content)
    }

    override fun stop() {
        dismiss()
    }

    @ProvidePresenter
    fun createPresenter(): RankingPresenter {
        return get()
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with no parent because AlertDialog attaches it through setView, which is why
        // the lint warning about a null root is suppressed.
        val view = View.inflate(context, R.layout.dialog_ranking, null)

        val builder = AlertDialog.Builder(requireContext())
        builder.apply {
            setView(view)
        }
        rankingTitle = view.findViewById(R.id.ranking_title)
        rankingBar = view.findViewById(R.id.ranking_bar)

        rankingBar.onRatingBarChangeListener = OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            onRatingBarChanged(ratingBar, rating, fromUser)
        }

        view.findViewById<Button>(R.id.send_button).setOnClickListener { onSendClick(it) }
        view.findViewById<Button>(R.id.later_button).setOnClickListener { onLaterClick(it) }
        view.findViewById<Button>(R.id.skip_button).setOnClickListener { onSkipClick(it) }

        return builder.create()
    }

    /**
     * Returning null leaves the fragment without a view of its own, so the dialog content comes
     * only from the AlertDialog built in onCreateDialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = DialogRankingBinding.bind(requireView())
    }

    override fun showRetry() {
        rankingTitle.setText(R.string.ranking_title_retry)
    }

    override fun setProgress(progress: Float) {
        // The presenter's value becomes the star count shown; a change here can also fire the
        // listener set in onCreateDialog.
        rankingBar.rating = progress
    }

    private fun onRatingBarChanged(
        ratingBar: RatingBar?,
        rating: Float,
        fromUser: Boolean
    ) {
        // fromUser is not checked, so ratings changed through setProgress and ratings changed by
        // touch both reach onRatingChanged.
        presenter.onRatingChanged(rating)
    }

    private fun onSendClick(view: View) {
        presenter.submitRating()
    }

    private fun onLaterClick(view: View) {
        // The later button maps to onStopClick and the skip button to onFinishClick; the presenter
        // decides what each one means.
        presenter.onStopClick()
    }

    private fun onSkipClick(view: View) {
        presenter.onFinishClick()
    }
}
