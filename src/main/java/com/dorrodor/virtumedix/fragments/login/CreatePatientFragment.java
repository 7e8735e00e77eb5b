/*
 * Runs the sign-up form for a new patient: it collects name, gender, birth date, state or calling
 * code, zip, phone, email, password and insurance ids, checks them locally, and passes valid
 * values to CreatePatientPresenter. onViewCreated binds the widgets, attaches text watchers and
 * click listeners, fills the spinners, adjusts region-specific fields and asks the presenter for
 * the password policy. The spinner listeners and the date picker write into the selectedGender,
 * selectedState, selectedPhoneCode and birth fields. When the create button is pressed, onClick
 * checks those values and the text fields against VMApplication.currentPolicy, then either shows
 * one dialog listing every problem or calls submitPatient. Checks on the "videodocGBR" literal
 * choose the regional variant.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters3.CreatePatientPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CreatePatientFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built together with the fragment, so it exists before any view does; both loadPasswordPolicy
     * and registerPatient go through it.
     */
    private CreatePatientPresenter presenter = new CreatePatientPresenter(this);
    /**
     * The widget fields are set by the ViewBinder and are valid only between onViewCreated and
     * onDestroyView.
     */
    @Bind(R.id.btnCreate)
    Button btnCreate;
    @Bind(R.id.etFirstName)
    EditText etFirstName;
    @Bind(R.id.etLastName)
    EditText etLastName;
    @Bind(R.id.spGender)
    Spinner spGender;
    @Bind(R.id.tvDateOfBirth)
    TextView tvDateOfBirth;
    @Bind(R.id.spState)
    Spinner spState;
    @Bind(R.id.etZipCode)
    EditText etZipCode;
    @Bind(R.id.etPrimaryPhone)
    EditText etPrimaryPhone;
    @Bind(R.id.etEmailAddress)
    EditText etEmailAddress;
    @Bind(R.id.etPassword)
    EditText etPassword;
    @Bind(R.id.etConfirmPassword)
    EditText etConfirmPassword;
    @Bind(R.id.tvPasswordPolicy)
    TextView tvPasswordPolicy;
    @Bind(R.id.etMemberId)
    EditText etMemberId;
    @Bind(R.id.etGroupId)
    EditText etGroupId;
    @Bind(R.id.tvState)
    TextView tvState;
    @Bind(R.id.vState)
    View vState;
    @Bind(R.id.spCountryCode)
    Spinner spCountryCode;
    @Bind(R.id.vCountryCode)
    View vCountryCode;
    @Bind(R.id.phone_description)
    TextView tvPhoneDescription;

    /**
     * Stays empty until the gender spinner reports a selection; onClick treats an empty value as a
     * missing gender.
     */
    private String selectedGender = "";
    /**
     * Holds the calling code without its plus sign, and keeps "1" until the country spinner
     * reports a selection.
     */
    private String selectedPhoneCode = "1";
    /**
     * Seconds since the epoch for the chosen birth date. 0 means no valid date, which is why
     * setBirthDate stores 0.01 for a real 1 January 1970.
     */
    private double birthTimestamp = 0;
    private String selectedState = ""; // this is the state name
    /**
     * Set from formatIsoDate and sent to registerPatient; it stays null until a date is picked.
     */
    private String birthDate;
    /**
     * The last picked date with a 1-based month, used to reopen the picker on that date; birthDay
     * 0 means nothing has been picked yet.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    private AdapterView.OnItemSelectedListener genderListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // The item text is stored even for position 0, so choosing the first entry still
            // leaves selectedGender non-empty.
            selectedGender = parent.getItemAtPosition(pos).toString();
            // getChildAt(0) is the collapsed spinner's displayed row, and it can be null before
            // layout, hence the guard.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // The first entry is drawn in error_color and every other entry in black.
                if (pos == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(
                            getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0))
                            .setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With nothing selected the displayed row is marked in error_color.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(
                        getResources().getColor(R.color.error_color));
            }
        }
    };

    private AdapterView.OnItemSelectedListener stateListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // State names displayed on spinner
            selectedState = parent.getItemAtPosition(pos).toString();
            if (parent.getChildAt(0) != null) {
                // As with gender, position 0 is shown in error_color.
                if (pos == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(
                            getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0))
                            .setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(
                        getResources().getColor(R.color.error_color));
            }
        }
    };

    private AdapterView.OnItemSelectedListener phoneCodeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Items come from setupSpinners as NAME + " +" + code. For example, "UNITED KINGDOM
            // +44" splits on the escaped plus into "UNITED KINGDOM " and "44", so temp[1] is "44".
            String countryCodePlusName = parent.getItemAtPosition(pos).toString();
            String[] temp = countryCodePlusName.split("\\+");
            selectedPhoneCode = temp[1];
            // The collapsed spinner then shows only the code, such as "+44", in place of the full
            // item.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + selectedPhoneCode);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Receives the picker's zero-based month, builds a date string, parses it, and sets birthDate,
     * birthTimestamp and the text shown; a future date shows a toast and resets the timestamp to
     * 0.
     */
    private void setBirthDate(int year, int monthOfYear, int dayOfMonth) {
        try {
            String date;
            // Kept to preset the date picker when it is opened again
            birthMonth = (monthOfYear + 1);
            birthDay = dayOfMonth;
            birthYear = year;
            SimpleDateFormat sdf;
            // The literal contains "videodoc", so the day-first form is used. For example, (1990,
            // 4, 7) becomes "7/5/1990" parsed as dd/MM/yyyy.
            if ("videodocGBR".contains("videodoc")) {
                date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            } else {
                date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            }

            // The string is parsed in the default locale and time zone, so temp is local midnight
            // of the chosen day.
            Date temp = sdf.parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(temp);
            // These resets apply only to date2, which feeds birthDate; the future check and
            // birthTimestamp use temp.
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.HOUR, 0);
            Date date2 = cal.getTime();
            // used to register request
            birthDate = formatIsoDate(date2);
            Date now = new Date();
            // This check reads temp, so a pick made after the picker's max date would still be
            // caught here.
            if (temp.getTime() > now.getTime()) {
                Toast.makeText(getActivity(), "Invalid birthdate", Toast.LENGTH_LONG).show();
                birthTimestamp = 0;
            } else {
                if ("videodocGBR".contains("videodoc")) {
                    date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                } else {
                    date = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                }
                // The same day-first text is shown, such as "7/5/1990".
                tvDateOfBirth.setText(date);
                // Converts milliseconds to seconds as a double; 7 May 1990 at local midnight gives
                // about 6.4e8.
                birthTimestamp = temp.getTime() / 1000.0;
                // Only when the device zone is UTC does 1/1/1970 give exactly 0. The value is
                // nudged to 0.01 so onClick does not read it as "no date".
                if (birthTimestamp == 0 && date.equalsIgnoreCase("1/1/1970")) {
                    birthTimestamp = 0.01;
                }
            }

        } catch (Exception e) {
            // A parse or formatting failure leaves the timestamp at 0. birthDate and the shown
            // text may keep earlier values.
            birthTimestamp = 0;
        }
    }

    /**
     * Both views route to onClick, which tells them apart by comparing the view passed in.
     */
    private void setClickListeners() {
        btnCreate.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
    }

    /**
     * Called with true here, so the state row is hidden, the calling-code spinner is shown, the
     * zip is capped at 8 characters and the phone at 10 digits.
     */
    private void setCountryFieldsVisible(boolean isVideodoc) {
        if (isVideodoc) {
            // Hide and remove state and show country and phone code
            tvState.setVisibility(View.GONE);
            spState.setVisibility(View.GONE);
            vState.setVisibility(View.GONE);

            spCountryCode.setVisibility(View.VISIBLE);
            vCountryCode.setVisibility(View.VISIBLE);

            setMaxLength(etZipCode, 8);
            setMaxLength(etPrimaryPhone, 10);
            tvPhoneDescription.setVisibility(View.VISIBLE);

            // Only a build string containing "videodocVHI" hides the group id, and onClick fills
            // that field itself in the same case.
            if ("videodocGBR".contains("videodocVHI")) {
                etGroupId.setVisibility(View.GONE);
            }
        } else {
            // Without the videodoc variant the phone limit is 14 characters, which leaves room for
            // formatting such as brackets and dashes that submitPatient later strips.
            setMaxLength(etPrimaryPhone, 14);
        }
    }

    private void addTextWatchers() {
        // Zip and formatted-phone watchers are added only without videodoc. The videodoc build
        // uses DigitsLengthWatcher on the phone, and every build watches the email field.
        if (!"videodocGBR".contains("videodoc")) {
            ZipCodeWatcher zipWatcher = new ZipCodeWatcher(etZipCode);
            etZipCode.addTextChangedListener(zipWatcher);

            PhoneNumberValidationWatcher phoneWatcher = new PhoneNumberValidationWatcher(etPrimaryPhone);
            etPrimaryPhone.addTextChangedListener(phoneWatcher);
        } else {
            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
        }

        EmailTextWatcher emailWatcher = new EmailTextWatcher(etEmailAddress);
        etEmailAddress.addTextChangedListener(emailWatcher);
    }

    /**
     * Fills the gender, state and calling-code spinners and attaches their listeners; selecting a
     * position here triggers those listeners, which set the selected values.
     */
    private void setupSpinners() {
        // Set gender spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.gender_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        spGender.setAdapter(adapter);
        spGender.setOnItemSelectedListener(genderListener);
        // Starts on the first gender entry, which genderListener shows in error_color.
        spGender.setSelection(0);
        spGender.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        // Set state spinner
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, VMApplication.stateSuggestions);

        stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spState.setAdapter(stateAdapter);
        spState.setOnItemSelectedListener(stateListener);
        spState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        // Preselects the state from VMApplication.detectedStateCode when it appears in
        // stateSuggestions, and otherwise preselects "Not Listed", which onClick rejects in the
        // branch without videodoc.
        String placeHolderValue = VMApplication.detectedStateCode;
        int defaultLocation = -1;
        if (VMApplication.stateSuggestions.contains(placeHolderValue))
            defaultLocation = stateAdapter.getPosition(placeHolderValue);
        else
            defaultLocation = stateAdapter.getPosition("Not Listed");
        spState.setSelection(defaultLocation);

        // Set country code spinner
        if ("videodocGBR".contains("videodoc")) {
            List<String> localCallingCodes = new ArrayList<>();
            // Index i of localCallingCodes matches index i of VMApplication.countries, so adapter
            // positions follow the country order.
            for (int i = 0; i < VMApplication.countries.size(); i++) {
                localCallingCodes.add(i, VMApplication.countries.get(i).name.
                        toUpperCase() + " +" + VMApplication.countries.get(i).phone_code);
            }
            ArrayAdapter<String> phoneCodeAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_dropdown_item_1line, localCallingCodes);
            phoneCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCountryCode.setAdapter(phoneCodeAdapter);
            spCountryCode.setOnItemSelectedListener(phoneCodeListener);
            spCountryCode.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            // getPosition needs an exact match, so "UNITED KINGDOM +44" must match a country's
            // upper-cased name and phone_code character for character.
            if ("videodocGBR".contains("GBR")) {
                int pos = phoneCodeAdapter.getPosition("UNITED KINGDOM +44");
                spCountryCode.setSelection(pos);
            } else if ("videodocGBR".contains("IRL")) {
                int pos = phoneCodeAdapter.getPosition("IRELAND +353");
                spCountryCode.setSelection(pos);
            } else if ("videodocGBR".contains("VHI")) {
                int pos = phoneCodeAdapter.getPosition("IRELAND +353");
                spCountryCode.setSelection(pos);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_create_patient, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first; every later step in this method uses the bound widgets.
        ButterKnife.bind(this, view);

        addTextWatchers();

        setClickListeners();

        setupSpinners();

        // The spinner and watcher setup above does not depend on this call; it only changes
        // visibility and input length limits.
        setCountryFieldsVisible("videodocGBR".contains("videodoc"));

        // Set password policy
        presenter.loadPasswordPolicy();

        // MULTIPLY tints the button's background with the app's interactive color.
        btnCreate.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * setFilters replaces the whole filter array, so any filter already on the field is dropped.
     */
    public void setMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Only clickability changes, not the button's look. Once unbind has nulled btnCreate the
     * exception is logged instead of thrown.
     */
    public void setSubmitEnabled(boolean isEnabled) {
        try {
            btnCreate.setClickable(isEnabled);
        } catch (Exception e) {
            AppLog.logError("api", "Create error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Copies the current policy text into the policy label; a null policy or a view that has been
     * unbound is logged and ignored.
     */
    public void handleNetworkReconnect() {
        try {
            tvPasswordPolicy.setText(VMApplication.currentPolicy.getPolicyText());
        } catch (Exception e) {
            AppLog.logError("api", "Update password error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void openMainActivity() {
        TCSMainActivity.connectWebSocket();
    }

    /**
     * Names and email are trimmed and gender is lower-cased. The phone loses brackets, spaces and
     * dashes, so "(555) 123-4567" becomes "5551234567". Zip and password are sent untrimmed.
     */
    public void submitPatient() {
        presenter.registerPatient(etFirstName.getText().toString().trim(),
                etLastName.getText().toString().trim(),
                selectedGender.toLowerCase(),
                birthDate,
                selectedState,
                etZipCode.getText().toString(),
                selectedPhoneCode,
                etPrimaryPhone.getText().toString().replace("(", "").
                        replace(")", "").replace(" ", "").replace("-", ""),
                etEmailAddress.getText().toString().trim(),
                etPassword.getText().toString());
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls every widget field before the view is destroyed.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnCreate)) {
            try {
                boolean isValid = true;

                // Collect the names of missing or invalid fields
                String errorMessage = "";

                // Applies only to build strings containing "videodocVHI": the group id is set to
                // "Vhi" when a member id is entered and cleared when it is not.
                if("videodocGBR".contains("videodocVHI") && !etMemberId.getText().toString().trim().isEmpty()) {
                    etGroupId.setText("Vhi");
                } else if ("videodocGBR".contains("videodocVHI") && etMemberId.getText().toString().trim().isEmpty()){
                    etGroupId.setText("");
                }

                // fields and fieldNames are parallel lists: index i of one names index i of the
                // other, so an entry added to one must be added to the other under the same
                // condition.
                ArrayList<EditText> fields = new ArrayList<EditText>();
                fields.add(etFirstName);
                fields.add(etLastName);
                if (!"videodocGBR".contains("videodoc")) {
                    fields.add(etZipCode);
                }
                fields.add(etPrimaryPhone);
                fields.add(etEmailAddress);
                fields.add(etPassword);

                ArrayList<String> fieldNames = new ArrayList<String>();
                fieldNames.add("First Name");
                fieldNames.add("Last Name");
                if (!"videodocGBR".contains("videodoc")) {
                    fieldNames.add("Zip code");
                }
                fieldNames.add("Phone Number");
                fieldNames.add("Email Address");
                fieldNames.add("Password");

                // A field is reported when its text is null or empty, or when its current text
                // color equals error_color, so whatever paints a field in that color marks it
                // invalid here.
                for (int i = 0; i < fields.size(); i++) {
                    if (fields.get(i).getText() == null) {
                        errorMessage += fieldNames.get(i)+"\n";
                        isValid = false;
                    } else if (fields.get(i).getText().toString().isEmpty()) {
                        errorMessage += fieldNames.get(i)+"\n";
                        isValid = false;
                    } else if (fields.get(i).getCurrentTextColor() == getResources().
                            getColor(R.color.error_color)) {
                        errorMessage += fieldNames.get(i)+"\n";
                        isValid = false;
                    }
                }

                if (selectedGender.equals("")) {
                    errorMessage += "Gender\n";
                    isValid = false;
                }

                // Date of birth is reported only if the label is empty and the timestamp is 0; a
                // label kept from an earlier valid pick passes.
                if (tvDateOfBirth != null && TextUtils.isEmpty(tvDateOfBirth.getText().
                        toString()) && birthTimestamp == 0) {
                    errorMessage += "Date of Birth\n";
                    isValid = false;
                }

                if (!"videodocGBR".contains("videodoc")) {
                    if (selectedState.equals("Not Listed")) {
                        errorMessage += "Service not supported in your area\n";
                        isValid = false;
                    }
                    if (selectedState.equals("--")) {
                        errorMessage += "State\n";
                        isValid = false;
                    }
                    // An empty zip has already been reported by the loop, so this only catches 1
                    // to 4 characters, such as "123".
                    if (!etZipCode.getText().toString().isEmpty()
                            && etZipCode.getText().toString().length() < 5) {
                        errorMessage += "Zip Code\n";
                        isValid = false;
                    }
                }

                // Mismatch is checked only when a password is entered; an empty password is
                // reported by the loop instead.
                if (!etPassword.getText().toString().isEmpty()
                        && !etPassword.getText().toString().equals
                        (etConfirmPassword.getText().toString())) {
                    errorMessage += "Passwords do not match\n";
                    isValid = false;
                }

                String pw = etPassword.getText().toString();
                // Every rule comes from VMApplication.currentPolicy. If it is null the exception
                // is caught below, and no dialog is shown and nothing is submitted.
                if (!etPassword.getText().toString().isEmpty()) {
                    boolean lowCase = Boolean.TRUE.equals(VMApplication.currentPolicy.lowercase);
                    boolean upCase = Boolean.TRUE.equals(VMApplication.currentPolicy.uppercase);
                    boolean special = Boolean.TRUE.equals(VMApplication.currentPolicy.non_alpha);
                    boolean number = Boolean.TRUE.equals(VMApplication.currentPolicy.numbers);
                    int upperbound = VMApplication.currentPolicy.max_length;
                    int lowerbound = VMApplication.currentPolicy.min_length;
                    // With min 8, max 20 and uppercase required, "abc" adds both "At least 8
                    // characters" and "At least one uppercase letter".
                    if (pw.length() > upperbound) {
                        errorMessage += "At most " + upperbound + " characters in password\n";
                        isValid = false;
                    }
                    if (pw.length() < lowerbound) {
                        errorMessage += "At least " + lowerbound + " characters in password\n";
                        isValid = false;
                    }
                    if (lowCase && !pw.matches(".*[a-z].*")) {
                        errorMessage += "At least one lowercase letter in password\n";
                        isValid = false;
                    }
                    if (upCase && !pw.matches(".*[A-Z].*")) {
                        errorMessage += "At least one uppercase letter in password\n";
                        isValid = false;
                    }
                    // A password made only of letters, digits and spaces, such as "Pass word1",
                    // counts as having no special character.
                    if (special && pw.matches("[A-Za-z0-9 ]*")) {
                        errorMessage += "At least one special character in password\n";
                        isValid = false;
                    }
                    if (number && !pw.matches(".*\\d+.*")) {
                        errorMessage += "At least one number in password\n";
                        isValid = false;
                    }
                }

                // A member id without a group id is rejected; this entry is appended without a
                // trailing newline.
                if (etGroupId.getText().toString().trim().isEmpty() && !etMemberId.getText().toString().trim().isEmpty()) {
                    errorMessage += "Group ID";
                    isValid = false;
                }

                // The insurance ids are written to VMApplication before the validity check, so
                // they are stored even when submission is refused.
                VMApplication.insuranceMemberId = etMemberId.getText().toString().trim();
                VMApplication.insuranceGroupId = etGroupId.getText().toString().trim();

                if("videodocGBR".contains("videodocVHI") && VMApplication.insuranceMemberId != null
                        && VMApplication.insuranceMemberId.length() > 0) {
                    VMApplication.insuranceGroupId = "Vhi";
                }

                // Every failure above is collected into one message, so the user sees all problems
                // in one dialog.
                if(isValid) {
                    submitPatient();
                } else {
                    showErrorDialog("Invalid Fields / Required", errorMessage);
                }
            } catch (Exception e) {
                AppLog.logError("api", "Error create patient: " + (e.getMessage() != null ? e.getMessage() : ""));
            }

        } else if (v.equals(tvDateOfBirth)) {
            try {
                // Create the date picker dialog
                DatePickerDialog datePicker;
                // birthDay 0 means nothing has been picked, so the picker opens on 1 January 1998;
                // month 0 is January in DatePickerDialog.
                if (birthDay == 0) {
                    datePicker = new DatePickerDialog(getActivity(), birthDateListener,
                            1998, 0, 1);
                } else {
                    // birthMonth is 1-based, so subtract 1 to get the picker's zero-based month.
                    datePicker = new DatePickerDialog(getActivity(), birthDateListener,
                            birthYear, (birthMonth - 1), birthDay);
                }

                // Dates after the current moment cannot be chosen in the picker.
                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                datePicker.show();
            } catch (Exception e) {
                AppLog.logError("api", "Error creating client side date dialog");
            }
        }
    }

    /**
     * Hands the picker's year, zero-based month and day to setBirthDate.
     */
    private DatePickerDialog.OnDateSetListener birthDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year,
                              int month, int day) {
            setBirthDate(year, month, day);
        }
    };
}
