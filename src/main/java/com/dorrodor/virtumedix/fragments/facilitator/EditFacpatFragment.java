/*
 * Shows and edits one patient's profile: name, birth date, gender, height and weight, address,
 * phone, insurance IDs, and optional primary-care and pharmacy contacts. After ButterKnife binds
 * the views in onViewCreated, handleNetworkReconnect reads VMApplication.selectedPatient, builds
 * the spinner adapters through initSpinners and fills the fields. The selection listeners then
 * copy spinner choices into fields such as gender, selectedState and the country and phone-code
 * strings. On save, onClick runs validateFields and, only if it passes, submitPatient collects the
 * form and those listener-held values and hands them to the presenter's updatePatient. Flavors
 * whose name contains videodoc switch to international mode: country and phone-code spinners,
 * free-text county fields instead of state spinners, and day-first dates.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.app.DatePickerDialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.DigitsOnlyWatcher;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.presenter.facilitator.EditFacpatPresenter;
import com.virtumedix.videodoc.gbr.BuildConfig;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * One click listener serves the save label, the birth-date label and the four expand/collapse
 * icons; onClick tells them apart by comparing the clicked view with each field.
 */
public class EditFacpatFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tvSave)
    TextView tvSave;
    @Bind(R.id.etFirstName)
    EditText etFirstName;
    @Bind(R.id.etLastName)
    EditText etLastName;
    /**
     * Shows the birth date as text and opens the date picker when clicked; it is not an input
     * field.
     */
    @Bind(R.id.tvDateOfBirth)
    TextView tvDateOfBirth;
    /**
     * Spinners in this class get their adapters in initSpinners, not at binding time.
     */
    @Bind(R.id.spGender)
    Spinner spGender;
    @Bind(R.id.spFeet)
    Spinner spFeet;
    @Bind(R.id.spInches)
    Spinner spInches;
    @Bind(R.id.etWeight)
    EditText etWeight;
    @Bind(R.id.etPhoneNumber)
    EditText etPhoneNumber;
    @Bind(R.id.etAddress1)
    EditText etAddress1;
    @Bind(R.id.etAddress2)
    EditText etAddress2;
    @Bind(R.id.etCity)
    EditText etCity;
    @Bind(R.id.spState)
    Spinner spState;
    @Bind(R.id.etZipCode)
    EditText etZipCode;
    @Bind(R.id.etFacility)
    EditText etFacility;
    @Bind(R.id.etGroupId)
    EditText etGroupId;
    @Bind(R.id.etMemberId)
    EditText etMemberId;
    @Bind(R.id.group_label_text)
    TextView groupLabelText;
    /**
     * Hidden when the current account type is facilitator.
     */
    @Bind(R.id.tilSecondaryPhone)
    TextInputLayout tilSecondaryPhone;
    @Bind(R.id.etPrimaryName)
    EditText etPrimaryName;
    @Bind(R.id.etPrimaryAddress1)
    EditText etPrimaryAddress1;
    @Bind(R.id.etPrimaryAddress2)
    EditText etPrimaryAddress2;
    @Bind(R.id.etPrimaryCity)
    EditText etPrimaryCity;
    @Bind(R.id.spPrimaryState)
    Spinner spPrimaryState;
    @Bind(R.id.etPrimaryZipCode)
    EditText etPrimaryZipCode;
    @Bind(R.id.etPrimaryPhone)
    EditText etPrimaryPhone;
    @Bind(R.id.etPrimaryFax)
    EditText etPrimaryFax;
    @Bind(R.id.etPrimaryEmail)
    EditText etPrimaryEmail;
    @Bind(R.id.etPharmacyName)
    EditText etPharmacyName;
    @Bind(R.id.etPharmacyAddress1)
    EditText etPharmacyAddress1;
    @Bind(R.id.etPharmacyAddress2)
    EditText etPharmacyAddress2;
    @Bind(R.id.etPharmacyCity)
    EditText etPharmacyCity;
    @Bind(R.id.spPharmacyState)
    Spinner spPharmacyState;
    @Bind(R.id.etPharmacyZipCode)
    EditText etPharmacyZipCode;
    @Bind(R.id.etPharmacyPhone)
    EditText etPharmacyPhone;
    @Bind(R.id.etPharmacyFax)
    EditText etPharmacyFax;
    @Bind(R.id.etPharmacyEmail)
    EditText etPharmacyEmail;

    // international phone support
    @Bind(R.id.spCountryCode)
    Spinner spCountryCode;
    /**
     * Each country-code spinner has a companion plain View that is shown together with it in
     * international mode.
     */
    @Bind(R.id.vCountryCode)
    View vCountryCode;

    @Bind(R.id.spPrimaryCountryCode)
    Spinner spPrimaryCountryCode;
    @Bind(R.id.vPrimaryCountryCode)
    View vPrimaryCountryCode;

    @Bind(R.id.spPharmacyCountryCode)
    Spinner spPharmacyCountryCode;
    @Bind(R.id.vPharmacyCountryCode)
    View vPharmacyCountryCode;

    @Bind(R.id.spPrimaryFaxCountryCode)
    Spinner spPrimaryFaxCountryCode;
    @Bind(R.id.vPrimaryFaxCountryCode)
    View vPrimaryFaxCountryCode;

    @Bind(R.id.spPharmacyFaxCountryCode)
    Spinner spPharmacyFaxCountryCode;
    @Bind(R.id.vPharmacyFaxCountryCode)
    View vPharmacyFaxCountryCode;

    /**
     * Country spinners list country names; countrySelectionListener turns the chosen name into a
     * code and stores it in primaryCountry, patientCountry or pharmacyCountry.
     */
    @Bind(R.id.spCountry)
    Spinner spCountry;
    @Bind(R.id.tvCountry)
    TextView tvCountry;
    @Bind(R.id.vCountry)
    View vCountry;

    @Bind(R.id.spPatientCountry)
    Spinner spPatientCountry;
    @Bind(R.id.tvPatientCountry)
    TextView tvPatientCountry;
    @Bind(R.id.vPatientCountry)
    View vPatientCountry;

    @Bind(R.id.spPharmacyCountry)
    Spinner spPharmacyCountry;
    @Bind(R.id.tvPharmacyCountry)
    TextView tvPharmacyCountry;
    @Bind(R.id.vPharmacyCountry)
    View vPharmacyCountry;

    /**
     * State-spinner rows, visible only outside international mode.
     */
    @Bind(R.id.llCounty)
    LinearLayout llCounty;
    @Bind(R.id.llPatientCounty)
    LinearLayout llPatientCounty;
    @Bind(R.id.llPharmacyCounty)
    LinearLayout llPharmacyCounty;

    /**
     * County text rows, visible only in international mode, where their text takes the place of
     * the state spinner value on submit.
     */
    @Bind(R.id.lletCounty)
    LinearLayout lletCounty;
    @Bind(R.id.lletPatientCounty)
    LinearLayout lletPatientCounty;
    @Bind(R.id.lletPCounty)
    LinearLayout lletPCounty;

    /**
     * In videodoc flavors etPatientCounty feeds patientState, etCounty feeds primaryState and
     * etPCounty feeds pharmacyState.
     */
    @Bind(R.id.etPatientCounty)
    EditText etPatientCounty;
    @Bind(R.id.etCounty)
    EditText etCounty;
    @Bind(R.id.etPharmacyCounty)
    EditText etPCounty;

    //collapsible views
    @Bind(R.id.ivExpandPcp)
    ImageView ivExpandPcp;
    @Bind(R.id.ivExpandPharmacy)
    ImageView ivExpandPharmacy;
    @Bind(R.id.ivCollapsePcp)
    ImageView ivCollapsePcp;
    @Bind(R.id.ivCollapsePharmacy)
    ImageView ivCollapsePharmacy;
    /**
     * Both sections start hidden in onViewCreated and open only through the expand icons.
     */
    @Bind(R.id.llPcp)
    LinearLayout llPcp;
    @Bind(R.id.llPharmacy)
    LinearLayout llPharmacy;

    /**
     * Reference to VMApplication.selectedPatient, taken when handleNetworkReconnect fills the
     * form.
     */
    private Patient patient;
    /**
     * Birth date parts with a one-based month; birthDay 0 means no date is known yet, which makes
     * the date picker open on today.
     */
    private int birthMonth;
    private int birthDay;
    private int birthYear;
    /**
     * Birth date as seconds since the epoch; 0.0 marks a future or unparseable pick, and 0.01
     * replaces an exact zero from a genuine pick at the epoch start.
     */
    private Double birthdateEpoch;
    /**
     * Written by genderSelectionListener; validateFields treats an empty string as no gender
     * chosen.
     */
    private String gender = "";
    /**
     * Birth date string sent to the presenter: loaded unchanged from the patient, and replaced by
     * formatIsoDate's result when a date is picked.
     */
    private String birthdate;
    /**
     * String adapter for spState only, so getPosition can look up the patient's state string.
     */
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<CharSequence> genderAdapter;
    /**
     * Last text chosen in spState, including the item at position 0.
     */
    private String selectedState = "";
    /**
     * Created together with the fragment, so it exists before any view is bound; this class calls
     * loadPatient and updatePatient on it.
     */
    private EditFacpatPresenter presenter = new EditFacpatPresenter(this);
    private String errorMessage;
    /**
     * Phone country codes without the plus sign, starting at 1. Each is updated by
     * countryCodeSelectionListener for its own spinner and by handleNetworkReconnect from the
     * stored patient.
     */
    private String countryCode = "1";
    private String primaryCountryCode = "1";
    private String primaryFaxCountryCode = "1";
    private String pharmacyCountryCode = "1";
    private String pharmacyFaxCountryCode = "1";
    /**
     * Shared by all five phone-code spinners. Each setupCountryCodeSpinner call replaces it, but
     * every call builds the same list of labels, so getPosition gives the same index whichever
     * adapter is kept.
     */
    private ArrayAdapter<String> countryCodeAdapter;

    /**
     * Country codes, not names, for each address; countrySelectionListener writes them and
     * submitPatient passes them on. Outside videodoc flavors nothing in this class assigns them,
     * so they stay null.
     */
    private String primaryCountry;
    private String pharmacyCountry;
    /**
     * Country-name adapter shared by the three country spinners; each setupCountrySpinner call
     * replaces it with an identical list.
     */
    private ArrayAdapter<String> primaryCountryAdapter;
    private String patientCountry;
    /**
     * State values sent on submit, read either from the county text fields or from the state
     * spinners, depending on the flavor.
     */
    private String patientState;
    private String primaryState;
    private String pharmacyState;

    /**
     * Records the chosen gender text and colors the spinner's displayed item: error_color at
     * position 0, black otherwise. getChildAt(0) is the view showing the current selection and can
     * be null before layout, hence the guard.
     */
    private AdapterView.OnItemSelectedListener genderSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            gender = parent.getItemAtPosition(position).toString();
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(0xFF000000);
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };

    /**
     * Same coloring rule as the gender listener, applied to spState; the chosen text goes into
     * selectedState.
     */
    private AdapterView.OnItemSelectedListener stateSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectedState = parent.getItemAtPosition(position).toString();
            if (parent.getChildAt(0) != null) {
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };

    /**
     * Passes the picked date, whose month is zero-based, to applyBirthdate.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            applyBirthdate(year, monthOfYear, dayOfMonth);
        }
    };

    /**
     * Inflates the edit form; the views are bound afterwards in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_edit_facpat, container, false);
    }

    /**
     * Turns a date-picker result into birthdate, the label text and birthdateEpoch. The date is
     * rebuilt as a string in the flavor's order and parsed back with the matching pattern:
     * day/month/year for videodoc flavors, month/day/year otherwise. The parsed Date then yields
     * both values sent onward. Any exception, such as a parse failure, sets birthdateEpoch to 0.0
     * and leaves the other fields as they were at that point.
     */
    private void applyBirthdate(int year, int monthOfYear, int dayOfMonth) {
        try {
            String bCheckStr;
            String dCheckStr;
            // The picker's month is zero-based: monthOfYear 2 is stored as birthMonth 3.
            birthMonth = monthOfYear + 1;
            birthDay = dayOfMonth;
            birthYear = year;
            // submit to backend
            java.text.DateFormat df2 = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            // The pattern and the string must use the same field order, or parse would swap day
            // and month or fail.
            if (BuildConfig.FLAVOR.contains("videodoc")) {
                df2 = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                dCheckStr = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
            } else {
                dCheckStr = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
            }
            Date d = df2.parse(dCheckStr);
            // Zeroes minute, second and the 12-hour HOUR field before the time goes to
            // formatIsoDate.
            Calendar dob = Calendar.getInstance();
            dob.setTime(d);
            dob.set(Calendar.MINUTE, 0);
            dob.set(Calendar.SECOND, 0);
            dob.set(Calendar.HOUR, 0);
            birthdate = formatIsoDate(dob.getTime());
            // A date later than now is rejected with a toast and birthdateEpoch 0.0, and the label
            // is not updated.
            if (d.getTime() > new Date().getTime()) {
                Toast.makeText(getActivity(), "Invalid birthdate", Toast.LENGTH_LONG).show();
                birthdateEpoch = 0.0;
            } else {
                // update the date on the label
                if (BuildConfig.FLAVOR.contains("videodoc")) {
                    // The label uses the same unpadded order as the parse string: day 7 of month 3
                    // reads 7/3/year in videodoc flavors and 3/7/year elsewhere.
                    bCheckStr = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                } else {
                    bCheckStr = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                }
                tvDateOfBirth.setText(bCheckStr);
                // Milliseconds divided by 1000.0 gives seconds, keeping any fraction.
                birthdateEpoch = d.getTime() / 1000.0;
                // An exact zero here comes from a real pick at the epoch start. It is raised to
                // 0.01 so it never equals the 0.0 that the other branches store for a rejected
                // date.
                if (birthdateEpoch == 0.0) {
                    if (bCheckStr.equalsIgnoreCase("1/1/1970")) {
                        birthdateEpoch = 0.01;
                    }
                }
            }
        } catch (Exception e) {
            birthdateEpoch = 0.0;
        }
    }

    /**
     * Switches the form between the domestic and international layouts. International mode shows
     * every phone-code spinner and country picker, swaps the state rows for county text rows, and
     * caps zip codes at 8 characters and phone and fax numbers at 10. Domestic mode hides the
     * patient phone-code pair and the country pickers and shows the state rows.
     */
    private void setInternationalMode(boolean internationalMode) {
        if (internationalMode) {
            spCountryCode.setVisibility(View.VISIBLE);
            vCountryCode.setVisibility(View.VISIBLE);

            spPrimaryCountryCode.setVisibility(View.VISIBLE);
            vPrimaryCountryCode.setVisibility(View.VISIBLE);
            spPharmacyCountryCode.setVisibility(View.VISIBLE);
            vPharmacyCountryCode.setVisibility(View.VISIBLE);
            spPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
            vPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
            spPharmacyFaxCountryCode.setVisibility(View.VISIBLE);
            vPharmacyFaxCountryCode.setVisibility(View.VISIBLE);
            // setMaxLength replaces the field's whole filter list, so any filter set earlier on
            // these fields is dropped.
            setMaxLength(etZipCode, 8);
            setMaxLength(etPrimaryZipCode, 8);
            setMaxLength(etPharmacyZipCode, 8);
            setMaxLength(etPrimaryPhone, 10);
            setMaxLength(etPharmacyPhone, 10);
            setMaxLength(etPhoneNumber, 10);
            setMaxLength(etPrimaryFax, 10);
            setMaxLength(etPharmacyFax, 10);

            //country
            spCountry.setVisibility(View.VISIBLE);
            tvCountry.setVisibility(View.VISIBLE);
            vCountry.setVisibility(View.VISIBLE);

            spPatientCountry.setVisibility(View.VISIBLE);
            tvPatientCountry.setVisibility(View.VISIBLE);
            vPatientCountry.setVisibility(View.VISIBLE);

            spPharmacyCountry.setVisibility(View.VISIBLE);
            tvPharmacyCountry.setVisibility(View.VISIBLE);
            vPharmacyCountry.setVisibility(View.VISIBLE);

            llCounty.setVisibility(View.GONE);
            llPatientCounty.setVisibility(View.GONE);
            llPharmacyCounty.setVisibility(View.GONE);

            lletCounty.setVisibility(View.VISIBLE);
            lletPatientCounty.setVisibility(View.VISIBLE);
            lletPCounty.setVisibility(View.VISIBLE);
        } else {
            spCountryCode.setVisibility(View.GONE);
            vCountryCode.setVisibility(View.GONE);

            spCountry.setVisibility(View.GONE);
            tvCountry.setVisibility(View.GONE);
            vCountry.setVisibility(View.GONE);

            spPatientCountry.setVisibility(View.GONE);
            tvPatientCountry.setVisibility(View.GONE);
            vPatientCountry.setVisibility(View.GONE);

            spPharmacyCountry.setVisibility(View.GONE);
            tvPharmacyCountry.setVisibility(View.GONE);
            vPharmacyCountry.setVisibility(View.GONE);

            llCounty.setVisibility(View.VISIBLE);
            llPatientCounty.setVisibility(View.VISIBLE);
            llPharmacyCounty.setVisibility(View.VISIBLE);

            lletCounty.setVisibility(View.GONE);
            lletPatientCounty.setVisibility(View.GONE);
            lletPCounty.setVisibility(View.GONE);
        }
    }

    /**
     * All six clickable views route their clicks to onClick on this fragment.
     */
    private void bindClickListeners() {
        tvSave.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
        //collapseViews
        ivExpandPcp.setOnClickListener(this);
        ivExpandPharmacy.setOnClickListener(this);
        ivCollapsePcp.setOnClickListener(this);
        ivCollapsePharmacy.setOnClickListener(this);
    }

    /**
     * Attaches format watchers. videodoc flavors get DigitsLengthWatcher on the phone and fax
     * fields, other flavors get PhoneNumberValidationWatcher. The zip watchers are skipped when
     * APPLICATION_ID, not FLAVOR, contains videodoc. Weight and both email fields get their
     * watchers in every flavor.
     */
    private void addFieldWatchers() {
        if (BuildConfig.FLAVOR.contains("videodoc")) {
            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
            etPhoneNumber.addTextChangedListener(new DigitsLengthWatcher(etPhoneNumber));
            etPrimaryFax.addTextChangedListener(new DigitsLengthWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new DigitsLengthWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new DigitsLengthWatcher(etPharmacyFax));
        } else {
            etPrimaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryPhone));
            etPhoneNumber.addTextChangedListener(new PhoneNumberValidationWatcher(etPhoneNumber));
            etPrimaryFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyFax));
        }
        if (!BuildConfig.APPLICATION_ID.contains("videodoc")) {
            etZipCode.addTextChangedListener(new ZipCodeWatcher(etZipCode));
            etPrimaryZipCode.addTextChangedListener(new ZipCodeWatcher(etPrimaryZipCode));
            etPharmacyZipCode.addTextChangedListener(new ZipCodeWatcher(etPharmacyZipCode));
        }
        etWeight.addTextChangedListener(new DigitsOnlyWatcher(etWeight));
        etPrimaryEmail.addTextChangedListener(new EmailTextWatcher(etPrimaryEmail));
        etPharmacyEmail.addTextChangedListener(new EmailTextWatcher(etPharmacyEmail));
    }

    /**
     * Gathers the form into a single updatePatient call. State comes from the county text fields
     * in videodoc flavors and from the state spinners elsewhere. Countries and phone codes come
     * from the listener-held fields, and birthdate from the stored string rather than the label.
     * Gender is lower-cased, and phone and fax text loses parentheses, spaces and hyphens, so
     * (555) 123-4567 is sent as 5551234567. This runs after validateFields, which can rewrite
     * etGroupId for VHI flavors.
     */
    private void submitPatient() {
        if (BuildConfig.FLAVOR.contains("videodoc")) {
            patientState = etPatientCounty.getText().toString();
            primaryState = etCounty.getText().toString();
            pharmacyState = etPCounty.getText().toString();
        } else {
            patientState = spState.getSelectedItem().toString();
            primaryState = spPrimaryState.getSelectedItem().toString();
            pharmacyState = spPharmacyState.getSelectedItem().toString();
        }
        //set the manual inputs here
        VMApplication.insuranceMemberId = etMemberId.getText().toString().trim();
        VMApplication.insuranceGroupId = etGroupId.getText().toString().trim();
        // For videodocVHI, a non-empty member ID sets insuranceGroupId to "Vhi", whatever the group
        // field holds.
        if (BuildConfig.FLAVOR.contains("videodocVHI")) {
            if (VMApplication.insuranceMemberId != null && !VMApplication.insuranceMemberId.isEmpty() && VMApplication.insuranceMemberId.length() > 0) {
                VMApplication.insuranceGroupId = "Vhi";
            }
        }
        //dataModel
        presenter.updatePatient(etFirstName.getText().toString().trim(),
                etLastName.getText().toString().trim(),
                spGender.getSelectedItem().toString().toLowerCase(),
                birthdate,
                etAddress1.getText().toString().trim(),
                etAddress2.getText().toString().trim(),
                etCity.getText().toString().trim(),
                patientState,
                etZipCode.getText().toString().trim(),
                etPhoneNumber.getText().toString().replace("(","").replace(")","").replace(" ","").replace("-",""),
                etMemberId.getText().toString().trim(),
                etGroupId.getText().toString().trim(),
                spFeet.getSelectedItem().toString(),
                spInches.getSelectedItem().toString(),
                etWeight.getText().toString().trim(),
                etPrimaryName.getText().toString().trim(),
                etPrimaryAddress1.getText().toString().trim(),
                etPrimaryAddress2.getText().toString().trim(),
                etPrimaryCity.getText().toString().trim(),
                primaryState,
                etPrimaryZipCode.getText().toString().trim(),
                etPrimaryPhone.getText().toString().replace("(","").replace(")","").replace(" ","").replace("-",""),
                etPrimaryFax.getText().toString().replace("(","").replace(")","").replace(" ","").replace("-",""),
                etPrimaryEmail.getText().toString().trim(),
                etPharmacyName.getText().toString().trim(),
                etPharmacyAddress1.getText().toString().trim(),
                etPharmacyAddress2.getText().toString().trim(),
                etPharmacyCity.getText().toString().trim(),
                pharmacyState,
                etPharmacyZipCode.getText().toString().trim(),
                etPharmacyPhone.getText().toString().replace("(","").replace(")","").replace(" ","").replace("-",""),
                etPharmacyFax.getText().toString().replace("(","").replace(")","").replace(" ","").replace("-",""),
                etPharmacyEmail.getText().toString().trim(),
                patientCountry,
                primaryCountry,
                pharmacyCountry,
                primaryCountryCode,
                primaryFaxCountryCode,
                pharmacyCountryCode,
                pharmacyFaxCountryCode,
                countryCode
        );
    }

    /**
     * Builds errorMessage as one line per failing field and returns false if any check fails.
     * Required fields fail when empty or when their text is drawn in error_color. Optional fields
     * fail only when non-empty and drawn in error_color. Text color is the only validity signal
     * used here, and this class never sets it on these inputs itself.
     */
    private boolean validateFields() {
        errorMessage = "";
        // For VHI flavors the group field is rewritten first: Vhi when a member ID is entered,
        // empty otherwise. As a result the group-ID check below can never fail for these flavors.
        if (BuildConfig.FLAVOR.contains("videodocVHI")) {
            if (!etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("Vhi");
            } else {
                if (etMemberId.getText().toString().trim().isEmpty()) {
                    etGroupId.setText("");
                }
            }
        }
        boolean valid = true;
        ArrayList<EditText> editFields = new ArrayList<>(); // required fields, each checked on its own
        editFields.add(etFirstName);
        editFields.add(etLastName);
        if (!BuildConfig.FLAVOR.contains("videodoc")) {
            editFields.add(etZipCode);
        }
        editFields.add(etPhoneNumber);

        // names must stay index-aligned with editFields. The zip-code entry is added or left out
        // under the same flavor test as its field; otherwise the messages would name the wrong
        // fields.
        ArrayList<String> names = new ArrayList<>();
        names.add("First name");
        names.add("Last name");
        if (!BuildConfig.FLAVOR.contains("videodoc")) {
            names.add("Zip code");
        }
        names.add("Phone number");

        // For example, an empty last name and a phone number drawn in error_color put Last name
        // and Phone number on separate lines of errorMessage.
        for (int i = 0; i < editFields.size(); i++) {
            if (editFields.get(i).getText() == null) {
                errorMessage += names.get(i) + "\n";
                valid = false;
            } else if (editFields.get(i).getText().toString().isEmpty()) {
                errorMessage += names.get(i) + "\n";
                valid = false;
            } else if (editFields.get(i).getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                errorMessage += names.get(i) + "\n";
                valid = false;
            }
        }
        // Gender is checked through the listener-held string, not through the spinner itself.
        if (gender.equals("")) {
            errorMessage += "Gender\n";
            valid = false;
        }
        if (!etWeight.getText().toString().isEmpty() && etWeight.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Weight\n";
            valid = false;
        }
        // A member ID without a group ID is invalid; a group ID on its own is accepted.
        if (etGroupId.getText().toString().trim().isEmpty() && !etMemberId.getText().toString().trim().isEmpty()) {
            errorMessage += "Group ID\n";
            valid = false;
        }

        if (!etPrimaryPhone.getText().toString().isEmpty() && etPrimaryPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Primary care phone number\n";
            valid = false;
        }

        if (!etPrimaryZipCode.getText().toString().isEmpty() && etPrimaryZipCode.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Primary care zip code\n";
            valid = false;
        }
        if (!etPrimaryFax.getText().toString().isEmpty() && etPrimaryFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Primary care fax number\n";
            valid = false;
        }
        if (!etPrimaryEmail.getText().toString().isEmpty() && etPrimaryEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Primary care email address\n";
            valid = false;
        }
        if (!etPharmacyPhone.getText().toString().isEmpty() && etPharmacyPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Pharmacy phone number\n";
            valid = false;
        }
        if (!etPharmacyZipCode.getText().toString().isEmpty() && etPharmacyZipCode.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Pharmacy zip code\n";
            valid = false;
        }
        if (!etPharmacyFax.getText().toString().isEmpty() && etPharmacyFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Pharmacy fax number\n";
            valid = false;
        }
        if (!etPharmacyEmail.getText().toString().isEmpty() && etPharmacyEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            errorMessage += "Pharmacy email address\n";
            valid = false;
        }
        return valid;
    }

    /**
     * Hides the activity's tab container, binds views, attaches watchers and click listeners, asks
     * the presenter to load the patient, then sets visibility and colors. Binding must come first
     * because every later step touches bound fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        ButterKnife.bind(this, view);
        // VHI flavors show a fixed group label instead of the editable group field; validateFields
        // still writes to etGroupId while it is hidden.
        if(BuildConfig.FLAVOR.contains("videodocVHI")){
            groupLabelText.setVisibility(View.VISIBLE);
            etGroupId.setVisibility(View.GONE);
        }
        addFieldWatchers();
        bindClickListeners();
        presenter.loadPatient();
        if (VMApplication.currentAccountType.equals("facilitator")) {
            tilSecondaryPhone.setVisibility(View.GONE);
        }
        // International mode is on exactly when the flavor name contains videodoc.
        setInternationalMode(BuildConfig.FLAVOR.contains("videodoc"));
        //hide and show stuff
        llPcp.setVisibility(View.GONE);
        llPharmacy.setVisibility(View.GONE);
        ivExpandPcp.setVisibility(View.VISIBLE);
        ivExpandPharmacy.setVisibility(View.VISIBLE);
        //colors
        ivExpandPcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePcp.getBackground().setColorFilter(VMApplication.interactiveColor,PorterDuff.Mode.SRC_ATOP);
        ivExpandPharmacy.getBackground().setColorFilter(VMApplication.interactiveColor,PorterDuff.Mode.SRC_ATOP);
        ivCollapsePharmacy.getBackground().setColorFilter(VMApplication.interactiveColor,PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Replaces every input filter on the field with a single length limit, such as 8 for zip
     * codes.
     */
    public void setMaxLength(EditText editText, int maxLength) {
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(FilterArray);
    }

    /**
     * Fills one phone-code spinner with labels of the form NAME +code, such as IRELAND +353, then
     * preselects the flavor's home country, testing GBR, IRL and VHI in that order.
     * countryCodeSelectionListener depends on the plus sign in every label.
     */
    public void setupCountryCodeSpinner(Spinner spinner) {
        ArrayList<String> countries = new ArrayList<>();
        for (int i = 0; i < VMApplication.countries.size(); i++) {
            countries.add(i, VMApplication.countries.get(i).name.toUpperCase() + " +" + VMApplication.countries.get(i).phone_code);
        }
        countryCodeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(countryCodeAdapter);
        spinner.setOnItemSelectedListener(countryCodeSelectionListener);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        if (BuildConfig.FLAVOR.contains("GBR")) {
            spinner.setSelection(countryCodeAdapter.getPosition("UNITED KINGDOM +44"));
        } else if (BuildConfig.FLAVOR.contains("IRL")) {
            spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
        } else if (BuildConfig.FLAVOR.contains("VHI")) {
            spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
        }
    }

    /**
     * Fills the form from VMApplication.selectedPatient. initSpinners runs first because the
     * setSelection calls below look up positions in the adapters it creates. Any exception stops
     * the filling at that point and is only logged, so fields after the failing step keep their
     * previous content.
     */
    public void handleNetworkReconnect() {
        try {
            patient = VMApplication.selectedPatient;
            initSpinners();
            String[] blankArr = {""};
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, blankArr);
            // Weight is stored in kilograms and shown in whole pounds: 70 kg times 2.20462 is
            // 154.32, which rounds to 154.
            if (patient.weight != null) {
                double pounds = Math.round(patient.weight * 2.20462);
                etWeight.setText((int) pounds + "");
            }

            etFirstName.setText(patient.first_name);
            etLastName.setText(patient.last_name);
            // Only the first letter is upper-cased, so female becomes Female, to match an entry in
            // genderAdapter.
            if (patient.gender != null && !patient.gender.isEmpty()) {
                String gender = patient.gender;
                gender = Character.toString(gender.charAt(0)).toUpperCase() + gender.substring(1, gender.length());
                spGender.setSelection(genderAdapter.getPosition(gender));
            }
            // The stored value, not the capitalized one, goes into the gender field.
            this.gender = patient.gender;
            if (patient.address != null) {
                etAddress1.setText(patient.address.address_line1);
                etAddress2.setText(patient.address.address_line2);
                etCity.setText(patient.address.city);
                // spState is set even in videodoc flavors, where submit reads etPatientCounty
                // instead.
                spState.setSelection(stateAdapter.getPosition(patient.address.state));
                selectedState = patient.address.state;
                etZipCode.setText(patient.address.zip_code);

                //patient side country, state
                if (BuildConfig.FLAVOR.contains("videodoc")) {
                    if (patient.address.state != null) {
                        etPatientCounty.setText(patient.address.state);
                    }
                    if (patient.address.country != null) {
                        String country = patient.address.country;
                        patientCountry = country;
                        spPatientCountry.setSelection(primaryCountryAdapter.getPosition(getCountryNameByCode(country, VMApplication.countries)));
                    }
                }
            }

            // Group and member IDs are each filled only when present; a missing value leaves the
            // field unchanged.
            if (patient.group != null) {
                if (patient.group.group_id != null) {
                    etGroupId.setText(patient.group.group_id);
                }
            }

            if (patient.group != null) {
                if (patient.group.member_id != null) {
                    etMemberId.setText(patient.group.member_id);
                }
            }

            // The facility comes from VMApplication, not from the patient.
            etFacility.setText((VMApplication.selectedFacilityName));
            if (patient.phone != null) {
                etPhoneNumber.setText(patient.phone.number);
                // The stored phone code, such as 353, is turned into the label IRELAND +353 to
                // find its spinner position, and it is also copied directly into countryCode.
                if (BuildConfig.FLAVOR.contains("videodoc")) {
                    String phoneCode = patient.phone.country_code;
                    countryCode = patient.phone.country_code;
                    spCountryCode.setSelection(countryCodeAdapter.getPosition(formatCountryPhoneLabel(phoneCode, VMApplication.countries)));
                }
            }

            //birthday must be set here
            birthdate = patient.birthdate; //this will be submitted to backend
            tvDateOfBirth.setText(formatDob(patient.birthdate));
            // Fills birthDay, birthMonth and birthYear so the date picker opens on the stored
            // date; a null or unparseable date leaves them unchanged.
            splitBirthdate(parseIsoDate(patient.birthdate));

            if (patient.primary_care != null) {
                etPrimaryName.setText(patient.primary_care.name);
                if (patient.primary_care.address != null) {
                    etPrimaryAddress1.setText(patient.primary_care.address.address_line1);
                    etPrimaryAddress2.setText(patient.primary_care.address.address_line2);
                    etPrimaryCity.setText(patient.primary_care.address.city);
                    etPrimaryZipCode.setText(patient.primary_care.address.zip_code);
                    if (patient.primary_care.phone != null) {
                        etPrimaryPhone.setText(patient.primary_care.phone.number);
                        //get the country phone code again
                        if (BuildConfig.FLAVOR.contains("videodoc")) {
                            // This local countryCode hides the field of the same name; only
                            // primaryCountryCode is updated here.
                            String countryCode = patient.primary_care.phone.country_code;
                            spPrimaryCountryCode.setSelection(countryCodeAdapter.getPosition(formatCountryPhoneLabel(countryCode, VMApplication.countries)));
                            primaryCountryCode = patient.primary_care.phone.country_code;
                        }
                    }
                    if (patient.primary_care.fax != null) {
                        etPrimaryFax.setText(patient.primary_care.fax.number);
                        //get the country phone code again
                        if (BuildConfig.FLAVOR.contains("videodoc")) {
                            String countryCode = patient.primary_care.fax.country_code;
                            spPrimaryFaxCountryCode.setSelection(countryCodeAdapter.getPosition(formatCountryPhoneLabel(countryCode, VMApplication.countries)));
                            primaryFaxCountryCode = patient.primary_care.fax.country_code;
                        }
                    }
                    etPrimaryEmail.setText(patient.primary_care.email);

                    //populate the county country here
                    if (BuildConfig.FLAVOR.contains("videodoc")) {
                        if (patient.primary_care.address.state != null) {
                            etCounty.setText(patient.primary_care.address.state);
                        }
                        if (patient.primary_care.address.country != null) {
                            spCountry.setSelection(primaryCountryAdapter.getPosition(getCountryNameByCode(patient.primary_care.address.country, VMApplication.countries)));
                        }
                        // primaryCountry is assigned even when the address has no country, in
                        // which case it becomes null.
                        primaryCountry = patient.primary_care.address.country;
                    }
                }
            }

            if (patient.preferred_pharmacy != null) {
                etPharmacyName.setText(patient.preferred_pharmacy.name);
                if (patient.preferred_pharmacy.address != null) {
                    etPharmacyAddress1.setText(patient.preferred_pharmacy.address.address_line1);
                    etPharmacyAddress2.setText(patient.preferred_pharmacy.address.address_line2);
                    etPharmacyCity.setText(patient.preferred_pharmacy.address.city);
                    etPharmacyZipCode.setText(patient.preferred_pharmacy.address.zip_code);
                    if (patient.preferred_pharmacy.phone != null) {
                        etPharmacyPhone.setText(patient.preferred_pharmacy.phone.number);

                        //get the country phone code again
                        if (BuildConfig.FLAVOR.contains("videodoc")) {
                            // Same pattern as the primary-care phone: the label selects the
                            // spinner and the raw code goes into pharmacyCountryCode.
                            String countryCode = patient.preferred_pharmacy.phone.country_code;
                            spPharmacyCountryCode.setSelection(countryCodeAdapter.getPosition(formatCountryPhoneLabel(countryCode, VMApplication.countries)));
                            pharmacyCountryCode = patient.preferred_pharmacy.phone.country_code;
                        }
                    }
                    if (patient.preferred_pharmacy.fax != null) {
                        etPharmacyFax.setText(patient.preferred_pharmacy.fax.number);
                        //get the country phone code again
                        if (BuildConfig.FLAVOR.contains("videodoc")) {
                            String countryCode = patient.preferred_pharmacy.fax.country_code;
                            spPharmacyFaxCountryCode.setSelection(countryCodeAdapter.getPosition(formatCountryPhoneLabel(countryCode, VMApplication.countries)));
                            pharmacyFaxCountryCode = patient.preferred_pharmacy.fax.country_code;
                        }
                    }
                    etPharmacyEmail.setText(patient.preferred_pharmacy.email);

                    //populate the pharmacy county and country here
                    if (BuildConfig.FLAVOR.contains("videodoc")) {
                        if (patient.preferred_pharmacy.address.state != null) {
                            etPCounty.setText(patient.preferred_pharmacy.address.state);
                        }
                        if (patient.preferred_pharmacy.address.country != null) {
                            spPharmacyCountry.setSelection(primaryCountryAdapter.getPosition(getCountryNameByCode(patient.preferred_pharmacy.address.country, VMApplication.countries)));
                        }
                        // As with primaryCountry, this becomes null when the pharmacy address has
                        // no country.
                        pharmacyCountry = patient.preferred_pharmacy.address.country;
                    }
                }
            }
        } catch (Exception e) {
            // Logs a fixed message only; the exception itself is not recorded.
            AppLog.logError("api", "Error init edit patient");
        }
    }

    /**
     * Maps a country code to a name by scanning the whole list; the last country whose code equals
     * the input exactly wins. Without a match, the code itself is returned, except that US in any
     * case becomes United States.
     */
    public String getCountryNameByCode(String code, ArrayList<Country> countries) {
        String countryName = code;
        if (code.equalsIgnoreCase("US")) {
            countryName = "United States";
        }
        Iterator<Country> iter = countries.iterator();
        while (iter.hasNext()) {
            Country current = iter.next();
            if (current.code.equals(code)) {
                countryName = current.name;
            }
        }
        return countryName;
    }

    /**
     * Fills one country spinner with the names from buildCountryNames and preselects the flavor's
     * home country by exact name.
     */
    public void setupCountrySpinner(Spinner spinner) {
        ArrayList<String> countries = buildCountryNames(VMApplication.countries);
        primaryCountryAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, countries);
        primaryCountryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(primaryCountryAdapter);
        spinner.setOnItemSelectedListener(countrySelectionListener);
        // Index 0 is selected first, so in a flavor that matches none of the tests below the first
        // name stays chosen.
        spinner.setSelection(0);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        if (BuildConfig.FLAVOR.contains("GBR")) {
            spinner.setSelection(primaryCountryAdapter.getPosition("UNITED KINGDOM"));
        } else if (BuildConfig.FLAVOR.contains("IRL")) {
            spinner.setSelection(primaryCountryAdapter.getPosition("IRELAND"));
        } else if (BuildConfig.FLAVOR.contains("VHI")) {
            spinner.setSelection(primaryCountryAdapter.getPosition("IRELAND"));
        }
    }

    /**
     * Shared by the five phone-code spinners. It takes the text after the plus sign as the code,
     * so IRELAND +353 gives 353, shows only +353 in the closed spinner, and stores the code in the
     * field for that spinner's id. A label without a plus sign would make parts[1] throw.
     */
    private AdapterView.OnItemSelectedListener countryCodeSelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selection = parent.getItemAtPosition(position).toString();
            String[] parts = selection.split("\\+");
            String code = parts[1];
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(0xFF000000);
                ((TextView) parent.getChildAt(0)).setText("+" + code);
            }

            // The switch keys on the spinner's id, so a spinner not listed here changes its
            // display but stores nothing.
            switch (parent.getId()) {
                case R.id.spCountryCode:
                    countryCode = code;
                    break;
                case R.id.spPrimaryCountryCode:
                    primaryCountryCode = code;
                    break;
                case R.id.spPrimaryFaxCountryCode:
                    primaryFaxCountryCode = code;
                    break;
                case R.id.spPharmacyCountryCode:
                    pharmacyCountryCode = code;
                    break;
                case R.id.spPharmacyFaxCountryCode:
                    pharmacyFaxCountryCode = code;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };

    /**
     * Shared by the three country spinners: it converts the chosen name back to a code with
     * getCountryCodeByName and stores it according to the spinner's id.
     */
    private AdapterView.OnItemSelectedListener countrySelectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String selection = parent.getItemAtPosition(position).toString();
            String code = getCountryCodeByName(selection, VMApplication.countries);
            switch (parent.getId()) {
                case R.id.spCountry:
                    primaryCountry = code;
                    break;
                case R.id.spPatientCountry:
                    patientCountry = code;
                    break;
                case R.id.spPharmacyCountry:
                    pharmacyCountry = code;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Builds the spinner label for a phone code, so 353 gives IRELAND +353, in the same format as
     * setupCountryCodeSpinner. The last matching country wins; with no match the result is +1,
     * which is not one of the spinner's labels.
     */
    public String formatCountryPhoneLabel(String inputPhone, ArrayList<Country> countries) {
        String phone = "+1";
        Iterator<Country> iter = countries.iterator();
        while (iter.hasNext()) {
            Country current = iter.next();
            phone = current.phone_code.equals(inputPhone) ? current.name.toUpperCase() + " +" + inputPhone : phone;
        }
        return phone;
    }

    /**
     * Lists country names in input order, except that the flavor's home country is inserted at
     * index 0: Ireland for IRL or VHI flavors, the United Kingdom for GBR. Names are compared
     * ignoring case.
     */
    public ArrayList<String> buildCountryNames(ArrayList<Country> countries) {
        ArrayList<String> countryNames = new ArrayList<>();
        // the flavor's home country goes first
        Iterator<Country> iter = countries.iterator();
        while (iter.hasNext()) {
            Country current = iter.next();
            if (current.name.equalsIgnoreCase("IRELAND") && BuildConfig.FLAVOR.contains("IRL")) {
                countryNames.add(0, current.name);
            }
            if (current.name.equalsIgnoreCase("IRELAND") && BuildConfig.FLAVOR.contains("VHI")) {
                countryNames.add(0, current.name);
            } else if (current.name.equalsIgnoreCase("UNITED KINGDOM") && BuildConfig.FLAVOR.contains("GBR")) {
                countryNames.add(0, current.name);
            } else {
                countryNames.add(current.name);
            }
        }
        return countryNames;
    }

    /**
     * Reverse of getCountryNameByCode: exact name match, last match wins, and the name itself is
     * returned when nothing matches.
     */
    public String getCountryCodeByName(String countryName, ArrayList<Country> countries) {
        String countryCode = countryName;
        Iterator<Country> iter = countries.iterator();
        while (iter.hasNext()) {
            Country current = iter.next();
            countryCode = current.name.equals(countryName) ? current.code : countryCode;
        }
        return countryCode;
    }

    @Override
    public Date parseIsoDate(String date) {
        java.text.DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date parsedDate = null;
        try {
            parsedDate = formatter.parse(date);
        } catch (Exception e) {
            AppLog.logError("dob", "Error converting date");
        }
        return parsedDate;
    }

    /**
     * Creates every spinner adapter and preselects the stored height and contact states. It does
     * nothing but show an error dialog when no patient is selected. An exception is logged at
     * debug level and leaves the remaining spinners without adapters.
     */
    private void initSpinners() {
        try {
            if (VMApplication.selectedPatient != null) {
                Patient patient = VMApplication.selectedPatient;
                ArrayAdapter<CharSequence> adapter;
                ArrayAdapter<CharSequence> statesAdapter;
                adapter = ArrayAdapter.createFromResource(getActivity(),
                        R.array.feet, android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spFeet.setAdapter(adapter);
                spFeet.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
                ArrayAdapter<CharSequence> inchesAdapter;
                inchesAdapter = ArrayAdapter.createFromResource(getActivity(),
                        R.array.inches, android.R.layout.simple_spinner_item);
                inchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spInches.setAdapter(inchesAdapter);
                spInches.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
                // Height is stored in metres and split into feet and inches after rounding to
                // whole inches: 1.80 m gives 70.87, rounded to 71, so 5 feet 11 inches.
                if (patient.height != null) {
                    double inchesFromMetres = Math.round(patient.height * 39.37);
                    int feetValue = (int) (inchesFromMetres / 12);
                    int inchesValue = (int) (inchesFromMetres % 12);
                    spFeet.setSelection(adapter.getPosition(Integer.toString(feetValue)));
                    spInches.setSelection(inchesAdapter.getPosition(Integer.toString(inchesValue)));
                }

                // One CharSequence adapter serves both the primary-care and pharmacy state
                // spinners. Neither gets a selection listener; submitPatient reads their selected
                // items directly.
                statesAdapter = ArrayAdapter.createFromResource(getActivity(),
                        R.array.states, android.R.layout.simple_spinner_item);
                statesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spPrimaryState.setAdapter(statesAdapter);
                spPrimaryState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                spPharmacyState.setAdapter(statesAdapter);
                spPharmacyState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                if (patient.primary_care != null) {
                    if (patient.primary_care.address != null) {
                        if (patient.primary_care.address.state != null && !patient.primary_care.address.state.isEmpty()) {
                            spPrimaryState.setSelection(statesAdapter.getPosition(patient.primary_care.address.state));
                        }
                    }
                }

                if (patient.preferred_pharmacy != null) {
                    if (patient.preferred_pharmacy.address != null) {
                        if (patient.preferred_pharmacy.address.state != null && !patient.preferred_pharmacy.address.state.isEmpty()) {
                            spPharmacyState.setSelection(statesAdapter.getPosition(patient.preferred_pharmacy.address.state));
                        }
                    }
                }
                genderAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.gender_array, android.R.layout.simple_spinner_item);
                genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spGender.setAdapter(genderAdapter);
                spGender.setOnItemSelectedListener(genderSelectionListener);
                // Starts at the first item; handleNetworkReconnect later moves the selection to
                // the stored gender when one exists.
                spGender.setSelection(0);
                spGender.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                // spState gets its own String adapter, kept in stateAdapter and built from the
                // same states array.
                stateAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.states));
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spState.setAdapter(stateAdapter);
                spState.setOnItemSelectedListener(stateSelectionListener);
                spState.setSelection(0);
                spState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                //for international support
                if (BuildConfig.FLAVOR.contains("videodoc")) {
                    setupCountrySpinner(spPatientCountry);
                    setupCountrySpinner(spCountry);
                    setupCountrySpinner(spPharmacyCountry);
                    setupCountryCodeSpinner(spCountryCode);
                    setupCountryCodeSpinner(spPrimaryCountryCode);
                    setupCountryCodeSpinner(spPharmacyCountryCode);
                    setupCountryCodeSpinner(spPrimaryFaxCountryCode);
                    setupCountryCodeSpinner(spPharmacyFaxCountryCode);
                }
            } else {
                showErrorDialog2("Health Record", "Could not get patient profile");
            }
        } catch (Exception e) {
            AppLog.logDebug("api", "Error init spinners edit patient" + e.getMessage());

        }
    }

    /**
     * Splits a parsed birth date into birthDay, birthMonth and birthYear; a null date leaves them
     * untouched. The month loses its leading zero, so 03 becomes 3, and parseInt reads the day and
     * year as they are.
     */
    private void splitBirthdate(Date date) {
        if (date == null) {
            return;
        }
        String monthText = (String) DateFormat.format("MM", date);
        String yearText = (String) DateFormat.format("yyyy", date);
        String dayText = (String) DateFormat.format("dd", date);

        if (monthText.startsWith("0")) {
            monthText = monthText.replace("0", "");
        }
        birthMonth = Integer.parseInt(monthText);
        birthYear = Integer.parseInt(yearText);
        birthDay = Integer.parseInt(dayText);
    }

    @Override
    public void onDestroyView() {
        // The bound view fields are cleared through ButterKnife before the superclass tears down
        // the view.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Save runs validateFields and either submits or shows the collected errorMessage.
        if (v.equals(tvSave)) {
            if (validateFields()) {
                submitPatient();
            } else {
                showErrorDialog("Invalid Fields / Required", errorMessage);
            }
        } else if (v.equals(tvDateOfBirth)) {
            Calendar cal = Calendar.getInstance();
            DatePickerDialog dialog = null;
            // birthDay 0 means no birth date is known, so the picker opens on today; otherwise
            // birthMonth is turned back into the picker's zero-based month.
            if (birthDay == 0) {
                dialog = new DatePickerDialog(getActivity(), dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
            } else {
                dialog = new DatePickerDialog(getActivity(), dateSetListener, birthYear, birthMonth - 1, birthDay);
            }
            try {
                // The picker refuses dates after now; applyBirthdate still checks for this on its
                // own.
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                dialog.show();
            } catch (Exception e) {
                AppLog.logError("api", "Error creating client side date dialog");
            }
        } else if (v.equals(ivExpandPcp)) {
            // Each expand or collapse click shows or hides its section and swaps which of its two
            // icons is visible.
            llPcp.setVisibility(View.VISIBLE);
            ivCollapsePcp.setVisibility(View.VISIBLE);
            ivExpandPcp.setVisibility(View.GONE);
        } else if (v.equals(ivExpandPharmacy)) {
            llPharmacy.setVisibility(View.VISIBLE);
            ivCollapsePharmacy.setVisibility(View.VISIBLE);
            ivExpandPharmacy.setVisibility(View.GONE);
        } else if (v.equals(ivCollapsePcp)) {
            llPcp.setVisibility(View.GONE);
            ivCollapsePcp.setVisibility(View.GONE);
            ivExpandPcp.setVisibility(View.VISIBLE);
        } else if (v.equals(ivCollapsePharmacy)) {
            llPharmacy.setVisibility(View.GONE);
            ivCollapsePharmacy.setVisibility(View.GONE);
            ivExpandPharmacy.setVisibility(View.VISIBLE);
        }
    }
}
