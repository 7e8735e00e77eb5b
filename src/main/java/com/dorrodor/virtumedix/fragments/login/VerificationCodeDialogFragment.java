/*
 * Runs the dialog in which a user types a two-step verification code, and passes the code to a
 * VerificationCodePresenter to be verified or used for login. onCreateDialog inflates the layout,
 * binds its views, reads the code_sent_text, is_from and method_id arguments and wires the
 * listeners. onClick then checks the input and picks the presenter call from the parent fragment's
 * type and those arguments. launchFragment and showDoctorHome swap fragments in the static
 * VMApplication.mainActivity, and a second builder kept in dialogBuilder is reused for error
 * dialogs.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.formatters.CodeValidationWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.doctor.DoctorHomeTabBarFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardFragment;
import com.dorrodor.virtumedix.fragments.doctor.TrackingBoardTabletFragment;
import com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.SendAccessCode;
import com.dorrodor.virtumedix.models.api.TwoFactor;
import com.dorrodor.virtumedix.presenters3.VerificationCodePresenter;
import com.virtumedix.videodoc.gbr.R;

/**
 * Dialog fragment for entering a two-step verification code
 */
public class VerificationCodeDialogFragment extends  DialogFragment implements View.OnClickListener {

    /**
     * Set through setParentFragment. When it is a TSVSetupFragment, submit verifies a two-factor
     * code instead of logging in, and notifySetupFragment asks it for a new code.
     */
    private Fragment parentFragment;
    /**
     * Method ID from the method_id argument. When it is non-null, a new-code request sends it in
     * place of VMApplication.sendAccessCode.
     */
    String methodId;
    @Bind(R.id.btn_cancel)
    TextView btnCancel;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;
    @Bind(R.id.tv_requestNewCode)
    TextView tvRequestNewCode;
    @Bind(R.id.code_sent_text)
    TextView codeSentText;
    @Bind(R.id.etVerificationCode)
    EditText etVerificationCode;
    @Bind(R.id.pbLoading)
    ProgressBar pbLoading;
    @Bind(R.id.codeWrapper)
    TextInputLayout codeWrapper;
    /**
     * Value of the is_from argument, which the cancel button compares, ignoring case, with
     * TSVOptionsDialogFragment.
     */
    public String isFrom;
    VerificationCodePresenter presenter;

    /**
     * Built in onCreateDialog and reused by every showErrorDialog call, so its message, title and
     * button are overwritten each time.
     */
    private android.support.v7.app.AlertDialog.Builder dialogBuilder;
    private Dialog errorDialog;


    public VerificationCodeDialogFragment()
    {
        super();
        // Creating the presenter in the constructor means it exists before onCreateDialog runs and
        // before any click reaches onClick.
        presenter = new VerificationCodePresenter(this);
    }

