/*
 * Edits the signed-in clinician's profile in a form and hands the edited values to an
 * EditDoctorPresenter. onCreateView picks the tablet or phone layout. onViewCreated then binds the
 * views, attaches watchers and click handlers, fills the spinners and token fields, and asks the
 * presenter to load the clinician; handleNetworkReconnect copies VMApplication.signedInClinician
 * into the widgets. Spinner listeners keep the gender, notification, state, country and
 * country-code fields in step with the selections, and Save runs validateFields before
 * submitDoctor sends texts, tokens and those fields to the presenter. Checks on the literal
 * "videodocGBR" choose between country and county UI; it contains "videodoc" and "GBR" but neither
 * "IRL" nor "VHI".
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.presenter.doctor.EditDoctorPresenter;
import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

public class EditDoctorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in the constructor with this fragment, so it exists before any view does.
     */
    private EditDoctorPresenter presenter;
    /**
     * Lower-case gender text from the spinner, or the clinician's stored value after a reload.
     */
    private String gender;
    private String notificationPreference;
    private Clinician clinician;
    private ArrayAdapter<String> genderAdapter;
    private ArrayAdapter<String> countryCodeAdapter;
    private ArrayAdapter<String> countryAdapter;
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> notificationAdapter;
    /**
     * Set by the state spinner or by a reload; in videodoc builds submitDoctor overwrites it with
     * the county text.
     */
    private String selectedState;
    /**
     * Rebuilt from empty by each validateFields call, one failing label per line.
     */
    private String errorMessage;
    /**
     * Phone country code as bare digits with no "+". "1" is used until a clinician or a spinner
     * selection replaces it, and it is also the fallback in formatCountryCode.
     */
    private String countryCode = "1";
    /**
     * Holds a country code, as produced by findCountryCodeByName or read from the clinician's
     * address, not the display name shown in spCountry.
     */
    private String country;

    @Bind(R.id.tvSave)
    TextView tvSave;

    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;

    @Bind(R.id.ivTakePicture)
    ImageView ivTakePicture;

    @Bind(R.id.etFirstName)
    EditText etFirstName;

    @Bind(R.id.etLastName)
    EditText etLastName;

    @Bind(R.id.spGender)
    Spinner spGender;

    @Bind(R.id.etAddress1)
    EditText etAddress1;

    @Bind(R.id.etAddress2)
    EditText etAddress2;

    @Bind(R.id.etPrimaryPhone)
    EditText etPrimaryPhone;

    @Bind(R.id.spNotificationPreference)
    Spinner spNotificationPreference;

    @Bind(R.id.etCity)
    EditText etCity;

    @Bind(R.id.spState)
    Spinner spState;

    @Bind(R.id.etZipCode)
    EditText etZipCode;

    @Bind(R.id.etNPI)
    EditText etNPI;

    @Bind(R.id.etDEA)
    EditText etDEA;

    @Bind(R.id.tcvStateLicense)
    TokensCompletionView tcvStateLicense;

    @Bind(R.id.tcvDegrees)
    TokensCompletionView tcvDegrees;

    @Bind(R.id.tcvSpecialties)
    TokensCompletionView tcvSpecialties;

    @Bind(R.id.tcvCertifications)
    TokensCompletionView tcvCertifications;

    @Bind(R.id.tcvHospitalAdmittingRights)
    TokensCompletionView tcvHospitalAdmittingRights;

    @Bind(R.id.tvCountry)
    TextView tvCountry;

    @Bind(R.id.spCountry)
    Spinner spCountry;

    @Bind(R.id.spCountryCode)
    Spinner spCountryCode;

    /**
     * vCountryCode and vCountry are plain views that are shown only in the videodoc branch of
     * onViewCreated.
     */
    @Bind(R.id.vCountryCode)
    View vCountryCode;

    @Bind(R.id.vCountry)
    View vCountry;

    @Bind(R.id.tvState)
    TextView tvState;

    /**
     * llCounty and lletCounty are alternatives: onViewCreated shows exactly one, depending on the
     * flavor literal.
     */
    @Bind(R.id.llCounty)
    LinearLayout llCounty;

    @Bind(R.id.lletCounty)
    LinearLayout lletCounty;

    @Bind(R.id.etCounty)
    EditText etCounty;


    public EditDoctorFragment(){
        presenter = new EditDoctorPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Show the tab fragment container */
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);

        View v;
        // Both layouts must contain every id the generated binder requires, because a missing view
        // makes ButterKnife.bind throw.
        if(VMApplication.isTablet)
            v = inflater.inflate(R.layout.fragment_doctor_edit_doctor_tablet, container, false);
        else
            v = inflater.inflate(R.layout.fragment_doctor_edit_doctor, container, false);

        return v;
    }

    /**
     * Turns a bare phone code into the "NAME +code" form used by countryCodeAdapter. Every country
     * is scanned and the last one whose phone_code matches wins. Example: "44" with a country
     * named "United Kingdom" gives "UNITED KINGDOM +44". With no match it returns the countryCode
     * field as it stands, which matches no adapter entry.
     */
    public String formatCountryCode(String tempCountryCode, ArrayList<Country> countries) {
        String code = countryCode;

        for (Country c : countries) {
            code = c.phone_code.equals(tempCountryCode) ? c.name.toUpperCase() + " +" + tempCountryCode: code;
        }
        return code;
    }

    /**
     * Builds the spCountry entries in VMApplication.countries order, moving chosen names to the
     * front. With the literal "videodocGBR", only the UNITED KINGDOM test can pass. For example,
     * [FRANCE, UNITED KINGDOM, IRELAND] becomes [UNITED KINGDOM, FRANCE, IRELAND]. Names are
     * matched ignoring case but added exactly as stored.
     */
    public ArrayList<String> buildCountryList(ArrayList<Country> countries) {
        ArrayList<String> countryList = new ArrayList<>();
        for(Country c: countries){
            if(c.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("IRL"))
                countryList.add(0, c.name);
            if(c.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("VHI"))
                countryList.add(0, c.name);
            else if(c.name.equalsIgnoreCase("UNITED KINGDOM")  && "videodocGBR".contains("GBR"))
                countryList.add(0, c.name);
            else
                countryList.add(c.name);
        }
        return countryList;
    }

    /**
     * Each spinner gets its adapter and listener before its selection, so the listener can copy
     * the selected item into the matching field. Every spinner background is tinted with
     * primary_color. This must run before the form is filled, because handleNetworkReconnect looks
     * positions up in these adapters.
     */
    private void setupSpinners() {
        genderAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.gender_array));
        genderAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGender.setAdapter(genderAdapter);
        spGender.setOnItemSelectedListener(genderSelectedListener);
        spGender.setSelection(0);

        spGender.getBackground().setColorFilter(
                getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_ATOP);

        stateAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.states));
        stateAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spState.setAdapter(stateAdapter);
        spState.setOnItemSelectedListener(stateSelectedListener);
        spState.setSelection(0);

        spState.getBackground().setColorFilter(
                getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_ATOP);

        notificationAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                getResources().getStringArray(R.array.doctor_preferences));
        notificationAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spNotificationPreference.setAdapter(notificationAdapter);
        spNotificationPreference.setOnItemSelectedListener(notificationSelectedListener);
        spNotificationPreference.setSelection(0);

        spNotificationPreference.getBackground().setColorFilter(
                getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_ATOP);

        // The country entries are plain names from buildCountryList, which countrySelectedListener
        // maps back to codes through findCountryCodeByName.
        ArrayList<String> countryList = buildCountryList(VMApplication.countries);
        countryAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                countryList);
        countryAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountry.setAdapter(countryAdapter);
        spCountry.setOnItemSelectedListener(countrySelectedListener);
        spCountry.setSelection(0);
        spCountry.getBackground().setColorFilter(
                getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_ATOP);

        // Preselect the country of the build flavor
        if("videodocGBR".contains("GBR")) {
            int spinnerPostion = countryAdapter.getPosition("UNITED KINGDOM");
            spCountry.setSelection(spinnerPostion);
        } else if("videodocGBR".contains("IRL")) {
            int spinnerPostion = countryAdapter.getPosition("IRELAND");
            spCountry.setSelection(spinnerPostion);
        } else if ("videodocGBR".contains("VHI")) {
            int spinnerPostion = countryAdapter.getPosition("IRELAND");
            spCountry.setSelection(spinnerPostion);
        }

        // Entries are built as upper-cased name, " +", then phone code, in VMApplication.countries
        // order. The lookups below, formatCountryCode and the "+" split in
        // countryCodeSelectedListener all depend on this exact format.
        ArrayList<String> countryCodeList = new ArrayList<>();
        for(int i=0; i<VMApplication.countries.size(); i++)
            countryCodeList.add(i, VMApplication.countries.get(i).name.toUpperCase() + " +" + VMApplication.countries.get(i).phone_code);

        countryCodeAdapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                countryCodeList);
        countryCodeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCountryCode.setAdapter(countryCodeAdapter);
        spCountryCode.setOnItemSelectedListener(countryCodeSelectedListener);
        spCountryCode.getBackground().setColorFilter(
                getResources().getColor(R.color.primary_color),
                PorterDuff.Mode.SRC_ATOP);

        if("videodocGBR".contains("GBR")) {
            int spinnerPostion = countryCodeAdapter.getPosition("UNITED KINGDOM +44");
            spCountryCode.setSelection(spinnerPostion);
        } else if("videodocGBR".contains("IRL")) {
            int spinnerPostion = countryCodeAdapter.getPosition("IRELAND +353");
            spCountryCode.setSelection(spinnerPostion);
        } else if("videodocGBR".contains("VHI")) {
            int spinnerPostion = countryCodeAdapter.getPosition("IRELAND +353");
            spCountryCode.setSelection(spinnerPostion);
        }

    }

    /**
     * All five token fields get the same settings: no duplicate tokens, no automatic best guess,
     * and a click on a token deletes it. They share one adapter whose only suggestion is an empty
     * string.
     */
    private void setupTokenViews() {
        tcvStateLicense.allowDuplicates(false);
        tcvStateLicense.performBestGuess(false);
        tcvStateLicense.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

        tcvDegrees.allowDuplicates(false);
        tcvDegrees.performBestGuess(false);
        tcvDegrees.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

        tcvSpecialties.allowDuplicates(false);
        tcvSpecialties.performBestGuess(false);
        tcvSpecialties.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

        tcvCertifications.allowDuplicates(false);
        tcvCertifications.performBestGuess(false);
        tcvCertifications.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

        tcvHospitalAdmittingRights.allowDuplicates(false);
        tcvHospitalAdmittingRights.performBestGuess(false);
        tcvHospitalAdmittingRights.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);

        String[] strs = new String[] {""};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,
                strs);

        tcvDegrees.setAdapter(adapter);
        tcvSpecialties.setAdapter(adapter);
        tcvCertifications.setAdapter(adapter);
        tcvHospitalAdmittingRights.setAdapter(adapter);
        tcvStateLicense.setAdapter(adapter);

    }

    private void setupClickListeners() {
        tvSave.setOnClickListener(this);
        ivTakePicture.setOnClickListener(this);
        ivProfileImage.setOnClickListener(this);
    }

    /**
     * setFilters replaces any filters already on the field with this single length limit.
     */
    public void setMaxLength(EditText editText ,int length){
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    /**
     * The phone watcher is always attached. The literal contains "videodoc", so the zip-code
     * watcher is skipped, and onViewCreated instead caps etZipCode at 8 characters.
     */
    private void setupTextWatchers() {
        etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
        if(!"videodocGBR".contains("videodoc"))
            etZipCode.addTextChangedListener(new ZipCodeWatcher(etZipCode));
    }

    /**
     * Loads nothing when there is no clinician or its thumbnail URL is null or empty. Otherwise it
     * uses the inherited progressBar while the image loads.
     */
    private void loadProfileImage() {
        if(clinician != null && clinician.profile_thumbnail_url != null && !clinician.profile_thumbnail_url.isEmpty())
            ImageLoader.loadImageUncached(getActivity(), progressBar, ivProfileImage, clinician.profile_thumbnail_url, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        /* Hide the tab fragment container */
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);

        // Binding must come before the setup calls below, because they all use the bound fields.
        ButterKnife.bind(this, view);

        setupTextWatchers();
        setupClickListeners();
        setupSpinners();
        setupTokenViews();
        // Asked last, after the spinners and token views exist, so that filling the form can find
        // its adapters.
        presenter.loadClinician();

        ivProfileImage.getBackground().setColorFilter(
                VMApplication.primaryDarkColor,
                PorterDuff.Mode.SRC_ATOP);
        // True for this literal, so the country and country-code pickers are shown, the alternate
        // county row replaces llCounty, and the zip code is capped at 8 characters.
        if("videodocGBR".contains("videodoc")){
            tvCountry.setVisibility(View.VISIBLE);
            spCountry.setVisibility(View.VISIBLE);
            spCountryCode.setVisibility(View.VISIBLE);
            vCountryCode.setVisibility(View.VISIBLE);
            vCountry.setVisibility(View.VISIBLE);

            lletCounty.setVisibility(View.VISIBLE);
            llCounty.setVisibility(View.GONE);

            setMaxLength(etZipCode, 8);

        }else{
            lletCounty.setVisibility(View.GONE);
            llCounty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // After this the view fields are null, so nothing that touches the form may run until the
        // view is bound again.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Rebuilds the spinners, then fills the form from VMApplication.signedInClinician. Any
     * exception is logged, and fields filled before it stay as they are.
     */
    public void handleNetworkReconnect() {
        try {
            // The spinners are rebuilt first, so their selections reset to their defaults before
            // the clinician's values are applied.
            setupSpinners();
            this.clinician = VMApplication.signedInClinician;
            if (clinician != null) {
                etFirstName.setText(clinician.first_name);
                etLastName.setText(clinician.last_name);
                // The empty check guards charAt(0). The first letter is capitalised to match the
                // gender_array entries; for example, "female" becomes "Female". The field keeps
                // the original value, and the local shadows it, hence this.gender.
                if (clinician.gender != null && !clinician.gender.isEmpty()) {
                    String gender = clinician.gender;
                    gender = Character.toString(gender.charAt(0)).toUpperCase()
                            + gender.substring(1, gender.length());
                    spGender.setSelection(genderAdapter.getPosition(gender));
                    this.gender = clinician.gender;
                }
                if (clinician.address != null) {
                    etAddress1.setText(clinician.address.address_line1);
                    etAddress2.setText(clinician.address.address_line2);
                    etCity.setText(clinician.address.city);
                    // getPosition needs an exact, case-sensitive match between the stored state
                    // and a states entry.
                    spState.setSelection(stateAdapter
                            .getPosition(clinician.address.state));
                    selectedState = clinician.address.state;
                    country = clinician.address.country;
                    etZipCode.setText(clinician.address.zip_code);
                    if("videodocGBR".contains("videodoc")){
                        // Both branches set the same "County" label.
                        if("videodocGBR".contains("GBR"))
                            tvState.setText("County");
                        else
                            tvState.setText("County");

                        // The second setSelection replaces the first. It maps the stored country
                        // code to a name through findCountryNameByCode, which falls back to UNITED
                        // KINGDOM when no code matches.
                        if(clinician.address.country != null) {
                            int spinnerPostion = countryAdapter.getPosition(country.toUpperCase());
                            spCountry.setSelection(spinnerPostion);
                            spCountry.setSelection(countryAdapter.getPosition(findCountryNameByCode(clinician.address.country, VMApplication.countries)));
                        }
                        // The county text comes from address.state, and submitDoctor reads it back
                        // into selectedState.
                        if(clinician.address.state != null)
                            etCounty.setText(clinician.address.state);
                    }
                }
                if(clinician.phone != null){
                    etPrimaryPhone.setText(clinician.phone.number);
                    // The field is set before the lookup, so if no phone_code matches,
                    // formatCountryCode returns this bare code and no spinner entry matches it.
                    countryCode = clinician.phone.country_code;
                    int spinnerPostion = countryCodeAdapter.getPosition(formatCountryCode(countryCode, VMApplication.countries));
                    spCountryCode.setSelection(spinnerPostion);
                }

                // "sms" picks position 1 and any other value, including null, picks position 2.
                // The field below keeps the raw value until the spinner listener overwrites it
                // with the lower-cased item text.
                if("sms".equals(clinician.notification_preference))
                    spNotificationPreference.setSelection(1);
                else
                    spNotificationPreference.setSelection(2);

                notificationPreference = clinician.notification_preference;
                if (clinician.address != null) {
                    etCity.setText(clinician.address.city);
                }
                // etNPI shows registration_number2 and etDEA shows registration_number1.
                // submitDoctor passes etNPI before etDEA, so this pairing and the presenter's
                // argument order must stay in step.
                etNPI.setText(clinician.registration_number2);
                etDEA.setText(clinician.registration_number1);
                if (clinician.state_license != null
                        && clinician.state_license.size() > 0) {
                    // Each stored string becomes one token; the null and size checks skip absent
                    // or empty lists. The same pattern is used for the four lists below.
                    for (String state_license : clinician.state_license) {
                        tcvStateLicense.addObject(state_license);
                    }
                }
                if (clinician.degrees != null && clinician.degrees.size() > 0) {
                    for (String degree : clinician.degrees) {
                        tcvDegrees.addObject(degree);
                    }
                }
                if (clinician.specialties != null
                        && clinician.specialties.size() > 0) {
                    for (String specialty : clinician.specialties) {
                        tcvSpecialties.addObject(specialty);
                    }
                }
                if (clinician.certifications != null
                        && clinician.certifications.size() > 0) {
                    for (String certification : clinician.certifications) {
                        tcvCertifications.addObject(certification);
                    }
                }
                if (clinician.hospital_admit_right != null
                        && clinician.hospital_admit_right.size() > 0) {
                    for (String hospital_admit_right : clinician.hospital_admit_right) {
                        tcvHospitalAdmittingRights.addObject(hospital_admit_right);
                    }
                }
            }
            // Token settings are applied again once the tokens are in, then the profile image
            // loads.
            setupTokenViews();
            loadProfileImage();
        } catch (Exception e) {
            // Only a fixed message is logged; the exception object is not passed to the log call.
            AppLog.logError("api", "Error init edit doctor");
        }
    }

    /**
     * Scans every country and keeps the name of the last one whose code equals the argument
     * exactly. With no match, or with a null code, it returns "UNITED KINGDOM".
     */
    public String findCountryNameByCode(String code, ArrayList<Country> countries) {
        String name = "UNITED KINGDOM";
        for (Country c : countries) {
            name = c.code.equals(code) ? c.name : name;
        }
        return name;
    }

    /**
     * Scans every country and keeps the code of the last one whose name equals the argument, with
     * case counting. With no match it returns "UK".
     */
    public String findCountryCodeByName(String name, ArrayList<Country> countries) {
        String code = "UK";
        for (Country c : countries) {
            code = c.name.equals(name) ? c.code : code;
        }
        return code;
    }

    @Override
    public void onClick(View v) {
        // Save submits only when validateFields passes; otherwise the dialog shows the labels that
        // validateFields collected. Both image views open the same photo flow.
        if (v.equals(tvSave)) {
            if(validateFields())
                submitDoctor();
            else
                showErrorDialog("Invalid Fields / Required", errorMessage);
        } else if (v.equals(ivTakePicture)) {
            openAddPhoto();
        } else if (v.equals(ivProfileImage)) {
            openAddPhoto();
        }
    }

    private void submitDoctor() {
        // True for this literal, so the county text replaces any spinner-chosen state. Unlike the
        // other fields, it is sent untrimmed.
        if("videodocGBR".contains("videodoc"))
            selectedState = etCounty.getText().toString();

        presenter.updateClinician(etFirstName.getText().toString().trim(),
                etLastName.getText().toString().trim(),
                gender, etAddress1.getText().toString().trim(),
                etAddress2.getText().toString().trim(),
                etPrimaryPhone.getText().toString().replace("(", "")
                        .replace(")", "").replace(" ", "").replace("-", ""),
                notificationPreference,
                etCity.getText().toString().trim(), selectedState,
                etZipCode.getText().toString().trim(), etNPI.getText()
                        .toString().trim(), etDEA.getText()
                        .toString().trim(),
                tcvStateLicense.getObjects(), tcvDegrees
                .getObjects(), tcvSpecialties.getObjects(),
                tcvCertifications.getObjects(), tcvHospitalAdmittingRights.getObjects(),
                countryCode, country);
    }

    /**
     * Checks first name, last name and primary phone, then the zip code. Every failure is
     * collected rather than stopping at the first one, so the dialog lists them all.
     */
    private boolean validateFields(){
        errorMessage = "";
        boolean isValid = true;

        // The field list and the label list are paired by index, so they must keep the same order
        // and length.
        List<EditText> inputFields = new ArrayList<>();
        inputFields.add(etFirstName);
        inputFields.add(etLastName);
        inputFields.add(etPrimaryPhone);

        List<String> listOfErrorFields = new ArrayList<>();
        listOfErrorFields.add("First name");
        listOfErrorFields.add("Last name");
        listOfErrorFields.add("Primary phone");

        for(int x=0; x < inputFields.size(); x++){
            if(inputFields.get(x).getText() == null){
                errorMessage = errorMessage + listOfErrorFields.get(x) + "\n";
                isValid = false;
            }
            else if(inputFields.get(x).getText().toString().isEmpty()) {
                errorMessage = errorMessage + listOfErrorFields.get(x) + "\n";
                isValid = false;
            }
            else if(inputFields.get(x).getCurrentTextColor() == getResources().getColor(R.color.error_color)){
                errorMessage = errorMessage + listOfErrorFields.get(x) + "\n";
                isValid = false;
            }
        }

        // An empty zip code passes, but a non-empty one shorter than 5 characters fails. For
        // example, "1234" fails while "12345" passes.
        if(!etZipCode.getText().toString().isEmpty() && etZipCode.getText().toString().length() < 5){
            errorMessage = errorMessage + "Zip Code\n";
            isValid = false;
        }

        return isValid;
    }

    private AdapterView.OnItemSelectedListener genderSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Lower-cases the shown item, for example "Male" becomes "male", which reverses the
            // capitalisation used when the form is filled.
            gender = parent.getItemAtPosition(pos).toString().toLowerCase();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private AdapterView.OnItemSelectedListener countryCodeSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            String item = parent.getItemAtPosition(pos).toString();
            // Takes the text after the "+". For example, "UNITED KINGDOM +44" splits into "UNITED
            // KINGDOM " and "44", giving "44". The selected view then shows "+44" in black once it
            // has been laid out.
            countryCode = item.split("\\+")[1];
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + countryCode);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {

            // Converts the shown name back to a code, so country falls back to "UK" when the name
            // matches no country exactly.
            country = findCountryCodeByName(parent.getItemAtPosition(pos).toString(), VMApplication.countries);

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            selectedState = parent.getItemAtPosition(pos).toString();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // With no selection, the shown text is drawn in error_color.
            if (parent.getChildAt(0) != null)
                ((TextView) parent.getChildAt(0))
                        .setTextColor(getResources().getColor(
                                R.color.error_color));
        }
    };

    private AdapterView.OnItemSelectedListener notificationSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Stored lower-cased, so an item shown as "SMS" is stored as "sms", the value
            // handleNetworkReconnect tests for.
            notificationPreference = parent.getItemAtPosition(pos).toString().toLowerCase();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };
}
