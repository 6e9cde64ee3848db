/*
 * Shows an about screen with a toolbar, a version label and three buttons, each of which opens
 * LinkOpenActivity with a web address under the "uri" extra and a screen title under the "title"
 * extra. The toolbar's navigation arrow closes the screen with a slide animation.
 */
package lorrotec.connect.ui

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_about_cbbactivity.*
import lorrotec.connect.R

class AboutCBBActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_cbbactivity)

        // The three !! calls depend on setSupportActionBar having just installed this toolbar as
        // the action bar.
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
            getSupportActionBar()!!.setDisplayShowHomeEnabled(true)
            getSupportActionBar()!!.setTitle("About Connect Boardband")
        }

        // Pairing finish with overridePendingTransition makes the exit use the slide animations
        // instead of the default transition.
        toolbar.setNavigationOnClickListener { v ->
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        tv_appVersion.text = "Connect Boardband V 1.0.0.38"

        // The three buttons differ only in the "uri" and "title" values, so the extra keys must
        // stay identical across all of them.
        btn_privacy.setOnClickListener {
            val i = Intent(applicationContext, LinkOpenActivity::class.java)
            i.putExtra("uri", "https://www.broadband-portal.example/app_privacy.html")
            i.putExtra("title", "Privacy Policy")
            startActivity(i)

        }
        btn_terms.setOnClickListener {
            val i = Intent(applicationContext, LinkOpenActivity::class.java)
            i.putExtra("uri", "https://www.broadband-portal.example/app_terms.html")
            i.putExtra("title", "Terms And Conditions")
            startActivity(i)

        }

        btn_disclaimer.setOnClickListener {
            val i = Intent(applicationContext, LinkOpenActivity::class.java)
            i.putExtra("uri", "https://www.broadband-portal.example/app_disclaimer.html")
            i.putExtra("title", "Disclaimer")
            startActivity(i)

        }
    }
}
