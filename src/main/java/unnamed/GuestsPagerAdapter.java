/*
 * Drives a three-page ViewPager of guest lists for one plan and keeps it in step with three action
 * bar tabs. The constructor switches the action bar to tab mode, adds the tabs only if none exist,
 * and installs itself as both the adapter and the page listener. Each tab listener moves the
 * pager, and each page change selects the matching tab. Each page is a ListView built from
 * guestsByStatus. When the listed guests fall short of the plan's counts, a footer row reports how
 * many guests are unknown.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedList;

public final class GuestsPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private BaseActivity activity;

    private LayoutInflater inflater;

    private Plan event;

    /**
     * Guests keyed by status. Page 0 reads keys 0 to 3, page 1 reads key 1 and page 2 reads key 3,
     * so each of these keys must hold a list.
     */
    private SparseArray<LinkedList<Contact>> guestsByStatus;

    private ArrayList<String> guestNames;

    /**
     * Package-private so the three tab listeners can switch pages.
     */
    ViewPager pager;

    private ActionBar actionBar;

    public GuestsPagerAdapter(BaseActivity activity, ViewPager pager, ActionBar actionBar,
                              Plan event, SparseArray<LinkedList<Contact>> guestsByStatus,
                              ArrayList<String> guestNames) {
        this.activity = activity;
        this.event = event;
        this.guestsByStatus = guestsByStatus;
        this.guestNames = guestNames;
        this.pager = pager;
        this.actionBar = actionBar;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs are added only when the bar has none, so a new adapter on the same bar does not
        // duplicate them; the first tab starts selected.
        if(this.actionBar.getTabCount() == 0) {
            this.actionBar.addTab(this.actionBar.newTab().setText(this.activity.getString(R.string.guests_total)).setTabListener(new GuestsTotalTabListener(this)), true);
            this.actionBar.addTab(this.actionBar.newTab().setText(this.activity.getString(R.string.guests_goes)).setTabListener(new GuestsGoesTabListener(this)), false);
            this.actionBar.addTab(this.actionBar.newTab().setText(this.activity.getString(R.string.guests_not_goes)).setTabListener(new GuestsNotGoesTabListener(this)), false);
        }
        // Registering as the page listener makes each swipe call onPageSelected, which then
        // selects the matching tab.
        this.pager.setAdapter(this);
        this.pager.setOnPageChangeListener(this);
    }

    @Override
    public final void onPageSelected(int pageIndex) {
        // Page and tab indices match because the tabs were added in page order.
        this.actionBar.setSelectedNavigationItem(pageIndex);
        // The activity also receives the page change if it listens for page changes.
        if(this.activity instanceof ViewPager.OnPageChangeListener) {
            ((ViewPager.OnPageChangeListener)this.activity).onPageSelected(pageIndex);

        }
    }

    public final int getCount() {
        return 3;
    }

    public final Object instantiateItem(View parent, int position) {
        // Each page is a freshly inflated ListView. Footers are added before setAdapter, which
        // older ListView versions require.
        ListView res = (ListView) this.inflater.inflate(R.layout.layout_guests_list, null);
        if(this.event != null) {
            switch(position) {
                case 0: {
                    // Example: yes 4, maybe 1, no 2 and unknown 3 give 7 answers and 10 invited;
                    // if the four lists hold 8 contacts, the footer reports 2 unknown guests.
                    int totalAnswers = this.event.yesCount + this.event.maybeCount + this.event.noCount;
                    int totalInvited = this.event.unknownCount + totalAnswers;
                    int listingCount = this.guestsByStatus.get(1).size() + this.guestsByStatus.get(2).size() + this.guestsByStatus.get(3).size();
                    int totalListed = this.guestsByStatus.get(0).size() + listingCount;
                    if(totalListed != totalInvited) {
                        this.addUnknownGuestsFooter(res, totalInvited - totalListed, R.string.guests_invited);
                    }
                    res.setAdapter(new GuestsAdapter(this.activity, this.guestsByStatus, this.event, this.guestNames));
                    break;
                }
                case 1: {
                    // Example: with yesCount 5 and 3 contacts under key 1, the footer reports 2
                    // unknown people going.
                    if(this.guestsByStatus.get(1).size() != this.event.yesCount) {
                        this.addUnknownGuestsFooter(res, this.event.yesCount - this.guestsByStatus.get(1).size(), R.string.guests_people_go);
                    }
                    LinkedList<Contact> list = this.guestsByStatus.get(1);
                    res.setAdapter(new GuestAdapter(this.activity, list));
                    break;
                }
                case 2: {
                    // Page 2 checks the contacts under key 3 against noCount.
                    if(this.guestsByStatus.get(3).size() != this.event.noCount) {
                        this.addUnknownGuestsFooter(res, this.event.noCount - this.guestsByStatus.get(3).size(), R.string.guests_people_not_go);
                    }
                    LinkedList<Contact> list1 = this.guestsByStatus.get(3);
                    res.setAdapter(new GuestAdapter(this.activity, list1));
                    break;
                }
                default:
                    break;
            }
            ((ViewPager) parent).addView(res);
        }
        // The ListView itself is the page key object; isViewFromObject compares it by identity and
        // destroyItem removes it.
        return res;
    }

    /**
     * Builds one guest-style footer row. The name line and the status line both format count into
     * their strings, and the photo area is filled with the plan's category color.
     */
    private void addUnknownGuestsFooter(ListView listView, int count, int textStringId) {
        View footer = inflater.inflate(R.layout.item_guest, null);
        TextView nameText = (TextView) footer.findViewById(R.id.contact_item_name);
        nameText.setText(MessageFormat.format(activity.getString(R.string.guests_unknown_people), count));
        TextView statusText = (TextView) footer.findViewById(R.id.contact_item_status);
        statusText.setText(MessageFormat.format(activity.getString(textStringId), count));
        // The plan category is turned into an index into the colors resource array, so the index
        // must fall within that array.
        int category = CategoryResources.indexOfCategory(activity, event.category);
        int color = activity.getResources().getIntArray(R.array.categories_colors)[category];
        View photoView = footer.findViewById(R.id.contact_item_photo);
        photoView.setBackgroundDrawable(new ColorDrawable(color));
        listView.addFooterView(footer);
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Removes the view that instantiateItem added; the object passed in is the ListView it
     * returned.
     */
    public final void destroyItem(View parent, int position, Object object) {
        ((ViewPager) parent).removeView((View) object);
    }

    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
