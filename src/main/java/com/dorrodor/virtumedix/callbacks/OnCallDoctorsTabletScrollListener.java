/*
 * Pages OnCallDoctorsTabletFragment sections the same way as the phone listener: onScroll records
 * the window, an idle scroll state calls loadNextPage, and the section chosen by sectionType gets
 * its counter bumped and passed to onPageLoaded. loadNextPage never clears a can-load flag; only
 * setCanLoad changes them, so every stop at the end of an enabled section asks for another page.
 */
package com.dorrodor.virtumedix.callbacks;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.dorrodor.virtumedix.fragments.doctor.OnCallDoctorsTabletFragment;

public class OnCallDoctorsTabletScrollListener implements AbsListView.OnScrollListener {
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private boolean canLoadPrimary = true, canLoadSecondary = true, canLoadTertiary = true;
    /**
     * May be null from the constructor; loadNextPage tolerates null and treats it as primary, but
     * setCanLoad calls equalsIgnoreCase on its argument, so that argument must not be null.
     */
    private String sectionType;
    public Fragment fragment;

    /**
     * Each counter starts at 1 and is incremented before the call, so the first request passes
     * page 2.
     */
    int primaryPage = 1, secondaryPage = 1, tertiaryPage = 1;
    public OnCallDoctorsTabletScrollListener(Fragment fragment, String sectionType) {
        this.fragment = fragment;
        this.sectionType = sectionType;
    }

    // Requests the next page once the list has been scrolled to its end
    public void loadNextPage() {
        // The branch is picked by sectionType; any other name uses the primary branch. The -10 terms
        // cancel as in the phone listener.
        if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadPrimary
                && !"secondary".equalsIgnoreCase(sectionType) && !"tertiary".equalsIgnoreCase(sectionType)) {

            if (fragment instanceof OnCallDoctorsTabletFragment) {
                primaryPage++;
                ((OnCallDoctorsTabletFragment)fragment).onPageLoaded(primaryPage,totalItemCount, sectionType);
            }
        } else if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadSecondary
                && "secondary".equalsIgnoreCase(sectionType)) {

            if (fragment instanceof OnCallDoctorsTabletFragment) {
                secondaryPage++;
                ((OnCallDoctorsTabletFragment)fragment).onPageLoaded(secondaryPage,totalItemCount, sectionType);
            }
        } else if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadTertiary
                && "tertiary".equalsIgnoreCase(sectionType)) {

            if (fragment instanceof OnCallDoctorsTabletFragment) {
                tertiaryPage++;
                ((OnCallDoctorsTabletFragment)fragment).onPageLoaded(tertiaryPage,totalItemCount, sectionType);
            }
        }
    }

    /**
     * Also replaces sectionType; a name other than the three sections changes no flag but still
     * routes later loads to the primary branch.
     */
    public void setCanLoad(boolean canLoad, String sectionType) {
        this.sectionType = sectionType;
        if (sectionType.equalsIgnoreCase("primary")) {
            canLoadPrimary = canLoad;
        } else if (sectionType.equalsIgnoreCase("secondary")) {
            canLoadSecondary = canLoad;
        } else if (sectionType.equalsIgnoreCase("tertiary")) {
            canLoadTertiary = canLoad;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads are checked only when scrolling comes to rest.
        switch(scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                loadNextPage();
        }
    }
}
