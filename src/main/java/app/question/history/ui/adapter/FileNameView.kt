/*
 * A compound view that inflates view_file_name into itself and sets its text through setFileName.
 * DocsAdapter creates it from code with only a context.
 */
package app.question.history.ui.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.resources.R

class FileNameView(

   context: Context,
   attrs: AttributeSet? = null,
   defStyle: Int = 0

) : ConstraintLayout(
   context,
   attrs,
   defStyle )
{
   init
   {
      // Passing this as the parent attaches the inflated children directly to this
      // ConstraintLayout.
      ViewGroup.inflate( context, R.layout.view_file_name, this )
   }

   fun setFileName( fileName: String )
   {
      // The safe call makes this a no-op if the layout has no view with that id.
      findViewById<TextView>( R.id.view_file_name_tv_value )?.text = fileName
   }
}
