/*
 * A form that collects a new person's name, gender, birth date, phone, insurance ids and optional
 * primary-care and pharmacy contact details, checks them, and hands the cleaned values to
 * CreateFacpatPresenter. onViewCreated binds the views, attaches text watchers that recolor
 * invalid input, fills spinners from resource arrays and VMApplication.countries, and sets country
 * defaults. Spinner and date-picker listeners then keep gender, birth date, country and
 * calling-code fields current as the user picks. The two create buttons set the presenter's
 * group-required flag and call submitForm, which validates, stores insurance ids in VMApplication
 * and either calls presenter.createFacpat or shows an error dialog. Many branches test the fixed
 * literal "videodocGBR"; it contains "videodoc" and "GBR" but not "IRL", "VHI" or "videodocVHI",
 * which decides each of them.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.presenter.facilitator.CreateFacpatPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as its own click listener for the buttons, the date field and the expand/collapse icons;
 * onClick tells them apart by view identity.
 */
public class CreateFacpatFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.btnCreate) Button btnCreate;
    @Bind(R.id.btnCreateCheckIn) Button btnCreateCheckIn;
    @Bind(R.id.etFirstName) EditText etFirstName;
    @Bind(R.id.etLastName) EditText etLastName;
    @Bind(R.id.spGender) Spinner spGender;
    @Bind(R.id.tvDateOfBirth) TextView tvDateOfBirth;
    @Bind(R.id.etPhoneNumber) EditText etPhoneNumber;
    @Bind(R.id.ivExpandPcp) ImageView ivExpandPcp;
    @Bind(R.id.ivExpandPharmacy) ImageView ivExpandPharmacy;
    @Bind(R.id.ivCollapsePcp) ImageView ivCollapsePcp;
    @Bind(R.id.ivCollapsePharmacy) ImageView ivCollapsePharmacy;
    @Bind(R.id.llPcp) LinearLayout llPcp;
    @Bind(R.id.llPharmacy) LinearLayout llPharmacy;
    @Bind(R.id.etGroupId) EditText etGroupId;
    @Bind(R.id.etMemberId) EditText etMemberId;
    @Bind(R.id.etPrimaryName) EditText etPrimaryName;
    @Bind(R.id.etPrimaryAddress1) EditText etPrimaryAddress1;
    @Bind(R.id.etPrimaryAddress2) EditText etPrimaryAddress2;
    @Bind(R.id.etPrimaryCity) EditText etPrimaryCity;
    @Bind(R.id.spPrimaryState) Spinner spPrimaryState;
    @Bind(R.id.etPrimaryZipCode) EditText etPrimaryZipCode;
    @Bind(R.id.etPrimaryPhone) EditText etPrimaryPhone;
    @Bind(R.id.etPrimaryFax) EditText etPrimaryFax;
    @Bind(R.id.etPrimaryEmail) EditText etPrimaryEmail;
    @Bind(R.id.etPharmacyName) EditText etPharmacyName;
    @Bind(R.id.etPharmacyAddress1) EditText etPharmacyAddress1;
    @Bind(R.id.etPharmacyAddress2) EditText etPharmacyAddress2;
    @Bind(R.id.etPharmacyCity) EditText etPharmacyCity;
    @Bind(R.id.spPharmacyState) Spinner spPharmacyState;
    @Bind(R.id.etPharmacyZipCode) EditText etPharmacyZipCode;
    @Bind(R.id.etPharmacyPhone) EditText etPharmacyPhone;
    @Bind(R.id.etPharmacyFax) EditText etPharmacyFax;
    @Bind(R.id.etPharmacyEmail) EditText etPharmacyEmail;
    @Bind(R.id.spCountryCode) Spinner spCountryCode;
    @Bind(R.id.vCountryCode) View vCountryCode;
    @Bind(R.id.spPrimaryCountryCode) Spinner spPrimaryCountryCode;
    @Bind(R.id.vPrimaryCountryCode) View vPrimaryCountryCode;
    @Bind(R.id.spPharmacyCountryCode) Spinner spPharmacyCountryCode;
    @Bind(R.id.vPharmacyCountryCode) View vPharmacyCountryCode;
    @Bind(R.id.spPrimaryFaxCountryCode) Spinner spPrimaryFaxCountryCode;
    @Bind(R.id.vPrimaryFaxCountryCode) View vPrimaryFaxCountryCode;
    @Bind(R.id.spPharmacyFaxCountryCode) Spinner spPharmacyFaxCountryCode;
    @Bind(R.id.vPharmacyFaxCountryCode) View vPharmacyFaxCountryCode;
    @Bind(R.id.spCountry) Spinner spCountry;
    @Bind(R.id.tvCountry) TextView tvCountry;
    @Bind(R.id.vCountry) View vCountry;
    @Bind(R.id.spPharmacyCountry) Spinner spPharmacyCountry;
    @Bind(R.id.tvPharmacyCountry) TextView tvPharmacyCountry;
    @Bind(R.id.vPharmacyCountry) View vPharmacyCountry;
    @Bind(R.id.llCounty) LinearLayout llCounty;
    @Bind(R.id.llPharmacyCounty) LinearLayout llPharmacyCounty;
    @Bind(R.id.lletCounty) LinearLayout lletCounty;
    @Bind(R.id.lletPCounty) LinearLayout lletPCounty;
    @Bind(R.id.etCounty) EditText etCounty;
    @Bind(R.id.etPharmacyCounty) EditText etPCounty;

    /**
     * Built when the fragment is constructed, before any view exists, and handed this fragment.
     */
    private CreateFacpatPresenter presenter = new CreateFacpatPresenter(this);
    private ArrayAdapter<String> phoneCodeAdapter;
    private ArrayAdapter<String> countryAdapter;
    /**
     * gender starts empty, which submitForm reports as missing, and genderListener sets it to the
     * selected item's text; dateOfBirthIso comes from setBirthDate; the two state fields are
     * filled in submitForm; the two country fields are set by handleNetworkReconnect and replaced
     * by countryListener.
     */
    private String gender = "", dateOfBirthIso, primaryState, primaryCountry, pharmacyState, pharmacyCountry;
    /**
     * Birth date in seconds since the epoch, kept as a double; 0 means no accepted date, which
     * submitForm checks together with the date text.
     */
    private double birthTimestamp=0;
    /**
     * birthMonth is 1-based (picker month plus 1); birthDay stays 0 until a date is picked, which
     * onClick uses to open the picker at 1 January 1998.
     */
    private int birthYear, birthMonth, birthDay;
    /**
     * Calling-code digits without the plus sign, each starting at "1" until phoneCodeListener
     * replaces it from a spinner selection.
     */
    private String primaryPhoneCode = "1", primaryFaxCode = "1", pharmacyPhoneCode = "1", pharmacyFaxCode = "1", countryCode = "1";


    public CreateFacpatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_create_facpat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come first: every step below dereferences bound views, which are null until this
        // runs.
        ButterKnife.bind(this, view);
        // attach text watchers
        attachTextWatchers();
        //attach click listeners
        bindClickListeners();

        // Prefills the phone field from the default facility and sets both country codes; once the
        // country spinners lay out, countryListener replaces those codes with the one looked up
        // for the selected name.
        handleNetworkReconnect();
        //setup UI on views
        setupSpinners();

        //Colors to buttons
        btnCreateCheckIn.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        btnCreate.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);

        //Collapse the primary care and pharmacy sections, tint the expand/collapse icons
        llPcp.setVisibility(View.GONE);
        llPharmacy.setVisibility(View.GONE);
        ivExpandPcp.setVisibility(View.VISIBLE);
        ivExpandPharmacy.setVisibility(View.VISIBLE);
        ivExpandPcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivExpandPharmacy.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePharmacy.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        // The literal contains "videodoc", so this passes true: calling-code spinners and country
        // pickers are shown, length caps are applied and the free-text county layouts replace the
        // county layouts.
        setCountryFieldsVisible("videodocGBR".contains("videodoc"));

    }

    @Override
    public void onDestroyView() {
        // Unbinds before the superclass tears the view down; from here on the bound fields are
        // null.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Each watcher is given the EditText it watches, which it inspects and recolors; submitForm
     * later reads that color instead of re-validating.
     */
    private void attachTextWatchers() {
        // The literal contains "videodoc", so all five phone and fax fields get a
        // PhoneNumberValidationWatcher.
        if("videodocGBR".contains("videodoc")) {
            etPrimaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryPhone));
            etPhoneNumber.addTextChangedListener(new PhoneNumberValidationWatcher(etPhoneNumber));
            etPrimaryFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyFax));
        } else {
            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
            etPhoneNumber.addTextChangedListener(new DigitsLengthWatcher(etPhoneNumber));
            etPrimaryFax.addTextChangedListener(new DigitsLengthWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new DigitsLengthWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new DigitsLengthWatcher(etPharmacyFax));
        }
        // The negated test on this literal is false, so no ZipCodeWatcher is attached and the zip
        // fields are limited only by the length cap from setCountryFieldsVisible.
        if(!"com.virtumedix.videodoc.gbr".contains("videodoc")) {
            etPrimaryZipCode.addTextChangedListener(new ZipCodeWatcher(etPrimaryZipCode));
            etPharmacyZipCode.addTextChangedListener(new ZipCodeWatcher(etPharmacyZipCode));
        }

        // Email fields get their watcher in every case, with no branch.
        etPrimaryEmail.addTextChangedListener(new EmailTextWatcher(etPrimaryEmail));
        etPharmacyEmail.addTextChangedListener(new EmailTextWatcher(etPharmacyEmail));
    }

    /**
     * Each get(defaultFacilityIndex) call requires the index to be within facilityList; the null
     * checks cover a missing facility, phone or number, in which case the phone field is left as
     * it is.
     */
    private void handleNetworkReconnect() {
        if(VMApplication.facilityList.get(VMApplication.defaultFacilityIndex) != null  &&  VMApplication.facilityList.get(VMApplication.defaultFacilityIndex).phone != null  &&  VMApplication.facilityList.get(VMApplication.defaultFacilityIndex).phone.number != null) {
            etPhoneNumber.setText(VMApplication.facilityList.get(VMApplication.defaultFacilityIndex).phone.number);
        }//if
        // The literal contains "GBR", so both country codes start as "GB".
        if("videodocGBR".contains("GBR")) {
            primaryCountry = "GB";
            pharmacyCountry = "GB";
        }
        else if("videodocGBR".contains("IRL")) {
            primaryCountry = "IE";
            pharmacyCountry = "IE";
        }
        else if("videodocGBR".contains("VHI")) {
            primaryCountry = "IE";
            pharmacyCountry = "IE";
        }
        else {
            primaryCountry = "US";
            pharmacyCountry = "US";
        }//else
    }

    /**
     * setFilters replaces the whole filter array, so any filter the field had before, such as one
     * from the layout, is dropped in favour of this single length limit.
     */
    public void setMaxLength(EditText editText, int length) {
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length)});
    }

    private void setupSpinners() {
        // gender
        ArrayAdapter<CharSequence> adapterGender = ArrayAdapter.createFromResource(getActivity(), R.array.gender_array, android.R.layout.simple_spinner_item);
        adapterGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGender.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        spGender.setAdapter(adapterGender);
        spGender.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        spGender.setOnItemSelectedListener(genderListener);
        spGender.setSelection(0);

        // primary state
        ArrayAdapter<CharSequence> adapterState = ArrayAdapter.createFromResource(getActivity(), R.array.states, android.R.layout.simple_spinner_item);
        adapterState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPrimaryState.setAdapter(adapterState);
        spPrimaryState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        // One adapter instance serves both state spinners; their selections stay independent
        // because each Spinner keeps its own position.
        spPharmacyState.setAdapter(adapterState);
        spPharmacyState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        // These spinners are built from VMApplication.countries, which must already be loaded; an
        // empty list gives empty spinners with no default selection.
        if("videodocGBR".contains("videodoc")) {
            setupCountrySpinner(spCountry);
            setupCountrySpinner(spPharmacyCountry);
            setupPhoneCodeSpinner(spCountryCode);
            setupPhoneCodeSpinner(spPrimaryCountryCode);
            setupPhoneCodeSpinner(spPharmacyCountryCode);
            setupPhoneCodeSpinner(spPrimaryFaxCountryCode);
            setupPhoneCodeSpinner(spPharmacyFaxCountryCode);
        }
    }

    private void bindClickListeners() {
        btnCreate.setOnClickListener(this);
        btnCreateCheckIn.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
        ivExpandPcp.setOnClickListener(this);
        ivExpandPharmacy.setOnClickListener(this);
        ivCollapsePcp.setOnClickListener(this);
        ivCollapsePharmacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View btn) {
        // The two create buttons differ only in the group-required flag sent to the presenter
        // before submitForm runs.
        if(btn.equals(btnCreateCheckIn)) {
            presenter.setGroupRequired(true);
            submitForm();
        }
        else if(btn.equals(btnCreate)) {
            presenter.setGroupRequired(false);
            submitForm();
        }
        else if(btn.equals(tvDateOfBirth)) {
            try {
                DatePickerDialog dateDialog;
                // The picker takes a 0-based month, so the stored 1-based birthMonth is reduced by
                // one when reopening, e.g. a stored March (3) reopens at month 2.
                if(birthDay == 0)
                    dateDialog = new DatePickerDialog(getActivity(), dateSetListener, 1998, 0, 1);
                else
                    dateDialog = new DatePickerDialog(getActivity(), dateSetListener, birthYear, birthMonth - 1, birthDay);
                // Capping at the current time blocks future dates in the picker; setBirthDate
                // still checks for a future date itself.
                dateDialog.getDatePicker().setMaxDate(new Date().getTime());
                dateDialog.show();
            } catch (Exception ex) {
                AppLog.logError("api", "Error creating client side date dialog");
            }
        }
        else if(btn.equals(ivExpandPcp)) {
            // Expanding shows the section and its collapse icon and hides the expand icon; the
            // collapse branches below reverse those three changes.
            llPcp.setVisibility(View.VISIBLE);
            ivCollapsePcp.setVisibility(View.VISIBLE);
            ivExpandPcp.setVisibility(View.GONE);
        }
        else if(btn.equals(ivExpandPharmacy)) {
            llPharmacy.setVisibility(View.VISIBLE);
            ivCollapsePharmacy.setVisibility(View.VISIBLE);
            ivExpandPharmacy.setVisibility(View.GONE);
        }
        else if(btn.equals(ivCollapsePcp)) {
            llPcp.setVisibility(View.GONE);
            ivCollapsePcp.setVisibility(View.GONE);
            ivExpandPcp.setVisibility(View.VISIBLE);
        }
        else if(btn.equals(ivCollapsePharmacy)) {
            llPharmacy.setVisibility(View.GONE);
            ivCollapsePharmacy.setVisibility(View.GONE);
            ivExpandPharmacy.setVisibility(View.VISIBLE);
        }
     }

    /**
     * Shared by all five calling-code spinners; the spinner's id decides which code field is
     * updated.
     */
    private AdapterView.OnItemSelectedListener phoneCodeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Labels have the form "NAME +code", so splitting on a literal plus sign (escaped,
            // since split takes a regex) puts the digits at index 1, e.g. "UNITED KINGDOM +44"
            // gives "44".
            String countryPhone =  parent.getItemAtPosition(pos).toString().split("\\+")[1];
            // getChildAt(0) is the spinner's displayed view and is null before layout. The closed
            // spinner is set to show just "+44" while the dropdown keeps the full label.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + countryPhone);
            }
            switch(parent.getId()){
                case R.id.spCountryCode:
                    countryCode = countryPhone;
                    break;
                case R.id.spPrimaryCountryCode:
                    primaryPhoneCode = countryPhone;
                    break;
                case R.id.spPrimaryFaxCountryCode:
                    primaryFaxCode = countryPhone;
                    break;
                case R.id.spPharmacyCountryCode:
                    pharmacyPhoneCode = countryPhone;
                    break;
                case R.id.spPharmacyFaxCountryCode:
                    pharmacyFaxCode = countryPhone;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // The displayed view turns the error color when the selection is cleared.
            if (parent.getChildAt(0) != null) {((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));}
        }
    };

    /**
     * Builds one label per country in list order from the upper-cased name and phone_code.
     * phoneCodeAdapter is replaced on each call, so after setupSpinners it refers to the last
     * spinner's adapter.
     */
    public void setupPhoneCodeSpinner(Spinner countryCodes) {
        ArrayList<String> phone_codes = new ArrayList<>();
        for(int i = 0; i < VMApplication.countries.size(); i++) {
            phone_codes.add(i, VMApplication.countries.get(i).name.toUpperCase() + " +" + VMApplication.countries.get(i).phone_code);
        }//for
        phoneCodeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, phone_codes);
        phoneCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryCodes.setAdapter(phoneCodeAdapter);
        countryCodes.setOnItemSelectedListener(phoneCodeListener);
        countryCodes.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        // getPosition matches labels exactly, so the default needs a country whose upper-cased
        // name is "UNITED KINGDOM" with phone code 44 in the list.
        if("videodocGBR".contains("GBR"))
            countryCodes.setSelection(phoneCodeAdapter.getPosition("UNITED KINGDOM +44"));
        else if("videodocGBR".contains("IRL"))
            countryCodes.setSelection(phoneCodeAdapter.getPosition("IRELAND +353"));
        else if("videodocGBR".contains("VHI"))
            countryCodes.setSelection(phoneCodeAdapter.getPosition("IRELAND +353"));
    }

    /**
     * Turns the selected name into a code and stores it for primary care or pharmacy according to
     * the spinner id.
     */
    private AdapterView.OnItemSelectedListener countryListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String countryName =  parent.getItemAtPosition(pos).toString();
            // This local countryCode hides the field of the same name, so the calling-code field
            // is not changed here.
            String countryCode = findCountryCode(countryName, VMApplication.countries);
            switch(parent.getId()){
                case R.id.spCountry:
                    primaryCountry = countryCode;
                    break;
                case R.id.spPharmacyCountry:
                    pharmacyCountry = countryCode;
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Walks the whole list, keeping the code of the last entry whose name equals the argument
     * exactly (case-sensitive); with no match, or an empty list, it returns "UK".
     */
    public String findCountryCode(String name, ArrayList<Country> in) {
        String code = "UK";
        for(Country c : in) {
            code = c.name.equals(name) ? c.code : code;
        }
        return code;
    }

    /**
     * Copies names in list order, inserting the home country at index 0 so it is the first spinner
     * entry; with this literal, a name equal to "UNITED KINGDOM" ignoring case is moved to the
     * front.
     */
    public ArrayList<String> buildCountryNames(ArrayList<Country> in) {
        ArrayList<String> out = new ArrayList<>();
        for(Country c : in) {
            if(c.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("IRL"))
                out.add(0,c.name);
            if(c.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("VHI"))
                out.add(0,c.name);
            else if(c.name.equalsIgnoreCase("UNITED KINGDOM") && "videodocGBR".contains("GBR"))
                out.add(0,c.name);
            else
                out.add(c.name);
        }
        return out;
    }

    /**
     * Selects position 0 first and then looks up a default by name; getPosition compares exactly,
     * so the lookup depends on the name's case in VMApplication.countries.
     */
    public void setupCountrySpinner(Spinner country) {
        ArrayList<String> countryNames = buildCountryNames(VMApplication.countries);
        countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countryNames);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        country.setAdapter(countryAdapter);
        country.setOnItemSelectedListener(countryListener);
        country.setSelection(0);
        country.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        if("videodocGBR".contains("GBR"))
            country.setSelection(countryAdapter.getPosition("UNITED KINGDOM"));
        else if("videodocGBR".contains("IRL"))
            country.setSelection(countryAdapter.getPosition("IRELAND"));
        else if("videodocGBR".contains("VHI"))
            country.setSelection(countryAdapter.getPosition("IRELAND"));
    }

    /**
     * Stores the chosen text as gender and colors the displayed view: the error color at position
     * 0, black otherwise.
     */
    private AdapterView.OnItemSelectedListener genderListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            gender =  parent.getItemAtPosition(pos).toString();
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                if(pos == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));}
        }
    };

    /**
     * Passes the picker's 0-based month through unchanged; setBirthDate adds one.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            setBirthDate(year, month, day);
        }
    };

    /**
     * Builds the date as text, parses it back in the default time zone and locale, then derives
     * the ISO string and a seconds timestamp; e.g. 5 March 1990 arrives as month 2 and becomes
     * "5/3/1990", parsed with dd/MM/yyyy.
     */
    private void setBirthDate(int year, int month, int day) {
        try {
            // Stored before any parsing, so the picker reopens at this pick even when a later step
            // throws.
            birthMonth = month+1;
            birthDay = day;
            birthYear = year;
            SimpleDateFormat sdf;
            Date date;
            String selectedItem;
            if("videodocGBR".contains("videodoc")) {
                selectedItem = day + "/" + (month+1) + "/" + year;
                sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            } else {
                selectedItem = (month+1) + "/" + day + "/" + year;
                sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            }
            date = sdf.parse(selectedItem);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.MINUTE, 0); cal.set(Calendar.SECOND, 0);  cal.set(Calendar.HOUR, 0);
            // Set before the future-date check, so dateOfBirthIso is updated even when the date is
            // rejected below.
            dateOfBirthIso = formatIsoDate(cal.getTime());

            // A future date shows a toast, resets birthTimestamp to 0 and leaves the displayed
            // text unchanged.
            if(date.getTime() > new Date().getTime()) {
                Toast.makeText(getActivity(), "Invalid birthdate", Toast.LENGTH_LONG).show();
                birthTimestamp = 0;
            } else {
                if("videodocGBR".contains("videodoc")) {
                    selectedItem = day + "/" + (month+1) + "/" + year;
                } else {
                    selectedItem = (month+1) + "/" + day + "/" + year;
                }
                tvDateOfBirth.setText(selectedItem);
                // Milliseconds to seconds, e.g. 631152000000 ms becomes 631152000.0.
                birthTimestamp = date.getTime() / 1000.0;
                // A birth date exactly at the epoch would yield 0, which elsewhere means unset, so
                // 0.01 marks it as a real date; this happens only for the text "1/1/1970" when the
                // default time zone has zero UTC offset at that moment.
                if(birthTimestamp == 0 && selectedItem.equalsIgnoreCase("1/1/1970")) {birthTimestamp=0.01;}
            }

        } catch (Exception e) {
            // Any failure, including a parse error, leaves birthTimestamp at 0.
            birthTimestamp = 0;
        }
    }

    /**
     * Once onDestroyView() has unbound the views, btnCreate is null and the exception is only logged. Only
     * btnCreate is toggled here.
     */
    public void setSubmitEnabled(boolean enabled) {
        try {
            btnCreate.setClickable(enabled);
        }catch (Exception ex) {
            AppLog.logError("api", "Create error: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * true shows the calling-code spinners with their companion views and the country pickers,
     * caps zips at 8 and phone and fax fields at 10 characters, and shows the free-text county
     * layouts in place of the county layouts; false hides the country pickers and reverses the
     * county swap, leaving calling-code spinners and length caps as the layout defines them.
     */
    private void setCountryFieldsVisible(boolean isVideodocGBR) {
        if(isVideodocGBR) {
            spCountryCode.setVisibility(View.VISIBLE);vCountryCode.setVisibility(View.VISIBLE);
            spPrimaryCountryCode.setVisibility(View.VISIBLE);vPrimaryCountryCode.setVisibility(View.VISIBLE);
            spPharmacyCountryCode.setVisibility(View.VISIBLE);vPharmacyCountryCode.setVisibility(View.VISIBLE);
            spPrimaryFaxCountryCode.setVisibility(View.VISIBLE);vPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
            spPharmacyFaxCountryCode.setVisibility(View.VISIBLE);vPharmacyFaxCountryCode.setVisibility(View.VISIBLE);
            setMaxLength(etPrimaryZipCode, 8);
            setMaxLength(etPharmacyZipCode, 8);
            setMaxLength(etPrimaryPhone, 10);
            setMaxLength(etPharmacyPhone, 10);
            setMaxLength(etPhoneNumber, 10);
            setMaxLength(etPrimaryFax, 10);
            setMaxLength(etPharmacyFax, 10);
            spCountry.setVisibility(View.VISIBLE);
            tvCountry.setVisibility(View.VISIBLE);
            vCountry.setVisibility(View.VISIBLE);
            spPharmacyCountry.setVisibility(View.VISIBLE);
            tvPharmacyCountry.setVisibility(View.VISIBLE);
            vPharmacyCountry.setVisibility(View.VISIBLE);
            llCounty.setVisibility(View.GONE);
            llPharmacyCounty.setVisibility(View.GONE);
            lletCounty.setVisibility(View.VISIBLE);
            lletPCounty.setVisibility(View.VISIBLE);
            // The literal does not contain "videodocVHI", so the group id stays visible.
            if("videodocGBR".contains("videodocVHI"))
                etGroupId.setVisibility(View.GONE);
        } else {
            spCountry.setVisibility(View.GONE);
            tvCountry.setVisibility(View.GONE);
            vCountry.setVisibility(View.GONE);
            spPharmacyCountry.setVisibility(View.GONE);
            tvPharmacyCountry.setVisibility(View.GONE);
            vPharmacyCountry.setVisibility(View.GONE);
            llCounty.setVisibility(View.VISIBLE);
            llPharmacyCounty.setVisibility(View.VISIBLE);
            lletCounty.setVisibility(View.GONE);
            lletPCounty.setVisibility(View.GONE);
        }//else
    }

    /**
     * Collects every failed check into errorMessage, one label per line, so the dialog lists them
     * all; valid ends false if any check fails. Any exception is only logged, so nothing is
     * submitted and no dialog appears.
     */
    private void submitForm() {
        try {
            boolean valid = true;
            String errorMessage = "";

            //if VHI flavor and member id not empty set group id to "Vhi"
            if("videodocGBR".contains("videodocVHI") && !etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("Vhi");
            } else if("videodocGBR".contains("videodocVHI") && etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("");
            }

            // Editext validations;
            ArrayList<EditText> required = new ArrayList<>();
            // required and requiredLabels are parallel lists: the label at index i names the field at index
            // i, so the two must change together.
            required.add(etFirstName); required.add(etLastName);  required.add(etPhoneNumber);
            ArrayList<String> requiredLabels = new ArrayList<>();
            requiredLabels.add("First name"); requiredLabels.add("Last name");  requiredLabels.add("Primary phone");
            // A required field fails when its text is null, empty or in the error color; text of
            // only spaces passes, since it is not trimmed here.
            for(int i = 0; i < required.size(); i++) {
                if(required.get(i).getText() == null) {
                    errorMessage += requiredLabels.get(i)+"\n";
                    valid = false;
                }
                else if (required.get(i).getText().toString().isEmpty()) {
                    errorMessage +=  requiredLabels.get(i)+"\n";
                    valid = false;
                }
                else if (required.get(i).getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += requiredLabels.get(i) + "\n";
                    valid = false;
                }
            }

            // Spinner validations;
            if(gender.equals("")) { errorMessage += "Gender\n"; valid = false; }

            //validate Date of birth
            if(tvDateOfBirth != null) {
                // Fails only when the shown text is empty and birthTimestamp is also 0; a date
                // shown earlier keeps this check passing.
                if(TextUtils.isEmpty(tvDateOfBirth.getText().toString()) && birthTimestamp == 0) {
                    valid = false;
                    errorMessage += "Date of Birth\n";
                }
            }

            //if member id but not group id
            if(etGroupId.getText().toString().trim().isEmpty() && !etMemberId.getText().toString().trim().isEmpty()) {
                valid=false;
                errorMessage += "Group ID";
            }

            // the text watchers mark invalid input with the error color, so the current
            // text color tells whether a filled-in optional field is invalid

            if(!etPrimaryPhone.getText().toString().isEmpty()) {
                if (etPrimaryPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Primary care phone number\n";
                    valid = false;
                }
            }

            if(!etPrimaryZipCode.getText().toString().isEmpty()) {
                if (etPrimaryZipCode.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Primary care zip code\n";
                    valid = false;
                }
            }

            if(!etPrimaryFax.getText().toString().isEmpty()) {
                if (etPrimaryFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Primary care fax number\n";
                    valid = false;
                }
            }
            if(!etPrimaryEmail.getText().toString().isEmpty()) {
                if (etPrimaryEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Primary care email address\n";
                    valid = false;
                }
            }

            if(!etPharmacyPhone.getText().toString().isEmpty()) {
                if (etPharmacyPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Pharmacy phone number\n";
                    valid = false;
                }
            }

            if(!etPharmacyZipCode.getText().toString().isEmpty()) {
                if (etPharmacyZipCode.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Pharmacy zip code\n";
                    valid = false;
                }
            }

            if(!etPharmacyFax.getText().toString().isEmpty()) {
                if (etPharmacyFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Pharmacy fax number\n";
                    valid = false;
                }
            }
            if(!etPharmacyEmail.getText().toString().isEmpty()) {
                if (etPharmacyEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                    errorMessage += "Pharmacy email address\n";
                    valid = false;
                }
            }

            //set insurance ids to global variables
            VMApplication.memberId = etMemberId.getText().toString().trim();
            VMApplication.insuranceGroupId = etGroupId.getText().toString().trim();

            //VHI check
            if("videodocGBR".contains("videodocVHI") && VMApplication.memberId != null &&  VMApplication.memberId.length() > 0) {
                VMApplication.insuranceGroupId = "Vhi";
            }

            // The literal contains "videodoc", so the states come from the free-text county fields
            // and the state spinners are not read.
            if("videodocGBR".contains("videodoc")) {
                primaryState = etCounty.getText().toString();
                pharmacyState = etPCounty.getText().toString();
            } else {
                primaryState = spPrimaryState.getSelectedItem().toString();
                pharmacyState = spPharmacyState.getSelectedItem().toString();
            }

            // Phone and fax values lose parentheses, spaces and dashes, e.g. "(555) 123-4567"
            // becomes "5551234567", while other texts are trimmed; the calling codes are passed as
            // bare digits.
            if(valid)
                presenter.createFacpat(etFirstName.getText().toString().trim(),
                                etLastName.getText().toString().trim(),
                                gender.toLowerCase(),
                                dateOfBirthIso,
                                etPhoneNumber.getText().toString().replace("(","").replace(")","").replace(" ","").replace("-",""),
                                etMemberId.getText().toString().trim(),
                                etGroupId.getText().toString().trim(),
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
                                etPharmacyEmail.getText().toString().trim(), primaryCountry, pharmacyCountry,
                                primaryPhoneCode, primaryFaxCode, pharmacyPhoneCode, pharmacyFaxCode, countryCode
                );
            else
                showErrorDialog("Invalid Fields / Required", errorMessage);
        } catch (Exception ex) {
            AppLog.logError("api", "Error creating facpat: " + ((ex.getMessage() != null) ? (ex.getMessage()) : ""));
        }
    }
}
