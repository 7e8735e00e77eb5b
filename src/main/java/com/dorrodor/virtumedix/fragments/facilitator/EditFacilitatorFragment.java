/*
 * Shows a form where the signed-in facilitator edits name, phone, email and password, then sends
 * valid input to a presenter. onViewCreated binds the views, attaches watchers and click
 * listeners, asks the presenter to load the profile and password policy, and sets up the
 * country-code spinner. handleNetworkReconnect and showPasswordPolicy fill the form from
 * VMApplication state. Pressing save runs onClick, which validates the required fields and the new
 * password against VMApplication.currentPolicy. It then calls one of two presenter update methods,
 * passing countryCode as last set by the spinner listener.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.models.api.PatientFacilitator;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.presenter.facilitator.EditFacilitatorPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  Fragment for editing the facilitator's profile and password
 */
public class EditFacilitatorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created with this fragment as its argument when the fragment is built, so it exists before
     * any view does.
     */
    private EditFacilitatorPresenter presenter = new EditFacilitatorPresenter(this);

    private ArrayAdapter<String> countryCodeAdapter;
    /**
     * Phone code without the leading plus, sent with every profile update. It stays "1" until the
     * spinner listener reports a selection.
     */
    private String countryCode = "1";

    //Clickable
    @Bind(R.id.btnSave)
    Button btnSave;
    @Bind(R.id.ivTakePicture)
    ImageView ivTakePicture;

    //Textfields
    @Bind(R.id.etFirstName)
    EditText etFirstName;
    @Bind(R.id.etLastName)
    EditText etLastName;
    @Bind(R.id.etPrimaryPhone)
    EditText etPrimaryPhone;
    @Bind(R.id.etEmailAddress)
    EditText etEmailAddress;
    @Bind(R.id.etPassword)
    EditText etPassword;
    @Bind(R.id.etNewPassword)
    EditText etNewPassword;
    @Bind(R.id.etConfirmPassword)
    EditText etConfirmPassword;


    @Bind(R.id.tvPasswordPolicy)
    TextView tvPasswordPolicy;

    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;

    @Bind(R.id.spCountryCode)
    Spinner spCountryCode;

    @Bind(R.id.btnNext)
    TextView btnNext;

    @Bind(R.id.btnEdit)
    TextView btnEdit;

    @Bind(R.id.vCountryCode)
    View vCountryCode;


    /**
     * Showing the spinner also rebuilds its adapter and selection. Hiding it leaves
     * countryCodeAdapter as it was, possibly null.
     */
    private void setCountryCodeVisible(boolean vis) {
        if (vis) {
            spCountryCode.setVisibility(View.VISIBLE);
            vCountryCode.setVisibility(View.VISIBLE);
            setupCountrySpinner(spCountryCode);
        } else {
            spCountryCode.setVisibility(View.GONE);
            vCountryCode.setVisibility(View.GONE);
        }
    }

    /*
    Region View
     */
    /**
     * Create the View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_edit_facilitator, container, false);
    }

    /**
     * Register listeners on the UI
     */
    private void setClickListeners() {
        btnSave.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        ivTakePicture.setOnClickListener(this);
        ivProfileImage.setOnClickListener(this);
    }

    /**
     * Initialize Textwatchers for fields.
     */
    private void setTextWatchers() {
        // The literal contains "videodoc", so the DigitsLengthWatcher branch is the one that runs.
        if ("videodocGBR".contains("videodoc")) {
            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
        } else {
            etPrimaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryPhone));
        }
        etEmailAddress.addTextChangedListener(new EmailTextWatcher(etEmailAddress));
    }

    /**
     * Binds the views and sets up the form
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before the setup calls below, which dereference the bound fields.
        ButterKnife.bind(this, view);

        setTextWatchers();
        setClickListeners();

        presenter.loadProfile();
        presenter.loadPasswordPolicy();

        // MULTIPLY tints the save button's background with the app's interactive color. SRC_ATOP
        // paints that color over the profile image background.
        btnSave.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);

        // The literal contains "videodoc", so the spinner is shown and setupCountrySpinner runs
        // here.
        setCountryCodeVisible("videodocGBR".contains("videodoc"));

        // The edit button is reused as a back control: its click opens the facilitator dashboard
        // in onClick. The next button is hidden.
        btnEdit.setText( "  Back");
        btnEdit.setVisibility( View.VISIBLE);
        btnNext.setVisibility(View.GONE);

    }

    /*
        Region  [ Country Code Spinner ]
         */
    public void setupCountrySpinner(Spinner spinner) {
        ArrayList<String> phoneCodeLabels = new ArrayList<String>();
        // Builds one label per country as upper-cased name, " +", then phone code, in list order.
        // For example, name "Ireland" with code "353" gives "IRELAND +353". Both the selections
        // below and findCountryLabel rely on this exact format.
        for (int i = 0; i < VMApplication.countries.size(); i++) {
            phoneCodeLabels.add(i, VMApplication.countries.get(i).name.toUpperCase() + " +" + VMApplication.countries.get(i).phone_code);
        }
        countryCodeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, phoneCodeLabels);

        // Specify the layout to use when the list of choices appears
        countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner

        spinner.setAdapter(countryCodeAdapter);
        spinner.setOnItemSelectedListener(countryCodeSelectedListener);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        // The literal contains "GBR", so the first branch runs. getPosition only finds "UNITED
        // KINGDOM +44" if a country built exactly that label above.
        if ("videodocGBR".contains("GBR")) {
            spinner.setSelection(countryCodeAdapter.getPosition("UNITED KINGDOM +44"));
        } else if ("videodocGBR".contains("IRL")) {
            spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
        } else if ("videodocGBR".contains("VHI")) {
            spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
        }
    }

    // Listener for spinner
    private AdapterView.OnItemSelectedListener countryCodeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            String s = parent.getItemAtPosition(position).toString();
            String[] s_split = s.split("\\+");
            // Splits the label at the plus sign. "UNITED KINGDOM +44" gives "UNITED KINGDOM " and
            // "44", so cc is "44".
            String cc = s_split[1];
            // The spinner's first child is the collapsed display view. It is shown as "+44" in
            // black instead of the full label, and skipped when not yet laid out.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + cc);
            }
            countryCode = cc;
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // With no selection, the displayed text turns the error color, and countryCode keeps
            // its previous value.
            if (arg0.getChildAt(0) != null) {
                ((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };
//		End Region

    /**
     * Fills the form with the current facilitator's profile
     */
    public void handleNetworkReconnect() {
        // Requires bound views and a countryCodeAdapter already created by setupCountrySpinner,
        // because the phone branch looks up a position in it.
        PatientFacilitator patientFacilitator = VMApplication.facilitator;
        etEmailAddress.setText(patientFacilitator.email);
        etFirstName.setText(patientFacilitator.first_name);
        etLastName.setText(patientFacilitator.last_name);
        if(patientFacilitator.phone != null) {
            if("videodocGBR".contains("videodoc")) {
                etPrimaryPhone.setText(patientFacilitator.phone.number);
                String country_code = patientFacilitator.phone.country_code;
                // Turns the stored code into a spinner label, such as "44" into "UNITED KINGDOM
                // +44", and selects that label's position.
                spCountryCode.setSelection(countryCodeAdapter.getPosition(findCountryLabel(country_code, VMApplication.countries)));
            } else {
                if(patientFacilitator.phone.number != null)
                    etPrimaryPhone.setText(patientFacilitator.phone.number);
            }
        }

        // The image is loaded only for a non-empty URL while the fragment is attached to an
        // activity.
        if (VMApplication.facilitator.profile_thumbnail_url != null && !VMApplication.facilitator.profile_thumbnail_url.isEmpty()) {
            if (this.getActivity() != null) {
                ImageLoader.loadImage(this.getActivity(), null, ivProfileImage, VMApplication.facilitator.profile_thumbnail_url);
            }
        }
    }

    /**
     * Walks every country and keeps the label of the last one whose phone_code equals cc, built in
     * the same format as the spinner labels. If none match, it returns "+1". For cc "353" with a
     * single Ireland entry, the result is "IRELAND +353".
     */
    public String findCountryLabel(String cc, ArrayList<Country> countries) {
        String country_code_label = "+1";
        for(Country c : countries) {
            country_code_label = c.phone_code.equals(cc) ? c.name.toUpperCase() + " +" + cc : country_code_label;
        }
        return country_code_label;
    }

    public void showPasswordPolicy() {
        try {
            // Any exception while reading the policy text is logged instead of reaching the
            // caller.
            tvPasswordPolicy.setText(VMApplication.currentPolicy.getPolicyText());
        } catch (Exception e) {
            AppLog.logError("api", "Update password error: "+(e.getMessage() != null ? e.getMessage() : ""));
        }
    }


    @Override
    public void onDestroyView() {
        // Clears the bound view fields before the base class tears down the view. No field should
        // be used after this.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by comparing the clicked view with each bound field.
        if (view.equals(btnSave)) {
            try {
                List<EditText> fields = new ArrayList<>();
                fields.add(etFirstName);
                fields.add(etLastName);
                fields.add(etPrimaryPhone);

                List<String> labels = new ArrayList<>();
                labels.add("First Name");
                labels.add("Last Name");
                labels.add("Phone Number");

                boolean canSave = true;
                String missingFields = "";

                // Each required field adds its label to the error list at most once: the continue
                // statements skip its remaining checks after the first failure.
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i).getText() == null) {
                        missingFields += labels.get(i) + "\n";
                        canSave = false;
                        continue;
                    }
                    if (fields.get(i).getText().toString().isEmpty()) {
                        missingFields += labels.get(i) + "\n";
                        canSave = false;
                        continue;
                    }
                    // Text drawn in the error color counts as invalid even when it is non-empty.
                    if (fields.get(i).getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                        missingFields += labels.get(i) + "\n";
                        canSave = false;
                        continue;
                    }
                }

                // The current password is compared with VMApplication.currentPassword, and the
                // confirmation with the new password, only when both the current and new fields
                // are filled.
                if (!etPassword.getText().toString().isEmpty() && !etNewPassword.getText().toString().isEmpty()) {
                    if(!etPassword.getText().toString().equals(VMApplication.currentPassword)) {
                        missingFields += "Incorrect current password\n";
                        canSave = false;
                    }

                    if (!etNewPassword.getText().toString().isEmpty() && !etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                        missingFields += "Passwords do not match\n";
                        canSave = false;
                    }
                }

                // Policy checks depend only on the new password field being non-empty. Every
                // failing rule appends its own line, so several messages can appear together.
                if (!etNewPassword.getText().toString().isEmpty()) {
                    String password = etNewPassword.getText().toString();

                    boolean lower = Boolean.TRUE.equals(VMApplication.currentPolicy.lowercase);
                    boolean upper = Boolean.TRUE.equals(VMApplication.currentPolicy.uppercase);
                    boolean alpha = Boolean.TRUE.equals(VMApplication.currentPolicy.non_alpha);
                    boolean number = Boolean.TRUE.equals(VMApplication.currentPolicy.numbers);
                    int maxLength = VMApplication.currentPolicy.max_length;
                    int minLength = VMApplication.currentPolicy.min_length;

                    // With min_length 8, a 5-character password fails only the lower bound and
                    // adds "At least 8 characters in password".
                    if (password.length() > maxLength) {
                        missingFields += "At most " + maxLength + " characters in password\n";
                        canSave = false;
                    }

                    if (password.length() < minLength) {
                        missingFields += "At least " + minLength + " characters in password\n";
                        canSave = false;
                    }

                    if (lower && !password.matches(".*[a-z].*")) { //Reqiured lower
                        missingFields += "At least one lowercase letter in password\n";
                        canSave = false;
                    }

                    if (upper && !password.matches(".*[A-Z].*")) {
                        missingFields += "At least one uppercase letter in password\n";
                        canSave = false;
                    }

                    // Only letters, digits and spaces means no special character
                    if (alpha && password.matches("[A-Za-z0-9 ]*")) {
                        missingFields += "At least one special character in password\n";
                        canSave = false;
                    }

                    // The pattern only needs one digit anywhere, so "abc1" passes.
                    if (number && !password.matches(".*\\d+.*")) {
                        missingFields += "At least one number in password\n";
                        canSave = false;
                    }
                }

                if (canSave) {
                    // The password update is chosen only when both password fields are filled. The
                    // phone is stripped of parentheses, spaces and hyphens, so "(555) 123-4567"
                    // becomes "5551234567".
                    if (!etPassword.getText().toString().isEmpty() && !etNewPassword.getText().toString().isEmpty()) {
                        //We are changing password
                        presenter.updateProfileWithPassword(etFirstName.getText().toString().trim(), etLastName.getText().toString().trim(),
                                etPrimaryPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                                etEmailAddress.getText().toString().trim(),
                                etPassword.getText().toString(), etNewPassword.getText().toString(), countryCode);

                    } else {

                        //Fast Save
                        presenter.updateProfile(etFirstName.getText().toString().trim(), etLastName.getText().toString().trim(),
                                etPrimaryPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                                etEmailAddress.getText().toString().trim(), countryCode);

                    }
                } else {
                    // Shows every collected message, one per line.
                    showErrorDialog("Invalid Fields / Required", missingFields);
                }

            } catch (Exception e) {
                // An exception from validation or the presenter call, such as a null current
                // policy, is only logged, and no dialog is shown.
                AppLog.logError("api", "Error create patient: "+(e.getMessage() != null ? e.getMessage() : ""));
            }
        } else if (view.equals(ivTakePicture)) {
            // The camera icon and the profile image both start the same add-photo flow.
            openAddPhoto();
        } else if (view.equals(ivProfileImage)) {
            openAddPhoto();
        } else if (view.equals(btnEdit)) {
            openFacilitatorDashboard();
        }
    }
}