    /**
     * Launches a {@link BaseFragment}
     * @param fragment
     * @param fragTag
     */
    private void launchFragment(BaseFragment fragment, String fragTag)
    {
        AppLog.logDebug("api", "Launching fragment: " + fragTag);

        // Each failed check only logs, leaving the current screen in place: a missing main
        // activity, a null manager or fragment, or a null or empty tag. replace removes whatever
        // sits in fragment_container before adding the new fragment, and commit only schedules the
        // change.
        try {
            if(VMApplication.mainActivity != null){

                FragmentManager fragmentManager = VMApplication.mainActivity.getSupportFragmentManager();

                if(fragmentManager != null && fragment != null && fragTag != null && !fragTag.isEmpty()){

                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    if(transaction != null){

                        transaction.replace(R.id.fragment_container,fragment, fragTag);
                        transaction.commit();
                    } else {

                        AppLog.logError("api", "Error switching fragment: Fragment Transaction is null");
                    }
                } else {

                    AppLog.logError("api","Error switching fragment: Fragment Manager is null");
                }
            } else {

                AppLog.logError("api","Error switching fragment: activity is null");
            }
        } catch(Exception e){
            AppLog.logError("api","Error switching fragment: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }


    private void setListeners() {
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        tvRequestNewCode.setOnClickListener(this);
        // A new watcher is created on each call and registered on the field, then given the submit
        // label and error wrapper. Calling setListeners twice would add a second watcher.
        final CodeValidationWatcher codeValidationWatcher = new CodeValidationWatcher(etVerificationCode);
        etVerificationCode.addTextChangedListener(codeValidationWatcher);
        codeValidationWatcher.setLabel(btnSubmit);
        codeValidationWatcher.setErrorLayout(codeWrapper);
    }

    public void notifySetupFragment() {
        // A null parent, or any other type, fails the instanceof test, so no code is requested.
        if(parentFragment instanceof TSVSetupFragment) {
            ((TSVSetupFragment)parentFragment).requestCode();
        }
    }

    /**
     * Shows progress bar
     */
    public void showProgressBar()
    {
        try {

            // pbLoading is null until onCreateDialog binds the views. The exception that follows
            // is caught and logged rather than thrown.
            pbLoading.setVisibility(View.VISIBLE);

        } catch(Exception e){
            AppLog.logError("api","Error showing progress bar: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Hides progress bar
     */
    public void hideProgressBar()
    {
        try {

            pbLoading.setVisibility(View.GONE);

        } catch(Exception e){
            AppLog.logError("api","Error hiding progress bar: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /**
     * Launch {@link PickAPatientFragment}.
     */
    public void showPickAPatient() {

        launchFragment(new PickAPatientFragment(), "PickAPatientFragment");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // dialogView builds the dialog returned here, while dialogBuilder is a separate builder
        // saved for showErrorDialog. Error dialogs therefore open as new windows and do not
        // replace this one.
        android.support.v7.app.AlertDialog.Builder dialogView = new android.support.v7.app.AlertDialog.Builder(getActivity());

        try {

            dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View root =  inflater.inflate(R.layout.dialog_verification_code,null);

            // Binding has to come before the arguments are read and before setListeners, since
            // both use the bound views.
            ButterKnife.bind(this, root);
            dialogView.setView(root);

            Bundle bundle = getArguments();

            // Without arguments, codeSentText keeps its layout text and isFrom and methodId keep
            // their current values.
            if(bundle != null){
                String codeSent = bundle.getString("code_sent_text");
                isFrom = bundle.getString("is_from");
                methodId = bundle.getString("method_id");
                codeSentText.setText(codeSent);
            }

            setListeners();


        } catch (Exception e) {
            AppLog.logError("api", "Error notification type dialog: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }

        // create() still runs after a caught exception, so a failed inflate yields a dialog
        // without this content instead of a crash.
        return dialogView.create();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The UI is built in onCreateDialog, so this only sets the soft input mode, which keeps
        // the keyboard hidden when the dialog window first appears.
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        if(getDialog() != null){
            if(getDialog().getWindow() !=  null){
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            }
        }

        return view;
    }



    /**
     * Show error dialog.
     * @param title
     * @param message
     */
    public void showError(String title, String message) {

       showErrorDialog(title,message);
    }


    /**
     * Launch {@link LoginFragment}
     */
    public void showLogin() {
        launchFragment(new LoginFragment(), "LoginFragment");
    }

    /**
     * Launch {@link TrackingBoardTabletFragment}
     */
    public void showTrackingBoardTablet()
    {

        // Nothing happens when the current page is "TrackingBoardFragment". Otherwise the
        // tab bar is placed first and the board after it.
        if(!VMApplication.currentPage.equals("TrackingBoardFragment")){
            showDoctorHome();
            launchFragment(new TrackingBoardTabletFragment(), "TrackingBoardTabletFragment");
        }
    }

    /**
     * Launch {@link TrackingBoardFragment}.
     */
    public void showTrackingBoard() {
        // VMApplication.currentPage must not be null here, since equals is called on it. The
        // tablet variant above uses the same check.
        if(!VMApplication.currentPage.equals("TrackingBoardFragment")){
            showDoctorHome();
            launchFragment(new TrackingBoardFragment(), "TrackingBoardFragment");
        }
    }

    /**
     * Launch {@link com.dorrodor.virtumedix.fragments.facilitator.FacilitatorDashboardFragment}.
     */
    public void showFacilitatorDashboard() {
        launchFragment(new FacilitatorDashboardFragment(), "FacilitatorDashboardFragment");
    }

    /**
     * Launch {@link DoctorHomeTabBarFragment}.
     */
    public void showDoctorHome() {

        try {

            FragmentManager fragmentManager = VMApplication.mainActivity.getSupportFragmentManager();

            // Any exception here, such as a null VMApplication.mainActivity, is caught and
            // logged below.
            if(fragmentManager != null && VMApplication.mainActivity != null){

                // The tab bar goes into tab_fragment_container, apart from the fragment_container
                // used by launchFragment, so the board callers can replace both in turn.
                DoctorHomeTabBarFragment tabBar = new DoctorHomeTabBarFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.tab_fragment_container, tabBar, DoctorHomeTabBarFragment.TAG);
                transaction.commit();
            }
        } catch(Exception e){
            AppLog.logError("api","Error switching fragment: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    public void resetMainActivity() {

        // Only reconnects the main activity's web socket through a static call. No state of this
        // dialog changes.
        TCSMainActivity.connectWebSocket();

    }

    /**
     * Clears the code field and shows a toast that a new code was sent.
     */
    public void showCodeSentMessage() { etVerificationCode.setText("");
        Toast.makeText(getActivity(), "Verification Code sent", Toast.LENGTH_SHORT).show();

    }

    public void showTsvOptionsDialog() {
        // The options dialog is shown through this dialog's fragment manager and made
        // non-cancelable, so back presses and outside taps do not close it.
        TSVOptionsDialogFragment tsvOptionsDialogFragment = new TSVOptionsDialogFragment();
        tsvOptionsDialogFragment.show(getFragmentManager(),"TSVOptionsDialogFragment");
        tsvOptionsDialogFragment.setCancelable(false);
    }

    public void showCodeError(String errorMessage) {
        // The error appears on the wrapper and the field is cleared, so the user retypes the whole
        // code.
        codeWrapper.setError(errorMessage);
        etVerificationCode.setText("");
    }


    /**
     * Create and show client side dialog.
     *
     * @param title      {@link String} - Title of the dialog
     * @param message    {@link String} - Description of the dialog
     */
    protected void showErrorDialog(String title, String message)
    {
        try
        {
            // If onCreateDialog has not run, dialogBuilder is null, and the exception from this
            // call is caught and logged below, so no dialog appears.
            dialogBuilder.setMessage(message)
                    .setTitle(title);

            // The listener reads errorDialog when tapped, and by then the field holds the dialog
            // created below.
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    errorDialog.dismiss();
                }
            });

            if (dialogBuilder != null)
            {
                errorDialog = dialogBuilder.create();
                errorDialog.show();
            }
        }

        catch (Exception e)
        {
            AppLog.logError("api", "Error creating client side error dialog: " +
                    ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    public void setParentFragment(Fragment f) {
        parentFragment = f;
    }


    @Override
    public void onClick(View v) {
        // Cancel reopens the options dialog only when this dialog was opened from it, then always
        // dismisses.
        if (v.equals(btnCancel)) {
            if("TSVOptionsDialogFragment".equalsIgnoreCase(isFrom)){
                showTsvOptionsDialog();
            }
            dismiss();
        } else if (v.equals(btnSubmit)) {
            // Codes shorter than six characters are rejected before any request. For example,
            // "12345" shows the error, while "123456" or longer input goes on.
            if(etVerificationCode.getText().toString().length() < 6) {
                codeWrapper.setError("Please enter valid verification code");
            } else {
                // With a TSVSetupFragment parent the code is verified. Otherwise it is sent with
                // VMApplication.loginUsername to loginWithCredentials.
                if (parentFragment instanceof TSVSetupFragment) {
                    TwoFactor code = new TwoFactor();
                    code.access_code = etVerificationCode.getText().toString();
                    code.access_key = VMApplication.accessKey;
                    presenter.verifyTwoFactor(code);
                } else {
                    presenter.loginWithCredentials(VMApplication.loginUsername, etVerificationCode.getText().toString());
                }
            }
        } else if(v.equals(tvRequestNewCode)) {
            // methodId from the arguments takes priority over VMApplication.sendAccessCode. If
            // both are null, the tap does nothing.
            SendAccessCode sendAccessCode = new SendAccessCode();
            if(methodId != null){
                sendAccessCode.method_id = methodId;
                presenter.sendAccessCode(sendAccessCode);
            } else if(VMApplication.sendAccessCode != null){
                presenter.sendAccessCode(VMApplication.sendAccessCode);
            }
        }
    }

}
