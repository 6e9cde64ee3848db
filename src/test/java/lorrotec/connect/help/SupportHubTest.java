/*
 * Exercises the support hub and the help screens it leads to, with each test starting from a fresh
 * sign-in. The hub is a tabbed pager: tab() selects a page by its title and returns the drawn
 * view. rows() and texts() turn lists and layouts into strings, which are compared with the
 * backend's support data. Other tests follow taps to the intents they start: the help search to
 * its result list and image viewer, a banner to the game, the zone and city pickers to store rows,
 * and the video list to the in-page web view. The prepaid test reaches the hub from the drawer
 * instead of a tile.
 */
package lorrotec.connect.help;

import static lorrotec.connect.help.Help.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.navigation.NavigationView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.game.ChooseActivity;
import lorrotec.connect.ui.ImageUrlOpen;
import lorrotec.connect.ui.SearchFilterDataActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The support hub opened from the postpaid home, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SupportHubTest {

    @Test
    public void supportShowsHelpTopicsAndTicketHistory() {
        // support() waits until the pager has more than two tabs, so every tab title can be read
        // at once.
        Activity plan = support(postpaidHome());
        List<String> tabs = tabs(plan);
        assertEquals("HELP", tabs.get(0));
        assertEquals("Ticket History", tabs.get(1));
        // Only the first two tabs and the last tab have fixed positions. The other titles are
        // checked as a set.
        assertEquals("Locate Us", tabs.get(tabs.size() - 1));
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("FAQ", "Contact Us", "Reward Program",
                "How to Earn Points", "Terms and Conditions")));

        List<String> topics = texts(tab(plan, "HELP").findViewById(R.id.helpRecycleView));
        // The topics are the visible texts of the recycler's drawn rows.
        assertEquals("topics, descending", Arrays.asList("Internet", "Calls and DND", "Billing"), topics);

        // Each ticket row is its visible texts joined by " | ". An open ticket shows NA in place
        // of a closing date, followed by its status. A closed ticket shows its closing date.
        List<String> tickets = rows(tab(plan, "Ticket History").findViewById(R.id.complaint_history_list));
        assertEquals(2, tickets.size());
        assertTrue(tickets.get(0), tickets.get(0).contains("CMP4002 | Opened | 05 Dec, 2026 | Closed | NA | Status | OPEN"));
        assertTrue(tickets.get(1), tickets.get(1).contains("CMP4001 | Opened | 02 Oct, 2026 | Closed | 03 Oct, 2026"));
    }

    @Test
    public void prepaidDrawerOpensSupportWithThePrepaidTickets() {
        Activity home = prepaidHome();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        // The drawer's support item loads the hub into the home activity itself, so the pager is
        // looked up there and not in a new activity.
        AppTestSupport.settle();
        AppTestSupport.waitUntil(() -> pager(home) != null && pager(home).getAdapter() != null);
        List<String> tickets = rows(tab(home, "Ticket History").findViewById(R.id.complaint_history_list));
        assertEquals(2, tickets.size());
        // Prepaid rows begin with a "Ticket" label, and the higher ticket id comes first.
        assertTrue(tickets.get(0), tickets.get(0).startsWith("Ticket | CMP4004 |"));
        assertTrue(tickets.get(1), tickets.get(1).startsWith("Ticket | CMP4003 |"));
    }

    @Test
    public void faqTermsRewardsAndEarningComeFromTheSupportData() {
        Activity plan = support(postpaidHome());

        // The FAQ, terms and rewards pages all use the standard android list id.
        ListView faq = tab(plan, "FAQ").findViewById(android.R.id.list);
        assertEquals(Arrays.asList("How do I pay my bill?", "How do I change my plan?", "What is FUP?"), rows(faq));
        // The first cell already holds its answer, starting with a newline, before it is tapped.
        // Tapping folding_cell_rewards makes that answer visible.
        View cell = faq.getChildAt(0);
        TextView answer = cell.findViewById(R.id.cell_description);
        assertEquals("\nOpen Quick Pay, enter your number and pay by UPI, card or net banking.", answer.getText().toString());
        cell.findViewById(R.id.folding_cell_rewards).performClick();
        AppTestSupport.waitUntil(() -> answer.isShown());

        ListView terms = tab(plan, "Terms and Conditions").findViewById(android.R.id.list);
        assertEquals("in SEQ_NO order", Arrays.asList("Usage", "Payments"), rows(terms));

        ListView rewards = tab(plan, "Reward Program").findViewById(android.R.id.list);
        assertEquals(Arrays.asList("About the program", "Validity"), rows(rewards));

        // The earning grid yields each item's title and then its description, flattened in layout
        // order.
        List<String> earn = texts(tab(plan, "How to Earn Points").findViewById(R.id.gridview));
        assertEquals(Arrays.asList("Pay on time", "250 points for every bill paid before the due date.",
                "Refer a friend", "500 points when your friend's connection is installed."), earn);
    }

    @Test
    public void findAStoreByZoneThenCity() {
        Activity plan = support(postpaidHome());
        View locate = tab(plan, "Locate Us");

        // Choosing a city before a zone only raises a toast.
        click(locate, R.id.select_city);
        assertEquals("Please Choose Zone", ShadowToast.getTextOfLatestToast());

        click(locate, R.id.select_zone);
        // pick checks the offered choices in order before tapping one. The city list offered next
        // follows the chosen zone.
        pick(Arrays.asList("North", "South", "West"), "West");
        click(locate, R.id.select_city);
        pick(Arrays.asList("Mumbai", "Pune"), "Mumbai");
        assertEquals("Mumbai", ((TextView) locate.findViewById(R.id.select_city)).getText().toString());

        // Each store row joins the name, the address, the phone label and number, and the e-mail
        // label and address.
        List<String> points = rows(locate.findViewById(android.R.id.list));
        assertEquals(Arrays.asList(
                "Andheri Experience Centre | Shop 3, Andheri Kurla Road, Andheri East | Phone: | 02240001100 | E-mail: | andheri@example.com",
                "Bandra Service Point | Plot 22, Linking Road, Bandra West | Phone: | 02240001101 | E-mail: | bandra@example.com"),
                points);
    }

    @Test
    public void searchHelpTopicsAndViewAHelpImage() {
        Activity plan = support(postpaidHome());
        View help = tab(plan, "HELP");
        AutoCompleteTextView search = help.findViewById(R.id.edt_Search);
        // Typing this prefix filters the suggestions down to a single entry.
        search.setText("Unw");
        AppTestSupport.waitUntil(() -> search.getAdapter().getCount() == 1);
        // a tap on the one suggestion the drop-down shows (its rows as drawn when tapped)
        ListView dropDown = new ListView(plan);
        // The parent passed to the listener is a one-row list built with the drop-down's
        // customsearch layout, holding the suggestion text.
        dropDown.setAdapter(new ArrayAdapter<>(plan, R.layout.customsearch, R.id.autoCompleteItem,
                Collections.singletonList(String.valueOf(search.getAdapter().getItem(0)))));
        search.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);

        // The search opens SearchFilterDataActivity with the chosen topic as its "data" extra.
        Intent found = shadowOf(plan).getNextStartedActivity();
        assertEquals(SearchFilterDataActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("Unwanted calls", found.getStringExtra("data"));
        Activity result = AppTestSupport.show(found);
        ExpandableListView list = result.findViewById(R.id.lvExp);
        assertEquals("Unwanted calls", list.getExpandableListAdapter().getGroup(0));
        // The second answer in the first group links to a help image.
        TextView image = answer(list, 0, 1);
        assertEquals("How to activate DND View", image.getText().toString());

        tapLink(image);
        Intent open = shadowOf(result).getNextStartedActivity();
        assertEquals(ImageUrlOpen.class.getName(), open.getComponent().getClassName());
        // The expected image URL is the backend base plus the help image path, so the viewer's
        // fetch appears in the request log.
        String url = AppTestSupport.backend().base() + "/portal/help/dnd.png";
        assertEquals(url, open.getStringExtra("image"));
        Activity viewer = AppTestSupport.show(open);
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().requests().contains("GET /portal/help/dnd.png"));
        // The viewer is done only once its ImageView holds a decoded bitmap.
        AppTestSupport.waitUntil(() -> ((ImageView) viewer.findViewById(R.id.imageView)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aHelpBannerOpensItsOwnTarget() {
        Activity plan = support(postpaidHome());
        ViewPager banners = tab(plan, "HELP").findViewById(R.id.view_pager_new);
        // The banner adapter arrives after the page is drawn, and two pages are expected.
        AppTestSupport.waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
        // SCREEN_8: IMG11 (a web offer), then IMG12 (the game); the second page as the adapter draws it
        ((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
        // When the started intent has no component, null is compared instead, and the failure
        // message shows the intent's data string.
        Intent open = shadowOf(plan).getNextStartedActivity();
        assertEquals("the game, not " + open.getDataString(), ChooseActivity.class.getName(),
                open.getComponent() == null ? null : open.getComponent().getClassName());
    }

    @Test
    public void troubleshootingVideosListAndPlayInThePage() {
        // Flag "5" shows the troubleshooting video list directly in a plan activity.
        Activity plan = plan(postpaidHome(), "5");
        RecyclerView videos = plan.findViewById(R.id.rv_video);
        AppTestSupport.waitUntil(() -> videos.getAdapter() != null && videos.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        // Each item is bound into a fresh view holder, so every title is read, including those not
        // laid out on screen.
        for (int i = 0; i < videos.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = videos.getAdapter().createViewHolder(videos, 0);
            videos.getAdapter().bindViewHolder(row, i);
            names.addAll(texts(row.itemView));
        }
        assertEquals("last first", Arrays.asList("Run a speed test", "Improve your Wi-Fi coverage", "Restart your router"), names);
        // Waiting for the first video's thumbnail fetch lets the rows finish drawing before the
        // tap.
        AppTestSupport.waitUntil(() -> AppTestSupport.backend().requests().contains("GET /portal/youtube/vi/aaaaaaaaaa3/0.jpg"));
        videos.getChildAt(0).findViewById(R.id.iv_thumbnale).performClick();
        // Tapping a thumbnail loads that video's watch page into the screen's own web view.
        assertEquals("https://www.youtube.com/watch?v=aaaaaaaaaa3",
                shadowOf((WebView) plan.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** In the open zone/city dialog: checks the choices, then taps one. */
    private static void pick(List<String> expected, String choice) {
        // The zone and city choices come up in a dialog that holds dialog_ListView.
        Dialog d = dialogWith(R.id.dialog_ListView);
        ListView list = d.findViewById(R.id.dialog_ListView);
        assertEquals(expected, rows(list));
        // Tapping the choice by its position must close the dialog, which the final check
        // requires.
        list.performItemClick(null, expected.indexOf(choice), 0);
        assertTrue(!d.isShowing());
    }
}
