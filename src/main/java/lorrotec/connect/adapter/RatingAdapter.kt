/*
 * Shows feedback questions in a RecyclerView and passes every answer to
 * ratingSaveUpdate.updateData with the question's q_id and row index. Each row is either a star
 * rating (q_type "S", case ignored) or a free-text box. Answers come from rating-bar changes, text
 * edits, the keyboard's done action and the external submit_feedback button. The last two also
 * hide the keyboard and call clickListener.clickButton(). The shared fields pos and text track the
 * most recently edited text row, so the submit button sends whatever was typed last.
 */
package lorrotec.connect.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import lorrotec.connect.R
import lorrotec.connect.callbacks.ClickListener
import lorrotec.connect.callbacks.RatingSaveUpdate
import lorrotec.connect.model.GetRatingData

class RatingAdapter(var arrayList: ArrayList<GetRatingData>, var context: Context, var rating: String, var qId: String, var ratingSaveUpdate: RatingSaveUpdate, var submit_feedback: Button,var clickListener: ClickListener)  : RecyclerView.Adapter<RatingAdapter.ViewHolder>() {
    /**
     * Set only by a text change in an input row. The submit button reports arrayList[pos], so
     * before any typing it reports row 0.
     */
    var pos:Int=0
    /**
     * Holds the rating value just reported. It is written by the preset on the row matching qId
     * and by rating-bar changes.
     */
    var feedback:String = ""
    /**
     * Text of the last edited input row, shared by all rows. The submit button sends it and
     * replaces "" with "NA", storing "NA" back here until the next keystroke.
     */
    var text:String = ""

    /**
     * A row shows either rateLey or editLey. watcher keeps the TextWatcher added at the last bind
     * so the next bind can remove it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ratingBar:RatingBar? = itemView.findViewById(R.id.ratingBar)
        var question:TextView? = itemView.findViewById(R.id.question)
        var rateLey:LinearLayout? = itemView.findViewById(R.id.rateLey)
        var editLey:LinearLayout? = itemView.findViewById(R.id.editLey)
        var input_feed:EditText? = itemView.findViewById(R.id.input_feed)
        var watcher:TextWatcher? = null
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.ratingitem, parent, false)
        return ViewHolder(v)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Matching is case-insensitive, so "s" also gives a rating row; every other q_type gives a
        // text row.
        if(arrayList[position].q_type.equals("S",true)){
            if(qId.equals(arrayList[position].q_id,true)){
                // rating must parse as a Float or toFloat() throws; for example "4" sets four
                // stars and reports "4". This runs on every bind of the matching row, so scrolling
                // it back into view reports it again.
                holder.ratingBar!!.rating=rating.toFloat()
                feedback=rating
                ratingSaveUpdate.updateData(context,feedback,arrayList[position].q_id,position)
            }
            holder.editLey!!.visibility=View.GONE
            holder.rateLey!!.visibility=View.VISIBLE
            holder.question!!.text=arrayList[position].question
        }else{
            holder.question!!.text=arrayList[position].question
            holder.input_feed!!.hint=arrayList[position].question
            holder.editLey!!.visibility=View.VISIBLE
            holder.rateLey!!.visibility=View.GONE
        }
        // This is set for every row, including text rows where the bar is hidden. It reports the
        // rating as text, so 3.5 stars sends "3.5" and 4 stars sends "4.0".
        holder.ratingBar!!.setOnRatingBarChangeListener { ratingBar, fl, b ->
            feedback=ratingBar.rating.toString()
            ratingSaveUpdate.updateData(context,feedback,arrayList[position].q_id,position)
        }
        holder.input_feed!!.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_DONE) {
                val input = holder.input_feed!!.text.toString()
                // an empty answer is sent as "NA"
                val answer = if(input.equals("",true)) "NA" else input
                // This reports the row this box is bound to.
                ratingSaveUpdate.updateData(context,answer,arrayList[position].q_id,position)
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                clickListener.clickButton()
                return@OnEditorActionListener true
            }
            false
        })
        // The watcher from the previous bind is removed before a new one is added, so a recycled
        // holder fires only the watcher for its current row.
        holder.watcher?.let { holder.input_feed!!.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable) {
                // Each keystroke in any row moves pos to that row and reports the full text at
                // once, including "" after clearing the box.
                pos=position
                text=holder.input_feed!!.text.toString()
                ratingSaveUpdate.updateData(context,text,arrayList[pos].q_id,pos)
            }
        }
        holder.watcher = watcher
        holder.input_feed!!.addTextChangedListener(watcher)
        // The single submit button is reassigned on every bind. Its handler reads only the shared
        // pos and text, so whichever bind assigned it last makes no difference.
        submit_feedback.setOnClickListener {
            if(text.equals("",true)){
                text="NA"
            }
            ratingSaveUpdate.updateData(context,text,arrayList[pos].q_id,pos)
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            clickListener.clickButton()
        }
    }


    override fun getItemCount(): Int {
        return arrayList.size
    }



}
