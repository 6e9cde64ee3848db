/*
 * Shows one image, whose URL comes in the launching intent's "image" extra, in the layout's image
 * view using Glide. onCreate inflates the layout and then calls initViews. initViews first makes
 * the toolbar the action bar with an up arrow, then starts the image load. No work runs after
 * that.
 */
package lorrotec.connect.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import lorrotec.connect.R

class ImageUrlOpen : AppCompatActivity() {

    /**
     * Set only from the intent extra. It stays empty when the extra is absent, and then no load is
     * started.
     */
    var imageUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_url_open)
        initViews()
    }

    private fun initViews() {
        if (findViewById<Toolbar>(R.id.toolbar) != null) {
            // Only attached when the layout has a toolbar, so the !! calls below rely on
            // setSupportActionBar having just supplied an action bar.
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setDisplayShowHomeEnabled(true)
            supportActionBar!!.subtitle = "Help Support"
        }
        // Tapping up closes the screen and plays the left-in, right-out slide, so leaving looks
        // like going back.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        if (intent.getStringExtra("image") != null) {
            // The non-null check above is what makes this !! hold. The loading drawable serves as
            // both placeholder and error image, so a failed fetch looks the same as one still
            // loading.
            imageUrl = intent.getStringExtra("image")!!

            // Always fetch a fresh copy: no memory or disk caching, unique signature per load
            Glide.with(this)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(
                    RequestOptions.placeholderOf(R.drawable.loading)
                        .apply(RequestOptions.errorOf(R.drawable.loading))
                        .apply(RequestOptions.skipMemoryCacheOf(true))
                        .apply(
                            RequestOptions.signatureOf(ObjectKey(System.currentTimeMillis()))
                        ).apply(
                            RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                        )
                )
                .into(findViewById<ImageView>(R.id.imageView))

        }

    }

}
