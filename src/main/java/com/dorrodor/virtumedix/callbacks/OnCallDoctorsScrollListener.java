/*
 * Turns list scrolling into page requests for several fragment types. onScroll only records the
 * latest window; when scrolling comes to rest, loadNextPage checks that the last item is visible
 * and, if the matching can-load flag is set, bumps that page counter, clears the flag and asks the
 * fragment for the page. The named sections serve OnCallDoctorsFragment, while a fourth path
 * serves the schedule and appointment fragments. A cleared flag stays cleared until the owner
 * calls setSectionType, setCanLoad or setCanLoadSchedule.
 */
package com.dorrodor.virtumedix.callbacks;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.ScheduleAppointmentFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.doctor.OnCallDoctorsFragment;

public class OnCallDoctorsScrollListener implements AbsListView.OnScrollListener {
    /**
     * All three start at 0 until the first onScroll, and 0 + 0 >= 0 already passes the end-of-list
     * test.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private boolean canLoadPrimary = true, canLoadSecondary = true, canLoadTertiary = true, canLoadSchedule = true;
    /**
     * The default matches no named section, so the schedule path is used until a section is set;
     * it must not become null, since the setters call equalsIgnoreCase on it.
     */
    private String sectionType = "empty";
    public Fragment fragment;

    /**
     * Each counter is incremented before its request, so the first request asks for page 2; none
     * of them is ever reset.
     */
    int primaryPage = 1, secondaryPage = 1, tertiaryPage = 1, schedulePage = 1;
    public OnCallDoctorsScrollListener(Fragment fragment) {
        this.fragment = fragment;
    }

    // Requests the next page once the list has been scrolled to its end
    public void loadNextPage() {
        // The -10 on both sides cancels, leaving firstVisibleItem + visibleItemCount >=
        // totalItemCount: e.g. 40 + 10 >= 50 loads. A chosen branch whose fragment check fails
        // does nothing and does not fall through to a later branch.
        if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadPrimary &&
                sectionType.equalsIgnoreCase("primary")) {

            if (fragment instanceof OnCallDoctorsFragment) {
                primaryPage++;
                canLoadPrimary = false;
                ((OnCallDoctorsFragment)fragment).onPageLoaded(primaryPage,totalItemCount, sectionType);
            }
        } else if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadSecondary &&
                sectionType.equalsIgnoreCase("secondary")) {

            if (fragment instanceof OnCallDoctorsFragment) {
                secondaryPage++;
                canLoadSecondary = false;
                ((OnCallDoctorsFragment)fragment).onPageLoaded(secondaryPage,totalItemCount, sectionType);
            }
        } else if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadTertiary &&
                sectionType.equalsIgnoreCase("tertiary")) {

            if (fragment instanceof OnCallDoctorsFragment) {
                tertiaryPage++;
                canLoadTertiary = false;
                ((OnCallDoctorsFragment)fragment).onPageLoaded(tertiaryPage,totalItemCount, sectionType);
            }
        } else if (fragment != null &&
                firstVisibleItem + visibleItemCount - 10 >= totalItemCount - 10 && canLoadSchedule) {

            // This path ignores sectionType and runs only when no earlier branch was chosen, so a
            // named section with its flag set leaves schedule fragments unpaged. All three
            // fragment types share schedulePage and canLoadSchedule.
            if (fragment instanceof ScheduleAppointmentFragment) {
                schedulePage++;
                canLoadSchedule = false;
                ((ScheduleAppointmentFragment)fragment).loadNextPage(schedulePage, totalItemCount, sectionType);
            } else if (fragment instanceof AppointmentsFragment) {
                schedulePage++;
                canLoadSchedule = false;
                ((AppointmentsFragment)fragment).loadMore(schedulePage,totalItemCount, sectionType);
            } else if (fragment instanceof DoctorAppointmentsFragment) {
                schedulePage++;
                canLoadSchedule = false;
                ((DoctorAppointmentsFragment)fragment).onQueueChanged(schedulePage,totalItemCount, sectionType);
            }
        }
    }


    /**
     * Only re-enables the named section's flag and never clears one; any other name just changes
     * sectionType.
     */
    public void setSectionType(String sectionType) {
        this.sectionType = sectionType;
        if (sectionType.equalsIgnoreCase("primary")) {
            canLoadPrimary = true;
        } else if (sectionType.equalsIgnoreCase("secondary")) {
            canLoadSecondary = true;
        } else if (sectionType.equalsIgnoreCase("tertiary")) {
            canLoadTertiary = true;
        }
    }

    public void setCanLoadSchedule(boolean canLoadSchedule) {
        this.canLoadSchedule = canLoadSchedule;
    }

    /**
     * Also switches sectionType, so later loads are judged against this section.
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
        // Only SCROLL_STATE_IDLE is handled, so touch and fling states start no load.
        switch(scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                loadNextPage();
        }
    }
}
