/*
 * Lists DocFile entries as item_history rows showing each file's nmFile. A tap on the row and a
 * tap on its file button both report that row's DocFile through onFileClick. setFiles swaps in a
 * new list and redraws every row.
 */
package app.question.history.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources.R
import ru.valledex.lkkcomu.model.pojo.`in`.ask_question.history.DocFile

class DocFilesAdapter( val onFileClick: (DocFile) -> Unit )
   : RecyclerView.Adapter<DocFilesAdapter.DocFileViewHolder>()
{
   private var files = listOf<DocFile>()

   override fun onCreateViewHolder( parent: ViewGroup, viewType: Int ): DocFileViewHolder
   {
      val view = LayoutInflater.from( parent.context )
         .inflate( R.layout.item_history, parent, false )

      return DocFileViewHolder( view )
   }

   override fun onBindViewHolder( holder: DocFileViewHolder, pos: Int ) {
      holder.bindFile( files[ pos ] ) }

   override fun getItemCount() = files.size

   fun setFiles( value: List<DocFile> )
   {
      // The list reference is kept as given, so later changes to it are not shown until setFiles
      // is called again.
      files = value
      // Every row is rebound, because the list is not diffed.
      notifyDataSetChanged()
   }

   inner class DocFileViewHolder( val rowView: View ) : RecyclerView.ViewHolder( rowView )
   {
      fun onRowClick( docFile: DocFile, view: View ) {
         onFileClick( docFile )
      }

      fun onFileButtonClick( docFile: DocFile, view: View ) {
         onFileClick( docFile )
      }

      fun bindFile( docFile: DocFile )
      {
         // Listeners are reassigned on each bind, so a recycled row reports its current DocFile
         // rather than the one it was bound to earlier.
         rowView.setOnClickListener { view -> onRowClick( docFile, view ) }

         rowView.findViewById<Button>( R.id.item_history_btn_file ).run {
            setOnClickListener { view -> onFileButtonClick( docFile, view ) } }

         rowView.findViewById<TextView>( R.id.item_history_tv_name ).text = docFile.nmFile
      }
   }
}
