/*
 * Supplies ViewPager pages, one per ImageResponse, each an inflated custom_layout showing the
 * image at PATH. instantiateItem adds the page and returns the view itself as the page key.
 * isViewFromObject matches that key by identity, and destroyItem removes the same view, so all
 * three rely on the view being the key. A tap tries the entry's link fields in a fixed order:
 * store or game link, then web link, then in-app fragment, then the games screen.
 */
package lorrotec.connect.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import lorrotec.connect.R
import lorrotec.connect.game.ChooseActivity
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.ui.MainPostpaidActivity
import lorrotec.connect.utilities.TinyDB

class ImageSlide(
    var context: Context,
    var getHomeImgesList: ArrayList<ImageResponse>
) : PagerAdapter() {
    var layoutInflater: LayoutInflater? = null
    /**
     * tinyDB is created along with the adapter and is read only when a "GAMES" page is tapped.
     */
    var tinyDB: TinyDB? = TinyDB(context)
    override fun getCount(): Int {
        return getHomeImgesList.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflating with a null root means the layout's own root layout parameters are not
        // applied.
        val mView: View = layoutInflater!!.inflate(R.layout.custom_layout, null)

        val mImageView = mView.findViewById<View>(R.id.imageView) as ImageView

        // An empty PATH skips the load, so the image stays as the layout defines it.
        if (!getHomeImgesList[position].PATH.equals("")) {

            Picasso.get().load(getHomeImgesList[position].PATH)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE).error(R.drawable.loader)
                .placeholder(R.drawable.loader)
                .into(mImageView)

        }

        // Opens the link carried by the tapped entry
        mView.setOnClickListener { view ->
            for (i in position..position) {
                // A non-empty ANDROID_LINK takes priority over every other field. "GameCounter",
                // in any letter case, opens WEB_LINK in a browser. Any other value is used as a
                // package id for the store.
                if (getHomeImgesList[i].ANDROID_LINK.isNotEmpty()) {
                    if (getHomeImgesList[i].ANDROID_LINK.equals("GameCounter", ignoreCase = true)) {
                        var url = getHomeImgesList[i].WEB_LINK
                        if (!url.startsWith("http://") && !url.startsWith("https://")) url =
                            "http://" + getHomeImgesList[i].WEB_LINK
                        val open = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        context.startActivity(open)
                    } else {
                        // The market: URI needs an app that can handle it. If none is installed,
                        // startActivity throws ActivityNotFoundException, and the same package id
                        // opens on the web store page instead.
                        try {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + getHomeImgesList[i].ANDROID_LINK)
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getHomeImgesList[i].ANDROID_LINK)
                                )
                            )
                        }
                    }
                    break
                } else if (getHomeImgesList[i].WEB_LINK.isNotEmpty()) {
                    var url = getHomeImgesList[i].WEB_LINK
                    if (!url.startsWith("http://") && !url.startsWith("https://")) url =
                        "http://" + getHomeImgesList[i].WEB_LINK

                    val open = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(open)
                    break
                } else if (getHomeImgesList[i].IN_APP_LINK.isNotEmpty()) {
                    val inAppLink = getHomeImgesList[i].IN_APP_LINK

                    // The tapped view's context must be an AppCompatActivity that hosts
                    // R.id.content_replace, or the cast fails. addToBackStack lets Back return to
                    // the slider.
                    val fragment = MainPostpaidActivity.openFragment(inAppLink)

                    (view.context as AppCompatActivity).supportFragmentManager.beginTransaction()
                        .replace(R.id.content_replace, fragment)
                        .addToBackStack(null)
                        .commit()
                    break
                } else if (getHomeImgesList[i].LINK_TYPE.equals("GAMES", ignoreCase = true)) {
                    tinyDB!!.putBoolean("music", true)
                    val intent = Intent(context, ChooseActivity::class.java)
                    context.startActivity(intent)
                    break
                }

            }
        }
        (container as ViewPager).addView(mView, 0)
        return mView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
