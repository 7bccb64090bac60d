/*
 * Renders history entries that are QuestionMeta, imported here as Answer, as item_answer rows
 * showing a labelled date and the answer text. The delegate manager asks isForViewType for each
 * position and then routes creation and binding of matching rows to this delegate. Only for
 * answers that have file names is a layout manager created.
 */
package app.question.history.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ext.formatDayMonthYear
import app.question.history3.QuestionMeta as Answer
import app.question.history3.DownloadDoc
import app.question.history3.HistoryEntry
import app.resources.R
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate

class AnswerDelegateAdapter( private val onFileClick: (DownloadDoc) -> Unit )
   : AdapterDelegate<List<HistoryEntry>>()
{
   override fun onCreateViewHolder( parent: ViewGroup ): RecyclerView.ViewHolder
   {
      val view = LayoutInflater
         .from( parent.context )
         .inflate( R.layout.item_answer, parent, false )

      return AnswerViewHolder( view )
   }

   override fun isForViewType( items: List<HistoryEntry>, pos: Int ): Boolean
   {
      // Every other HistoryEntry type returns false and is left to other delegates.
      return items[ pos ] is Answer
   }

   override fun onBindViewHolder(
      items: List<HistoryEntry>,
      pos: Int,
      holder: RecyclerView.ViewHolder,
      payloads: List<Any> )
   {
      val entry = items[ pos ]

      ( holder as AnswerViewHolder ).bindAnswer( entry as Answer )
   }

   inner class AnswerViewHolder( val rowView: View ) : RecyclerView.ViewHolder( rowView )
   {
      fun bindAnswer( answer: Answer )
      {
         rowView.findViewById<TextView>( R.id.item_answer_tv_date ).run {
            // The label and date are joined directly. With a null date, orEmpty adds "", so only
            // the label is shown.
            text = rowView.context.getString( R.string.qust03history_record_answer ) + answer.date?.formatDayMonthYear().orEmpty() }

         rowView.findViewById<TextView>( R.id.item_answer_tv_msg ).text = answer.text


         // Both a null list and an empty list fail this check.
         if( answer.fileNames?.isNotEmpty() == true ) {
            // The layout manager is created but not attached to any list
            LinearLayoutManager( rowView.context, RecyclerView.VERTICAL, false ) }
      }
   }
}
