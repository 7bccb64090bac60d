/*
 * Shows a dialog listing promo names in bold, with buttons to enter a promo or to close it.
 * newInstance stores the names in the arguments bundle, and onViewCreated reads them back and
 * formats them into the message. Both listener setters must be called before the dialog closes or
 * the enter button is tapped, because the lateinit callbacks are invoked without a check. The
 * enterPromoPressed flag links the enter button to onDismiss, so the host hears either that a
 * promo was entered or that the dialog was dismissed, but not both.
 */
package app.promo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.LayoutIds
import app.resources.StringIds
import app.resources.ViewIds
import app.ext.toSpannedHtml

class PromoDialog : DialogFragment() {
    /**
     * Only the enter button sets this, before it dismisses, so onDismiss can tell the two ways of
     * closing apart.
     */
    private var enterPromoPressed = false
    private lateinit var onEnterPromoPressed: () -> Unit
    private lateinit var onDismiss: () -> Unit

    companion object {

        private fun boldText(text: String) = "<b>$text</b>"


        fun newInstance(promoNames: List<String>): PromoDialog {
            return PromoDialog().apply {
                // This key must match the one read in onViewCreated.
                arguments = Bundle().apply {
                    putStringArrayList(
                        "arg_promo_name",
                        ArrayList(promoNames)
                    )
                }
            }
        }
    }


    private fun showPromoNames(promoNames: List<String>) {

        // For ["A", "B"] this yields "<b>A</b>, <b>B</b>". An empty list yields an empty string,
        // so the message shows no names.
        val boldPromoNames = buildString {
            if (promoNames.isNotEmpty()) {
                append(boldText(promoNames.first()))

                promoNames.subList(1, promoNames.size)
                    .forEach { append(", ${boldText(it)}") }
            }
        }


        // With no attached context, the text stays empty.
        val text = context?.getString(
            StringIds.promoDialogMessage,
            boldPromoNames) ?: ""

        view?.findViewById<TextView>(ViewIds.promoNamesText)?.text = text.toSpannedHtml()

    }


    fun setOnEnterPromoListener(action: () -> Unit) {
        onEnterPromoPressed = action
    }

    fun setOnDismissListener(action: () -> Unit) {
        onDismiss = action
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.dialogPromo, container, false)

        dialog?.run {
            window?.run {
                // A transparent window background lets only the inflated layout's own background
                // show.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                requestFeature(Window.FEATURE_NO_TITLE)
            }
        }



        return view
    }



    override fun onDismiss(dialog: DialogInterface) {

        // Entering a promo closes the dialog without reporting a plain dismiss
        if (!enterPromoPressed) {
            onDismiss.invoke()
        }

        super.onDismiss(dialog)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(ViewIds.cancelButton).setOnClickListener {
            dismissAllowingStateLoss()
        }

        view.findViewById<Button>(ViewIds.enterPromoButton).setOnClickListener {
            // The flag is set before dismissing, because the dismiss reaches onDismiss, which must
            // already see it as true.
            enterPromoPressed = true
            onEnterPromoPressed.invoke()
            dismissAllowingStateLoss()

        }

        view.findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener {
            dismissAllowingStateLoss()
        }



        // Missing arguments fall back to an empty list, which gives a message with no names.
        val promoNames = arguments?.getStringArrayList("arg_promo_name") ?: emptyList()

        showPromoNames(promoNames)
    }
}
