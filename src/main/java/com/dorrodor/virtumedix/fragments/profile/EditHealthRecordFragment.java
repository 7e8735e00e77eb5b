/*
 * Lets a user edit a patient's health record: height, weight, job, alcohol and smoking answers,
 * primary care and pharmacy contact details, and token lists of medical conditions, past surgeries
 * and family history. onViewCreated binds the views and, when an account is selected, adds input
 * formatters and listeners and asks PatientRecordPresenter to fetch the patient.
 * handleNetworkReconnect fills the form from VMApplication.selectedPatient, building the spinners
 * first. Typing in a token field is debounced before an EditHealthRecordPresenter fetch, and the
 * show...Suggestions methods load results into that field's drop-down. On submit, any field drawn
 * in the error colour blocks saving; otherwise the token lists are written back into the shared
 * patient and all values go to saveHealthRecord.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.dorrodor.virtumedix.api.healthrecord.EditHealthRecordPresenter;
import com.dorrodor.virtumedix.api.healthrecord.PatientRecordPresenter;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.DigitsOnlyWatcher;
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the submit button and the four expand/collapse icons. onClick
 * tells these apart by comparing the clicked view with the bound fields.
 */
public class EditHealthRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * All bound fields are filled by ButterKnife.bind in onViewCreated and set back to null by
     * ButterKnife.unbind in onDestroyView. Code that runs outside that window meets null views.
     */
    @Bind(R.id.btnNext)             TextView btnNext;
    @Bind(R.id.spFeet)              Spinner  spFeet;
    @Bind(R.id.spInches)            Spinner  spInches;
    @Bind(R.id.etWeight)            EditText etWeight;
    @Bind(R.id.etProfession)        EditText etProfession;
    @Bind(R.id.spAlcohol)           Spinner  spAlcohol;
    @Bind(R.id.spSmokeCigarettes)   Spinner  spSmokeCigarettes;

    @Bind(R.id.etPrimaryName)     EditText etPrimaryName;
    @Bind(R.id.etPrimaryAddress1) EditText etPrimaryAddress1;
    @Bind(R.id.etPrimaryAddress2) EditText etPrimaryAddress2;
    @Bind(R.id.etPrimaryCity)     EditText etPrimaryCity;
    @Bind(R.id.spPrimaryState)    Spinner spPrimaryState;
    @Bind(R.id.etPrimaryZipCode)  EditText etPrimaryZipCode;
    @Bind(R.id.etPrimaryPhone)    EditText etPrimaryPhone;
    @Bind(R.id.etPrimaryFax)      EditText etPrimaryFax;
    @Bind(R.id.etPrimaryEmail)    EditText etPrimaryEmail;

    @Bind(R.id.etPharmacyName)     EditText etPharmacyName;
    @Bind(R.id.etPharmacyAddress1) EditText etPharmacyAddress1;
    @Bind(R.id.etPharmacyAddress2) EditText etPharmacyAddress2;
    @Bind(R.id.etPharmacyCity)     EditText etPharmacyCity;
    @Bind(R.id.spPharmacyState)    Spinner  spPharmacyState;
    @Bind(R.id.etPharmacyZipCode)  EditText etPharmacyZipCode;
    @Bind(R.id.etPharmacyPhone)    EditText etPharmacyPhone;
    @Bind(R.id.etPharmacyFax)      EditText etPharmacyFax;
    @Bind(R.id.etPharmacyEmail)    EditText etPharmacyEmail;

    /**
     * These are free-text county boxes. handleNetworkReconnect loads each address state into them,
     * and under the videodoc branch onClick reads them back as the county names that are
     * submitted.
     */
    @Bind(R.id.etCounty) EditText etCounty;
    @Bind(R.id.etPharmacyCounty) EditText etPharmacyCounty;
    @Bind(R.id.llCounty) LinearLayout llCounty;
    @Bind(R.id.llPharmacyCounty) LinearLayout llPharmacyCounty;

    /**
     * Each phone or fax country-code spinner has a View with the same suffix.
     * handleNetworkReconnect makes each spinner and its View visible together.
     */
    @Bind(R.id.spPrimaryCountryCode) Spinner spPrimaryCountryCode;
    @Bind(R.id.vPrimaryCountryCode)  View vPrimaryCountryCode;
    @Bind(R.id.spPrimaryFaxCountryCode) Spinner spPrimaryFaxCountryCode;
    @Bind(R.id.vPrimaryFaxCountryCode) View vPrimaryFaxCountryCode;
    @Bind(R.id.spPharmacyCountryCode) Spinner spPharmacyCountryCode;
    @Bind(R.id.vPharmacyCountryCode) View vPharmacyCountryCode;
    @Bind(R.id.spPharmacyFaxCountryCode) Spinner spPharmacyFaxCountryCode;
    @Bind(R.id.vPharmacyFaxCountryCode) View vPharmacyFaxCountryCode;

    @Bind(R.id.lletCounty) LinearLayout llEtPrimaryCounty;
    @Bind(R.id.lletPCounty) LinearLayout llEtPharmacyCounty;

    @Bind(R.id.tvCountry) TextView tvCountry;
    @Bind(R.id.spCountry) Spinner spCountry;
    @Bind(R.id.vCountry) View vCountry;
    @Bind(R.id.tvPharmacyCountry) TextView tvPharmacyCountry;
    @Bind(R.id.spPharmacyCountry) Spinner spPharmacyCountry;
    @Bind(R.id.vPharmacyCountry) View vPharmacyCountry;

    @Bind(R.id.ivExpandPcp)      ImageView ivExpandPcp;
    @Bind(R.id.ivExpandPharmacy) ImageView ivExpandPharmacy;
    @Bind(R.id.ivCollapsePcp)      ImageView ivCollapsePcp;
    @Bind(R.id.ivCollapsePharmacy) ImageView ivCollapsePharmacy;
    @Bind(R.id.llPcp)            LinearLayout llPcp;
    @Bind(R.id.llPharmacy)       LinearLayout llPharmacy;

    @Bind(R.id.tcvAllergiesLayout)                     TextInputLayout tcvAllergiesLayout;
    @Bind(R.id.tcvCurrentMedicationsLayout)           TextInputLayout tcvCurrentMedicationsLayout;
    @Bind(R.id.tvHealthInfoLabel)                      TextView        tvHealthInfoLabel;
    @Bind(R.id.tcvMedicalConditions)           TokensCompletionView tcvMedicalConditions;
    @Bind(R.id.tcvPastSurgeries)               TokensCompletionView tcvPastSurgeries;
    @Bind(R.id.tcvFamilyHistory)               TokensCompletionView tcvFamilyHistory;

    /**
     * Fetches the patient when the view is created. onClick replaces it with a new instance on
     * every submit, just before calling saveHealthRecord.
     */
    private PatientRecordPresenter healthRecordSubmitter = new PatientRecordPresenter(this, "");

    /**
     * There is one suggestion fetcher per token field. Each one is constructed with the category
     * string of the field it serves.
     */
    private EditHealthRecordPresenter medicalConditionsFetcher = new EditHealthRecordPresenter(this, "medical_conditions");
    private EditHealthRecordPresenter surgeriesFetcher = new EditHealthRecordPresenter(this, "surgeries");
    private EditHealthRecordPresenter familyHistoryFetcher = new EditHealthRecordPresenter(this, "family_history");

    private ArrayAdapter<String> medicalConditionsAdapter;
    private ArrayAdapter<String> surgeriesAdapter;
    private ArrayAdapter<String> familyHistoryAdapter;
    /**
     * phoneCodeAdapter is overwritten by each setupPhoneCodeSpinner call, so after initSpinners it
     * is the adapter of the last spinner set up. Every call builds the same label list, so
     * getPosition on this adapter still gives the right index for all four spinners.
     */
    private ArrayAdapter<String> phoneCodeAdapter, countryAdapter;

    /**
     * The suggestion lists back the drop-down adapters and are refilled in place. The plain lists
     * collect token text on submit and are then assigned into the patient's medical history. From
     * that point the patient and this fragment hold the same list object.
     */
    private ArrayList<String> medicalConditionsSuggestions = new ArrayList<>();
    private ArrayList<String> medicalConditions = new ArrayList<>();
    private ArrayList<String> surgeriesSuggestions = new ArrayList<>();
    private ArrayList<String> surgeries = new ArrayList<>();
    private ArrayList<String> familyHistorySuggestions = new ArrayList<>();
    private ArrayList<String> familyHistory = new ArrayList<>();

    // Debounce flag shared by the three suggestion searches
    private boolean searchPending = false;

    /**
     * These are country calling codes without the plus sign, starting at "1". The phone code
     * listener or a loaded record overwrites them, and onClick submits whatever they hold at that
     * moment.
     */
    private String primaryPhoneCountryCode = "1";
    private String primaryFaxCountryCode = "1";
    private String pharmacyPhoneCountryCode = "1";
    private String pharmacyFaxCountryCode = "1";

    /**
     * The countries hold codes, not names, taken from countryNameToCode or from the stored
     * address. Both stay null until a country spinner selection or a loaded address sets them. The
     * county names are filled only in onClick, just before submitting.
     */
    private String primaryCountry, pharmacyCountry;
    private String primaryCountyName, pharmacyCountyName;

    /**
     * The last* strings hold the most recent suggestion picked from each drop-down, and a search
     * is skipped when the current query equals that suggestion. The other three strings hold each
     * token field's current text with every ",, " sequence removed.
     */
    private String lastMedicalConditionQuery, lastSurgeriesQuery, lastFamilyHistoryQuery;
    private String medicalConditionsQuery, surgeriesQuery, familyHistoryQuery;

    /**
     * Stores the clicked suggestion's text. The search runnable compares each query with it, so a
     * query equal to a just-picked suggestion sends no fetch.
     */
    private AdapterView.OnItemClickListener medicalConditionsItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            lastMedicalConditionQuery = tcvMedicalConditions.getAdapter().getItem(position).toString();
        }
    };

    /**
     * Same role as the medical-conditions click listener, for the past-surgeries field.
     */
    private AdapterView.OnItemClickListener surgeriesItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            lastSurgeriesQuery = tcvPastSurgeries.getAdapter().getItem(position).toString();
        }
    };

    /**
     * Same role as the medical-conditions click listener, for the family-history field.
     */
    private AdapterView.OnItemClickListener familyHistoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            lastFamilyHistoryQuery = tcvFamilyHistory.getAdapter().getItem(position).toString();
        }
    };

    private TextWatcher medicalConditionsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Clearing the flag makes the run() call below schedule a search instead of firing
            // one. The query is stored after that call, which works because the scheduled run
            // reads the query only when it fires.
            searchPending = false;
            medicalConditionsSearchRunnable.run();

            // Removes every ",, " sequence from the text before it becomes the query. For example,
            // "asthma,, diab" becomes "asthmadiab".
            medicalConditionsQuery = s.toString().replace(",, ", "");
        }
        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Each token field posts on its own Handler, created on the thread that constructs the
     * fragment. Clearing one handler's callbacks therefore leaves the other fields' pending
     * searches in place.
     */
    Handler medicalConditionsHandler = new Handler();
    /**
     * Trace: keystrokes at 0 ms and 100 ms each post this runnable, for 250 ms and 350 ms. At 250
     * ms the flag is true, since every keystroke leaves it true. The runnable removes all pending
     * posts on this handler, which drops the 350 ms run, and fetches once using the text typed so
     * far. A query of at most one character, or one equal to the last picked suggestion, sends
     * nothing.
     */
    private Runnable medicalConditionsSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if(searchPending) {
                medicalConditionsHandler.removeCallbacksAndMessages(null);

                if (medicalConditionsQuery.length() > 1 && !medicalConditionsQuery.equals(lastMedicalConditionQuery)) {

                    medicalConditionsFetcher.fetchSuggestions(medicalConditionsQuery);
                }
            } else {
                searchPending = true;
                medicalConditionsHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Same debounce as the medical-conditions watcher, for the past-surgeries field. It has its
     * own query but shares the searchPending flag.
     */
    private TextWatcher surgeriesWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            searchPending = false;
            surgeriesSearchRunnable.run();

            surgeriesQuery = s.toString().replace(",, ", "");
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    Handler surgeriesHandler = new Handler();
    /**
     * Same as the medical-conditions runnable, using the surgeries handler, query and fetcher.
     */
    private Runnable surgeriesSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if(searchPending) {
                surgeriesHandler.removeCallbacksAndMessages(null);

                if (surgeriesQuery.length() > 1 && !surgeriesQuery.equals(lastSurgeriesQuery)) {

                    surgeriesFetcher.fetchSuggestions(surgeriesQuery);
                }
            } else {
                searchPending = true;
                surgeriesHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Same debounce as the medical-conditions watcher, for the family-history field. It has its
     * own query but shares the searchPending flag.
     */
    private TextWatcher familyHistoryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            searchPending = false;
            familyHistorySearchRunnable.run();

            familyHistoryQuery = s.toString().replace(",, ", "");
        }
        @Override
        public void afterTextChanged(Editable s) {}
    };

    Handler familyHistoryHandler = new Handler();
    /**
     * Same as the medical-conditions runnable, using the family-history handler, query and
     * fetcher.
     */
    private Runnable familyHistorySearchRunnable = new Runnable() {
        @Override
        public void run() {
            if(searchPending) {
                familyHistoryHandler.removeCallbacksAndMessages(null);

                if (familyHistoryQuery.length() > 1 && !familyHistoryQuery.equals(lastFamilyHistoryQuery)) {

                    familyHistoryFetcher.fetchSuggestions(familyHistoryQuery);
                }
            } else {
                searchPending = true;
                familyHistoryHandler.postDelayed(this, 250);
            }
        }
    };

    private AdapterView.OnItemSelectedListener phoneCodeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            // Labels have the form "NAME +code", so the part after the plus sign is the code. For
            // example, "UNITED KINGDOM +44" yields "44". A label with no plus sign would throw
            // here.
            String phoneCode = parent.getItemAtPosition(pos).toString().split("\\+")[1];
            // Child 0 is the view the closed spinner displays. It can be null before the spinner
            // is laid out. When present, its text is reduced to "+44" in black.
            if(parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + phoneCode);
            }

            // One listener serves all four code spinners. The spinner's ID decides which stored
            // code receives the value, and any other ID is ignored.
            switch(parent.getId()) {
                case R.id.spPrimaryCountryCode:
                    primaryPhoneCountryCode = phoneCode;
                    break;

                case R.id.spPrimaryFaxCountryCode:
                    primaryFaxCountryCode = phoneCode;
                    break;

                case R.id.spPharmacyCountryCode:
                    pharmacyPhoneCountryCode = phoneCode;
                    break;

                case R.id.spPharmacyFaxCountryCode:
                    pharmacyFaxCountryCode = phoneCode;
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Shows the displayed text in the error colour when the spinner reports no selection.
            if(parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };

    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
            // The spinners show country names, and the selected name is mapped back to a code. A
            // name not found in the list becomes "UK", as countryNameToCode shows.
            String countryCode = countryNameToCode(parent.getItemAtPosition(pos).toString(), VMApplication.countries);

            // The two country spinners share this listener. Their IDs route the code to the
            // primary care or the pharmacy field.
            switch(parent.getId()) {
                case R.id.spCountry:
                    primaryCountry = countryCode;
                    break;

                case R.id.spPharmacyCountry:
                    pharmacyCountry = countryCode;
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Tablets get their own layout. Both layouts must contain every ID the view binder
        // requires, or binding fails in onViewCreated.
        super.onCreate(savedInstanceState);

        if(VMApplication.isTablet) {
            return inflater.inflate(R.layout.fragment_edit_health_record_tablet, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_edit_health_record, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before any field access below, because the views are null until this binds
        // them.
        ButterKnife.bind(this, view);

        // Without a selected account id, the form gets no formatters, no listeners and no patient fetch.
        // Only the error dialog and the layout set-up below run.
        if(VMApplication.selectedAccountId != null) {
            setupTextFormatters();
            bindListeners();
            // Spinners and token fields get their adapters only in handleNetworkReconnect, not in
            // this method.
            healthRecordSubmitter.fetchPatient();
        }else {
            showErrorDialog2("Health Record", "Could not get patient profile");
        }

        // Resets app-wide state held on VMApplication each time this view is created.
        VMApplication.chiefComplaint = "";
        VMApplication.isVideoActive = false;
        // The allergies and current-medication inputs are always hidden on this form. The
        // health-info label is shown only on tablets.
        tcvAllergiesLayout.setVisibility(View.GONE);
        tcvCurrentMedicationsLayout.setVisibility(View.GONE);

        if(!VMApplication.isTablet) {
            tvHealthInfoLabel.setVisibility(View.GONE);
        }

        VMApplication.isPaymentSubmitting = false;

        // The PCP and pharmacy sections start collapsed, with only their expand icons visible.
        // onClick swaps the sections and icons.
        llPcp.setVisibility(View.GONE);
        llPharmacy.setVisibility(View.GONE);
        ivExpandPcp.setVisibility(View.VISIBLE);
        ivExpandPharmacy.setVisibility(View.VISIBLE);

        // Tints the background drawable of all four icons with the interactive colour. A missing
        // background would throw here.
        ivExpandPcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivExpandPharmacy.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePharmacy.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Fills the form from VMApplication.selectedPatient, or shows the error dialog when no patient
     * is set. Any exception inside is logged and swallowed, so a failure midway leaves the fields
     * filled up to that point.
     */
    public void handleNetworkReconnect() {
        Patient patient;
        try{
            if(VMApplication.selectedPatient != null) {
                patient = VMApplication.selectedPatient;
            }else {
                showErrorDialog2("Health Record", "Could not get patient profile");
                return;
            }

            // Must run before the phone and fax code selections below, because it creates the
            // phoneCodeAdapter those lookups read.
            initSpinners();

            String[] initList = {""};
            // All three token fields start with one shared adapter holding a single empty entry.
            // The show...Suggestions methods later replace it separately for each field.
            ArrayAdapter tokenAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, initList);
            // The trailing spaces are part of the button label.
            btnNext.setText("SUBMIT  ");

            // Tapping a token deletes it, the same token cannot be added twice, and typed text is
            // not turned into a token by guessing a match.
            tcvMedicalConditions.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            tcvMedicalConditions.allowDuplicates(false);
            tcvMedicalConditions.performBestGuess(false);
            tcvMedicalConditions.setAdapter(tokenAdapter);

            tcvPastSurgeries.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            tcvPastSurgeries.allowDuplicates(false);
            tcvPastSurgeries.performBestGuess(false);
            tcvPastSurgeries.setAdapter(tokenAdapter);

            tcvFamilyHistory.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
            tcvFamilyHistory.allowDuplicates(false);
            tcvFamilyHistory.performBestGuess(false);
            tcvFamilyHistory.setAdapter(tokenAdapter);

            // Get medical_info values and add to tcv
            if (patient.medical_history != null && patient.medical_history.medical_condition != null) {
                for (int i = 0; i < patient.medical_history.medical_condition.size(); i++) {
                    // Each stored entry becomes one token in the field.
                    tcvMedicalConditions.addObject(patient.medical_history.medical_condition.get(i));
                }
            }

            if (patient.medical_history != null && patient.medical_history.surgical_condition != null) {
                for (int i = 0; i < patient.medical_history.surgical_condition.size(); i++) {
                    tcvPastSurgeries.addObject(patient.medical_history.surgical_condition.get(i));
                }
            }

            if (patient.medical_history != null && patient.medical_history.family_history != null) {
                for (int i = 0; i < patient.medical_history.family_history.size(); i++) {
                    tcvFamilyHistory.addObject(patient.medical_history.family_history.get(i));
                }
            }

            // Get weight and convert to lbs
            if (patient.weight != null) {
                // Example: a stored 70 becomes 70 × 2.20462 = 154.32, which is rounded to "154".
                // Math.round returns a long, which is cast to int before being turned into text.
                String weightInLbs = (int) Math.round(patient.weight * 2.20462) + "";

                etWeight.setText(weightInLbs);
            }
            // Get profession
            if (patient.medical_history != null && patient.medical_history.social_history != null && patient.medical_history.social_history.job != null) {
                etProfession.setText(patient.medical_history.social_history.job);
            }
            // Get PCP info
            if (patient.primary_care != null) {
                etPrimaryName.setText(patient.primary_care.name);

                // Phone, fax and email are read only inside this address check. A record that has
                // contact details but no address therefore shows none of them.
                if (patient.primary_care.address != null) {
                    etPrimaryAddress1.setText(patient.primary_care.address.address_line1);
                    etPrimaryAddress2.setText(patient.primary_care.address.address_line2);
                    etPrimaryCity.setText(patient.primary_care.address.city);
                    etPrimaryZipCode.setText(patient.primary_care.address.zip_code);

                    if (patient.primary_care.phone != null) {
                        etPrimaryPhone.setText(patient.primary_care.phone.number);
                        String phoneCode = patient.primary_care.phone.country_code;
                        // Selects the spinner entry whose "NAME +code" label matches the stored
                        // code. The code is also stored directly, so the value submitted matches
                        // the record without waiting for the selection listener.
                        spPrimaryCountryCode.setSelection(phoneCodeAdapter.getPosition(formatPhoneLabel(phoneCode, VMApplication.countries)));
                        primaryPhoneCountryCode = patient.primary_care.phone.country_code;
                    }

                    if (patient.primary_care.fax != null) {
                        etPrimaryFax.setText(patient.primary_care.fax.number);
                        String phoneCode = patient.primary_care.fax.country_code;
                        spPrimaryFaxCountryCode.setSelection(phoneCodeAdapter.getPosition(formatPhoneLabel(phoneCode, VMApplication.countries)));
                        primaryFaxCountryCode = patient.primary_care.fax.country_code;
                    }

                    etPrimaryEmail.setText(patient.primary_care.email);
                }
            }

            // Get preferred pharmacy info
            if (patient.preferred_pharmacy != null) {
                etPharmacyName.setText(patient.preferred_pharmacy.name);

                if (patient.preferred_pharmacy.address != null) {
                    etPharmacyAddress1.setText(patient.preferred_pharmacy.address.address_line1);
                    etPharmacyAddress2.setText(patient.preferred_pharmacy.address.address_line2);
                    etPharmacyCity.setText(patient.preferred_pharmacy.address.city);
                    etPharmacyZipCode.setText(patient.preferred_pharmacy.address.zip_code);

                    if (patient.preferred_pharmacy.phone != null) {
                        etPharmacyPhone.setText(patient.preferred_pharmacy.phone.number);
                        String phoneCode = patient.preferred_pharmacy.phone.country_code;
                        spPharmacyCountryCode.setSelection(phoneCodeAdapter.getPosition(formatPhoneLabel(phoneCode, VMApplication.countries)));
                        pharmacyPhoneCountryCode = patient.preferred_pharmacy.phone.country_code;
                    }

                    if (patient.preferred_pharmacy.fax != null) {
                        etPharmacyFax.setText(patient.preferred_pharmacy.fax.number);
                        String phoneCode = patient.preferred_pharmacy.fax.country_code;
                        spPharmacyFaxCountryCode.setSelection(phoneCodeAdapter.getPosition(formatPhoneLabel(phoneCode, VMApplication.countries)));
                        pharmacyFaxCountryCode = patient.preferred_pharmacy.fax.country_code;
                    }

                    etPharmacyEmail.setText(patient.preferred_pharmacy.email);
                }
            }

            // The stored address state goes into the free-text county box. initSpinners has
            // already tried to select the same value in the state spinner.
            if(patient.primary_care != null && patient.primary_care.address != null && patient.primary_care.address.state != null && !patient.primary_care.address.state.isEmpty()) {
                etCounty.setText(patient.primary_care.address.state);
            }

            if(patient.preferred_pharmacy != null && patient.preferred_pharmacy.address != null && patient.preferred_pharmacy.address.state != null && !patient.preferred_pharmacy.address.state.isEmpty()) {
                etPharmacyCounty.setText(patient.preferred_pharmacy.address.state);
            }

            // The literal contains "videodoc", so this branch runs. It shows the code spinners,
            // the country spinners and the county text boxes, and hides the llCounty rows.
            if("videodocGBR".contains("videodoc")) {
                spPrimaryCountryCode.setVisibility(View.VISIBLE);
                vPrimaryCountryCode.setVisibility(View.VISIBLE);
                spPharmacyCountryCode.setVisibility(View.VISIBLE);
                vPharmacyCountryCode.setVisibility(View.VISIBLE);

                spPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
                vPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
                spPharmacyFaxCountryCode.setVisibility(View.VISIBLE);
                vPharmacyFaxCountryCode.setVisibility(View.VISIBLE);

                llCounty.setVisibility(View.GONE);
                llPharmacyCounty.setVisibility(View.GONE);

                llEtPharmacyCounty.setVisibility(View.VISIBLE);
                llEtPrimaryCounty.setVisibility(View.VISIBLE);

                tvCountry.setVisibility(View.VISIBLE);
                spCountry.setVisibility(View.VISIBLE);
                vCountry.setVisibility(View.VISIBLE);

                tvPharmacyCountry.setVisibility(View.VISIBLE);
                spPharmacyCountry.setVisibility(View.VISIBLE);
                vPharmacyCountry.setVisibility(View.VISIBLE);

            } else {
                llEtPharmacyCounty.setVisibility(View.GONE);
                llEtPrimaryCounty.setVisibility(View.GONE);

            }

        }catch(Exception e) {
            // Logs the failure and leaves the form as it is.
            AppLog.logError("api", "Error init health record page" + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds first, so the fragment drops its references to views of the layout being
        // destroyed.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Called once from onViewCreated. A second call would add another watcher to each field, since
     * watchers are added, not replaced.
     */
    private void setupTextFormatters() {

        if("videodocGBR".contains("videodoc")) {
            // The literal contains "videodoc", so this branch runs. Phone and fax allow at most 10
            // characters, and post codes at most 8.
            limitLength(etPrimaryPhone, 10);
            limitLength(etPrimaryFax, 10);
            limitLength(etPharmacyPhone, 10);
            limitLength(etPharmacyFax, 10);
            limitLength(etPrimaryZipCode, 8);
            limitLength(etPharmacyZipCode, 8);
            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
            etPrimaryFax.addTextChangedListener(new DigitsLengthWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new DigitsLengthWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new DigitsLengthWatcher(etPharmacyFax));

        } else {
            etPrimaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryPhone));
            etPrimaryFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyFax));
            etPrimaryZipCode.addTextChangedListener(new ZipCodeWatcher(etPrimaryZipCode));
            etPharmacyZipCode.addTextChangedListener(new ZipCodeWatcher(etPharmacyZipCode));
        }

        // Weight and both email fields get their watchers whichever branch ran above.
        etWeight.addTextChangedListener(new DigitsOnlyWatcher(etWeight));
        etPrimaryEmail.addTextChangedListener(new EmailTextWatcher(etPrimaryEmail));
        etPharmacyEmail.addTextChangedListener(new EmailTextWatcher(etPharmacyEmail));
    }

    /**
     * Called only when a selected account id exists. Without it, the submit button, the token searches and
     * the expand/collapse icons have no listeners.
     */
    private void bindListeners() {
        // The submit button and the four icons share this fragment as their click listener. Each
        // token field gets its own item-click listener and text watcher.
        btnNext.setOnClickListener(this);

        tcvMedicalConditions.setOnItemClickListener(medicalConditionsItemClickListener);
        tcvMedicalConditions.addTextChangedListener(medicalConditionsWatcher);

        tcvPastSurgeries.setOnItemClickListener(surgeriesItemClickListener);
        tcvPastSurgeries.addTextChangedListener(surgeriesWatcher);

        tcvFamilyHistory.setOnItemClickListener(familyHistoryItemClickListener);
        tcvFamilyHistory.addTextChangedListener(familyHistoryWatcher);

        ivExpandPcp.setOnClickListener(this);
        ivExpandPharmacy.setOnClickListener(this);
        ivCollapsePcp.setOnClickListener(this);
        ivCollapsePharmacy.setOnClickListener(this);
    }

    /**
     * Builds adapters for every spinner and selects the values stored in the patient. Any
     * exception is logged and swallowed, so spinners set up after the failing step keep no
     * adapter.
     */
    private void initSpinners() {
        Patient patient;

        try{
            if(VMApplication.selectedPatient != null) {
                patient = VMApplication.selectedPatient;
            }else {
                showErrorDialog2("Health Record", "Could not get patient profile");
                return;
            }

            ArrayAdapter<CharSequence> feetAdapter = ArrayAdapter.createFromResource(getContext(), R.array.feet, R.layout.spinner_item_doctor);

            feetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spFeet.setAdapter(feetAdapter);
            spFeet.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            ArrayAdapter<CharSequence> inchesAdapter = ArrayAdapter.createFromResource(getContext(), R.array.inches, R.layout.spinner_item_doctor);

            inchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spInches.setAdapter(inchesAdapter);
            spInches.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            if (patient.height != null) {
                // Example: 1.75 × 39.37 = 68.9, rounded to 69 inches. 69 / 12 = 5.75, which is
                // truncated to feet "5", and 69 % 12 leaves inches "9". Both strings must match
                // entries in the feet and inches arrays.
                double heightInInches = Math.round(patient.height * 39.37);
                double feet = heightInInches / 12;
                double inches = heightInInches % 12;

                spFeet.setSelection(feetAdapter.getPosition((int)feet + ""));
                spInches.setSelection(inchesAdapter.getPosition((int)inches + ""));
            }

            ArrayAdapter<CharSequence> alcoholAdapter = ArrayAdapter.createFromResource(getContext(), R.array.alcohol_array, android.R.layout.simple_spinner_item);

            alcoholAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spAlcohol.setAdapter(alcoholAdapter);
            spAlcohol.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
            ArrayAdapter<CharSequence> smokeAdapter = ArrayAdapter.createFromResource(getContext(), R.array.smoke_packs_array, android.R.layout.simple_spinner_item);

            smokeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSmokeCigarettes.setAdapter(smokeAdapter);
            spSmokeCigarettes.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
            MedicalHistory history = patient.medical_history;

            if (history != null) {
                if(history.social_history != null) {
                    if (history.social_history.drinks_alcohol != null && !history.social_history.drinks_alcohol.isEmpty()) {
                        String alcohol = history.social_history.drinks_alcohol;
                        // Capitalises only the first letter, so "yes" becomes "Yes". getPosition
                        // needs an exact match with an entry of the alcohol array.
                        alcohol = java.lang.Character.toString(alcohol.charAt(0)).toUpperCase() + alcohol.substring(1, alcohol.length());
                        spAlcohol.setSelection(alcoholAdapter.getPosition(alcohol));
                    }

                    if (history.social_history.smokes != null && !history.social_history.smokes.isEmpty()) {
                        int smokeNum = -1;
                        String cigs = "";

                        if (history.social_history.num_packs != null && !history.social_history.num_packs.isEmpty()) {
                            String packs = history.social_history.num_packs;
                            // Two steps turn the stored pack count into a spinner label: "Less
                            // than 1" → 1 → "Less than 1 pack/day", and "3" → 4 → "3 packs/day".
                            // Any other value, or an empty num_packs, leaves smokeNum at -1 and
                            // cigs empty. getPosition("") then finds a label only if the array
                            // holds an empty entry.
                            switch(packs) {
                                case "0":
                                    smokeNum = 0;
                                    break;
                                case "Less than 1":
                                    smokeNum = 1;
                                    break;
                                case "1":
                                    smokeNum = 2;
                                    break;
                                case "2":
                                    smokeNum = 3;
                                    break;
                                case "3":
                                    smokeNum = 4;
                                    break;
                                case "4":
                                    smokeNum = 5;
                                    break;
                                case "5":
                                    smokeNum = 6;
                                    break;
                            }

                            switch(smokeNum) {
                                case 1:
                                    cigs = "Less than 1 pack/day";
                                    break;
                                case 0:
                                    cigs = "0 packs/day";
                                    break;
                                case 2:
                                    cigs = "1 pack/day";
                                    break;
                                case 3:
                                    cigs = "2 packs/day";
                                    break;
                                case 4:
                                    cigs = "3 packs/day";
                                    break;
                                case 5:
                                    cigs = "4 packs/day";
                                    break;
                                case 6:
                                    cigs = "5 packs/day";
                                    break;

                            }
                        }

                        spSmokeCigarettes.setSelection(smokeAdapter.getPosition(cigs));
                    }
                }
            }

            // The country list comes from buildCountryNameList, which puts United Kingdom first.
            // Both country spinners share this one adapter.
            ArrayList<String> countryNames = buildCountryNameList(VMApplication.countries);

            countryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, countryNames);
            countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCountry.setAdapter(countryAdapter);
            spCountry.setOnItemSelectedListener(countrySelectedListener);
            spCountry.setSelection(0);
            spCountry.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            spPharmacyCountry.setAdapter(countryAdapter);
            spPharmacyCountry.setOnItemSelectedListener(countrySelectedListener);
            spPharmacyCountry.setSelection(0);
            spPharmacyCountry.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            // The literal contains "GBR", so both country spinners move to "UNITED KINGDOM". This
            // lookup needs an exact, case-sensitive match with a stored name.
            if("videodocGBR".contains("GBR")) {
                int ukPosition = countryAdapter.getPosition("UNITED KINGDOM");
                spCountry.setSelection(ukPosition);
                spPharmacyCountry.setSelection(ukPosition);

            } else if("videodocGBR".contains("IRL")) {
                int irPosition =  countryAdapter.getPosition("IRELAND");
                spCountry.setSelection(irPosition);
                spPharmacyCountry.setSelection(irPosition);

            } else if("videodocGBR".contains("VHI")) {
                int irPosition =  countryAdapter.getPosition("IRELAND");
                spCountry.setSelection(irPosition);
                spPharmacyCountry.setSelection(irPosition);

            }

            if(patient.primary_care != null && patient.primary_care.address != null && patient.primary_care.address.country != null && !patient.primary_care.address.country.isEmpty()) {
                // A stored country code overrides that default. It is turned into a name for the
                // spinner lookup and also kept directly as the submitted code.
                int countryPosition = countryAdapter.getPosition(countryCodeToName(patient.primary_care.address.country, VMApplication.countries));
                spCountry.setSelection(countryPosition);
                primaryCountry = patient.primary_care.address.country;

            }

            if(patient.preferred_pharmacy != null && patient.preferred_pharmacy.address != null && patient.preferred_pharmacy.address.country != null && !patient.preferred_pharmacy.address.country.isEmpty()) {
                int countryPosition = countryAdapter.getPosition(countryCodeToName(patient.preferred_pharmacy.address.country, VMApplication.countries));
                spPharmacyCountry.setSelection(countryPosition);
                pharmacyCountry = patient.preferred_pharmacy.address.country;
            }

            // Both state spinners share one adapter. A stored state is selected only when it
            // matches an array entry exactly.
            ArrayAdapter<CharSequence> stateAdapter = ArrayAdapter.createFromResource(getContext(), R.array.states, android.R.layout.simple_spinner_item);

            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPrimaryState.setAdapter(stateAdapter);
            spPrimaryState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            spPharmacyState.setAdapter(stateAdapter);
            spPharmacyState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

            if(patient.primary_care != null && patient.primary_care.address != null && patient.primary_care.address.state != null && !patient.primary_care.address.state.isEmpty()) {
                spPrimaryState.setSelection(stateAdapter.getPosition(patient.primary_care.address.state));
            }

            if(patient.preferred_pharmacy != null && patient.preferred_pharmacy.address != null && patient.preferred_pharmacy.address.state != null && !patient.preferred_pharmacy.address.state.isEmpty()) {
                spPharmacyState.setSelection(stateAdapter.getPosition(patient.preferred_pharmacy.address.state));
            }

            // Each call builds a new adapter and selects the UK code. Codes from the record are
            // applied afterwards in handleNetworkReconnect.
            setupPhoneCodeSpinner(spPrimaryCountryCode);
            setupPhoneCodeSpinner(spPharmacyCountryCode);
            setupPhoneCodeSpinner(spPrimaryFaxCountryCode);
            setupPhoneCodeSpinner(spPharmacyFaxCountryCode);

        }catch(Exception e) {
            // Logs the failure without the exception message; the form stays as built so far.
            AppLog.logError("api", "Error init spinners health record page");
        }
    }

    /**
     * Dispatches by the identity of the clicked view. Exceptions are logged and swallowed, so a
     * failed submit shows no dialog.
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.equals(btnNext)) {
                boolean validFields = true;
                String invalidFields = "";

                if (view.equals(btnNext)) {

                    // A field blocks submit only when it is non-empty and its text is drawn in the
                    // error colour. Text colour is the only validity signal read here. Example: a
                    // red weight and a red pharmacy email give "Weight\nPharmacy email address\n".
                    if(!(etWeight.getText().toString().isEmpty())) {
                        if (etWeight.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Weight\n";
                            validFields = false;
                        }
                    }

                    if(!(etPrimaryPhone.getText().toString().isEmpty())) {
                        if (etPrimaryPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Primary care phone number\n";
                            validFields = false;
                        }
                    }

                    if(!(etPrimaryFax.getText().toString().isEmpty())) {
                        if (etPrimaryFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Primary care fax number\n";
                            validFields = false;
                        }
                    }

                    if(!(etPrimaryEmail.getText().toString().isEmpty())) {
                        if (etPrimaryEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Primary care email address\n";
                            validFields = false;
                        }
                    }

                    if(!(etPharmacyPhone.getText().toString().isEmpty())) {
                        if (etPharmacyPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Pharmacy phone number\n";
                            validFields = false;
                        }
                    }

                    if(!(etPharmacyFax.getText().toString().isEmpty())) {
                        if (etPharmacyFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Pharmacy fax number\n";
                            validFields = false;
                        }
                    }

                    if(!(etPharmacyEmail.getText().toString().isEmpty())) {
                        if (etPharmacyEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                            invalidFields += "Pharmacy email address\n";
                            validFields = false;
                        }
                    }
                    if(validFields) {
                        // The selected smoking label is read before the branches below turn it
                        // back into a pack count.
                        String packs = spSmokeCigarettes.getSelectedItem().toString();

                        // The literal contains "videodoc", so the counties come from the text
                        // boxes, not the state spinners.
                        if("videodocGBR".contains("videodoc")) {
                            primaryCountyName = etCounty.getText().toString();
                            pharmacyCountyName = etPharmacyCounty.getText().toString();
                        } else {
                            primaryCountyName = spPrimaryState.getSelectedItem().toString();
                            pharmacyCountyName = spPharmacyState.getSelectedItem().toString();

                        }

                        AppLog.logDebug("test", "CIGS: " + packs);

                        // Reverses the label mapping in initSpinners: "Less than 1 pack/day" →
                        // "Less than 1", "2 packs/day" → "2", and "1 pack/day" → "1". A label that
                        // matches none of the tests leaves an empty string.
                        String numberPacks = "";
                        if (packs.contains("Less")) {
                            numberPacks = "Less than 1";
                        } else if (packs.contains(" packs/day")) {
                            numberPacks = packs.replace(" packs/day", "");
                        } else if (packs.contains(" pack/day")) {
                            numberPacks = packs.replace(" pack/day", "");
                        }

                        AppLog.logDebug("test", "NUM PACKS: " + numberPacks);

                        // A non-empty token list is copied as strings and assigned to the
                        // patient's history. An empty list sets that history entry to null, and a
                        // null list changes nothing. selectedPatient must be set, or the exception
                        // is only logged.
                        List medicalConditionsList = tcvMedicalConditions.getObjects();

                        if(medicalConditionsList != null && !medicalConditionsList.isEmpty()) {
                            // Clearing here also empties the list already stored in the patient by
                            // an earlier submit, because both refer to the same object.
                            medicalConditions.clear();
                            for(int i = 0; i < medicalConditionsList.size(); i++) {
                                medicalConditions.add(medicalConditionsList.get(i).toString());
                            }

                            if(VMApplication.selectedPatient.medical_history != null && !medicalConditions.isEmpty()) {
                                VMApplication.selectedPatient.medical_history.medical_condition = medicalConditions;
                            }
                        } else if(medicalConditionsList != null && medicalConditionsList.isEmpty()) {
                            if (VMApplication.selectedPatient.medical_history != null) {
                                VMApplication.selectedPatient.medical_history.medical_condition = null;
                            }
                        }

                        // Same copy-or-null rule as for medical conditions, using the surgeries
                        // list.
                        List surgeriesList = tcvPastSurgeries.getObjects();
                        if(surgeriesList != null && !surgeriesList.isEmpty()) {
                            surgeries.clear();
                            for(int i = 0; i < surgeriesList.size(); i++) {
                                surgeries.add(surgeriesList.get(i).toString());
                            }

                            if(VMApplication.selectedPatient.medical_history != null && !surgeries.isEmpty()) {
                                VMApplication.selectedPatient.medical_history.surgical_condition = surgeries;
                            }
                        } else if(surgeriesList != null && surgeriesList.isEmpty()) {
                            if (VMApplication.selectedPatient.medical_history != null) {
                                VMApplication.selectedPatient.medical_history.surgical_condition = null;
                            }
                        }

                        // Same copy-or-null rule as for medical conditions, using the
                        // family-history list.
                        List familyHistoryList = tcvFamilyHistory.getObjects();
                        if(familyHistoryList != null && !familyHistoryList.isEmpty()) {
                            familyHistory.clear();
                            for(int i = 0; i < familyHistoryList.size(); i++) {
                                familyHistory.add(familyHistoryList.get(i).toString());
                            }

                            if(VMApplication.selectedPatient.medical_history != null && !familyHistory.isEmpty()) {
                                VMApplication.selectedPatient.medical_history.family_history = familyHistory;
                            }
                        } else if(familyHistoryList != null && familyHistoryList.isEmpty()) {
                            if(VMApplication.selectedPatient.medical_history != null) {
                                VMApplication.selectedPatient.medical_history.family_history = null;
                            }
                        }

                        // Each submit uses a fresh presenter.
                        healthRecordSubmitter = new PatientRecordPresenter(this, "");

                        // Arguments are positional and must stay in the order saveHealthRecord
                        // declares. Phone and fax text loses brackets, spaces and hyphens, so
                        // "(020) 7946-0000" is sent as "02079460000". The codes and county names
                        // come from the fields set above and by the listeners.
                        healthRecordSubmitter.saveHealthRecord
                                (
                                        spFeet.getSelectedItem().toString(), spInches.getSelectedItem().toString(), etWeight.getText().toString().trim(),
                                        etProfession.getText().toString().trim(), spAlcohol.getSelectedItem().toString(), numberPacks,

                                        etPrimaryName.getText().toString().trim(),
                                        etPrimaryAddress1.getText().toString().trim(), etPrimaryAddress2.getText().toString().trim(), etPrimaryCity.getText().toString().trim(), primaryCountyName, etPrimaryZipCode.getText().toString().trim(),
                                        etPrimaryPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""), etPrimaryFax.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""), etPrimaryEmail.getText().toString().trim(),

                                        etPharmacyName.getText().toString().trim(),
                                        etPharmacyAddress1.getText().toString().trim(), etPharmacyAddress2.getText().toString().trim(), etPharmacyCity.getText().toString().trim(), pharmacyCountyName, etPharmacyZipCode.getText().toString().trim(),
                                        etPharmacyPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""), etPharmacyFax.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""), etPharmacyEmail.getText().toString().trim(),

                                        primaryPhoneCountryCode, primaryFaxCountryCode, pharmacyPhoneCountryCode, pharmacyFaxCountryCode,
                                        primaryCountry, pharmacyCountry
                                );
                    } else {
                        // The dialog lists every failing field, one per line.
                        showErrorDialog2("Invalid Fields / Required", invalidFields);
                    }
                }
            } else if(view.equals(ivExpandPcp)) {
                // Expanding shows the section and its collapse icon and hides the expand icon. The
                // collapse branches below do the reverse.
                llPcp.setVisibility(View.VISIBLE);
                ivCollapsePcp.setVisibility(View.VISIBLE);
                ivExpandPcp.setVisibility(View.GONE);
            } else if(view.equals(ivExpandPharmacy)) {
                llPharmacy.setVisibility(View.VISIBLE);
                ivCollapsePharmacy.setVisibility(View.VISIBLE);
                ivExpandPharmacy.setVisibility(View.GONE);
            } else if(view.equals(ivCollapsePcp)) {
                llPcp.setVisibility(View.GONE);
                ivCollapsePcp.setVisibility(View.GONE);
                ivExpandPcp.setVisibility(View.VISIBLE);
            } else if(view.equals(ivCollapsePharmacy)) {
                llPharmacy.setVisibility(View.GONE);
                ivCollapsePharmacy.setVisibility(View.GONE);
                ivExpandPharmacy.setVisibility(View.VISIBLE);
            }
        }catch(Exception e) {
            AppLog.logError("api", "Error on health record click: " + e.getMessage());
        }
    }

    public void limitLength(EditText et, int length) {
        // Replaces every input filter the field had with a single length cap. Text beyond the cap
        // is cut off whether it is typed or pasted.
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length)});
    }

    /**
     * Builds "NAME +code" labels, such as "UNITED KINGDOM +44", in the order of
     * VMApplication.countries. The listener is attached before the default selection, so the UK
     * choice also stores "44" in the matching code field once the spinner reports it.
     */
    public void setupPhoneCodeSpinner(Spinner spinner) {
        ArrayList<String> countryNamesCodes = new ArrayList<>();
        String nameCode;
        for(int i = 0; i < VMApplication.countries.size(); i++) {
            nameCode = VMApplication.countries.get(i).name.toUpperCase() + " +" + VMApplication.countries.get(i).phone_code;
            countryNamesCodes.add(i, nameCode);
        }

        phoneCodeAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, countryNamesCodes);
        phoneCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(phoneCodeAdapter);
        spinner.setOnItemSelectedListener(phoneCodeSelectedListener);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

        if("videodocGBR".contains("GBR")) {
            int ukPosition = phoneCodeAdapter.getPosition("UNITED KINGDOM +44");
            spinner.setSelection(ukPosition);

        } else if("videodocGBR".contains("IRL")) {
            int irPosition = phoneCodeAdapter.getPosition("IRELAND +353");
            spinner.setSelection(irPosition);

        } else if("videodocGBR".contains("VHI")) {
            int irPosition = phoneCodeAdapter.getPosition("IRELAND +353");
            spinner.setSelection(irPosition);

        }
    }

    public void showMedicalConditionSuggestions(ArrayList<String> suggestions) {
        try {
            // The list is created with the field and is never set to null, so this check always
            // passes. A null suggestions argument throws in addAll and is only logged.
            if(medicalConditionsSuggestions != null) {
                medicalConditionsSuggestions.clear();
                medicalConditionsSuggestions.addAll(suggestions);
                // A new adapter over the refilled list is set on each call, then the drop-down
                // opens with the new entries.
                medicalConditionsAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, medicalConditionsSuggestions);
                tcvMedicalConditions.setAdapter(medicalConditionsAdapter);
                tcvMedicalConditions.showDropDown();
            }
        }catch(Exception e) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Same as showMedicalConditionSuggestions, for the past-surgeries field and its list.
     */
    public void showSurgerySuggestions(ArrayList<String> suggestions) {
        try {
            if(surgeriesSuggestions != null) {
                surgeriesSuggestions.clear();
                surgeriesSuggestions.addAll(suggestions);
                surgeriesAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, surgeriesSuggestions);
                tcvPastSurgeries.setAdapter(surgeriesAdapter);
                tcvPastSurgeries.showDropDown();
            }
        }catch(Exception e) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Same as showMedicalConditionSuggestions, for the family-history field and its list.
     */
    public void showFamilyHistorySuggestions(ArrayList<String> suggestions) {
        try {
            if(familyHistorySuggestions != null) {
                familyHistorySuggestions.clear();
                familyHistorySuggestions.addAll(suggestions);
                familyHistoryAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, familyHistorySuggestions);
                tcvFamilyHistory.setAdapter(familyHistoryAdapter);
                tcvFamilyHistory.showDropDown();
            }
        }catch(Exception e) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Scans every country, and the last one whose phone code equals the input wins. For example,
     * "44" with a country named "United Kingdom" gives "UNITED KINGDOM +44". With no match the
     * result is "+1", which is not a "NAME +code" label, so the spinner lookups built on it find
     * no entry.
     */
    public String formatPhoneLabel(String phoneCode, ArrayList<Country> countries) {
        String phoneLabel = "+1";

        for (Country country : countries) {
            phoneLabel = country.phone_code.equals(phoneCode) ? (country.name.toUpperCase() + " +" + phoneCode) : phoneLabel;
        }

        return phoneLabel;
    }

    /**
     * Because the literal contains "GBR", a name equal to "UNITED KINGDOM" (ignoring case) is
     * inserted at index 0. Every other name is appended in list order, and names keep their stored
     * case.
     */
    public ArrayList<String> buildCountryNameList(ArrayList<Country> countries) {
        ArrayList<String> names = new ArrayList<>();

        for (Country country : countries) {
            if(country.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("IRL")) {
               names.add(0, country.name);
            }
            if(country.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("VHI")) {
                names.add(0, country.name);
            }
            else if(country.name.equalsIgnoreCase("UNITED KINGDOM") && "videodocGBR".contains("GBR")) {
                names.add(0, country.name);
            }
            else {
                names.add(country.name);
            }
        }

        return names;
    }

    /**
     * Starts from the code itself, with "US" in any case mapped to "United States". A country
     * whose code equals the input exactly then replaces that value, and the last match wins. An
     * unknown code is returned unchanged.
     */
    public String countryCodeToName(String code, ArrayList<Country> countries) {
        String countryName = code;

        if(code.equalsIgnoreCase("US")) {
            countryName = "United States";
        }

        for (Country country : countries) {
            countryName = country.code.equals(code) ? country.name : countryName;
        }

        return countryName;
    }

    /**
     * Defaults to "UK", or to "US" when the name is "United States" ignoring case. A country whose
     * name matches exactly replaces that value, and the last match wins. An unknown name therefore
     * yields "UK".
     */
    public String countryNameToCode(String name, ArrayList<Country> countries) {
        String countryCode = "UK";

        if(name.equalsIgnoreCase("United States")) {
            countryCode = "US";
        }

        for (Country country : countries) {
            countryCode = country.name.equals(name) ? country.code : countryCode;
        }

        return countryCode;
    }
}
