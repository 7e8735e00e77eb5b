/*
 * Base class for the app's pages. It shows dialogs, moves between pages by swapping them into the
 * activity's fragment_container, and hands polling and date formatting to shared helpers.
 * Navigation reads and writes static state on VMApplication, mainly currentPage, previousPage,
 * mainActivity and the selected patient and consultation, so every page works from one shared
 * record of where the user is. onViewCreated must run before the dialog and progress methods do
 * anything, because it creates the dialog builders, finds the activity's progress bar and
 * doctor-ready icon, and stores the page name that the open* guards compare against. Each page
 * builds its own pollers and presenters and passes itself to them as the callback target.
 */
package com.dorrodor.virtumedix.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.fragments.account.AccountFragment;
import com.dorrodor.virtumedix.fragments.account.ChangeEmailFragment;
import com.dorrodor.virtumedix.fragments.account.ChangePasswordFragment;
import com.dorrodor.virtumedix.fragments.account.FPSettingsFragment;
import com.dorrodor.virtumedix.fragments.account.ForgotPasswordFragment;
import com.dorrodor.virtumedix.fragments.account.TSVSettingsFragment;
import com.dorrodor.virtumedix.fragments.appointments.AppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.CancelAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.appointments.DoctorsSearchFragment;
import com.dorrodor.virtumedix.fragments.appointments.MissedAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.checkin.CheckInFragment;
import com.dorrodor.virtumedix.fragments.checkin.NotificationTypeDialogFragment;
import com.dorrodor.virtumedix.fragments.checkin.WaitingRoomFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFinishedFragment;
import com.dorrodor.virtumedix.fragments.consultation.ConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.StartConsultationFragment;
import com.dorrodor.virtumedix.fragments.consultation.SurveyFragment;
import com.dorrodor.virtumedix.fragments.doctor.CaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.doctor.CurrentlyBeingSeenFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorAppointmentsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorApptCaseDetailsFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorHomeTabBarFragment;
import com.dorrodor.virtumedix.fragments.doctor.EditDoctorFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardTabletFragment;
import com.dorrodor.virtumedix.fragments.facilitator.CreateFacpatFragment;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacilitatorFragment;
import com.dorrodor.virtumedix.fragments.facilitator.EditFacpatFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacpatProfileFragment;
import com.dorrodor.virtumedix.fragments.history.HistoryFragment;
import com.dorrodor.virtumedix.fragments.history.PastConsultationFragment;
import com.dorrodor.virtumedix.fragments.login.CreateDependentFragment;
import com.dorrodor.virtumedix.fragments.login.CreatePatientFragment;
import com.dorrodor.virtumedix.fragments.login.LoginFragment;
import com.dorrodor.virtumedix.fragments.login.PickAPatientFragment;
import com.dorrodor.virtumedix.fragments.login.TSVOptionsDialogFragment;
import com.dorrodor.virtumedix.fragments.login.TSVSetupFragment;
import com.dorrodor.virtumedix.fragments.payment.AddCouponFragment;
import com.dorrodor.virtumedix.fragments.payment.AddInsuranceFragment;
import com.dorrodor.virtumedix.fragments.payment.AddPriceGroupFragment;
import com.dorrodor.virtumedix.fragments.payment.EulaFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.fragments.photos.AddPhotoFragment;
import com.dorrodor.virtumedix.fragments.photos.PhotoGalleryFragment;
import com.dorrodor.virtumedix.fragments.profile.EditHealthRecordFragment;
import com.dorrodor.virtumedix.fragments.profile.EditPatientFragment;
import com.dorrodor.virtumedix.fragments.profile.HealthRecordReviewFragment;
import com.dorrodor.virtumedix.fragments.profile.ProfileFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.helpers.PatientLookup;
import com.dorrodor.virtumedix.models.util.PickAFaccon;
import com.dorrodor.virtumedix.presenters.DiagnosisReadyPresenter;
import com.dorrodor.virtumedix.presenters.LogoutPresenter;
import com.dorrodor.virtumedix.presenter.doctor.AppointmentsTabPresenter;
import com.dorrodor.virtumedix.presenters.polling.ConsultationStatusHandler;
import com.dorrodor.virtumedix.presenters.polling.FacilitatorConsultationHandler;
import com.dorrodor.virtumedix.presenters.polling.PickAFacconLoader;
import com.dorrodor.virtumedix.presenters.polling.QueueListHandler;
import com.virtumedix.videodoc.gbr.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Abstract, so each screen is a subclass. The subclass's simple class name is what onViewCreated
 * stores in VMApplication.currentPage, and it is also the tag that every open* method must pass.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Looked up in the activity layout, not in the page's own view, so all pages share one
     * spinner. It stays null until onViewCreated runs.
     */
    protected ProgressBar progressBar;
    /**
     * Also an activity-level view found by id. Its visibility follows
     * VMApplication.isDoctorReadyShown, so it keeps its state when the page changes.
     */
    protected ImageView doctorReadyIcon;

    /**
     * Holds the dialog most recently built by any showErrorDialog variant. Each OK listener
     * dismisses whatever this field holds at the moment of the click.
     */
    private AlertDialog errorDialog;
    private AlertDialog reviewDialog;
    /**
     * Both builders are created in onViewCreated and reused. Every variant sets the message, the
     * title and the positive button again before create, so none of these three settings carries
     * over from an earlier dialog.
     */
    private AlertDialog.Builder errorDialogBuilder;
    private AlertDialog.Builder reviewDialogBuilder;

    /**
     * Each poller and presenter receives this page as its target, so results come back to the page
     * that started them. They are built when the page object is constructed, before the page is
     * attached to any activity.
     */
    private ConsultationStatusHandler websocketPoller = new ConsultationStatusHandler(this);
    private QueueListHandler queuePoller = new QueueListHandler(this);
    private FacilitatorConsultationHandler consultationPoller = new FacilitatorConsultationHandler(this);
    private PickAFacconLoader facconLoader = new PickAFacconLoader(this);
    private AppointmentsTabPresenter socketHandler = new AppointmentsTabPresenter(this);

    public LogoutPresenter logoutPresenter = new LogoutPresenter(this);
    /**
     * Operations that currently hold the progress bar. showProgress appends and hideProgress
     * removes one matching entry, so an operation shown twice needs two hides before it stops
     * counting. onViewCreated replaces the list with an empty one.
     */
    public ArrayList<ApiOperation> pendingProgress = new ArrayList<ApiOperation>();
    private DiagnosisReadyPresenter diagnosisPresenter = new DiagnosisReadyPresenter(this);

    /**
     * The no-argument constructor binds this handler to the looper of whichever thread constructs
     * the page.
     */
    public Handler uiHandler = new Handler();

    /**
     * Wrapping the reconnect handling in a Runnable lets it be posted to uiHandler, and later
     * removed again with the same reference.
     */
    public Runnable networkReconnectTask = new Runnable() {
        @Override
        public void run() {
            handleNetworkReconnect();
        }
    };

    /**
     * Launches an untitled dialog for the user to acknowledge, then calls back into the given page
     * @param previousFragment The page that displayed fields the user needs to correct
     * @param message The body of the error dialog
     */
    protected void showErrorDialog(final CreateDependentFragment previousFragment, String message){
        // A null builder means onViewCreated has not yet run with an activity. The call is then
        // dropped silently, and so is a null message.
        if(errorDialogBuilder == null){
            return;
        }
        //error is null, ignore
        else if (message == null){
            return;
        }
        try{
            // The title is cleared so that a title left on the shared builder by an earlier titled
            // dialog does not show here.
            errorDialogBuilder.setMessage(message).setTitle(null);
            errorDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // errorDialog is read at click time, so it refers to the most recent
                        // dialog built from the shared builder.
                        errorDialog.dismiss();
                        if(previousFragment != null){
                            // Reopens the birth date picker on the page whose fields the user must
                            // correct. With a null page the click only dismisses the dialog.
                            previousFragment.openBirthDatePicker();
                        }
                    } catch (Exception e) {
                        AppLog.logError("api", "Error dismissing client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            });
            // create builds a new AlertDialog on every call, and that dialog replaces the one held
            // in errorDialog.
            errorDialog = errorDialogBuilder.create();
            errorDialog.show();
        } catch(Exception e) {
            // Any failure while building or showing the dialog is logged, and no dialog appears.
            AppLog.logError("api", "Error creating client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    /**
     * Same dialog with the arguments in the other order. Java picks the overload by parameter
     * types, and a literal null second argument is ambiguous between this method and
     * showErrorDialog(String, String), so the caller must cast it.
     */
    public void showErrorDialog(String message, CreateDependentFragment previousFragment){
        showErrorDialog(previousFragment, message);
    }
    /**
     * Public alias that only forwards to showErrorDialog(title, message).
     */
    public void showErrorDialog3(String title, String message){
        showErrorDialog(title, message);
    }

    /**
     * Launches a dialog for the user to acknowledge
     * @param title The title of the error dialog
     * @param message The body of the error dialog
     */
    public void showErrorDialog(String title, String message){
        // Same early exits as the other variants: no builder yet, or a null message.
        if(errorDialogBuilder == null){
            return;
        }
        //error is null, ignore
        else if (message == null){
            return;
        }
        try{
            // The caller's title is kept here. A null title shows a dialog with no title.
            errorDialogBuilder.setMessage(message).setTitle(title);
            errorDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // OK only closes the dialog and does not call back into any page.
                        errorDialog.dismiss();
                    } catch (Exception e) {
                        AppLog.logError("api", "Error dismissing client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            });
            errorDialog = errorDialogBuilder.create();
            errorDialog.show();
        } catch(Exception e) {
            AppLog.logError("api", "Error creating client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    /**
     * Another public alias for showErrorDialog(title, message).
     */
    public void showErrorDialog2(String title, String message){
        showErrorDialog(title, message);
    }

    /**
     * Same dialog, but OK sends the user on from the payment page to check-in. A null page only
     * dismisses the dialog.
     */
    protected void showErrorDialogWithPaymentAction(String title, String message, final PaymentFragment previousFragment){
        if(errorDialogBuilder == null){
            return;
        }
        //error is null, ignore
        else if (message == null){
            return;
        }
        try{
            errorDialogBuilder.setMessage(message).setTitle(title);
            errorDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        errorDialog.dismiss();
                        if(previousFragment != null){
                            // openCheckIn has its own guard, so nothing is swapped if currentPage
                            // is already CheckInFragment.
                            previousFragment.openCheckIn();
                        }
                    } catch (Exception e) {
                        AppLog.logError("api", "Error dismissing client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            });
            errorDialog = errorDialogBuilder.create();
            errorDialog.show();
        } catch(Exception e) {
            AppLog.logError("api", "Error creating client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    /**
     * Public alias for the protected payment variant.
     */
    public void showErrorDialogWithPaymentAction2(String title, String message, final PaymentFragment previousFragment){
        showErrorDialogWithPaymentAction(title, message, previousFragment);
    }
    /**
     * OK takes a patient context to check-in and any other context to the facilitator dashboard.
     * isContextPatient is captured when the dialog is built, not read at click time.
     */
    protected void showErrorDialogWithFacpatAction(String title, String message, final CreateFacpatFragment previousFragment, final boolean isContextPatient){
        if(errorDialogBuilder == null){
            return;
        }
        //error is null, ignore
        else if (message == null){
            return;
        }
        try{
            errorDialogBuilder.setMessage(message).setTitle(title);
            errorDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        errorDialog.dismiss();
                        // previousFragment is not null-checked here. A null page throws inside the
                        // try and is only logged, after the dialog has already been dismissed.
                        if(isContextPatient) {
                            previousFragment.openCheckIn();
                        }
                        else {
                            previousFragment.openFacilitatorDashboard();
                        }
                    } catch (Exception e) {
                        AppLog.logError("api", "Error dismissing client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            });
            errorDialog = errorDialogBuilder.create();
            errorDialog.show();
        } catch(Exception e) {
            AppLog.logError("api", "Error creating client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    /**
     * Public alias for the protected facilitator variant.
     */
    public void showErrorDialogWithFacpatAction2(String title, String message, final CreateFacpatFragment previousFragment, final boolean isContextPatient){
        showErrorDialogWithFacpatAction(title, message, previousFragment, isContextPatient);
    }
    /**
     * OK leads back to the patient picker. A null page only dismisses the dialog.
     */
    protected void showErrorDialogWithDependentAction(String title, String message, final CreateDependentFragment previousFragment){
        if(errorDialogBuilder == null){
            return;
        }
        //error is null, ignore
        else if (message == null){
            return;
        }
        try{
            errorDialogBuilder.setMessage(message).setTitle(title);
            errorDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        errorDialog.dismiss();
                        if(previousFragment != null){
                            previousFragment.openPickAPatient();
                        }
                    } catch (Exception e) {
                        AppLog.logError("api", "Error dismissing client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            });
            errorDialog = errorDialogBuilder.create();
            errorDialog.show();
        } catch(Exception e) {
            AppLog.logError("api", "Error creating client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    /**
     * Public alias for the protected dependent variant.
     */
    public void showErrorDialogWithDependentAction2(String title, String message, final CreateDependentFragment previousFragment){
        showErrorDialogWithDependentAction(title, message, previousFragment);
    }

    /**
     * Review dialog with View and Close buttons. View opens the history page for the account the
     * report belongs to, unless a consultation flow is on screen. Unlike the error variants,
     * message is not null-checked.
     */
    protected void showDiagnosisReadyDialog(String title, String message, final String accountId){
        if(reviewDialogBuilder == null){
            return;
        }
        try{
            reviewDialogBuilder.setMessage(message).setTitle(title);
            reviewDialogBuilder.setPositiveButton("View", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppLog.logDebug("api", "Review clicked");
                    // getFragmentManager returns null once this page is detached, and the click is
                    // then only logged. The history swap itself still goes through mainActivity.
                    if(getFragmentManager() != null){
                        // currentPage holds the simple class name of whichever page last created
                        // its view, and that page may not be this one.
                        final String page = VMApplication.currentPage;
                        // While any of these five pages is current, leaving for the history page
                        // is refused with a toast and the selection fields stay unchanged.
                        if(page.equals("WaitingRoomFragment") || page.equals("HealthRecordReviewFragment")
                             || page.equals("EditHealthRecordFragment") || page.equals("StartConsultationFragment")
                             || page.equals("ConsultationFragment")) {
                            Toast.makeText(getActivity(), "Please finish current consultation first", Toast.LENGTH_LONG).show();
                        }
                        else {
                            AppLog.logDebug("api", "Launching history");
                            // The current patient's own report restores signedInPatient, and any
                            // other account is looked up by id. The lookup must find the account,
                            // because selectedPatient is dereferenced on the next line.
                            if (accountId.equals(VMApplication.currentAccountId)) {
                                VMApplication.selectedPatient = VMApplication.signedInPatient;
                            } else {
                                VMApplication.selectedPatient = PatientLookup.findPatientByAccountId(accountId);
                            }
                            VMApplication.selectedAccountId = VMApplication.selectedPatient.account_id;
                            // openHistory commits asynchronously on the main thread. Clearing the
                            // consultation fields right after it therefore still happens before
                            // the history page builds its view.
                            openHistory();
                            VMApplication.selectedConsultation = null;
                            VMApplication.currentConsultationId = "";
                        }
                    }
                    else{
                        AppLog.logError("api", "Error creating client side diagnosis ready dialog: fm is null");
                    }
                }
            });
            // Close needs no code of its own, because AlertDialog buttons dismiss the dialog after
            // their listener returns.
            reviewDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            reviewDialog = reviewDialogBuilder.create();
            reviewDialog.show();
        } catch(Exception e) {
            AppLog.logError("api", "Error creating client side diagnosis ready dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Builds the report message from the creation time and shows the review dialog. parseIsoDate
     * reads created as UTC and the formatter prints it in the device's zone. On a device two hours
     * ahead of UTC, 10:00 in the string shows as 12:00.
     */
    public void showDiagnosisReadyNotification(String created, String accountId){
        String message;
        if(created != null) {
            Date date = parseIsoDate(created);
            DateFormat formatter;
            if("videodocGBR".contains("videodoc")) {
                // Day-first pattern with a 24-hour clock. The only field after a comma that can
                // start with a zero is the hour.
                formatter = new SimpleDateFormat("dd MMM, yyyy, HH:mm");
            }
            else {
                formatter = new SimpleDateFormat("MMM dd, yyyy, hh:mm aa");
            }
            // parseIsoDate returns an instant, so only this formatter decides which zone the
            // printed time is in.
            formatter.setTimeZone(TimeZone.getDefault());
            // The following step turns a time part such as ", 09:30" into ", 9:30". replace acts
            // on every ", 0" in the text, and the day, which comes first, keeps its zero because
            // no comma comes before it.
            String dateDescription = formatter.format(date);
            // drop the leading zero of the day or hour after a comma
            message = "Your diagnosis is ready.  " + (dateDescription.contains(", 0") ? dateDescription.replace(", 0", ", ") : dateDescription);
        }
        else {
            // Without a creation time the message has no time part, and parseIsoDate is not
            // called.
            message = "Your diagnosis is ready. ";
        }
        showDiagnosisReadyDialog("Consultation Report Ready", message, accountId);
    }

    /**
     * Swaps whatever is in fragment_container for the given page; previousFragment is the page
     * that goes in. The tag must equal the page's simple class name. onViewCreated records
     * getSimpleName into currentPage, and the guards and findFragmentByTag lookups compare
     * against these strings. commit() is asynchronous and throws once the activity has saved its
     * state; that exception is caught and only logged, so the navigation does not happen.
     */
    private void replaceFragment(BaseFragment previousFragment, String nextFragment){
        AppLog.logDebug("api", "Launching fragment: " + nextFragment);
        try {
            // mainActivity is the activity that owns fragment_container. The transaction goes
            // through it rather than through this page's own activity, so the swap still works
            // after this page is detached.
            if(VMApplication.mainActivity != null) {
                FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
                // A null or empty tag is refused, because pages are found later by tag. This
                // branch logs the same message whichever of the four checks failed.
                if(fm != null && previousFragment != null && nextFragment != null && !nextFragment.isEmpty()) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    if (fragmentTransaction != null) {
                        // replace removes every fragment in the container, including overlays put
                        // there with addFragment, before adding the new page.
                        fragmentTransaction.replace(R.id.fragment_container, previousFragment, nextFragment);
                        fragmentTransaction.commit();
                    } else {
                        AppLog.logError("api", "Error switching fragment: Fragment Transaction is null");
                    }
                }
                else{
                    AppLog.logError("api", "Error switching fragment: Fragment Manager is null");
                }
            }
            else{
                AppLog.logError("api", "Error switching fragment: activity is null");
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Puts a page on top of the current one in fragment_container without removing it, so the page
     * underneath keeps its state and can still be found by its tag. mainActivity is read before
     * the null test, so a null activity reaches the catch block and is logged.
     */
    private void addFragment(BaseFragment previousFragment, String nextFragment){
        AppLog.logDebug("api", "Adding fragment: " + nextFragment);
        try {
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm != null && VMApplication.mainActivity != null && previousFragment != null && nextFragment != null && !nextFragment.isEmpty()) {
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                if(fragmentTransaction != null) {
                    fragmentTransaction.add(R.id.fragment_container, previousFragment, nextFragment);
                    fragmentTransaction.commit();
                }
                else{
                    AppLog.logError("api", "Error switching fragment: Fragment Transaction is null");
                }
            }
            else{
                AppLog.logError("api", "Error switching fragment: Fragment Manager is null");
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Each open* method builds a fresh page instance and passes that page's simple class name as
     * the tag, which replaceFragment relies on.
     */
    public void openTsvSetup(){
        TSVSetupFragment fragment = new TSVSetupFragment();
        replaceFragment(fragment, "TSVSetupFragment");
    }

    public void openFacilitatorDashboard(){
        FacilitatorDashboardFragment fragment = new FacilitatorDashboardFragment();
        replaceFragment(fragment, "FacilitatorDashboardFragment");
    }

    public void openForgotPassword(){
        ForgotPasswordFragment fragment = new ForgotPasswordFragment();
        replaceFragment(fragment, "ForgotPasswordFragment");
    }

    public void openEditHealthRecord(){
        // The editor is not opened again while currentPage is the editor itself or
        // NotificationTypeDialogFragment.
        if(!VMApplication.currentPage.equals("EditHealthRecordFragment") && !VMApplication.currentPage.equals("NotificationTypeDialogFragment")) {
            EditHealthRecordFragment fragment = new EditHealthRecordFragment();
            replaceFragment(fragment, "EditHealthRecordFragment");
        }
    }
    public void openHealthRecordReview(){
        HealthRecordReviewFragment fragment = new HealthRecordReviewFragment();
        replaceFragment(fragment, "HealthRecordReviewFragment");
    }

    public void openHistory(){
        // The tab bar is swapped first, with the tab index in its arguments: 1 history, 2 profile,
        // 3 appointments. If this page has no activity, that step fails and is logged, but the
        // content page still opens, because replaceFragment goes through
        // VMApplication.mainActivity.
        try {
            TabBarFragment tabBarFragment = new TabBarFragment();
            FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putInt("tab", 1);
            tabBarFragment.setArguments(args);
            fragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
            fragmentTransaction.commit();
        } catch(Exception e) {
            AppLog.logError("api", "Error setting tab to history");
        }
        HistoryFragment fragment = new HistoryFragment();
        replaceFragment(fragment, "HistoryFragment");
    }

    /**
     * The notification type dialog is dealt with before the login page replaces the current one.
     */
    public void openLogin(){
        refreshNotificationType();
        LoginFragment fragment = new LoginFragment();
        replaceFragment(fragment, "LoginFragment");
    }

    public void openPhotoGallery(){
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        replaceFragment(fragment, "PhotoGalleryFragment");
    }

    /**
     * Adds the gallery above the current page instead of replacing it. returnToConsultation and
     * openSurvey later remove it by this tag.
     */
    public void addPhotoGallery(){
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        addFragment(fragment, "PhotoGalleryFragment");
    }

    public void openPayment(){
        PaymentFragment fragment = new PaymentFragment();
        replaceFragment(fragment, "PaymentFragment");
    }

    public void openPickAPatient(){
        PickAPatientFragment fragment = new PickAPatientFragment();
        replaceFragment(fragment, "PickAPatientFragment");
    }

    public void openDoctorsSearch(){
        DoctorsSearchFragment fragment = new DoctorsSearchFragment();
        replaceFragment(fragment, "DoctorsSearchFragment");
    }

    /**
     * Shown through this page's own manager and made non-cancelable, so neither the back key nor a
     * tap outside closes it.
     */
    public void showTsvOptionsDialog(){
        TSVOptionsDialogFragment selectOperatorFragment = new TSVOptionsDialogFragment();

        selectOperatorFragment.show(getFragmentManager(), "TSVOptionsDialogFragment");
        selectOperatorFragment.setCancelable(false);
    }

    /**
     * Tab index 2 is selected through the "tab" argument, then the profile page replaces the
     * content.
     */
    public void openProfile(){
        try {
            TabBarFragment tabBarFragment = new TabBarFragment();
            FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putInt("tab", 2);
            tabBarFragment.setArguments(args);
            fragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
            fragmentTransaction.commit();
        } catch(Exception e) {
            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
        }
        ProfileFragment fragment = new ProfileFragment();
        replaceFragment(fragment, "ProfileFragment");
    }

    /**
     * Tab index 3 is selected, then the appointments page opens, with the same fallback as
     * openHistory if this page has no activity.
     */
    public void openAppointments(){
        try {
            TabBarFragment tabBarFragment = new TabBarFragment();
            FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putInt("tab", 3);
            tabBarFragment.setArguments(args);
            fragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
            fragmentTransaction.commit();
        } catch(Exception e) {
            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
        }
        AppointmentsFragment fragment = new AppointmentsFragment();
        replaceFragment(fragment, "AppointmentsFragment");
    }
    /**
     * Shares tab index 2 with the patient profile but shows the facilitator's patient profile
     * page.
     */
    public void openFacpatProfile(){
        try {
            TabBarFragment tabBarFragment = new TabBarFragment();
            FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            args.putInt("tab", 2);
            tabBarFragment.setArguments(args);
            fragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
            fragmentTransaction.commit();
        } catch(Exception e) {
            AppLog.logError("api", "Error init UI for tab: " + e.getMessage());
        }
        FacpatProfileFragment fragment = new FacpatProfileFragment();
        replaceFragment(fragment, "FacpatProfileFragment");
    }

    public void openStartConsultation(){
        // The guard reads currentPage, which is set only once a page's view exists. Two
        // calls made before the first page appears both get through.
        if(!VMApplication.currentPage.equals("StartConsultationFragment")) {
            StartConsultationFragment fragment = new StartConsultationFragment();
            replaceFragment(fragment, "StartConsultationFragment");
        }
    }
    /**
     * The doctor tab bar goes in first, then the board. Both commits are queued, and they run in
     * that order.
     */
    public void openTrackingBoard(){
        if(!VMApplication.currentPage.equals("TrackingBoardFragment")) {
            showDoctorTabBar();
            TrackingBoardFragment fragment = new TrackingBoardFragment();
            replaceFragment(fragment, "TrackingBoardFragment");
        }
    }
    /**
     * Skipped if the doctor appointments page is already current.
     */
    public void openDoctorAppointments(){
        if(!VMApplication.currentPage.equals("DoctorAppointmentsFragment")) {
            DoctorAppointmentsFragment fragment = new DoctorAppointmentsFragment();
            replaceFragment(fragment, "DoctorAppointmentsFragment");
        }
    }
    /**
     * Same tab bar and the same guard as openTrackingBoard, but with the tablet board, tagged with
     * its own class name.
     */
    public void openTrackingBoardTablet(){
        if(!VMApplication.currentPage.equals("TrackingBoardFragment")) {
            showDoctorTabBar();
            TrackingBoardTabletFragment fragment = new TrackingBoardTabletFragment();
            replaceFragment(fragment, "TrackingBoardTabletFragment");
        }
    }
    public void openWaitingRoom(){
        WaitingRoomFragment fragment = new WaitingRoomFragment();
        replaceFragment(fragment, "WaitingRoomFragment");
    }
    /**
     * Moves to the survey from the consultation or from the start page. When the consultation page
     * is still in the manager, any photo overlay on top of it is removed first.
     * executePendingTransactions completes that removal before the replace is queued.
     */
    public void openSurvey(){
        try {
            AppLog.logDebug("api", "Launching fragment: " + "SurveyFragment");
            // mainActivity is dereferenced before its null test, so a null activity reaches the
            // catch block.
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm == null){
                AppLog.logError("api", "FragmentManager is null");
            }
            if(VMApplication.mainActivity == null){
                AppLog.logError("api", "activity is null");
            }
            String page = VMApplication.currentPage;
            if(fm != null && VMApplication.mainActivity != null && !page.equals("SurveyFragment")) {
                // The consultation page stays in the manager while overlays sit on top of it, so
                // this tag lookup finds it even when currentPage names an overlay.
                ConsultationFragment consultationFragment = (ConsultationFragment) fm.findFragmentByTag("ConsultationFragment");
                if(consultationFragment != null) {
                    if(VMApplication.currentPage.equals("AddPhotoFragment")) {
                        Fragment fragment = fm.findFragmentByTag("AddPhotoFragment");
                        fm.beginTransaction().remove(fragment).commit();
                        fm.executePendingTransactions();
                    }
                    else if(VMApplication.currentPage.equals("PhotoGalleryFragment")) {
                        Fragment fragment = fm.findFragmentByTag("PhotoGalleryFragment");
                        fm.beginTransaction().remove(fragment).commit();
                        fm.executePendingTransactions();
                    }
                    // consultationLaunchMode is set before the survey replaces the consultation
                    // page. handleNetworkReconnect stores RELAUNCH_ON_RECONNECT_OR_FOREGROUND in
                    // the same field instead.
                    VMApplication.consultationLaunchMode = LaunchMode.DONT_RELAUNCH_ON_SURVEY;
                    SurveyFragment surveyFragment = new SurveyFragment();
                    replaceFragment(surveyFragment, "SurveyFragment");
                }
                else if(VMApplication.currentPage.equals("StartConsultationFragment")) {
                    SurveyFragment fragment = new SurveyFragment();
                    replaceFragment(fragment, "SurveyFragment");
                }
                else if (VMApplication.currentPage.equals("SurveyFragment")) {
                    SurveyFragment fragment = new SurveyFragment();
                    replaceFragment(fragment, "SurveyFragment");
                }
            }
            else{
                AppLog.logError("api", "Error switching fragment: already on survey page");
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void openAddInsurance(){
        AddInsuranceFragment fragment = new AddInsuranceFragment();
        replaceFragment(fragment, "AddInsuranceFragment");
    }
    public void openAddCoupon(){
        AddCouponFragment fragment = new AddCouponFragment();
        replaceFragment(fragment, "AddCouponFragment");
    }
    public void openAddPriceGroup(){
        AddPriceGroupFragment fragment = new AddPriceGroupFragment();
        replaceFragment(fragment, "AddPriceGroupFragment");
    }
    public void openAddPhoto(){
        AddPhotoFragment fragment = new AddPhotoFragment();
        replaceFragment(fragment, "AddPhotoFragment");
    }
    /**
     * Adds the add-photo page on top of the current page, so the consultation underneath stays
     * alive while a photo is taken.
     */
    public void overlayAddPhoto(){
        AddPhotoFragment fragment = new AddPhotoFragment();
        addFragment(fragment, "AddPhotoFragment");
    }

    public void openAccount(){
        AccountFragment fragment = new AccountFragment();
        replaceFragment(fragment, "AccountFragment");
    }

    public void openCaseDetails(){
        CaseDetailsFragment fragment = new CaseDetailsFragment();
        replaceFragment(fragment, "CaseDetailsFragment");
    }

    public void openDoctorApptCaseDetails(){
        DoctorApptCaseDetailsFragment fragment = new DoctorApptCaseDetailsFragment();
        replaceFragment(fragment, "DoctorApptCaseDetailsFragment");
    }

    public void openChangeEmail(){
        ChangeEmailFragment fragment = new ChangeEmailFragment();
        replaceFragment(fragment, "ChangeEmailFragment");
    }

    public void openChangePassword(){
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        replaceFragment(fragment, "ChangePasswordFragment");
    }

    public void openTsvSettings(){
        TSVSettingsFragment fragment = new TSVSettingsFragment();
        replaceFragment(fragment, "TSVSettingsFragment");
    }

    public void openFpSettings(){
        FPSettingsFragment fragment = new FPSettingsFragment();
        replaceFragment(fragment, "FPSettingsFragment");
    }

    public void openConsultationFinished(){

        ConsultationFinishedFragment fragment = new ConsultationFinishedFragment();
        replaceFragment(fragment, "ConsultationFinishedFragment");

    }


    /**
     * The patient tab bar is shown with no tab argument, and then check-in replaces the content.
     * Both steps are skipped if check-in is already current.
     */
    public void openCheckIn(){
        if(!VMApplication.currentPage.equals("CheckInFragment")) {
            showTabBar();
            CheckInFragment fragment = new CheckInFragment();
            replaceFragment(fragment, "CheckInFragment");
        }
    }

    /**
     * replace drops whatever bar is in tab_fragment_container, patient or doctor, so only one bar
     * is ever there. This bar gets no "tab" argument.
     */
    public void showTabBar(){
        try {
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm != null && VMApplication.mainActivity != null) {
                TabBarFragment tabBarFragment = new TabBarFragment();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);

                fragmentTransaction.commit();
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    /**
     * Swaps in the doctor's tab bar in the same slot, so a patient bar placed there before is
     * removed.
     */
    public void showDoctorTabBar(){
        try {
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm != null && VMApplication.mainActivity != null) {
                DoctorHomeTabBarFragment tabBarFragment = new DoctorHomeTabBarFragment();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, DoctorHomeTabBarFragment.TAG);
                fragmentTransaction.commit();
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void openConsultation(){
        // isInConsultation is set before the swap. returnToConsultation and handleNetworkReconnect
        // read it to decide whether to request video tokens and whether to relaunch.
        VMApplication.isInConsultation = true;
        ConsultationFragment fragment = new ConsultationFragment();
        replaceFragment(fragment, "ConsultationFragment");

    }

    /**
     * Closes a photo overlay and goes back to the consultation underneath. Removing an overlay
     * does not create the consultation's view again, so onViewCreated does not run for it, and
     * currentPage and previousPage are set here by hand instead.
     */
    public void returnToConsultation(){
        try {
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm != null && VMApplication.mainActivity != null) {
                if(VMApplication.currentPage.equals("AddPhotoFragment")) {
                    Fragment fragment = fm.findFragmentByTag("AddPhotoFragment");
                    // executePendingTransactions makes the removal finish now instead of on a
                    // later pass of the main thread.
                    fm.beginTransaction().remove(fragment).commit();
                    fm.executePendingTransactions();
                    AppLog.logDebug("api", "Removing add photo fragment");
                    VMApplication.previousPage = "ConsultationFragment";
                    VMApplication.currentPage = "ConsultationFragment";
                    AppLog.logDebug("fragment", "isOnPage: " + VMApplication.currentPage);
                }
                else if(VMApplication.currentPage.equals("PhotoGalleryFragment")) {
                    Fragment fragment = fm.findFragmentByTag("PhotoGalleryFragment");
                    fm.beginTransaction().remove(fragment).commit();
                    fm.executePendingTransactions();
                    AppLog.logDebug("api", "Removing photo gallery fragment");
                    VMApplication.previousPage = "ConsultationFragment";
                    VMApplication.currentPage = "ConsultationFragment";
                    AppLog.logDebug("fragment", "isOnPage: " + VMApplication.currentPage);
                }
                if(VMApplication.isInConsultation) {
                    ConsultationFragment consultationFragment = (ConsultationFragment) fm.findFragmentByTag("ConsultationFragment");
                    // Asks the consultation page that was kept for fresh video tokens. If no page
                    // carries that tag, the null reference throws and the catch logs it.
                    consultationFragment.requestVideoTokens();
                }

            }
            else{
                AppLog.logError("api", "Error switching fragment: fm or activity is null");
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void refreshNotificationType(){
        try {
            // Any failure while looking up or dismissing the fragment is logged, and the caller
            // carries on.
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm != null && VMApplication.mainActivity != null) {
                NotificationTypeDialogFragment fragment = (NotificationTypeDialogFragment) fm.findFragmentByTag("ConsultationFragment");
                if(fragment != null){
                    fragment.dismiss();
                }
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void openCreateDependent(){
        CreateDependentFragment fragment = new CreateDependentFragment();
        replaceFragment(fragment, "CreateDependentFragment");
    }

    public void openCreateFacpat(){
        CreateFacpatFragment fragment = new CreateFacpatFragment();
        replaceFragment(fragment, "CreateFacpatFragment");
    }

    public void openCreatePatient(){
        CreatePatientFragment fragment = new CreatePatientFragment();
        replaceFragment(fragment, "CreatePatientFragment");
    }

    public void openEditDoctor(){
        EditDoctorFragment fragment = new EditDoctorFragment();
        replaceFragment(fragment, "EditDoctorFragment");
    }

    public void openEditPatient(){
        EditPatientFragment fragment = new EditPatientFragment();
        replaceFragment(fragment, "EditPatientFragment");
    }

    public void openEditFacpat(){
        EditFacpatFragment fragment = new EditFacpatFragment();
        replaceFragment(fragment, "EditFacpatFragment");
    }

    public void openEditFacilitator(){
        EditFacilitatorFragment fragment = new EditFacilitatorFragment();
        replaceFragment(fragment, "EditFacilitatorFragment");
    }

    /**
     * The keys set here are read from the arguments by the page being opened. The doctor's name
     * travels under "dname", so renaming a key needs the same change where it is read.
     */
    public void showCancelAppointments(String consultationId, String created, String reason, String doctorName,String created_consultation) {
        CancelAppointmentsFragment fragment = new CancelAppointmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultationId", consultationId);
        bundle.putString("created", created);
        bundle.putString("created_consultation", created_consultation);
        bundle.putString("reason", reason);
        bundle.putString("dname", doctorName);
        fragment.setArguments(bundle);
        replaceFragment(fragment, "CancelAppointmentsFragment");
    }

    /**
     * Same keys as the cancel page, but without "created_consultation".
     */
    public void showMissedAppointments(String consultationId, String created, String reason, String doctorName) {
        MissedAppointmentsFragment fragment = new MissedAppointmentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultationId", consultationId);
        bundle.putString("created", created);
        bundle.putString("reason", reason);
        bundle.putString("dname", doctorName);
        fragment.setArguments(bundle);
        replaceFragment(fragment, "MissedAppointmentsFragment");
    }

    /**
     * type and title are handed to the licence page as arguments, not through VMApplication.
     */
    public void openEula(String type, String title){
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("title", title);
        EulaFragment eulaFragment = new EulaFragment();
        eulaFragment.setArguments(bundle);
        replaceFragment(eulaFragment, "EulaFragment");
    }

    public void openPastConsultation(String consultationId) {
        PastConsultationFragment fragment = new PastConsultationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("consultationId", consultationId);
        fragment.setArguments(bundle);
        replaceFragment(fragment, "PastConsultationFragment");
    }

    /**
     * The consultationId argument limits the gallery to one consultation. openPhotoGallery opens
     * the same page with no arguments.
     */
    public void openPhotoGalleryForConsultation(String consultationId) {

        Bundle bundle = new Bundle();
        bundle.putString("consultationId", consultationId);
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        fragment.setArguments(bundle);
        replaceFragment(fragment, "PhotoGalleryFragment");
    }

    /**
     * Gives a short age label from the time elapsed since dob. dob must not be null.
     */
    public String describeAge(Date dob){
        Date now = new Date();
        long diffMillis = now.getTime()-dob.getTime();
        long seconds = diffMillis/1000;
        long minutes = seconds/60;
        long hours = minutes/60;
        long days = hours/24;
        long weeks = days/7;
        // Months count as 30-day blocks and years as 365-day blocks, so 800 days is 2 years and
        // 100 days is 3 months.
        long months = days/30;
        long years = days/365;
        String ageDescription = "";

        // Under 2 years the label uses months from 3 months on, weeks from 7 days on, and days
        // below that. 5 days gives "5 day old", 20 days "2 wk old", 89 days "12 wk old", 100 days
        // "3 mth old" and 800 days "2 year old". A dob in the future gives a negative day count.
        if(years < 2){
            if(months < 3){
                if(weeks < 1){
                    ageDescription = days + " day old";
                }
                else{
                    ageDescription = weeks + " wk old";
                }
            }
            else{
                ageDescription = months + " mth old";
            }
        }
        else{
            ageDescription = years + " year old";
        }
        return ageDescription;



    }

/**
 * Refreshes whichever clinician boards are present. The refresh calls are static and take the
 * activity, so the tag lookup only checks that a board exists in this page's manager. A null
 * account type throws and is logged.
 */
public void updateTrackingBoards(){
    try {
        FragmentManager fm = getFragmentManager();
        FragmentActivity activity = getActivity();
        if(VMApplication.currentAccountType.equals("clinician") && fm != null && activity!= null) {
            Fragment trackingBoardFragment = fm.findFragmentByTag("TrackingBoardFragment");
            if(trackingBoardFragment != null) {
                TrackingBoardFragment.refreshQueueAdapter(activity);
            }
            Fragment trackingBoardTabletFragment = fm.findFragmentByTag("TrackingBoardTabletFragment");
            if(trackingBoardTabletFragment != null) {
                TrackingBoardTabletFragment.updateQueueAdapter(activity);
            }
        }
    } catch(Exception e) {
        AppLog.logError("api", "Error updating queue: " + (e.getMessage() != null ? e.getMessage() : ""));
    }
}

    /**
     * Same pattern as updateTrackingBoards, for the lists of patients in session.
     */
    public void updateInSessionBoards(){
        try {
            FragmentManager fm = getFragmentManager();
            FragmentActivity activity = getActivity();
            if(VMApplication.currentAccountType.equals("clinician") && fm != null && activity != null) {
                Fragment currentlyBeingSeenFragment = fm.findFragmentByTag("CurrentlyBeingSeenFragment");
                if(currentlyBeingSeenFragment != null){
                    CurrentlyBeingSeenFragment.refreshInSessionList(activity);
                }
                Fragment trackingBoardTabletFragment = fm.findFragmentByTag("TrackingBoardTabletFragment");
                if(trackingBoardTabletFragment != null){
                    TrackingBoardTabletFragment.updateSessionAdapter(activity);
                }
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error updating in session: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Refreshes the facilitator dashboard if it is present, then recomputes the doctor-ready icon
     * from VMApplication.pickAFacconList.
     */
    public void updateFacilitatorQueue() {
        try {
            FragmentManager fm = getFragmentManager();
            FragmentActivity activity = getActivity();
            if(VMApplication.currentAccountType.equals("facilitator") && fm != null && activity != null) {
                Fragment fragment = fm.findFragmentByTag("FacilitatorDashboardFragment");
                if(fragment != null) {
                    FacilitatorDashboardFragment.refreshConsultationQueue();
                }
                // The icon is hidden first and shown again only if some entry matches, so it stays
                // hidden when the list is null or empty.
                doctorReadyIcon = (ImageView) getActivity().findViewById(R.id.ivFacDoctorReady);
                doctorReadyIcon.setVisibility(View.GONE);
                // isDoctorReadyShown follows the icon, so onViewCreated on the next page restores
                // the same state.
                VMApplication.isDoctorReadyShown = false;
                if(VMApplication.pickAFacconList != null){
                    for(int i = 0; i < VMApplication.pickAFacconList.size(); i++){
                        PickAFaccon f = VMApplication.pickAFacconList.get(i);
                        // An entry counts when its state is "awaiting_patient", no messages are
                        // unread, and the user is outside the start, consultation, survey and
                        // finished pages. One match is enough, and later matches repeat the same
                        // two assignments.
                        if (f != null && f.state != null && f.state.equals("awaiting_patient")
                                && !VMApplication.currentPage.equals("StartConsultationFragment")
                                && !VMApplication.hasUnreadMessages
                                && !VMApplication.currentPage.equals("SurveyFragment")
                                && !VMApplication.currentPage.equals("ConsultationFragment")
                                && !VMApplication.currentPage.equals("ConsultationFinishedFragment")){
                            VMApplication.isDoctorReadyShown = true;
                            doctorReadyIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error updating queue: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Writes the date in the device's default time zone with no zone suffix. Any failure,
     * including a null date, returns the empty string.
     */
    public String formatIsoDate(Date date) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateDescription = "";

        try {
            dateDescription = iso.format(date);

        } catch (Exception e) {
            AppLog.logError("dob", "Error converting date");
        }
        return dateDescription;
    }

    /**
     * Parses and formats in the same default zone, so the calendar day in the text is kept. On
     * failure the input comes back unchanged, so a null input returns null.
     */
    public String formatDob(String date){
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        String dateDescription = date;
        try {
            Date dob = iso.parse(date);
            SimpleDateFormat formatter = null;

            if("videodocGBR".contains("videodoc")) {
                formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            }
            else {
                formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            }
            dateDescription = formatter.format(dob);

        } catch (Exception e) {
            AppLog.logError("dob", "Error converting date");
        }
        return dateDescription;
    }

    /**
     * Reads the text as UTC and returns null if it does not parse. parse(String) stops at the end
     * of the pattern, so any text after the seconds, such as fractional seconds or a zone marker,
     * is ignored.
     */
    public Date parseIsoDate(String date) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dob = null;
        try {
            dob = iso.parse(date);
        } catch(Exception e) {
            AppLog.logError("dob", "Error converting date");
        }
        return dob;
    }

    /**
     * Both host accessors return the activity, which is null while the page is detached.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public Context getHostContext() {
        return getActivity();
    }

    /**
     * Resources of the hosting activity, or of the main activity once this page is detached, so a
     * late callback can still read colours and strings.
     */
    public Resources getResourcesSafe() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            activity = VMApplication.mainActivity;
        }
        // If mainActivity is also null, this dereference throws.
        return activity.getResources();
    }

    /**
     * Dialogs shown from a page go through its child manager, so they are dismissed with it.
     */
    public FragmentManager getChildManager() {
        return getChildFragmentManager();
    }

    /**
     * The manager this page is in, or the main activity's once this page is detached.
     */
    public FragmentManager getFragmentManagerSafe() {
        // Can still return null when the page is detached and no main activity has been set.
        FragmentManager fm = getFragmentManager();
        if (fm == null && VMApplication.mainActivity != null) {
            fm = VMApplication.mainActivity.getSupportFragmentManager();
        }
        return fm;
    }

    public void pollWebsocket() {
        try {
            // Polls only once a current account id is known.
            if (VMApplication.currentAccountId!= null && websocketPoller != null) {
                websocketPoller.fetchConsultation(false);
            }
        } catch(Exception e) {
            AppLog.logError("websocket", "Polling error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    public void pollQueue() {
        try {
            if (queuePoller != null) {
                // Two requests are sent, first the queue and then the in-session list. If the
                // first throws, the second is not sent.
                queuePoller.fetchQueueList("in_queue");
                queuePoller.fetchQueueList("in_session");
            }
        } catch(Exception e) {
            AppLog.logError("api", "Polling error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    public void startStatusPolling() {
        try {
            if (facconLoader != null) {
                // isQueuePollPending goes true before polling starts and back to false if starting throws.
                VMApplication.isQueuePollPending = true;
                facconLoader.fetchFaccons();
            }
        } catch(Exception e) {
            VMApplication.isQueuePollPending = false;
            AppLog.logError("websocket", "Polling error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
    public void sendNotification(String accountId) {
        // Facilitator accounts never load the diagnosis. Every other account type does.
        if(!VMApplication.currentAccountType.equals("facilitator")) {
            diagnosisPresenter.loadDiagnosis(accountId);
        }
    }

    /**
     * Blocks touches on the whole window, records the operation and shows the shared spinner. If
     * the activity is gone, the first line throws and the operation is not recorded.
     */
    public void showProgress(ApiOperation operation){
        try {
            this.getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            pendingProgress.add(operation);
            progressBar.setVisibility(View.VISIBLE);
        } catch(Exception e) {
            AppLog.logError("api", "Error showing progress bar: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * The window flag is cleared on each call. The spinner goes away when the operation was never
     * recorded, or when removing it empties the list. For example, with A and B shown, hiding A
     * keeps the spinner and hiding B then removes it.
     */
    public void hideProgress(ApiOperation operation){
        try {
            this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            if(pendingProgress.isEmpty() || !pendingProgress.contains(operation)){
                progressBar.setVisibility(View.GONE);
            }
            else{
                pendingProgress.remove(operation);
                if(pendingProgress.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error hiding progress bar: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onViewCreated(View v, Bundle bundle){
        // getSimpleName is taken from the runtime subclass, which is why every open* tag must
        // match the class name.
        String page = this.getClass().getSimpleName();
        // The page record is left unchanged only when a gallery view appears while the gallery is
        // already current. A second gallery view therefore keeps previousPage pointing at the page
        // shown before the first gallery.
        if (!page.equals("PhotoGalleryFragment") || !VMApplication.currentPage.equals("PhotoGalleryFragment")) {
            // previousPage receives the page being left and currentPage the new page's
            // simple class name; the navigation guards compare against the latter.
            VMApplication.previousPage = VMApplication.currentPage;
            VMApplication.currentPage = page;
            AppLog.logDebug("fragment", "fromPage: " + VMApplication.previousPage);
            AppLog.logDebug("fragment", "isOnPage: " + VMApplication.currentPage);
        }
        // A new list for each view, so operations still recorded from the page's earlier view no
        // longer keep the spinner up.
        pendingProgress = new ArrayList<ApiOperation>();

        // Activity-level views shared by all pages, looked up again each time a view is created.
        progressBar = (ProgressBar)getActivity().findViewById(R.id.pbLoading);

        doctorReadyIcon = (ImageView) getActivity().findViewById(R.id.ivFacDoctorReady);
        // Restores the icon state that updateFacilitatorQueue computed on an earlier page.
        if(VMApplication.isDoctorReadyShown) {
            doctorReadyIcon.setVisibility(View.VISIBLE);
        }
        else{
            doctorReadyIcon.setVisibility(View.GONE);
        }
        // Tapping the icon from any page opens the facilitator dashboard.
        doctorReadyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacilitatorDashboard();
            }
        });

        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null) {
            Window window = fragmentActivity.getWindow();
            if(window != null) {
                // ADJUST_PAN shifts the window so the focused field stays visible, instead of
                // resizing the layout.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            // The builders are rebuilt with each view, so the dialog methods use the activity that
            // hosts this view.
            errorDialogBuilder = new AlertDialog.Builder(fragmentActivity);
            reviewDialogBuilder = new AlertDialog.Builder(fragmentActivity);
        }
        initSoftKeyboard(v);

    }
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

    public void pollConsultation() {
        try {
            if (consultationPoller != null) {
                // Passes on the consultation id stored globally. An empty id is passed through as
                // it is.
                consultationPoller.handleConsultation(VMApplication.currentConsultationId);
            }
        } catch(Exception e) {
            AppLog.logError("websocket", "Polling error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    ///////////////////////////////////Network Re-Connection
    private void handleNetworkReconnect(){
        // Runs through networkReconnectTask. It first leaves any photo overlay through
        // returnToConsultation, which also asks the existing consultation page for tokens. Then,
        // if a consultation is running, it sets the relaunch mode and replaces that page with a
        // fresh ConsultationFragment.
        try {
            FragmentManager fm = VMApplication.mainActivity.getSupportFragmentManager();
            if(fm != null && VMApplication.mainActivity != null) {
                Toast.makeText(VMApplication.mainActivity, "Network re-connected", Toast.LENGTH_LONG).show();
                returnToConsultation();
                if(VMApplication.isInConsultation) {
                    //re-launch consultation on network re-connect
                    AppLog.logDebug("websocket", "===================================================");
                    AppLog.logDebug("websocket", "Network or WiFi re-connect triggered consultation re-launch");
                    AppLog.logDebug("websocket", "===================================================");
                    VMApplication.consultationLaunchMode = LaunchMode.RELAUNCH_ON_RECONNECT_OR_FOREGROUND;
                    openConsultation();
                }
            }
            else{
                AppLog.logError("api", "Error switching fragment: fm or activity is null");
            }
        } catch(Exception e) {
            AppLog.logError("api", "Error switching fragment: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * hideSoftInputFromWindow needs the window token of the focused view, so with no focused view,
     * or no activity, the keyboard is left as it is.
     */
    private static void hideSoftKeyboard(FragmentActivity activity) {
        try{
            if(activity != null && activity.getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
            if(VMApplication.currentPage.equals("ConsultationFragment")){

            }
        }
        catch(Exception e){
            AppLog.logError("api", "Error hiding soft keyboard " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Walks the whole view tree depth first. Every view except text fields gets a touch listener
     * that closes the keyboard and returns false, so the view still handles the touch itself.
     * setOnTouchListener replaces any listener set earlier on those views, and views added after
     * onViewCreated are not covered.
     */
    private void initSoftKeyboard(View view) {
        try {
            //Set up onTouch listener for non-text box views to hide keyboard
            if (!(view instanceof EditText)) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        // getActivity is read at touch time, so after detach it is null and no
                        // keyboard call is made.
                        hideSoftKeyboard(getActivity());
                        return false;
                    }
                });
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View innerView = ((ViewGroup) view).getChildAt(i);
                    // Recursion depth equals the depth of the view tree, and an exception stops
                    // only the subtree it happens in.
                    initSoftKeyboard(innerView);
                }
            }
        }
        catch(Exception e){
            AppLog.logError("api", "Error init soft keyboard " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }


}
