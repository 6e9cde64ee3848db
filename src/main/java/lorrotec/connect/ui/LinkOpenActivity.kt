package lorrotec.connect.ui

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_link_open.*
import lorrotec.connect.R

/**
 * Shows the page given under "uri" in a WebView, with the "title" extra on the toolbar
 * (AboutCBBActivity opens its privacy, terms and disclaimer pages here).
 */
class LinkOpenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_link_open)

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = intent.getStringExtra("title")
        toolbar.setNavigationOnClickListener {
            finish()
            // Called after finish() so that the slide animation applies to this screen's exit.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        // Links inside the page stay in this screen instead of opening a browser.
        webView.webViewClient = WebViewClient()
        // A missing "uri" extra leaves the WebView blank; nothing is loaded.
        intent.getStringExtra("uri")?.let { webView.loadUrl(it) }
    }
}
