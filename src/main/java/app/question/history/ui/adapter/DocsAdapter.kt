/*
 * Shows each Doc as an item_history_docs row whose inner LinearLayout holds one FileNameView per
 * named file. Views are rebuilt on every bind. setDocs replaces the list and redraws all rows.
 */
package app.question.history.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ext.getDimenPx
import app.resources.R
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.Doc

class DocsAdapter : RecyclerView.Adapter<DocsAdapter.DocViewHolder>()
{
   private var docs = listOf<Doc>()

   override fun onCreateViewHolder( parent: ViewGroup, viewType: Int ): DocViewHolder
   {
      val view = LayoutInflater.from( parent.context )
         .inflate( R.layout.item_history_docs, parent, false )

      return DocViewHolder( view )
   }

   override fun onBindViewHolder( holder: DocViewHolder, pos: Int )
   {
      val doc = docs[ pos ]
      holder.bindDoc( doc )
   }

   override fun getItemCount() = docs.size

   fun setDocs( value: List<Doc> )
   {
      docs = value
      notifyDataSetChanged()
   }

   inner class DocViewHolder( itemView: View ) : RecyclerView.ViewHolder( itemView )
   {
      fun bindDoc( doc: Doc )
      {
         val ll = itemView.findViewById<LinearLayout>( R.id.item_history_docs_ll_docs )
         // Holders are recycled, so without this clearing the file names of earlier docs would
         // pile up in the row.
         ll.removeAllViews()

         // A null docFiles leaves the row empty, and files whose nmFile is null are skipped. For
         // example, files named "a", null and "b" yield two views.
         doc.docFiles?.forEach { docFile ->
            docFile.nmFile?.let { fileName ->
               val view = FileNameView( itemView.context )
               view.setFileName( fileName )

               val lp = ViewGroup.MarginLayoutParams(
                  ViewGroup.MarginLayoutParams.MATCH_PARENT,
                  ViewGroup.MarginLayoutParams.WRAP_CONTENT )

               // Each file view gets the qust_spacer_tiny top margin, the first one included.
               lp.topMargin = view.context.getDimenPx( R.dimen.qust_spacer_tiny )

               ll.addView( view, lp ) } }
      }
   }
}
