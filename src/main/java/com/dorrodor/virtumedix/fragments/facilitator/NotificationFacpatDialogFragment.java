/*
 * Builds a dialog in which the user picks how to be notified, either by text message to a phone
 * number or by the default push channel, and then asks NotificationPresenter to enter the
 * consultation queue. onCreateDialog inflates the layout, binds the views, fills the country-code
 * spinner and wires the radio group and the confirm button. The choices are not passed to the
 * presenter; they are written into static fields on VMApplication (channel id, phone number,
 * country code). showProgress, hideProgress, openDashboard and showError act on the host
 * activity's progress bar, its fragment container and an alert builder that onCreateDialog sets
 * up, so they depend on onCreateDialog having run first.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.presenters.checkin.NotificationPresenter;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class NotificationFacpatDialogFragment extends DialogFragment
{
    @Bind(R.id.rbTextMe) RadioButton rbTextMe;
    @Bind(R.id.etTextMe) EditText etTextMe;
    @Bind(R.id.rgNotification) RadioGroup rgNotification;
    @Bind(R.id.tvNotificationError) TextView tvNotificationError;
    @Bind(R.id.spTextMeCountryCode) Spinner spTextMeCountryCode;
    @Bind(R.id.tvTextMeCountryCode) TextView tvTextMeCountryCode;
    @Bind(R.id.vTextMeCountryCode) View vTextMeCountryCode;
    /**
     * Looked up in the host activity, not in the dialog layout, so it stays null until
     * onCreateDialog runs.
     */
    protected ProgressBar progressBar;
    private AlertDialog.Builder alertBuilder;
    /**
     * Created together with the fragment and given this fragment.
     */
    private NotificationPresenter notifier = new NotificationPresenter(this);
    /**
     * Kept in a field so the OK button's listener can dismiss the dialog it belongs to.
     */
    private Dialog errorDialog;

    private AdapterView.OnItemSelectedListener countryCodeListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // On selecting an item in the dropdown, store the phone code that follows the '+'
            String value = parent.getItemAtPosition(position).toString();
            // Entries are built as "name +code", so splitting on '+' gives [name, code]; for
            // "United Kingdom +44" the stored code is "44".
            VMApplication.notificationCountryCode = value.split("\\+")[1];
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Adapter entries follow the order of VMApplication.countries, which lets the radio listener
     * walk the spinner with the same index range as that list.
     */
    private void setupCountryCodeSpinner(){
        ArrayList<String> countryNames = new ArrayList<>();
        for (int i=0; i< VMApplication.countries.size(); i++){
            countryNames.add(i, VMApplication.countries.get(i).name +" +"+VMApplication.countries.get(i).phone_code);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, countryNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTextMeCountryCode.setAdapter(dataAdapter);
        spTextMeCountryCode.setOnItemSelectedListener(countryCodeListener);
        spTextMeCountryCode.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        // The literal contains "GBR", so this first branch is the one taken and "United Kingdom
        // +44" becomes the default; getPosition returns -1 if no entry matches that exact text.
        if ("videodocGBR".contains("GBR")) {
            int spinnerPosition = dataAdapter.getPosition("United Kingdom +44");
            spTextMeCountryCode.setSelection(spinnerPosition);
        } else if ("videodocGBR".contains("IRL")) {
            int spinnerPosition = dataAdapter.getPosition("Ireland +353");
            spTextMeCountryCode.setSelection(spinnerPosition);
        } else if ("videodocGBR".contains("VHI")) {
            int spinnerPosition = dataAdapter.getPosition("Ireland +353");
            spTextMeCountryCode.setSelection(spinnerPosition);
        }
    }

    /**
     * Swaps the given fragment into R.id.fragment_container through the manager this dialog is
     * attached to, so the target container lives in the host activity.
     */
    private void showFragment(BaseFragment fragment, String fragmentTag){
        AppLog.logDebug("api", "Launching fragment: "+ fragmentTag);

        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentActivity activity = getActivity();
            // A null manager, activity or fragment, or a null or empty tag, means nothing is
            // committed and only an error is logged.
            if (null != fragmentManager && null != activity && fragment != null && fragmentTag != null && !fragmentTag.isEmpty()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                if (null != fragmentTransaction) {
                    fragmentTransaction.replace(R.id.fragment_container, fragment, fragmentTag);
                    fragmentTransaction.commit();
                } else {
                    AppLog.logError("api", "Error switching fragment: Fragment Transaction is null");
                }
            } else {
                AppLog.logError("api", "Error switching fragment: Fragment Manager or Activity is null");
            }
        } catch (Exception e) {
            AppLog.logError("api", "Error switching fragment: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    public void openDashboard(){
        FacilitatorDashboardFragment dashboard = new FacilitatorDashboardFragment();
        showFragment(dashboard, "FacilitatorDashboardFragment");
    }

    /**
     * Called before onCreateDialog has found the progress bar, this hits a null reference, which
     * is caught and logged.
     */
    public void showProgress() {
        try {
            this.progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLog.logError("api", "Error showing progress bar: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    public void hideProgress() {
        try {
            this.progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            AppLog.logError("api", "Error hiding progress bar: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder is created outside this try, so a dialog is still returned if setup throws,
        // possibly without its view set.
        try {
            this.progressBar = (ProgressBar)getActivity().findViewById(R.id.pbLoading);
            this.alertBuilder = new AlertDialog.Builder(getActivity());

            // Get the layout inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout

            View view = inflater.inflate(R.layout.dialog_facpat_notification, null);

            // Must run before any @Bind field is used; setupCountryCodeSpinner and the listeners
            // below all rely on these fields.
            ButterKnife.bind(this, view);
            if ("videodocGBR".contains("videodoc")) {
                setupCountryCodeSpinner();
            }
            int interactiveColor = getResources().getColor(R.color.interactive_color);

            builder.setView(view);
            // The confirm button is not a bound field; it is looked up directly in the inflated
            // view.
            android.widget.Button btnTwoButtonPrimary = (Button) view.findViewById(R.id.btnTwoButtonPrimary);
            btnTwoButtonPrimary.getBackground().setColorFilter(interactiveColor, PorterDuff.Mode.MULTIPLY);

            if (!"videodocGBR".contains("videodoc")) {
                etTextMe.addTextChangedListener(new PhoneNumberValidationWatcher(etTextMe));
            }

            btnTwoButtonPrimary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        boolean error = false;
                        // The phone field is treated as invalid only when its text colour equals
                        // R.color.error_color; the colour is the only validity signal checked
                        // here.
                        if (rbTextMe.isChecked()) {
                            if (etTextMe.getCurrentTextColor() == NotificationFacpatDialogFragment.this.getResources().getColor(R.color.error_color)) {
                                error = true;
                                String errors = "";
                                errors += "Notification Phone Number" + "\n";
                                tvNotificationError.setText(errors);
                            }
                        }
                        if (!error) {
                            // With no button checked, getCheckedRadioButtonId returns -1, which
                            // falls to default and selects push.
                            switch (rgNotification.getCheckedRadioButtonId()) {
                                default:
                                    VMApplication.notificationChannelId = "push";
                                    break;
                                case R.id.rbTextMe:
                                    VMApplication.notificationChannelId = "sms";
                                    // Formatting characters are removed, so "(555) 123-4567" is
                                    // stored as "5551234567".
                                    VMApplication.notificationPhoneNumber = etTextMe.getText().toString().replace("(", "").replace(")", "").replace(" ","").replace("-","");
                                    break;
                                case R.id.rbNothingElse:
                                    VMApplication.notificationChannelId = "push";
                                    break;
                            }

                            // A visible progress bar means a request is already in progress, so a
                            // second tap does not enter the queue again.
                            if (!progressBar.isShown()) {
                                notifier.enterConsultationQueue();
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logError("api", "Error notification type on click listener: " + ((e.getMessage() != null) ? e.getMessage() : ""));
                    }
                }
            });

            rgNotification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch(checkedId){
                        case R.id.rbTextMe:
                            try {
                                etTextMe.setVisibility(View.VISIBLE);
                                // The phone is filled only while the field is empty, so text the
                                // user typed is kept when they switch radio buttons. When the
                                // previous page was the dashboard, the selected consultation's
                                // patient phone is used ahead of the selected patient's phone.
                                if (VMApplication.previousPage.equals("FacilitatorDashboardFragment") && VMApplication.selectedConsultation.patient.phone != null && etTextMe.getText().length() == 0) {
                                    etTextMe.setText(VMApplication.selectedConsultation.patient.phone.number);
                                } else if (VMApplication.selectedPatient != null && VMApplication.selectedPatient.phone != null && etTextMe.getText().length() == 0) {
                                    etTextMe.setText(VMApplication.selectedPatient.phone.number);
                                }
                                // The country picker is shown or hidden only when the selected
                                // patient has a phone; otherwise its visibility is left as it was.
                                if (VMApplication.selectedPatient != null && VMApplication.selectedPatient.phone != null) {
                                    if ("videodocGBR".contains("videodoc")) {
                                        spTextMeCountryCode.setVisibility(View.VISIBLE);
                                        tvTextMeCountryCode.setVisibility(View.VISIBLE);
                                        vTextMeCountryCode.setVisibility(View.VISIBLE);

                                        // Stays 0, the first entry, when no entry matches the
                                        // patient's country code.
                                        int pos = 0;

                                        String country_code = VMApplication.selectedPatient.phone.country_code;
                                        // Codes starting with "44" or "1" are matched by country
                                        // name rather than by the "+code" suffix. This picks the
                                        // United Kingdom or the United States even though other
                                        // entries may end with "+1".
                                        if (country_code.startsWith("44")) {
                                            for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                String string = spTextMeCountryCode.getItemAtPosition(i).toString();
                                                if (string.toLowerCase().contains("united kingdom")) {
                                                    pos = i;
                                                    break;
                                                }
                                            }
                                        }else if (country_code.startsWith("1")) {
                                            for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                String string = spTextMeCountryCode.getItemAtPosition(i).toString();
                                                if (string.toLowerCase().contains("united states")) {
                                                    pos = i;
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                String string = spTextMeCountryCode.getItemAtPosition(i).toString();
                                                // Other codes must match the end of the entry
                                                // exactly; for example, "353" selects "Ireland
                                                // +353".
                                                if (string.endsWith("+"+country_code)) {
                                                    pos = i;
                                                    break;
                                                }
                                            }
                                        }
                                        spTextMeCountryCode.setSelection(pos);
                                    } else {
                                        spTextMeCountryCode.setVisibility(View.GONE);
                                        tvTextMeCountryCode.setVisibility(View.GONE);
                                        vTextMeCountryCode.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logError("api", "Error notification type on checked listener: " + ((e.getMessage() != null) ? e.getMessage() : ""));
                            }
                            break;
                        // Hides every phone and country-code view, so the push choice shows no
                        // phone input.
                        case R.id.rbNothingElse:
                            try {
                                etTextMe.setVisibility(View.GONE);
                                spTextMeCountryCode.setVisibility(View.GONE);
                                tvTextMeCountryCode.setVisibility(View.GONE);
                                vTextMeCountryCode.setVisibility(View.GONE);
                            } catch (Exception e) {
                                AppLog.logError("api", "Error notification type on checked listener: " + ((e.getMessage() != null) ? e.getMessage() : ""));
                            }
                            break;
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while building the dialog is only logged; the dialog is still created
            // from the builder below.
            AppLog.logError("api", "Error notification type dialog: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Public entry point for showing an error, passing the title and message straight to
     * showErrorDialog.
     */
    public void showError(String title, String message){
        showErrorDialog(title, message);
    }

    /**
     * Reuses the single alertBuilder made in onCreateDialog and replaces its title, message and
     * button each time. Before onCreateDialog the builder is null, and the failure is caught and
     * logged.
     */
    protected void showErrorDialog(String title, String message){
        try{
            alertBuilder.setMessage(message)
                    .setTitle(title);
            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    errorDialog.dismiss();
                }
            });
            if (alertBuilder != null){
                // The new dialog is stored in errorDialog before it is shown, so the OK listener
                // dismisses this same dialog.
                errorDialog = alertBuilder.create();
                errorDialog.show();
            }
        }catch(Exception e){
            AppLog.logError("api", "Error creating client side error dialog: "+ ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }
}
