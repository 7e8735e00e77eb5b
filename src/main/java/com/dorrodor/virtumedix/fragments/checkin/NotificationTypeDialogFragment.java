/*
 * Shows a dialog asking how the patient wants to be notified (by text, by call or otherwise by
 * push), collects a phone number and country code, and then asks NotificationPresenter to enter
 * the consultation queue. onCreateDialog inflates the layout, binds the views, fills both
 * country-code spinners from VMApplication.countries and wires up the radio group and the primary
 * button. The choices reach the rest of the app through static fields of VMApplication:
 * notificationCountryCode is set by the spinner listener, and notificationChannelId and
 * notificationPhoneNumber are set by the button handler. The host activity's pbLoading progress
 * bar shows loading state, and while it is visible it also blocks a second submission. showError
 * builds a separate alert from dialogBuilder, which exists only after onCreateDialog has run.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters.checkin.NotificationPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class NotificationTypeDialogFragment extends DialogFragment {
    /**
     * This builder is separate from the one that creates this dialog. showClientError reuses it
     * for error alerts, so it stays null until onCreateDialog has run.
     */
    private AlertDialog.Builder dialogBuilder;
    /**
     * Holds the latest error alert from showClientError so that its OK button can dismiss it.
     */
    private Dialog dialog;
    /**
     * Found in the host activity rather than in this dialog's layout; it is null if the activity
     * has no pbLoading view.
     */
    protected ProgressBar progressBar;

    /**
     * Receives this fragment when it is constructed; the button handler asks it to enter the
     * consultation queue.
     */
    private NotificationPresenter submitter = new NotificationPresenter(this);

    /**
     * Filled by the generated ViewBinder during ButterKnife.bind in onCreateDialog. The fields are
     * package-private because that binder assigns them directly.
     */
    @Bind(R.id.rbTextMe) RadioButton rbTextMe;
    @Bind(R.id.rbCallMe) RadioButton rbCallMe;
    @Bind(R.id.etTextMe) EditText etTextMe;
    @Bind(R.id.etCallMe) EditText etCallMe;
    @Bind(R.id.rbNothingElse) RadioButton rbNothingElse;
    @Bind(R.id.rgNotification) RadioGroup rgNotification;
    @Bind(R.id.tvNotificationError) TextView tvNotificationError;

    /**
     * Each channel has its own spinner, label and extra view, and the code shows or hides all
     * three together as one group.
     */
    @Bind(R.id.spTextMeCountryCode) Spinner spTextMeCountryCode;
    @Bind(R.id.tvTextMeCountryCode) TextView tvTextMeCountryCode;
    @Bind(R.id.vTextMeCountryCode) View vTextMeCountryCode;
    @Bind(R.id.spCallMeCountryCode) Spinner spCallMeCountryCode;
    @Bind(R.id.tvCallMeCountryCode) TextView tvCallMeCountryCode;
    @Bind(R.id.vCallMeCountryCode) View vCallMeCountryCode;

    /**
     * Both spinners share this listener, so whichever spinner last reports a selection decides the
     * stored code. Items have the form "name +code". Splitting on a literal plus (escaped because
     * split takes a regex) turns "UNITED KINGDOM +44" into ["UNITED KINGDOM ", "44"], and index 1,
     * "44", is stored without the plus.
     */
    private AdapterView.OnItemSelectedListener countryCodeListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selectedItem = parent.getItemAtPosition(position).toString();
            String[] parsedItem = selectedItem.split("\\+");
            VMApplication.notificationCountryCode = parsedItem[1];
        }

        // A cleared selection leaves the previously stored country code unchanged.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Must run after the views are bound. Both spinners share one adapter, so their lists are
     * identical and a position in either one matches the same position in VMApplication.countries.
     */
    private void setupCountryCodeSpinners() {
        ArrayList<String> spinnerArray = new ArrayList<String>();

        for (int i = 0; i < VMApplication.countries.size(); i++) {
            // Each entry is the country name, a space, a plus and the phone code, which is the
            // format that countryCodeListener and the country matching in onCheckedChanged rely
            // on.
            spinnerArray.add(i, VMApplication.countries.get(i).name + " +" + VMApplication.countries.get(i).phone_code);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, spinnerArray);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spTextMeCountryCode.setAdapter(spinnerArrayAdapter);
        spTextMeCountryCode.setOnItemSelectedListener(countryCodeListener);
        // Tints the spinner background with the primary colour; SRC_ATOP keeps the drawable's
        // shape and replaces its colour.
        spTextMeCountryCode.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        // The literal contains "GBR", so the United Kingdom entry is preselected. getPosition
        // finds it only if an item equals the full text exactly, including case and the space
        // before the plus.
        if ("exampleclinicGBR".contains("GBR")) {
            int spinnerPosition = spinnerArrayAdapter.getPosition("UNITED KINGDOM +44");
            spTextMeCountryCode.setSelection(spinnerPosition);
        } else if ("exampleclinicGBR".contains("IRL")) {
            int spinnerPosition = spinnerArrayAdapter.getPosition("IRELAND +353");
            spTextMeCountryCode.setSelection(spinnerPosition);
        } else if ("exampleclinicGBR".contains("HCO")) {
            int spinnerPosition = spinnerArrayAdapter.getPosition("IRELAND +353");
            spTextMeCountryCode.setSelection(spinnerPosition);
        }

        // The call-me spinner gets the same adapter, the same listener, the same tint and the same
        // default selection.
        spCallMeCountryCode.setAdapter(spinnerArrayAdapter);
        spCallMeCountryCode.setOnItemSelectedListener(countryCodeListener);
        spCallMeCountryCode.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        if ("exampleclinicGBR".contains("GBR")) {
            int spinnerPosition = spinnerArrayAdapter.getPosition("UNITED KINGDOM +44");
            spCallMeCountryCode.setSelection(spinnerPosition);
        } else if ("exampleclinicGBR".contains("IRL")) {
            int spinnerPosition = spinnerArrayAdapter.getPosition("IRELAND +353");
            spCallMeCountryCode.setSelection(spinnerPosition);
        } else if ("exampleclinicGBR".contains("HCO")) {
            int spinnerPosition = spinnerArrayAdapter.getPosition("IRELAND +353");
            spCallMeCountryCode.setSelection(spinnerPosition);
        }
    }

    /**
     * Any error, including a null progress bar, is logged rather than thrown, so callers need no
     * checks of their own.
     */
    public void showProgress() {
        try{
            progressBar.setVisibility(View.VISIBLE);
        }catch (Exception e){
            AppLog.logError("api", "Error showing progress bar: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Works like showProgress; GONE also removes the bar from the layout space.
     */
    public void hideProgress() {
        try{
            progressBar.setVisibility(View.GONE);
        }catch (Exception e){
            AppLog.logError("api", "Error hiding progress bar: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Setup errors inside the try are logged, and builder.create() still runs afterwards, so the
     * returned dialog can lack its view or some of its listeners.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        try {
            // Looked up in the host activity rather than in the dialog layout.
            progressBar = (ProgressBar) getActivity().findViewById(R.id.pbLoading);
            dialogBuilder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Inflated with no parent because the AlertDialog attaches it through setView.
            View dialogView = inflater.inflate(R.layout.dialog_notification, null);
            // Must happen before any of the @Bind fields are used below, because until then they
            // are null.
            ButterKnife.bind(this, dialogView);

            // The literal contains "exampleclinic", so here the spinners are filled instead of
            // being hidden.
            if ("exampleclinicGBR".contains("exampleclinic")) {
                setupCountryCodeSpinners();
            } else {
                spTextMeCountryCode.setVisibility(View.GONE);
                tvTextMeCountryCode.setVisibility(View.GONE);
                vTextMeCountryCode.setVisibility(View.GONE);

                spCallMeCountryCode.setVisibility(View.GONE);
                tvCallMeCountryCode.setVisibility(View.GONE);
                vCallMeCountryCode.setVisibility(View.GONE);
            }

            getResources().getColor(R.color.interactive_color);
            builder.setView(dialogView);

            // Looked up with findViewById because it is not one of the bound fields.
            Button btnPrimary = (Button) dialogView.findViewById(R.id.btnTwoButtonPrimary);

            if (!"exampleclinicGBR".contains("exampleclinic")) {
                etTextMe.addTextChangedListener(new PhoneNumberValidationWatcher(etTextMe));
                etCallMe.addTextChangedListener(new PhoneNumberValidationWatcher(etCallMe));
            }

            // Checks the chosen channel before submitting. A text or call choice is rejected when
            // its number field is empty or its text colour equals error_color, and each rejection
            // puts the same message in tvNotificationError and submits nothing.
            btnPrimary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (rbTextMe.isChecked() && (etTextMe.getCurrentTextColor() == getResources().getColor(R.color.error_color))) {
                            String clientErrorMessage = "";
                            clientErrorMessage = clientErrorMessage + "Notification Phone Number\n";
                            tvNotificationError.setText(clientErrorMessage);
                        } else if (rbTextMe.isChecked() && (etTextMe.getText().toString().length() == 0)) {
                            String clientErrorMessage = "";
                            clientErrorMessage = clientErrorMessage + "Notification Phone Number\n";
                            tvNotificationError.setText(clientErrorMessage);
                        } else if (rbCallMe.isChecked() && (etCallMe.getCurrentTextColor() == getResources().getColor(R.color.error_color))) {
                            String clientErrorMessage = "";
                            clientErrorMessage = clientErrorMessage + "Notification Phone Number\n";
                            tvNotificationError.setText(clientErrorMessage);
                        } else if (rbCallMe.isChecked() && (etCallMe.getText().toString().length() == 0)) {
                            String clientErrorMessage = "";
                            clientErrorMessage = clientErrorMessage + "Notification Phone Number\n";
                            tvNotificationError.setText(clientErrorMessage);
                        } else {
                            // No checked button (-1) and rbNothingElse both fall to "push". In
                            // that case notificationPhoneNumber keeps whatever value it had before.
                            switch (rgNotification.getCheckedRadioButtonId()) {
                                case R.id.rbTextMe:
                                    VMApplication.notificationChannelId = "sms";
                                    // Strips brackets, spaces and hyphens, so "(555) 123-4567" is
                                    // stored as "5551234567"; any other character, such as a plus,
                                    // is kept.
                                    VMApplication.notificationPhoneNumber = etTextMe.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                                    break;

                                case R.id.rbCallMe:
                                    // "sms", "call" and "push" are the only channel ids this
                                    // handler writes.
                                    VMApplication.notificationChannelId = "call";
                                    VMApplication.notificationPhoneNumber = etCallMe.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", "");
                                    break;

                                default:
                                    VMApplication.notificationChannelId = "push";
                                    break;
                            }

                            // While the activity's progress bar is showing, further taps do not
                            // submit again.
                            if (!progressBar.isShown()) {
                                submitter.enterConsultationQueue();
                            }
                        }
                    } catch (Exception e) {
                        AppLog.logError("api", "Error notification type on click listener: " + (e.getMessage() != null ? e.getMessage() : ""));
                    }
                }
            });

            // Switches which input group is visible. When a channel is picked while its number
            // field is empty, the handler prefills that field from the selected patient's phone.
            rgNotification.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.rbTextMe:
                            try {
                                etCallMe.setVisibility(View.GONE);
                                etTextMe.setVisibility(View.VISIBLE);
                                if ("exampleclinicGBR".contains("exampleclinic")) {
                                    spTextMeCountryCode.setVisibility(View.VISIBLE);
                                    tvTextMeCountryCode.setVisibility(View.VISIBLE);
                                    vTextMeCountryCode.setVisibility(View.VISIBLE);

                                    spCallMeCountryCode.setVisibility(View.GONE);
                                    tvCallMeCountryCode.setVisibility(View.GONE);
                                    vCallMeCountryCode.setVisibility(View.GONE);
                                }

                                // Prefills only when the patient has a phone and the field is
                                // empty, so a number the user typed is not overwritten when they
                                // switch back.
                                if (VMApplication.selectedPatient.phone != null) {
                                    if (etTextMe.getText().length() == 0) {
                                        etTextMe.setText(VMApplication.selectedPatient.phone.number);
                                        if ("exampleclinicGBR".contains("exampleclinic")) {
                                            spTextMeCountryCode.setVisibility(View.VISIBLE);
                                            tvTextMeCountryCode.setVisibility(View.VISIBLE);
                                            vTextMeCountryCode.setVisibility(View.VISIBLE);

                                            spCallMeCountryCode.setVisibility(View.GONE);
                                            tvCallMeCountryCode.setVisibility(View.GONE);
                                            vCallMeCountryCode.setVisibility(View.GONE);

                                            // Maps the patient's country code to a spinner
                                            // position. A code starting with "44" picks the first
                                            // item containing "united kingdom", a code starting
                                            // with "1" picks the first containing "united states",
                                            // and any other code picks the first item ending in
                                            // "+" plus the code, so "353" matches "IRELAND +353".
                                            // If nothing matches, index stays 0 and the first
                                            // country is selected.
                                            String phoneCode = VMApplication.selectedPatient.phone.country_code;
                                            int index = 0;
                                            if (phoneCode.startsWith("44")) {
                                                // Find the United Kingdom item in the spinner's list
                                                for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                    if (spTextMeCountryCode.getItemAtPosition(i).toString().toLowerCase().contains("united kingdom")) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            } else if (phoneCode.startsWith("1")) {
                                                // Find the United States item in the spinner's list
                                                for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                    if (spTextMeCountryCode.getItemAtPosition(i).toString().toLowerCase().contains("united states")) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                    if (spTextMeCountryCode.getItemAtPosition(i).toString().endsWith("+" + phoneCode)) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            // If this changes the selection, countryCodeListener
                                            // then stores the new code in
                                            // VMApplication.notificationCountryCode.
                                            spTextMeCountryCode.setSelection(index);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logError("api", "Error notification type on checked listener: " + (e.getMessage() != null ? e.getMessage() : ""));
                            }
                            break;

                        case R.id.rbCallMe:
                            try {
                                // Same as the text case but for the call channel, using etCallMe
                                // and the call-me country views.
                                etCallMe.setVisibility(View.VISIBLE);
                                etTextMe.setVisibility(View.GONE);
                                if ("exampleclinicGBR".contains("exampleclinic")) {
                                    spTextMeCountryCode.setVisibility(View.GONE);
                                    tvTextMeCountryCode.setVisibility(View.GONE);
                                    vTextMeCountryCode.setVisibility(View.GONE);

                                    spCallMeCountryCode.setVisibility(View.VISIBLE);
                                    tvCallMeCountryCode.setVisibility(View.VISIBLE);
                                    vCallMeCountryCode.setVisibility(View.VISIBLE);
                                }

                                if (VMApplication.selectedPatient.phone != null) {
                                    if(etCallMe.getText().length() == 0) {
                                        etCallMe.setText(VMApplication.selectedPatient.phone.number);
                                        if ("exampleclinicGBR".contains("exampleclinic")) {
                                            spTextMeCountryCode.setVisibility(View.GONE);
                                            tvTextMeCountryCode.setVisibility(View.GONE);
                                            vTextMeCountryCode.setVisibility(View.GONE);

                                            spCallMeCountryCode.setVisibility(View.VISIBLE);
                                            tvCallMeCountryCode.setVisibility(View.VISIBLE);
                                            vCallMeCountryCode.setVisibility(View.VISIBLE);

                                            // Uses the same country-code matching as the text
                                            // case, applied to the call-me spinner.
                                            String phoneCode = VMApplication.selectedPatient.phone.country_code;
                                            int index = 0;
                                            if (phoneCode.startsWith("44")) {
                                                // Find the United Kingdom item in the spinner's list
                                                for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                    if (spCallMeCountryCode.getItemAtPosition(i).toString().toLowerCase().contains("united kingdom")) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            } else if (phoneCode.startsWith("1")) {
                                                // Find the United States item in the spinner's list
                                                for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                    if (spCallMeCountryCode.getItemAtPosition(i).toString().toLowerCase().contains("united states")) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < VMApplication.countries.size(); i++) {
                                                    if (spCallMeCountryCode.getItemAtPosition(i).toString().endsWith("+" + phoneCode)) {
                                                        index = i;
                                                        break;
                                                    }
                                                }
                                            }
                                            spCallMeCountryCode.setSelection(index);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logError("api", "Error notification type on checked listener: " + (e.getMessage() != null ? e.getMessage() : ""));
                            }
                            break;

                        // Hides both number fields and both country groups; on submit this choice
                        // falls through to the push channel.
                        case R.id.rbNothingElse:
                            try {
                                etCallMe.setVisibility(View.GONE);
                                etTextMe.setVisibility(View.GONE);
                                spTextMeCountryCode.setVisibility(View.GONE);
                                tvTextMeCountryCode.setVisibility(View.GONE);
                                vTextMeCountryCode.setVisibility(View.GONE);

                                spCallMeCountryCode.setVisibility(View.GONE);
                                tvCallMeCountryCode.setVisibility(View.GONE);
                                vCallMeCountryCode.setVisibility(View.GONE);
                            } catch (Exception e) {
                                AppLog.logError("api", "Error notification type on checked listener: " + (e.getMessage() != null ? e.getMessage() : ""));
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            AppLog.logError("api", "Error notification type dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }

        // The dialog comes from builder, not from dialogBuilder, which is kept only for error
        // alerts.
        return builder.create();
    }

    /**
     * Public entry point for error alerts; it only forwards to showClientError.
     */
    public void showError(String message, String title) {
        showClientError(message, title);
    }

    /**
     * Needs onCreateDialog to have run, because dialogBuilder is created there; before that the
     * exception is logged and no alert appears.
     */
    protected void showClientError(String message, String title) {
        try {
            dialogBuilder.setMessage(title).setTitle(message);

            // The listener reads the dialog field only when OK is tapped, and by then the field
            // holds the alert created just below.
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int id) {
                    dialog.dismiss();
                }
            });

            if (dialogBuilder != null) {
                // Each call creates a new alert from the same builder and replaces the stored
                // reference.
                dialog = dialogBuilder.create();
                dialog.show();
            }

        } catch (Exception e) {
            AppLog.logError("api", "Error creating client side error dialog: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }
}
