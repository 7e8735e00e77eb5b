/*
 * Collects a dependent's details (name, gender, birth date, country code, zip, phone and insurance
 * ids), checks them when Create is tapped, and passes them to a CreateDependentPresenter built
 * with this fragment. The spinner listeners and the date picker write the chosen gender, country
 * code and birth date into fields, and onClick reads those fields together with the text inputs. A
 * submission therefore passes only after a gender has been reported and a date accepted. A
 * birthTimestamp of 0 is the shared marker for no valid birth date. Views exist only between
 * onViewCreated, which binds and configures them, and onDestroyView, which unbinds them.
 */
package com.dorrodor.virtumedix.fragments.login;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters3.CreateDependentPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CreateDependentFragment extends BaseFragment implements View.OnClickListener {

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

    @Bind(R.id.spCountryCode)
    Spinner spCountryCode;

    @Bind(R.id.vCountryCode)
    View vCountryCode;

    @Bind(R.id.etZipCode)
    EditText etZipCode;

    @Bind(R.id.etPrimaryPhone)
    EditText etPrimaryPhone;

    @Bind(R.id.etMemberId)
    EditText etMemberId;

    @Bind(R.id.etGroupId)
    EditText etGroupId;

    private CreateDependentPresenter presenter;
    private String gender;
    /**
     * ISO text of the last date picked; it is set even when that date is then rejected.
     */
    private String birthDate;
    /**
     * Seconds since the epoch of an accepted birth date; 0 means none, and onClick refuses to
     * submit in that case.
     */
    private double birthTimestamp;
    /**
     * Parts of the last picked date, with a 1-based month; birthDay 0 means nothing has been
     * picked yet, which makes the picker open at its default.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    /**
     * Dialling code digits without the plus sign; it starts as "1" and is replaced by the spinner
     * selection.
     */
    private String countryCode;

    public CreateDependentFragment() {
        presenter = new CreateDependentPresenter(this);
        gender = "";
        birthTimestamp = 0;
        countryCode = "1";
    }

    private OnItemSelectedListener genderSelectedListener = new OnItemSelectedListener() {

        // Stores the item text for every position, including 0. The closed spinner's text turns
        // the error colour at position 0 and black at any other position.
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            gender = parent.getItemAtPosition(pos).toString();
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                if (pos == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };

    private OnItemSelectedListener countryCodeSelectedListener = new OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String curCode = parent.getItemAtPosition(pos).toString();
            // Items look like "UNITED KINGDOM +44", so the part after the plus gives "44"; an item
            // without a plus would throw here.
            countryCode = curCode.split("\\+")[1];
            // The closed spinner then shows only the code, e.g. "+44".
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + countryCode);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is 0-based; setBirthDate converts it.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setBirthDate(year, monthOfYear, dayOfMonth);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_create_dependent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound first because every setup call after this uses them. The literal test
        // passes true, so the country fields are set up for international use.
        ButterKnife.bind(this, view);
        addPhoneTextWatchers();
        setClickListeners();
        setupSpinners();
        updateCountryFields("videodocGBR".contains("videodoc"));

        btnCreate.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields, so a later setCreateEnabled hits a null button and only
        // logs the error.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    // BASE METHODS ----------------------------------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        if (v.equals(btnCreate)) {
            try {
                // With the literal used here neither VHI test is true, so the group id is left as
                // typed.
                if ("videodocGBR".contains("videodocVHI") && !etMemberId.getText().toString().trim().isEmpty()) {
                    etGroupId.setText("Vhi");
                } else if ("videodocGBR".contains("videodocVHI") && etMemberId.getText().toString().trim().isEmpty()) {
                    etGroupId.setText("");
                }

                // Validate fields
                ArrayList<EditText> requiredFields = new ArrayList<EditText>();
                requiredFields.add(etFirstName);
                requiredFields.add(etLastName);
                requiredFields.add(etPrimaryPhone);
                // The zip field joins the required list only when the literal lacks "videodoc",
                // which is never the case for this literal.
                if(!"videodocGBR".contains("videodoc")) {
                    requiredFields.add(etZipCode);
                }

                ArrayList<String> requiredFieldNames = new ArrayList<String>();
                requiredFieldNames.add("First name");
                requiredFieldNames.add("Last name");
                requiredFieldNames.add("Primary phone");
                if(!"videodocGBR".contains("videodoc")) {
                    requiredFieldNames.add("Zipcode");
                }

                boolean goodCreate = true;
                String message = "";
                for (int i = 0; i < requiredFields.size(); i++) {
                    if (requiredFields.get(i).getText() == null) {
                        goodCreate = false;
                        message += requiredFieldNames.get(i) + "\n";
                    } else if (requiredFields.get(i).getText().toString().isEmpty()) {
                        goodCreate = false;
                        message += requiredFieldNames.get(i) + "\n";
                    } else if (requiredFields.get(i).getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                        goodCreate = false;
                        message += requiredFieldNames.get(i) + "\n";
                    }
                }

                // Gender stays empty until the gender spinner reports a selection.
                if (gender.equals("")) {
                    goodCreate = false;
                    message += "Gender\n";
                }

                if (birthTimestamp == 0) {
                    goodCreate = false;
                    message += "Date of Birth\n";
                }

                // A zip code is optional, but when one is present it needs at least 5 characters:
                // "1234" fails and "" passes.
                if (!etZipCode.getText().toString().isEmpty() && etZipCode.getText().toString().length() < 5) {
                    goodCreate = false;
                    message += "Zip Code\n";
                }

                // A group ID is required only when a member id is given: a blank member id passes,
                // while member "A1" with a blank group fails.
                if (!etGroupId.getText().toString().trim().isEmpty() || etMemberId.getText().toString().trim().isEmpty()) {
                    // Field is good
                } else {
                    goodCreate = false;
                    message += "Group ID";
                }

                // The trimmed ids go into VMApplication's shared fields before the presenter call.
                // The phone is sent with brackets, spaces and dashes removed, so "(01) 23-45"
                // becomes "012345".
                if (goodCreate) {
                    if (!etMemberId.getText().toString().isEmpty()) {
                        VMApplication.insuranceMemberId = etMemberId.getText().toString().trim();
                    } else {
                        VMApplication.insuranceMemberId = "";
                    }
                    if (!etGroupId.getText().toString().isEmpty()) {
                        VMApplication.insuranceGroupId = etGroupId.getText().toString().trim();
                    } else {
                        VMApplication.insuranceGroupId = "";
                    }

                    if ("videodocGBR".contains("videodocVHI") && VMApplication.insuranceMemberId != null && VMApplication.insuranceMemberId.length() > 0) {
                        VMApplication.insuranceGroupId = "Vhi";
                    }
                    presenter.createDependent(
                            etFirstName.getText().toString().trim(),
                            etLastName.getText().toString().trim(),
                            gender.toLowerCase(),
                            birthDate,
                            etZipCode.getText().toString(),
                            countryCode,
                            etPrimaryPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                            etGroupId.getText().toString(),
                            etMemberId.getText().toString());
                } else {
                    // message lists one failing field per line.
                    showErrorDialog("Invalid Fields / Required", message);
                }
            } catch(Exception e) {
                AppLog.logError("api", "Error creating dependent: " + (e.getMessage() != null ? e.getMessage() : ""));
            }
        } else if (v.equals(tvDateOfBirth)) {
            int tmpYear = new Date().getYear();
            int maxYears = VMApplication.dependentAgeLimit;
            try {
                tmpYear = tmpYear - maxYears;
                DatePickerDialog datePickerDialog;
                // The picker opens at 1 January 1998 until a date has been picked, and after that
                // at the last date, with the stored 1-based month turned back to 0-based. Dates
                // after now cannot be chosen.
                if (birthDay == 0) {
                    datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, 1998, 0, 1);
                } else {
                    datePickerDialog = new DatePickerDialog(getActivity(), dateSetListener, birthYear, birthMonth - 1, birthDay);
                }
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            } catch (Exception e) {
                AppLog.logError("api", "Error creating client side date dialog");
            }
        }
    }

    // FORMATTING METHODS ----------------------------------------------------------------------------------------------
    public void setMaxLength(EditText editText, int max_length) {
        // Replaces the field's whole filter array, so any earlier filters on it are dropped.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max_length)});
    }

    /**
     * Validates and stores a picked date. The month is made 1-based, a day/month/year string is
     * built and parsed back, and the result is checked against now and against the age cut-off.
     * Example: year 2010, month index 4 and day 7 give "7/5/2010", which is parsed as 7 May 2010.
     */
    private void setBirthDate(int year, int month, int day) {
        String tooOldMessage = "A dependant must be under " + VMApplication.dependentAgeLimit + ". Any dependant " + VMApplication.dependentAgeLimit + " years or over should register their own account to see the doctor.";
        month = month + 1;
        try {
            String textDate;
            String dateText;
            // The stored parts set where the picker opens next time, even when the date is
            // rejected below.
            birthMonth = month;
            birthDay = day;
            birthYear = year;
            if ("videodocGBR".contains("videodoc")) {
                dateText = day + "/" + (month) + "/" + year;
            } else {
                dateText = (month) + "/" + day + "/" + year;
            }

            Date date;
            if ("videodocGBR".contains("videodoc")) {
                date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(dateText);
            } else {
               date  = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).parse(dateText);
            }

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Minute, second and the 12-hour HOUR field are zeroed before the ISO string is
            // formatted.
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.HOUR, 0);
            Date d = cal.getTime();
            birthDate = formatIsoDate(d);
            if (date.getTime() > new Date().getTime()) { // birth date lies in the future
                Toast toast = Toast.makeText(getActivity(), "Invalid birthdate", Toast.LENGTH_LONG);
                toast.show();
                birthTimestamp = 0;
            } else if (date.getTime() < oldestAllowedBirthMillis()) {
                birthTimestamp = 0;
                if ("videodocGBR".contains("videodoc")) {
                    showErrorDialog(tooOldMessage, this);
                } else {
                    showErrorDialog("Patient is too old to be added as a child. Ask patient to sign up as a new user to see a doctor.", this);
                }
            } else {
                if ("videodocGBR".contains("videodoc")) {
                    textDate = day + "/" + (month) + "/" + year;
                } else {
                    textDate = dateText;
                }
                tvDateOfBirth.setText(textDate);
                // Only an accepted date is displayed and given a timestamp, in seconds with a
                // fractional part.
                birthTimestamp = date.getTime() / 1000.0;
            }
        } catch (Exception e) {
            // A parse or view failure clears the timestamp, so Create then reports the date as
            // missing.
            birthTimestamp = 0;
        }
    }

    public void setCreateEnabled(boolean enabled) {
        // After onDestroyView, btnCreate is null; the resulting exception is caught and logged.
        try {
            btnCreate.setClickable(enabled);
        } catch(Exception e) {
            AppLog.logError("api", "Create error: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Returns the time in milliseconds exactly dependentAgeLimit years before now; if the calendar work
     * throws, it returns now.
     */
    public long oldestAllowedBirthMillis() {
        Date modDate = new Date();
        try {
            Date currentDate = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            cal.add(Calendar.YEAR, -VMApplication.dependentAgeLimit);
            cal.add(Calendar.DATE, 0);
            currentDate = cal.getTime();
            modDate = currentDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modDate.getTime();
    }

    private void setClickListeners() {
        btnCreate.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
    }

    private void setupSpinners() {
        // Gender Spinner
        ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.gender_array, android.R.layout.simple_spinner_item);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGender.setAdapter(genderAdapter);
        spGender.setOnItemSelectedListener(genderSelectedListener);
        // Selecting position 0 starts the gender spinner on its first entry, which the listener
        // shows in the error colour.
        spGender.setSelection(0);
        spGender.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        if ("videodocGBR".contains("videodoc")) {
            // Country code Spinner
            ArrayList<String> countryArr = new ArrayList<String>();
            // Adds one entry per known country, formatted as "NAME +code" in upper case;
            // countryCodeSelectedListener depends on this format.
            for (int i = 0; i < VMApplication.countries.size(); i++) {
                countryArr.add(i, VMApplication.countries.get(i).name.toUpperCase() + " +" + VMApplication.countries.get(i).phone_code);
            }

            ArrayAdapter<String> countryCodeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, countryArr);
            countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCountryCode.setAdapter(countryCodeAdapter);
            spCountryCode.setOnItemSelectedListener(countryCodeSelectedListener);
            spCountryCode.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
            // The literal contains "GBR", so the United Kingdom entry is preselected; getPosition
            // needs an exact text match.
            if ("videodocGBR".contains("GBR")){
                int spinnerPosition = countryCodeAdapter.getPosition("UNITED KINGDOM +44");
                spCountryCode.setSelection(spinnerPosition);
            } else if ("videodocGBR".contains("IRL")){
                int spinnerPosition = countryCodeAdapter.getPosition("IRELAND +353");
                spCountryCode.setSelection(spinnerPosition);
            }
            else if ("videodocGBR".contains("VHI")){
                int spinnerPosition = countryCodeAdapter.getPosition("IRELAND +353");
                spCountryCode.setSelection(spinnerPosition);
            }
        }
    }

    private void addPhoneTextWatchers() {
        // With this literal the else branch runs, so the phone field gets only a
        // DigitsLengthWatcher and the zip field gets no watcher.
        if (!"videodocGBR".contains("videodoc")) {
            etPrimaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryPhone));
            etZipCode.addTextChangedListener(new ZipCodeWatcher(etZipCode));
        } else {
            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
        }
    }

    public void openBirthDatePicker() {
        if (tvDateOfBirth != null) {
            // performClick runs onClick's date-of-birth branch, so the picker opens with the same
            // defaults as a tap.
            tvDateOfBirth.performClick();
        }
    }

    /**
     * International mode shows the country selector and caps the zip at 8 and the phone at 10
     * characters; otherwise only the phone is capped, at 14. Each cap replaces that field's
     * existing filters.
     */
    private void updateCountryFields(boolean isInternational) {
        if (isInternational) {
            spCountryCode.setVisibility(View.VISIBLE);
            vCountryCode.setVisibility(View.VISIBLE);
            setMaxLength(etZipCode, 8);
            setMaxLength(etPrimaryPhone, 10);
            if("videodocGBR".contains("videodocVHI"))
            {
                etGroupId.setVisibility(View.GONE);
            }
        } else {
            setMaxLength(etPrimaryPhone, 14);
        }
    }
}
