/*
 * Supplies the pages of a ViewPager image carousel, one per ImageResponse entry, each showing a
 * remote image that Picasso loads without disk or memory caching. Each page's inflated view is
 * itself the key object returned from instantiateItem, so isViewFromObject compares by identity
 * and destroyItem removes that same view. A tap on a page picks one action from the entry's fields
 * in a fixed priority: ANDROID_LINK, then WEB_LINK, then IN_APP_LINK, then a LINK_TYPE of GAMES.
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

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.game.ChooseActivity
import lorrotec.connect.model.ImageResponse
import lorrotec.connect.utilities.TinyDB

class ImageSliderAdapter(

    var context: Context,
    var getHomeImgesList: ArrayList<ImageResponse>
) :
    PagerAdapter() {
    var layoutInflater: LayoutInflater? = null
    /**
     * Created from the constructor context; only the GAMES click branch writes to it.
     */
    var tinyDB: TinyDB? = TinyDB(context)

    /**
     * The page count follows the list's size at each call, since the adapter keeps the caller's
     * list rather than a copy of it.
     */
    override fun getCount(): Int {
        return getHomeImgesList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key for that position.
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The inflater is fetched again for every page and overwrites the shared field each time.
        layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflated without a parent; the view is attached later by the addView call before the
        // return.
        val view = layoutInflater!!.inflate(R.layout.custom_layout, null)!!

        val imageView = view.findViewById<View>(R.id.imageView) as ImageView

        // An empty PATH means no Picasso request is made for that page.
        if (getHomeImgesList[position].PATH != "") {
            // Both NO_CACHE policies make every instantiation fetch the image again, and the
            // loader drawable shows while loading and on failure.
            Picasso.get().load(getHomeImgesList[position].PATH).networkPolicy(
                NetworkPolicy.NO_CACHE
            ).memoryPolicy(MemoryPolicy.NO_CACHE)
                .error(R.drawable.loader).placeholder(R.drawable.loader).into(imageView)
        }

        view.setOnClickListener {
            // The click acts only on the tapped slide's own entry, so each slide opens its own
            // target.
            for (i in position..position) {
                if (getHomeImgesList[i].ANDROID_LINK.isNotEmpty()) {
                    // The match ignores case, so "gamecounter" also takes this branch, which opens
                    // WEB_LINK rather than a store page.
                    if (getHomeImgesList[i].ANDROID_LINK.equals("GameCounter", true)) {
                        var url = getHomeImgesList[i].WEB_LINK
                        if (!url.startsWith("http://") && !url.startsWith("https://")) url =
                            "http://" + (getHomeImgesList[i].WEB_LINK)
                        val intents = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        context.startActivity(intents)
                    } else {
                        try {
                            // Any other ANDROID_LINK is used as a package id in a market: URI.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "market://details?id=" + (getHomeImgesList[i].ANDROID_LINK)
                                    )
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                            // If no app handles market: URIs, the same package id is opened as a
                            // Play Store web page.
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(
                                        "http://play.google.com/store/apps/details?id=" + (getHomeImgesList[i].ANDROID_LINK)
                                    )
                                )
                            )
                        }
                    }
                    break
                } else if (getHomeImgesList[i].WEB_LINK.isNotEmpty()) {
                    var url = getHomeImgesList[i].WEB_LINK
                    if (!url.startsWith("http://") && !url.startsWith("https://")) url =
                        "http://" + (getHomeImgesList[i].WEB_LINK)
                    val intents = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    context.startActivity(intents)
                    break
                } else if (getHomeImgesList[i].IN_APP_LINK.isNotEmpty()) {
                    // An in-app link does nothing here.
                    break
                } else if ((getHomeImgesList[i].LINK_TYPE).equals("GAMES", true)) {
                    // Sets the "music" flag in TinyDB before ChooseActivity is started.
                    tinyDB!!.putBoolean("music", true)
                    val intents = Intent(context, ChooseActivity::class.java)
                    context.startActivity(intents)
                    break
                }
            }
        }

        (container as ViewPager).addView(view, 0)
        return view
    }

    /**
     * Removes the view that instantiateItem returned as the key for this position.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
