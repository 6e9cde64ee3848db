/*
 * Shows a list of support topics from DataSource.supportTitles and, when one is tapped, a dialog
 * with the HTML description from DataSource.supportDescriptions at the same position. Both lists
 * are indexed by that position, so they must match in length and order. onCreate sets the layout
 * before initViews, which wires the toolbar's up button to close the screen with a slide
 * animation.
 */
package lorrotec.connect.ui

import android.app.AlertDialog
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_support.*
import lorrotec.connect.R
import lorrotec.connect.utilities.DataSource

class SupportActivity : AppCompatActivity(), AdapterView.OnItemClickListener {

    /**
     * Time in milliseconds of the last click that opened a dialog; the starting value of 0 lets
     * the first click through.
     */
    var mLastClicked: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support)

        initViews()
    }

    private fun initViews() {
        this.setSupportActionBar(this.toolbar)
        supportActionBar!!.title = "Support"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        val adapter = CustomListAdapter(this, R.layout.list_item_faq, DataSource.supportTitles)
        listView.adapter = adapter
        listView.onItemClickListener = this
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        // Ignore clicks that follow the previous one within a second
        if (System.currentTimeMillis() - mLastClicked > 1000) {
            // Example: a click at 5000 ms opens a dialog, a click at 5800 ms is dropped, and a
            // click at 6100 ms opens another.
            AlertDialog.Builder(this).
                    setTitle(DataSource.supportTitles[position])
                    .setMessage(Html.fromHtml(DataSource.supportDescriptions.get(position)))
                    .setNegativeButton("Ok"){dialog,which->
                        dialog.dismiss()
                    }.show()
            // Stamped only when a dialog opens, so dropped clicks do not extend the one-second
            // window.
            mLastClicked = System.currentTimeMillis()
        }
    }
}
