/*
 * Shows a swipeable banner strip built from a list of GetHomeImges entries, and turns a tap on a
 * banner into navigation. For each page, instantiateItem inflates the view, starts a Picasso load
 * of its PATH and attaches a click handler; destroyItem later removes that same view. The handler
 * checks the entry's link fields in a fixed order. It then opens a browser or store intent, swaps
 * in a fragment, or starts the game screen.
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

import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.util.ArrayList

import lorrotec.connect.R
import lorrotec.connect.game.ChooseActivity
import lorrotec.connect.model.GetHomeImges
import lorrotec.connect.ui.MainPostpaidActivity
import lorrotec.connect.utilities.TinyDB

/**
 * Pager over home banners; each page is one entry of getHomeImgesList, and a click on any page
 * acts on that page's entry.
 */
class ViewPagerImageAdapter(var context: Context, var getHomeImgesList: ArrayList<GetHomeImges>) : PagerAdapter() {
    var layoutInflater: LayoutInflater? = null
    /**
     * Used only to store the music flag before the game screen opens.
     */
    var tinyDB: TinyDB?

    init {
        tinyDB = TinyDB(context)
    }

    override fun getCount(): Int {
        return getHomeImgesList.size
    }

    /**
     * instantiateItem returns the page view itself as its key, so a page matches its key only by
     * identity.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater!!.inflate(R.layout.custom_view_pager_item, null)
        val image_view = view.findViewById<View>(R.id.custom_imageview) as ImageView
        // An empty PATH starts no load, so the image view keeps whatever the layout gives it.
        if (getHomeImgesList[position].PATH != "") {
            // Both NO_CACHE policies skip reading Picasso's caches, so each page build fetches the
            // image again; the loader drawable shows while loading and on failure.
            Picasso.get()
                    .load(getHomeImgesList[position].PATH)
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .error(R.drawable.loader)
                    .placeholder(R.drawable.loader)
                    .into(image_view)
        }
        // Opens the link of the tapped banner
        view.setOnClickListener(View.OnClickListener { v ->
            // Acts on the tapped banner's first usable link. With no links at all the click does
            // nothing.
            for (i in position..position) {
                // The range holds only position, so the body runs once. The checks go
                // ANDROID_LINK, then WEB_LINK, then IN_APP_LINK, then a GAMES link type, and the
                // first match wins.
                if (getHomeImgesList[i].ANDROID_LINK.length != 0) {
                   // The GameCounter value, in any letter case, makes ANDROID_LINK a marker to
                   // open WEB_LINK in a browser rather than a store page.
                   if(getHomeImgesList[i].ANDROID_LINK.equals("GameCounter",true)){
                       var webLink = getHomeImgesList[i].WEB_LINK
                       if (!webLink.startsWith("http://") && !webLink.startsWith("https://")) webLink = "http://" + getHomeImgesList[i].WEB_LINK
                       val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
                       context.startActivity(intent)
                   }else{
                       try {
                           // The market scheme is tried first; when no installed app handles it,
                           // the catch opens the same package id on the web store page.
                           context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getHomeImgesList[i].ANDROID_LINK)))
                       } catch (e: ActivityNotFoundException) {
                           context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getHomeImgesList[i].ANDROID_LINK)))
                       }
                   }
                    return@OnClickListener
                } else if (getHomeImgesList[i].WEB_LINK.length != 0) {
                    var webLink = getHomeImgesList[i].WEB_LINK
                    if (!webLink.startsWith("http://") && !webLink.startsWith("https://")) webLink = "http://" + getHomeImgesList[i].WEB_LINK
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webLink))
                    context.startActivity(intent)
                    return@OnClickListener
                } else if (getHomeImgesList[i].IN_APP_LINK.length != 0) {
                    val inAppLink = getHomeImgesList[i].IN_APP_LINK
                    // The fragment replaces whatever is in content_replace and goes on the back
                    // stack, so Back returns to the previous screen; the tapped view's context
                    // must be an AppCompatActivity for the cast to hold.
                    val fragmentV = MainPostpaidActivity.openFragment(inAppLink)
                    (v.context as AppCompatActivity).supportFragmentManager.beginTransaction().replace(R.id.content_replace, fragmentV).addToBackStack(null).commit()
                    return@OnClickListener
                } else if (getHomeImgesList[i].LINK_TYPE.equals("GAMES", ignoreCase = true)) {
                    // Reached when all three link fields are empty and LINK_TYPE is GAMES in any
                    // letter case.
                    tinyDB!!.putBoolean("music", true)
                    val intent = Intent(context, ChooseActivity::class.java)
                    context.startActivity(intent)
                    return@OnClickListener
                }
            }
        })
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
