/*
 * Fills, checks and submits an editable patient profile form: demographics, phone numbers with
 * country codes, insurance IDs, primary-care and pharmacy contacts, and five token lists of health
 * history. onViewCreated binds the views, attaches the input watchers and listeners, then asks
 * PatientRecordPresenter to fetch the patient. handleNetworkReconnect fills the form from
 * VMApplication.selectedPatient, calling initSpinners first so the spinner adapters exist before
 * any selection is looked up. Typing in a token field starts a 250 ms delayed lookup through that
 * field's EditPatientListener, and the public show…Suggestions methods replace the drop-down list.
 * Save runs validateFields, then saveProfile, which writes the token lists into the shared
 * selectedPatient and passes every field to savePatientDetails.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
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
import com.dorrodor.virtumedix.formatters.EmailTextWatcher;
import com.dorrodor.virtumedix.formatters.DigitsLengthWatcher;
import com.dorrodor.virtumedix.formatters.PhoneNumberValidationWatcher;
import com.dorrodor.virtumedix.formatters.DigitsOnlyWatcher;
import com.dorrodor.virtumedix.formatters.ZipCodeWatcher;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.api.healthrecord.EditPatientListener;
import com.dorrodor.virtumedix.api.healthrecord.PatientRecordPresenter;
import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;
import com.virtumedix.videodoc.gbr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class EditPatientFragment extends BaseFragment implements View.OnClickListener {

    /**
     * One handler per token field carries that field's delayed search runnable. A bare new
     * Handler() binds to the looper of the thread that builds the fragment, and
     * removeCallbacksAndMessages(null) in a runnable clears everything pending on that one handler
     * only.
     */
    Handler medicationHandler = new Handler();
    Handler allergyHandler = new Handler();
    Handler conditionHandler = new Handler();
    Handler surgeryHandler = new Handler();
    Handler familyHistoryHandler = new Handler();

    @Bind(R.id.tvSave)
    TextView tvSave;

    @Bind(R.id.spGender)
    Spinner spGender;

    @Bind(R.id.tvDateOfBirth)
    TextView tvDateOfBirth;

    @Bind(R.id.spState)
    Spinner spState;

    @Bind(R.id.spCountry)
    Spinner spCountry;

    @Bind(R.id.spPatientCountry)
    Spinner spPatientCountry;

    @Bind(R.id.spPharmacyCountry)
    Spinner spPharmacyCountry;

    @Bind(R.id.spFeet)
    Spinner spFeet;

    @Bind(R.id.spInches)
    Spinner spInches;

    @Bind(R.id.spAlcohol)
    Spinner spAlcohol;

    @Bind(R.id.spSmokeCigarettes)
    Spinner spSmokeCigarettes;

    @Bind(R.id.spPrimaryState)
    Spinner spPrimaryState;

    @Bind(R.id.spPharmacyState)
    Spinner spPharmacyState;

    @Bind(R.id.tcvCurrentMedications)
    TokensCompletionView tcvCurrentMedications;

    @Bind(R.id.tcvAllergies)
    TokensCompletionView tcvAllergies;

    @Bind(R.id.tcvMedicalConditions)
    TokensCompletionView tcvMedicalConditions;

    @Bind(R.id.tcvPastSurgeries)
    TokensCompletionView tcvPastSurgeries;

    @Bind(R.id.tcvFamilyHistory)
    TokensCompletionView tcvFamilyHistory;

    @Bind(R.id.etFirstName)
    EditText etFirstName;

    @Bind(R.id.etLastName)
    EditText etLastName;

    @Bind(R.id.etAddress1)
    EditText etAddress1;

    @Bind(R.id.etAddress2)
    EditText etAddress2;

    @Bind(R.id.etCity)
    EditText etCity;

    @Bind(R.id.etCounty)
    EditText etCounty;

    @Bind(R.id.etZipCode)
    EditText etZipCode;

    @Bind(R.id.etPhoneNumber)
    EditText etPhoneNumber;

    @Bind(R.id.etProfession)
    EditText etProfession;

    @Bind(R.id.etWeight)
    EditText etWeight;

    @Bind(R.id.etMemberId)
    EditText etMemberId;

    @Bind(R.id.etGroupId)
    EditText etGroupId;

    @Bind(R.id.etPatientCounty)
    EditText etPatientCounty;

    @Bind(R.id.etPharmacyCounty)
    EditText etPCounty;

    @Bind(R.id.etSecondaryPhone)
    EditText etSecondaryPhone;

    @Bind(R.id.etPrimaryName)
    EditText etPrimaryName;

    @Bind(R.id.etPrimaryAddress1)
    EditText etPrimaryAddress1;

    @Bind(R.id.etPrimaryAddress2)
    EditText etPrimaryAddress2;

    @Bind(R.id.etPrimaryCity)
    EditText etPrimaryCity;

    @Bind(R.id.etPrimaryZipCode)
    EditText etPrimaryZipCode;

    @Bind(R.id.etPrimaryPhone)
    EditText etPrimaryPhone;

    @Bind(R.id.etPrimaryEmail)
    EditText etPrimaryEmail;

    @Bind(R.id.etPrimaryFax)
    EditText etPrimaryFax;

    @Bind(R.id.etPharmacyName)
    EditText etPharmacyName;

    @Bind(R.id.etPharmacyAddress1)
    EditText etPharmacyAddress1;

    @Bind(R.id.etPharmacyAddress2)
    EditText etPharmacyAddress2;

    @Bind(R.id.etPharmacyCity)
    EditText etPharmacyCity;

    @Bind(R.id.etPharmacyZipCode)
    EditText etPharmacyZipCode;

    @Bind(R.id.etPharmacyPhone)
    EditText etPharmacyPhone;

    @Bind(R.id.etPharmacyEmail)
    EditText etPharmacyEmail;

    @Bind(R.id.etPharmacyFax)
    EditText etPharmacyFax;

    @Bind (R.id.llPatientCounty)
    LinearLayout llPatientCounty;

    @Bind (R.id.llPharmacyCounty)
    LinearLayout llPharmacyCounty;

    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;

    @Bind(R.id.ivEditProfileImage)
    ImageView ivEditProfileImage;

    @Bind (R.id.llCounty)
    LinearLayout llCounty;

    @Bind (R.id.lletPatientCounty)
    LinearLayout lletPatientCounty;

    @Bind (R.id.lletPCounty)
    LinearLayout lletPCounty;

    @Bind (R.id.lletCounty)
    LinearLayout lletCounty;

    @Bind(R.id.ivExpandPcp)
    ImageView ivExpandPcp;

    @Bind(R.id.ivExpandPharmacy)
    ImageView ivExpandPharmacy;

    @Bind(R.id.ivCollapsePcp)
    ImageView ivCollapsePcp;

    @Bind(R.id.ivCollapsePharmacy)
    ImageView ivCollapsePharmacy;

    @Bind(R.id.llPcp)
    LinearLayout llPcp;

    @Bind(R.id.llPharmacy)
    LinearLayout llPharmacy;

    @Bind(R.id.spCountryCode)
    Spinner spCountryCode;

    @Bind(R.id.spSecondaryCountryCode)
    Spinner spSecondaryCountryCode;

    @Bind(R.id.spPrimaryCountryCode)
    Spinner spPrimaryCountryCode;

    @Bind(R.id.spPharmacyCountryCode)
    Spinner spPharmacyCountryCode;

    @Bind(R.id.spPrimaryFaxCountryCode)
    Spinner spPrimaryFaxCountryCode;

    @Bind(R.id.spPharmacyFaxCountryCode)
    Spinner spPharmacyFaxCountryCode;

    @Bind(R.id.llHealthInfo)
    LinearLayout llHealthInfo;

    @Bind(R.id.group_label_text)
    TextView groupLabelText;

    @Bind(R.id.vCountryCode)
    View vCountryCode;

    @Bind(R.id.vSecondaryCountryCode)
    View vSecondaryCountryCode;

    @Bind(R.id.vPrimaryCountryCode)
    View vPrimaryCountryCode;

    @Bind(R.id.vPharmacyCountryCode)
    View vPharmacyCountryCode;

    @Bind(R.id.vPrimaryFaxCountryCode)
    View vPrimaryFaxCountryCode;

    @Bind(R.id.vPharmacyFaxCountryCode)
    View vPharmacyFaxCountryCode;

    @Bind(R.id.tvCountry)
    TextView tvCountry;

    @Bind(R.id.tvPatientCountry)
    TextView tvPatientCountry;

    @Bind(R.id.tvPharmacyCountry)
    TextView tvPharmacyCountry;

    @Bind(R.id.vCountry)
    View vCountry;

    @Bind(R.id.vPatientCountry)
    View vPatientCountry;

    @Bind(R.id.vPharmacyCountry)
    View vPharmacyCountry;

    /**
     * Lookup adapters kept as fields because handleNetworkReconnect calls getPosition on them
     * after initSpinners has built them. countryAdapter and countryCodeAdapter are replaced on
     * every setUp…Spinner call, so each ends up holding the adapter of the last spinner set up;
     * lookups through it match the other spinners because each of those spinners is built from the
     * same list.
     */
    private ArrayAdapter<CharSequence> genderAdapter;
    private ArrayAdapter<String> stateAdapter;
    private ArrayAdapter<String> countryAdapter;
    private ArrayAdapter<String> countryCodeAdapter;

    /**
     * Set to the spinner's item text on each gender selection and to patient.gender on load.
     * validateFields reports Gender only while this is the empty string.
     */
    private String gender = "";
    /**
     * Last state text chosen in spState, or the loaded address state. saveProfile reads the
     * spinners and text fields directly rather than this value.
     */
    private String state = "";
    /**
     * Rebuilt by validateFields on each save attempt as one field name per line, then shown in the
     * error dialog.
     */
    private String validationMessage;
    /**
     * Calendar-style birthdate parts with a 1-based month, filled by setBirthdate or
     * extractBirthdate. birthDay 0 means no date is known, and onClick then opens the picker on
     * today.
     */
    private int birthYear, birthMonth, birthDay;
    /**
     * Seconds since the epoch as a double. 0.0 means unset or rejected, and 0.01 stands for a
     * birthdate exactly at the epoch.
     */
    private double birthdateEpochSeconds;
    /**
     * ISO text of the chosen birthdate. saveProfile sends this, not birthdateEpochSeconds.
     */
    private String birthdateText;

    /**
     * Dial codes without the plus sign, "1" until a code spinner selection or a loaded phone or
     * fax overwrites them. countryCodeSelectedListener routes each spinner to one of these six,
     * and saveProfile passes all six as the last arguments.
     */
    private String primaryPhoneCode = "1";
    private String primaryFaxCode = "1";
    private String pharmacyPhoneCode = "1";
    private String pharmacyFaxCode = "1";
    private String patientPhoneCode = "1";
    private String secondaryPhoneCode = "1";

    /**
     * Created at field initialisation so onViewCreated can call fetchPatient; saveProfile replaces
     * it with a fresh presenter before saving.
     */
    private PatientRecordPresenter profileSaver = new PatientRecordPresenter(this, "");
    /**
     * One listener per token category, each built with its category key. The debounced runnables
     * pass the typed query to saveValue.
     */
    private EditPatientListener medicationsLoader = new EditPatientListener(this, "medications");
    private EditPatientListener allergiesLoader = new EditPatientListener(this, "allergies");
    private EditPatientListener conditionsLoader = new EditPatientListener(this, "medical_conditions");
    private EditPatientListener surgeriesLoader = new EditPatientListener(this, "surgeries");
    private EditPatientListener familyHistoryLoader = new EditPatientListener(this, "family_history");
    /**
     * Copied from VMApplication.selectedPatient at the start of handleNetworkReconnect and read by
     * the rest of that method.
     */
    private Patient patient;

    private ArrayAdapter<String> medicationsAdapter;
    /**
     * Backing list of the suggestion adapter. showMedicationSuggestions clears and refills this
     * same list before wrapping it in a new adapter.
     */
    private ArrayList<String> medicationSuggestions = new ArrayList<>();
    /**
     * Rebuilt from the field's tokens on every save and stored into selectedPatient's medical
     * history.
     */
    private ArrayList<String> medicationList = new ArrayList<>();
    /**
     * Text of the last suggestion tapped. The search runnable skips the lookup when the query
     * equals it, so picking an item does not trigger a search for that same item.
     */
    private String selectedMedication;
    /**
     * Current field text with every ",, " removed; read by the delayed run of the search runnable,
     * not at keystroke time.
     */
    private String medicationQuery;

    private ArrayAdapter<String> allergiesAdapter;
    private ArrayList<String> allergySuggestions = new ArrayList<>();
    private ArrayList<String> allergyList = new ArrayList<>();
    private String selectedAllergy;
    private String allergyQuery;

    private ArrayAdapter<String> conditionsAdapter;
    private ArrayList<String> conditionSuggestions = new ArrayList<>();
    private ArrayList<String> conditionList = new ArrayList<>();
    private String selectedCondition;
    private String conditionQuery;

    private ArrayAdapter<String> surgeriesAdapter;
    private ArrayList<String> surgerySuggestions = new ArrayList<>();
    private ArrayList<String> surgeryList = new ArrayList<>();
    private String selectedSurgery;
    private String surgeryQuery;

    private ArrayAdapter<String> familyHistoryAdapter;
    private ArrayList<String> familyHistorySuggestions = new ArrayList<>();
    private ArrayList<String> familyHistoryList = new ArrayList<>();
    private String selectedFamilyHistory;
    private String familyHistoryQuery;
    /**
     * One flag for all five search runnables, so a keystroke in any token field resets it for
     * every field.
     */
    private boolean searchDebounced = false;
    /**
     * Country codes chosen through the three country spinners or loaded from the patient; null
     * until one of those happens. saveProfile sends them as they are.
     */
    private String primaryCountry;
    private String patientCountry;
    private String pharmacyCountry;
    /**
     * Characters refused by invalidCharFilter when typed on their own.
     */
    private String invalidCharacters = "~#^|$%&*!";
    /**
     * Filled in saveProfile from the county text fields or the state spinners, depending on the
     * branch taken there, and sent as the address state.
     */
    private String patientCounty;
    private String primaryCounty;
    private String pharmacyCounty;

    /**
     * Drops an insertion when its whole text occurs inside invalidCharacters. Typing "#" is
     * refused, while pasting "a#" is kept because "a#" is not a substring of "~#^|$%&*!".
     * Returning null keeps the input unchanged.
     */
    private InputFilter invalidCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // A deletion arrives with an empty source, which contains() matches; returning "" then
            // keeps the deletion as it is.
            if (source != null && invalidCharacters.contains("" + source)) {
                return "";
            }
            return null;
        }
    };

    /**
     * Records the chosen gender and colours the spinner's shown text: the entry at position 0 in
     * the error colour, every other entry in black.
     */
    private AdapterView.OnItemSelectedListener genderSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The item text is stored even for position 0, so gender is not empty after any
            // selection event.
            gender = parent.getItemAtPosition(position).toString();
            // getChildAt(0) is the spinner's displayed item view; it can be null before layout,
            // hence the check before casting.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                if (position == 0) {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
                } else {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(android.R.color.black));
                }
            }
        }

        // With no selection the shown text turns the error colour; gender keeps its last value.
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.error_color));
            }
        }
    };

    /**
     * Same colouring rule as the gender listener, but stores the item text in state.
     */
    private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            state = parent.getItemAtPosition(position).toString();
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
     * Shared by all six phone and fax code spinners. It extracts the dial code from the chosen
     * label, shows only "+code" in the closed spinner, and stores the code in the field tied to
     * that spinner's id.
     */
    private AdapterView.OnItemSelectedListener countryCodeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String phoneCode;
            // Labels come from setUpCountryCodeSpinner as upper-case name, a space, "+" and the
            // dial code.
            String id1 = parent.getItemAtPosition(position).toString();
            // Items look like "COUNTRY +code"; keep only the code
            String[] codeNumbers = id1.split("\\+");
            // Example: "UNITED KINGDOM +44" splits into "UNITED KINGDOM " and "44", so phoneCode
            // is "44". A label without a plus sign would leave only one element.
            phoneCode = codeNumbers[1];
            // Overwrites the displayed text so the closed spinner reads "+44" instead of the full
            // label; the drop-down rows keep the full text.
            if (parent.getChildAt(0) != null) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                ((TextView) parent.getChildAt(0)).setText("+" + phoneCode);
            }

            // Routing is by view id, so each spinner must carry one of these six ids; any other id
            // changes no stored code.
            switch (parent.getId()) {
                case R.id.spCountryCode:
                    patientPhoneCode = phoneCode;
                    break;
                case R.id.spSecondaryCountryCode:
                    secondaryPhoneCode = phoneCode;
                    break;
                case R.id.spPrimaryCountryCode:
                    primaryPhoneCode = phoneCode;
                    break;
                case R.id.spPrimaryFaxCountryCode:
                    primaryFaxCode = phoneCode;
                    break;
                case R.id.spPharmacyCountryCode:
                    pharmacyPhoneCode = phoneCode;
                    break;
                case R.id.spPharmacyFaxCountryCode:
                    pharmacyFaxCode = phoneCode;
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
     * Remembers which suggestion was tapped so the debounced search does not run again for that
     * exact text.
     */
    private AdapterView.OnItemClickListener medicationClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from the field's current adapter, which the show…Suggestions methods swap out
            // on each result.
            selectedMedication = tcvCurrentMedications.getAdapter().getItem(position).toString();
        }
    };

    private AdapterView.OnItemClickListener allergyClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedAllergy = tcvAllergies.getAdapter().getItem(position).toString();
        }
    };

    private AdapterView.OnItemClickListener conditionClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedCondition = tcvMedicalConditions.getAdapter().getItem(position).toString();
        }
    };

    private AdapterView.OnItemClickListener surgeryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedSurgery = tcvPastSurgeries.getAdapter().getItem(position).toString();
        }
    };

    private AdapterView.OnItemClickListener familyHistoryClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedFamilyHistory = tcvFamilyHistory.getAdapter().getItem(position).toString();
        }
    };

    /**
     * Starts the delayed medication lookup on each change. The other four token watchers below
     * follow the same pattern with their own handler, query and loader.
     */
    private TextWatcher medicationTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing the shared flag makes the following run() take its scheduling branch.
            searchDebounced = false;
            medicationSearchRunnable.run();
            // Assigned after run() because at this point run() only posts itself; the posted run
            // reads medicationQuery 250 ms later and so sees the newest text.
            medicationQuery = s.toString().replace(",, ", "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // First run schedules itself after 250 ms; the delayed run performs the search
    private Runnable medicationSearchRunnable = new Runnable() {
        public void run() {
            // Trace: a keystroke at 0 ms posts run A; a second at 100 ms clears the flag and posts
            // run B, setting it again. At 250 ms A finds the flag set, removes B and searches with
            // the query as it stands then.
            if (searchDebounced) {
                // Removes every callback still queued on this handler, so at most one search fires
                // for a burst of posts.
                medicationHandler.removeCallbacksAndMessages(null);

                // Queries of one character are not sent. The equals check stops a search for a
                // suggestion that was just picked.
                if (medicationQuery.length() > 1 && !medicationQuery.equals(selectedMedication)) {
                    medicationsLoader.saveValue(medicationQuery);
                }

            } else {
                // Setting the flag before posting lets the delayed run reach the search branch
                // unless another keystroke clears it first.
                searchDebounced = true;
                medicationHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Allergy counterpart of the medication watcher.
     */
    private TextWatcher allergyTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchDebounced = false;
            allergySearchRunnable.run();
            allergyQuery = s.toString().replace(",, ", "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same two-step debounce as the medication runnable, on allergyHandler with allergyQuery.
     */
    private Runnable allergySearchRunnable = new Runnable() {
        public void run() {
            if (searchDebounced) {
                allergyHandler.removeCallbacksAndMessages(null);
                if (allergyQuery.length() > 1 && !allergyQuery.equals(selectedAllergy)) {
                    allergiesLoader.saveValue(allergyQuery);
                }

            } else {
                searchDebounced = true;
                allergyHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Medical-condition counterpart of the medication watcher.
     */
    private TextWatcher conditionTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchDebounced = false;
            conditionSearchRunnable.run();
            conditionQuery = s.toString().replace(",, ", "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same two-step debounce, on conditionHandler with conditionQuery.
     */
    private Runnable conditionSearchRunnable = new Runnable() {
        public void run() {
            if (searchDebounced) {
                conditionHandler.removeCallbacksAndMessages(null);
                if (conditionQuery.length() > 1 && !conditionQuery.equals(selectedCondition)) {
                    conditionsLoader.saveValue(conditionQuery);
                }

            } else {
                searchDebounced = true;
                conditionHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Past-surgery counterpart of the medication watcher.
     */
    private TextWatcher surgeryTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchDebounced = false;
            surgerySearchRunnable.run();
            surgeryQuery = s.toString().replace(",, ", "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same two-step debounce, on surgeryHandler with surgeryQuery.
     */
    private Runnable surgerySearchRunnable = new Runnable() {
        public void run() {
            if (searchDebounced) {
                surgeryHandler.removeCallbacksAndMessages(null);
                if (surgeryQuery.length() > 1 && !surgeryQuery.equals(selectedSurgery)) {
                    surgeriesLoader.saveValue(surgeryQuery);
                }

            } else {
                searchDebounced = true;
                surgeryHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Family-history counterpart of the medication watcher.
     */
    private TextWatcher familyHistoryTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            searchDebounced = false;
            familyHistorySearchRunnable.run();
            familyHistoryQuery = s.toString().replace(",, ", "");
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same two-step debounce, on familyHistoryHandler with familyHistoryQuery.
     */
    private Runnable familyHistorySearchRunnable = new Runnable() {
        public void run() {
            if (searchDebounced) {
                familyHistoryHandler.removeCallbacksAndMessages(null);
                if (familyHistoryQuery.length() > 1 && !familyHistoryQuery.equals(selectedFamilyHistory)) {
                    familyHistoryLoader.saveValue(familyHistoryQuery);
                }

            } else {
                searchDebounced = true;
                familyHistoryHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Forwards the picker's zero-based month unchanged; setBirthdate adds one.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            setBirthdate(year, monthOfYear, dayOfMonth);
        }
    };

    /**
     * Turns a picker date into birthdateText, the visible date and birthdateEpochSeconds. Example: the
     * picker's (1985, 2, 14) is 14 March 1985, which gives birthMonth 3 and the text "14/3/1985".
     */
    private void setBirthdate(int year, int monthOfYear, int dayOfMonth) {
        // The parse below can throw, and the catch leaves birthdateEpochSeconds at 0.0.
        try {
            // The date picker reports months 0 to 11, so one is added for the stored 1-based
            // month.
            birthMonth = monthOfYear + 1;
            birthDay = dayOfMonth;
            birthYear = year;

            SimpleDateFormat sdf;
            String selectedDate;
            // "videodocGBR" contains "videodoc", so the day-first text and dd/MM/yyyy pattern are
            // used; the month-first branch is not reached with this literal.
            if("videodocGBR".contains("videodoc")){
                selectedDate = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            }else{
                selectedDate = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            }

            // SimpleDateFormat accepts one-digit day and month here, so "14/3/1985" parses to
            // local midnight of 14 March 1985.
            Date date = sdf.parse(selectedDate);

            // The calendar copy with zeroed fields is what gets formatted into birthdateText; date
            // itself is used for the future check and the epoch value.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.HOUR, 0);

            // A future date is rejected: a toast is shown, birthdateEpochSeconds is reset to 0.0 and the
            // visible date and the date that saveProfile sends are left unchanged.
            if (date.getTime() > new Date().getTime()) {
                Toast.makeText(getActivity(), "Invalid birthdate", Toast.LENGTH_LONG).show();
                birthdateEpochSeconds = 0.0;

            } else {
                String dateText;
                if("videodocGBR".contains("videodoc")){
                    dateText = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                }else{
                    dateText = (monthOfYear + 1) + "/" + dayOfMonth + "/" + year;
                }
                // Shows the same day-first text that was parsed, for example "14/3/1985".
                tvDateOfBirth.setText(dateText);
                // Updates the text that saveProfile sends as the birthdate.
                birthdateText = formatIsoDate(cal.getTime());
                // Milliseconds divided by 1000 as a double; 14 March 1985 at UTC midnight would
                // give 479606400.0.
                birthdateEpochSeconds = 1.0 * date.getTime() / 1000;

                // The epoch itself is a valid birthdate, so keep it distinct from "unset"
                if (birthdateEpochSeconds == 0 && dateText.equalsIgnoreCase("1/1/1970")) {
                    // date.getTime() is 0 only when local midnight of 1 January 1970 is the epoch
                    // itself, which holds in a zone at UTC offset zero.
                    birthdateEpochSeconds = 0.01;
                }
            }

        } catch (Exception ex) {
            // Any failure leaves birthdateEpochSeconds at 0.0, the unset value.
            birthdateEpochSeconds = 0.0;
        }
    }

    /**
     * Turns the selected country name into its code and stores it for the patient, primary-care or
     * pharmacy address, chosen by spinner id.
     */
    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String country = parent.getItemAtPosition(position).toString();

            // When no country has this exact name, countryCodeForName returns the name itself, so
            // that text is stored instead of a code.
            String countryCode = countryCodeForName(country, VMApplication.countries);

            switch (parent.getId()){
                case R.id.spCountry:
                    primaryCountry = countryCode;
                    break;

                case R.id.spPatientCountry:
                    patientCountry = countryCode;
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
     * Picks the tablet or phone layout from VMApplication.isTablet; both must provide every id
     * bound below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(VMApplication.isTablet){
            return inflater.inflate(R.layout.fragment_edit_patient_tablet, container, false);
        }else {
            return inflater.inflate(R.layout.fragment_edit_patient, container, false);
        }
    }

    /**
     * The order matters: views must be bound before the watchers, listeners and colour filters
     * touch them, and the patient fetch starts only after the form is ready to be filled.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hides the activity's tab container while this form is on screen.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);

        // Populates every @Bind field from the inflated view; each is unset before this call and
        // released in onDestroyView.
        ButterKnife.bind(this, view);

        // "videodocGBR" does not contain "videodocVHI", so the group label and group ID field keep
        // their layout visibility.
        if("videodocGBR".contains("videodocVHI")){
            groupLabelText.setVisibility(View.VISIBLE);
            etGroupId.setVisibility(View.GONE);
        }

        addPhoneAndEmailFormatters();

        setUpListeners();

        setUpViews();

        // The health information section is hidden when the current account type is "facilitator".
        if (VMApplication.currentAccountType.equals("facilitator")) {
            llHealthInfo.setVisibility(View.GONE);
        }

        // The patient arrives through the presenter, and handleNetworkReconnect is the public
        // method that fills the form from VMApplication.selectedPatient.
        profileSaver.fetchPatient();
        // Always true for the "videodocGBR" literal, so the country pickers and code spinners are
        // shown and the state spinners hidden.
        if("videodocGBR".contains("videodoc")){
            setCountryFieldsVisible(true);
        }else{
            setCountryFieldsVisible(false);
        }

        // Both contact sections start collapsed with only their expand icons showing; onClick
        // toggles them.
        llPcp.setVisibility(View.GONE);
        llPharmacy.setVisibility(View.GONE);
        ivExpandPcp.setVisibility(View.VISIBLE);
        ivExpandPharmacy.setVisibility(View.VISIBLE);
        ivExpandPcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePcp.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivExpandPharmacy.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        ivCollapsePharmacy.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Switches the form between country pickers with free-text counties and dial-code spinners, or
     * state spinners without them.
     */
    private void setCountryFieldsVisible(boolean visible) {
        if(visible){
            spCountryCode.setVisibility(View.VISIBLE);
            vCountryCode.setVisibility(View.VISIBLE);
            spSecondaryCountryCode.setVisibility(View.VISIBLE);
            vSecondaryCountryCode.setVisibility(View.VISIBLE);
            spPrimaryCountryCode.setVisibility(View.VISIBLE);
            vPrimaryCountryCode.setVisibility(View.VISIBLE);
            spPharmacyCountryCode.setVisibility(View.VISIBLE);
            vPharmacyCountryCode.setVisibility(View.VISIBLE);
            spPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
            vPrimaryFaxCountryCode.setVisibility(View.VISIBLE);
            spPharmacyFaxCountryCode.setVisibility(View.VISIBLE);
            vPharmacyFaxCountryCode.setVisibility(View.VISIBLE);

            // setMaxLength replaces each field's filter list, so these lengths are the only input
            // filters left on these fields.
            setMaxLength(etZipCode, 8);
            setMaxLength(etPrimaryZipCode, 8);
            setMaxLength(etPharmacyZipCode, 8);

            // Ten characters counts every character entered, including any formatting the digit
            // watchers leave in the text.
            setMaxLength(etPrimaryPhone, 10);
            setMaxLength(etSecondaryPhone, 10);
            setMaxLength(etPharmacyPhone, 10);
            setMaxLength(etPhoneNumber, 10);
            setMaxLength(etPrimaryFax, 10);
            setMaxLength(etPharmacyFax, 10);


            // Country spinners and their labels are shown, and the state-spinner rows (llCounty
            // and related) are hidden in favour of free-text county rows.
            spCountry.setVisibility(View.VISIBLE);
            tvCountry.setVisibility(View.VISIBLE);
            vCountry.setVisibility(View.VISIBLE);
            spPatientCountry.setVisibility(View.VISIBLE);
            tvPatientCountry.setVisibility(View.VISIBLE);
            vPatientCountry.setVisibility(View.VISIBLE);
            spPharmacyCountry.setVisibility(View.VISIBLE);
            tvPharmacyCountry.setVisibility(View.VISIBLE);
            vPharmacyCountry.setVisibility(View.VISIBLE);

            // The ll…County rows hold the state spinners and the llet… rows hold the county text
            // fields, matching the fields saveProfile reads in each branch.
            llCounty.setVisibility(View.GONE);
            llPatientCounty.setVisibility(View.GONE);
            llPharmacyCounty.setVisibility(View.GONE);

            lletCounty.setVisibility(View.VISIBLE);
            lletPatientCounty.setVisibility(View.VISIBLE);
            lletPCounty.setVisibility(View.VISIBLE);

        }else {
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

    @Override
    public void onDestroyView() {

        // Releases the bound views before the base class tears the view down.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * setFilters replaces the whole filter array, so any filter set earlier on the field is
     * dropped, not kept alongside the length limit.
     */
    public void setMaxLength(EditText editText,int length){
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(length) });
    }

    /**
     * Gives the spinner a fresh adapter of labels like "IRELAND +353", one per entry of
     * VMApplication.countries in list order, and preselects the UK code because "videodocGBR"
     * contains "GBR".
     */
    public void setUpCountryCodeSpinner(Spinner spinner){

        ArrayList<String> temp = new ArrayList<>();
        for(int i = 0; i < VMApplication.countries.size(); i++) {
            // Adding at index i on a list that grows by one each step is the same as appending.
            temp.add(i, VMApplication.countries.get(i).name.toUpperCase()+ " +" + VMApplication.countries.get(i).phone_code);
        }
        // Replaces the shared countryCodeAdapter field; after initSpinners it belongs to
        // spPharmacyFaxCountryCode.
        countryCodeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, temp);
        countryCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(countryCodeAdapter);
        spinner.setOnItemSelectedListener(countryCodeSelectedListener);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        // ArrayAdapter.getPosition matches the whole label exactly, so this works only if the
        // countries list names the UK "United Kingdom" in some casing with dial code "44".
        if ("videodocGBR".contains("GBR")) {
            spinner.setSelection(countryCodeAdapter.getPosition("UNITED KINGDOM +44"));
        } else if ("videodocGBR".contains("IRL")) {
            spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
        } else if ("videodocGBR".contains("VHI")) {
            spinner.setSelection(countryCodeAdapter.getPosition("IRELAND +353"));
        }
    }

    /**
     * The fragment itself handles clicks for save, birthdate, photo and the four expand or
     * collapse icons through onClick.
     */
    private void setUpListeners() {
        tvSave.setOnClickListener(this);
        tvDateOfBirth.setOnClickListener(this);
        ivEditProfileImage.setOnClickListener(this);

        // Item clicks record the picked suggestion; the text watcher drives the delayed search.
        tcvCurrentMedications.setOnItemClickListener(medicationClickListener);
        tcvCurrentMedications.addTextChangedListener(medicationTextWatcher);

        tcvAllergies.setOnItemClickListener(allergyClickListener);
        tcvAllergies.addTextChangedListener(allergyTextWatcher);

        tcvMedicalConditions.setOnItemClickListener(conditionClickListener);
        tcvMedicalConditions.addTextChangedListener(conditionTextWatcher);

        tcvPastSurgeries.setOnItemClickListener(surgeryClickListener);
        tcvPastSurgeries.addTextChangedListener(surgeryTextWatcher);

        tcvFamilyHistory.setOnItemClickListener(familyHistoryClickListener);
        tcvFamilyHistory.addTextChangedListener(familyHistoryTextWatcher);

        ivExpandPcp.setOnClickListener(this);
        ivExpandPharmacy.setOnClickListener(this);
        ivCollapsePcp.setOnClickListener(this);
        ivCollapsePharmacy.setOnClickListener(this);
    }

    /**
     * Tints the profile image and its edit icon with the interactive colour, as the other profile
     * editors do. The form itself is filled by handleNetworkReconnect once the patient is loaded.
     */
    private void setUpViews() {
        if (ivProfileImage.getBackground() != null) {
            ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        }
        if (ivEditProfileImage.getBackground() != null) {
            ivEditProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Attaches per-field input watchers. Because "videodocGBR" contains "videodoc", the
     * digit-length watchers are used for phones and faxes, and no zip-code watchers are added.
     */
    private void addPhoneAndEmailFormatters() {

        if ("videodocGBR".contains("videodoc")) {

            etPrimaryPhone.addTextChangedListener(new DigitsLengthWatcher(etPrimaryPhone));
            etSecondaryPhone.addTextChangedListener(new DigitsLengthWatcher(etSecondaryPhone));
            etPhoneNumber.addTextChangedListener(new DigitsLengthWatcher(etPhoneNumber));
            etPrimaryFax.addTextChangedListener(new DigitsLengthWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new DigitsLengthWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new DigitsLengthWatcher(etPharmacyFax));
        } else {
            etSecondaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etSecondaryPhone));
            etPrimaryPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryPhone));
            etPhoneNumber.addTextChangedListener(new PhoneNumberValidationWatcher(etPhoneNumber));
            etPrimaryFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPrimaryFax));
            etPharmacyPhone.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyPhone));
            etPharmacyFax.addTextChangedListener(new PhoneNumberValidationWatcher(etPharmacyFax));
        }

        // Zip-code watchers are added only when the "videodoc" test fails, which it does not with
        // this literal.
        if (!"videodocGBR".contains("videodoc")) {
            etZipCode.addTextChangedListener(new ZipCodeWatcher(etZipCode));
            etPrimaryZipCode.addTextChangedListener(new ZipCodeWatcher(etPrimaryZipCode));
            etPharmacyZipCode.addTextChangedListener(new ZipCodeWatcher(etPharmacyZipCode));
        }

        // validateFields treats a non-empty weight or email whose text colour equals the error
        // colour as invalid.
        etWeight.addTextChangedListener(new DigitsOnlyWatcher(etWeight));
        etPrimaryEmail.addTextChangedListener(new EmailTextWatcher(etPrimaryEmail));
        etPharmacyEmail.addTextChangedListener(new EmailTextWatcher(etPharmacyEmail));
    }

    /**
     * Copies the form into the shared selectedPatient and into savePatientDetails. Call only after
     * validateFields has passed, because it reads the selected items of every spinner and
     * dereferences selectedPatient.
     */
    private void saveProfile() {

        profileSaver = new PatientRecordPresenter(this, "");

        String packs = "";
        // getSelectedItem returns null on a spinner with no adapter, so initSpinners must have run
        // before this.
        String smoke = spSmokeCigarettes.getSelectedItem().toString();
        // Example conversions: "Less than 1 pack/day" gives "Less than 1", "2 packs/day" gives
        // "2", "1 pack/day" gives "1"; an item without either suffix gives "".
        if (smoke.contains("Less")) {
            packs = "Less than 1";
        } else if (smoke.contains(" packs/day") || smoke.contains(" pack/day")) {
            packs = smoke.replace(" packs/day", "").replace(" pack/day", "");
        }


        // Each of the five token blocks follows one rule: tokens present replace that list in
        // medical_history, creating the history object when it is null; no tokens clear it; a null
        // token list leaves it untouched.
        medicationList = new ArrayList<>();
        List<Object> medsObjects = tcvCurrentMedications.getObjects();
        if (medsObjects != null && !medsObjects.isEmpty()) {
            for (int i = 0; i < medsObjects.size(); i++) {
                medicationList.add(medsObjects.get(i).toString());
            }
            // The !isEmpty test is always true inside this branch since at least one token was
            // copied.
            if (VMApplication.selectedPatient.medical_history != null && !medicationList.isEmpty()) {
                VMApplication.selectedPatient.medical_history.medications = medicationList;

            } else if (!medicationList.isEmpty()) {
                // Later blocks see this new object as non-null and write into it instead of
                // replacing it again.
                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                VMApplication.selectedPatient.medical_history.medications = medicationList;
            }

        } else if (medsObjects != null && medsObjects.isEmpty() && VMApplication.selectedPatient.medical_history != null) {
            // Null rather than an empty list marks a cleared category.
            VMApplication.selectedPatient.medical_history.medications = null;
        }

        // Same rule as the medications block, for allergies.
        allergyList = new ArrayList<>();
        List<Object> allergyObjects = tcvAllergies.getObjects();
        if (allergyObjects != null && !allergyObjects.isEmpty()) {
            for (int i = 0; i < allergyObjects.size(); i++) {
                allergyList.add(allergyObjects.get(i).toString());
            }
            if (VMApplication.selectedPatient.medical_history != null && !allergyList.isEmpty()) {
                VMApplication.selectedPatient.medical_history.allergies = allergyList;

            } else if (!allergyList.isEmpty()) {
                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                VMApplication.selectedPatient.medical_history.allergies = allergyList;
            }

        } else if (allergyObjects != null && allergyObjects.isEmpty() && VMApplication.selectedPatient.medical_history != null) {
            VMApplication.selectedPatient.medical_history.allergies = null;
        }

        // Same rule, writing medical_condition.
        conditionList = new ArrayList<>();
        List<Object> conditionObjects = tcvMedicalConditions.getObjects();
        if (conditionObjects != null && !conditionObjects.isEmpty()) {
            for (int i = 0; i < conditionObjects.size(); i++) {
                conditionList.add(conditionObjects.get(i).toString());
            }
            if (VMApplication.selectedPatient.medical_history != null && !conditionList.isEmpty()) {
                VMApplication.selectedPatient.medical_history.medical_condition = conditionList;

            } else if (!conditionList.isEmpty()) {
                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                VMApplication.selectedPatient.medical_history.medical_condition = conditionList;
            }

        } else if (conditionObjects != null && conditionObjects.isEmpty() && VMApplication.selectedPatient.medical_history != null) {
            VMApplication.selectedPatient.medical_history.medical_condition = null;
        }

        // Same rule, writing surgical_condition.
        surgeryList = new ArrayList<>();
        List<Object> surgeryObjects = tcvPastSurgeries.getObjects();
        if (surgeryObjects != null && !surgeryObjects.isEmpty()) {
            for (int i = 0; i < surgeryObjects.size(); i++) {
                surgeryList.add(surgeryObjects.get(i).toString());
            }
            if (VMApplication.selectedPatient.medical_history != null && !surgeryList.isEmpty()) {
                VMApplication.selectedPatient.medical_history.surgical_condition = surgeryList;

            } else if (!surgeryList.isEmpty()) {
                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                VMApplication.selectedPatient.medical_history.surgical_condition = surgeryList;
            }

        } else if (surgeryObjects != null && surgeryObjects.isEmpty() && VMApplication.selectedPatient.medical_history != null) {
            VMApplication.selectedPatient.medical_history.surgical_condition = null;
        }

        // Same rule, writing family_history.
        familyHistoryList = new ArrayList<>();
        List<Object> familyHistoryObjects = tcvFamilyHistory.getObjects();
        if (familyHistoryObjects != null && !familyHistoryObjects.isEmpty()) {
            for (int i = 0; i < familyHistoryObjects.size(); i++) {
                familyHistoryList.add(familyHistoryObjects.get(i).toString());
            }
            if (VMApplication.selectedPatient.medical_history != null && !familyHistoryList.isEmpty()) {
                VMApplication.selectedPatient.medical_history.family_history = familyHistoryList;

            } else if (!familyHistoryList.isEmpty()) {
                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                VMApplication.selectedPatient.medical_history.family_history = familyHistoryList;
            }

        } else if (familyHistoryObjects != null && familyHistoryObjects.isEmpty() && VMApplication.selectedPatient.medical_history != null) {
            VMApplication.selectedPatient.medical_history.family_history = null;
        }

        // Member id and group id are kept in VMApplication, trimmed, as insuranceMemberId and insuranceGroupId.
        VMApplication.insuranceMemberId = etMemberId.getText().toString().trim();
        VMApplication.insuranceGroupId = etGroupId.getText().toString().trim();

        // "videodocGBR" does not contain "videodocVHI", so the group ID keeps the typed value
        // here.
        if ("videodocGBR".contains("videodocVHI") && VMApplication.insuranceMemberId != null && VMApplication.insuranceMemberId.length() > 0) {
            VMApplication.insuranceGroupId = "Vhi";
        }

        // With this literal the county text fields are read; the state spinners are the other
        // branch's source.
        if ("videodocGBR".contains("videodoc")) {
            patientCounty = etPatientCounty.getText().toString();
            primaryCounty = etCounty.getText().toString();
            pharmacyCounty = etPCounty.getText().toString();
        } else {
            patientCounty = spState.getSelectedItem().toString();
            primaryCounty = spPrimaryState.getSelectedItem().toString();
            pharmacyCounty = spPharmacyState.getSelectedItem().toString();
        }

        // Every phone and fax value has brackets, spaces and dashes removed, so "(020) 7946-0000"
        // is sent as "02079460000"; gender is sent in lower case.
        profileSaver = new PatientRecordPresenter(this, "");
        profileSaver.savePatientDetails(
                etFirstName.getText().toString().trim(),
                etLastName.getText().toString().trim(),
                spGender.getSelectedItem().toString().toLowerCase(),
                birthdateText,
                etAddress1.getText().toString().trim(),
                etAddress2.getText().toString().trim(),
                etCity.getText().toString().trim(),
                patientCounty,
                etZipCode.getText().toString().trim(),
                etPhoneNumber.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                etSecondaryPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                etMemberId.getText().toString().trim(),
                etGroupId.getText().toString().trim(),
                spFeet.getSelectedItem().toString(),
                spInches.getSelectedItem().toString(),
                etWeight.getText().toString().trim(),
                etProfession.getText().toString().trim(),
                spAlcohol.getSelectedItem().toString(),
                packs,
                etPrimaryName.getText().toString().trim(),
                etPrimaryAddress1.getText().toString().trim(),
                etPrimaryAddress2.getText().toString().trim(),
                etPrimaryCity.getText().toString().trim(),
                primaryCounty,
                etPrimaryZipCode.getText().toString().trim(),
                etPrimaryPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                etPrimaryFax.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                etPrimaryEmail.getText().toString().trim(),
                etPharmacyName.getText().toString().trim(),
                etPharmacyAddress1.getText().toString().trim(),
                etPharmacyAddress2.getText().toString().trim(),
                etPharmacyCity.getText().toString().trim(),
                pharmacyCounty,
                etPharmacyZipCode.getText().toString().trim(),
                etPharmacyPhone.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                etPharmacyFax.getText().toString().replace("(", "").replace(")", "").replace(" ", "").replace("-", ""),
                etPharmacyEmail.getText().toString().trim(),
                patientCountry,
                primaryCountry,
                pharmacyCountry,
                primaryPhoneCode,
                primaryFaxCode,
                pharmacyPhoneCode,
                pharmacyFaxCode,
                patientPhoneCode,
                secondaryPhoneCode
        );
    }

    @Override
    public void onClick(View v) {
        // Save runs only when validation passes; otherwise the collected field names are shown in
        // the error dialog.
        if (v.equals(tvSave)) {
            if (validateFields()) {
                saveProfile();

            } else {
                showErrorDialog("Invalid Fields / Required", validationMessage);
            }

        } else if (v.equals(tvDateOfBirth)) {
            // c is read only when no birthdate is known, to open the picker on today.
            final Calendar c = Calendar.getInstance();
            DatePickerDialog bdDialog;
            if (birthDay == 0) {
                bdDialog = new DatePickerDialog(getActivity(), dateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            } else {
                // birthMonth is 1-based, so one is subtracted for the picker's 0-based month.
                bdDialog = new DatePickerDialog(getActivity(), dateSetListener, birthYear, birthMonth - 1, birthDay);
            }
            try {
                // The maximum date stops the picker from offering a future day; setBirthdate still
                // rejects one that gets through.
                bdDialog.getDatePicker().setMaxDate(new Date().getTime());
                bdDialog.show();
            } catch (Exception ex) {
                AppLog.logError("api", "Error creating client side date dialog");
            }

        } else if (v.equals(ivEditProfileImage)) {
            openAddPhoto();

        } else if (v.equals(ivExpandPcp)) {
            // Expanding a section swaps its expand icon for the collapse icon; the collapse
            // branches below undo exactly this.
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

    /**
     * Returns false and lists the failing fields when a required field is empty or in the error
     * colour, gender is empty, a Group ID is missing beside a Member ID, or an optional field that
     * has text is in the error colour.
     */
    private boolean validateFields() {
        boolean ok = true;
        validationMessage = "";

        // False for "videodocGBR", so the group ID is not filled or cleared automatically.
        if ("videodocGBR".contains("videodocVHI")) {
            if (!etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("Vhi");
            } else if (etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("");
            }
        }

        // requiredFields and fieldNames are parallel lists; index i of one names index i of the
        // other, so additions must be made to both in the same order.
        ArrayList<EditText> requiredFields = new ArrayList<>();
        requiredFields.add(etFirstName);
        requiredFields.add(etLastName);
        requiredFields.add(etPhoneNumber);
        if (!"videodocGBR".contains("videodoc")) requiredFields.add(etZipCode);

        ArrayList<String> fieldNames = new ArrayList<>();
        fieldNames.add("First name");
        fieldNames.add("Last name");
        fieldNames.add("Phone number");
        if (!"videodocGBR".contains("videodoc")) fieldNames.add("Zip code");

        // Example: empty first name and no gender give the message "First name\nGender\n".
        for (int i = 0; i < requiredFields.size(); i++) {
            if (requiredFields.get(i).getText() == null) {
                validationMessage += fieldNames.get(i) + "\n";
                ok = false;

            } else if (requiredFields.get(i).getText().toString().isEmpty()) {
                validationMessage += fieldNames.get(i) + "\n";
                ok = false;

            } else if (requiredFields.get(i).getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
                validationMessage += fieldNames.get(i) + "\n";
                ok = false;
            }
        }

        // Only the empty string fails; any text the gender listener stored, including the first
        // entry's, passes.
        if (gender.equals("")) {
            validationMessage += "Gender\n";
            ok = false;
        }

        if (!etWeight.getText().toString().isEmpty() && etWeight.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Weight\n";
            ok = false;
        }

        // A Member ID without a Group ID fails; a Group ID alone passes.
        if (etGroupId.getText().toString().trim().isEmpty() && !etMemberId.getText().toString().trim().isEmpty()) {
            validationMessage += "Group ID\n";
            ok = false;
        }

        // Optional fields fail only when they hold text in the error colour, so an empty optional
        // field never blocks saving.
        if (!etSecondaryPhone.getText().toString().isEmpty() && etSecondaryPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Secondary phone number\n";
            ok = false;
        }

        if (!etPrimaryPhone.getText().toString().isEmpty() && etPrimaryPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Primary care phone number\n";
            ok = false;
        }

        if (!etPrimaryZipCode.getText().toString().isEmpty() && etPrimaryZipCode.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Primary care zip code\n";
            ok = false;
        }

        if (!etPrimaryFax.getText().toString().isEmpty() && etPrimaryFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Primary care fax number\n";
            ok = false;
        }

        if (!etPrimaryEmail.getText().toString().isEmpty() && etPrimaryEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Primary care email address\n";
            ok = false;
        }

        if (!etPharmacyPhone.getText().toString().isEmpty() && etPharmacyPhone.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Pharmacy phone number\n";
            ok = false;
        }

        if (!etPharmacyZipCode.getText().toString().isEmpty() && etPharmacyZipCode.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Pharmacy zip code\n";
            ok = false;
        }

        if (!etPharmacyFax.getText().toString().isEmpty() && etPharmacyFax.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Pharmacy fax number\n";
            ok = false;
        }

        if (!etPharmacyEmail.getText().toString().isEmpty() && etPharmacyEmail.getCurrentTextColor() == getResources().getColor(R.color.error_color)) {
            validationMessage += "Pharmacy email address\n";
            ok = false;
        }

        // ok only turns false, so every failing check adds its line to the message before
        // returning.
        return ok;
    }

    /**
     * Builds every spinner adapter and preselects values from the selected patient.
     * handleNetworkReconnect depends on the genderAdapter, stateAdapter, countryAdapter and
     * countryCodeAdapter made here; any exception is logged and the remaining setup is skipped.
     */
    private void initSpinners() {
        try {
            // Without a selected patient no adapters are built and only the error dialog is shown.
            if (VMApplication.selectedPatient != null) {
                Patient patient = VMApplication.selectedPatient;

                ArrayAdapter<CharSequence> feetAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.feet, android.R.layout.simple_spinner_item);
                feetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spFeet.setAdapter(feetAdapter);
                spFeet.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                ArrayAdapter<CharSequence> inchesAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.inches, android.R.layout.simple_spinner_item);
                inchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spInches.setAdapter(inchesAdapter);
                spInches.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                // Example: 1.80 m times 39.37 is 70.87, which rounds to 71 inches.
                if (patient.height != null) {
                    // Height is stored in metres; convert to total inches
                    double temp = Math.round(patient.height * 39.37);
                    // 71 / 12 gives 5 feet once truncated, and 71 % 12 gives 11 inches.
                    int feet = (int) (temp / 12.0);
                    spFeet.setSelection(feetAdapter.getPosition(Integer.toString(feet)));

                    // The spinner entries must be the plain numbers as text for getPosition to
                    // match.
                    int inches = (int) (temp % 12.0);
                    spInches.setSelection(inchesAdapter.getPosition(Integer.toString(inches)));
                }

                ArrayAdapter<CharSequence> alcoholAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.alcohol_array, android.R.layout.simple_spinner_item);
                alcoholAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spAlcohol.setAdapter(alcoholAdapter);
                spAlcohol.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                ArrayAdapter<CharSequence> smokeAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.smoke_packs_array, android.R.layout.simple_spinner_item);
                smokeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spSmokeCigarettes.setAdapter(smokeAdapter);
                spSmokeCigarettes.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                MedicalHistory medicalHx = patient.medical_history;
                if (medicalHx != null && medicalHx.social_history != null) {
                    // Stored values are capitalised to match the spinner entries, so "yes" is
                    // looked up as "Yes".
                    if (medicalHx.social_history.drinks_alcohol != null && !medicalHx.social_history.drinks_alcohol.isEmpty()) {
                        String drinks = medicalHx.social_history.drinks_alcohol;
                        // substring(1, length) is the rest of the word; a one-letter value becomes
                        // just its upper-case letter.
                        String drinksProper = Character.toString(drinks.charAt(0)).toUpperCase() + drinks.substring(1, drinks.length());
                        spAlcohol.setSelection(alcoholAdapter.getPosition(drinksProper));
                    }

                    // The pack count is read only when smokes has text; a smoker with no pack
                    // count looks up "" instead.
                    if (medicalHx.social_history.smokes != null && !medicalHx.social_history.smokes.isEmpty()) {
                        String packs = "";
                        String numPacks = medicalHx.social_history.num_packs;
                        if (numPacks != null && !numPacks.isEmpty()) {
                            // Maps the stored count back to the spinner wording saveProfile
                            // strips; a count of 6, for example, falls to the default and maps to
                            // "".
                            switch (numPacks) {
                                case "Less than 1":
                                    packs = "Less than 1 pack/day";
                                    break;
                                case "1":
                                    packs = "1 pack/day";
                                    break;
                                case "2":
                                    packs = "2 packs/day";
                                    break;
                                case "3":
                                    packs = "3 packs/day";
                                    break;
                                case "4":
                                    packs = "4 packs/day";
                                    break;
                                case "5":
                                    packs = "5 packs/day";
                                    break;
                                case "0":
                                    packs = "0 packs/day";
                                    break;
                                default:
                                    packs = "";
                                    break;
                            }
                        }
                        // ArrayAdapter.getPosition gives -1 for "" or any wording missing from the
                        // array.
                        spSmokeCigarettes.setSelection(smokeAdapter.getPosition(packs));
                    }
                }

                // One adapter serves both provider state spinners, since they show the same list.
                ArrayAdapter<CharSequence> providerStateAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.states, android.R.layout.simple_spinner_item);
                providerStateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                spPrimaryState.setAdapter(providerStateAdapter);
                spPrimaryState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                spPharmacyState.setAdapter(providerStateAdapter);
                spPharmacyState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                // Preselects only when a non-empty state is stored; otherwise each spinner stays
                // at its first entry.
                if (patient.primary_care != null && patient.primary_care.address != null && patient.primary_care.address.state != null && !patient.primary_care.address.state.isEmpty()) {
                    spPrimaryState.setSelection(providerStateAdapter.getPosition(patient.primary_care.address.state));
                }
                if (patient.preferred_pharmacy != null && patient.preferred_pharmacy.address != null && patient.preferred_pharmacy.address.state != null && !patient.preferred_pharmacy.address.state.isEmpty()) {
                    spPharmacyState.setSelection(providerStateAdapter.getPosition(patient.preferred_pharmacy.address.state));
                }

                // Selecting position 0 after setting the listener makes the first entry the
                // starting choice; handleNetworkReconnect later moves it to the patient's gender.
                genderAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.gender_array, android.R.layout.simple_spinner_item);
                genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spGender.setAdapter(genderAdapter);
                spGender.setOnItemSelectedListener(genderSelectedListener);
                spGender.setSelection(0);
                spGender.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                // Built from the same states array as providerStateAdapter but as a separate
                // String adapter, kept in a field for handleNetworkReconnect.
                stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.states));
                stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spState.setAdapter(stateAdapter);
                spState.setOnItemSelectedListener(stateSelectedListener);
                spState.setSelection(0);
                spState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);

                // True for this literal, so all three country spinners and all six dial-code
                // spinners are set up here.
                if("videodocGBR".contains("videodoc")) {
                    setUpCountrySpinner(spPatientCountry);
                    setUpCountrySpinner(spCountry);
                    setUpCountrySpinner(spPharmacyCountry);
                    setUpCountryCodeSpinner(spCountryCode);
                    setUpCountryCodeSpinner(spSecondaryCountryCode);
                    setUpCountryCodeSpinner(spPrimaryCountryCode);
                    setUpCountryCodeSpinner(spPharmacyCountryCode);
                    setUpCountryCodeSpinner(spPrimaryFaxCountryCode);
                    setUpCountryCodeSpinner(spPharmacyFaxCountryCode);
                }

            } else {
                // Shown when VMApplication.selectedPatient is null.
                showErrorDialog2("Health Record", "Could not get patient profile");
            }
        } catch (Exception ex) {
            // The logged message includes the exception text, which may be null.
            AppLog.logDebug("api", "Error init spinners edit patient" + ex.getMessage());
        }
    }

    /**
     * Splits a parsed birthdate into birthYear, birthMonth and birthDay for the date picker, using
     * the device's default time zone.
     */
    private void extractBirthdate(Date birthdate) {
        // This formatter is built with UTC but the fields below come from DateFormat.format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        String month = (String) DateFormat.format("MM", birthdate);
        String year = (String) DateFormat.format("yyyy", birthdate);
        String day = (String) DateFormat.format("dd", birthdate);

        // Example: "03" becomes "3"; months 10 to 12 do not start with "0" and stay unchanged.
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }

        birthMonth = Integer.parseInt(month);
        birthYear = Integer.parseInt(year);
        birthDay = Integer.parseInt(day);
    }

    /**
     * Scans every country and keeps the code of the last one whose name equals countryName
     * exactly. With no match the name itself is returned, so "Atlantis" comes back as "Atlantis".
     */
    public String countryCodeForName(String countryName, ArrayList<Country> countries){
        String countryCode = countryName;

        for (Country c : countries) {
            countryCode = c.name.equals(countryName) ? c.code : countryCode;
        }
        return countryCode;
    }

    /**
     * Reverse lookup: the last exact code match wins, and an unknown code is returned as given.
     */
    public String countryNameForCode(String countryCode, ArrayList<Country> countries){
        String countryName = countryCode;

        for (Country c : countries) {
            countryName = c.code.equals(countryCode) ? c.name : countryName;
        }

        return countryName;
    }

    /**
     * Builds the same "NAME +code" label the code spinners show, so getPosition can find it.
     * Example: dial code "353" for a country named "Ireland" gives "IRELAND +353".
     */
    public String countryLabelForCode(String countryCode, ArrayList<Country> countries){
        String countryLabel = "+1";

        for (Country c : countries) {
            // When several countries share a dial code the last one listed wins; with no match, or
            // a null code (which equals() never matches), the result is "+1".
            countryLabel = c.phone_code.equals(countryCode) ? c.name.toUpperCase() + " +" + countryCode : countryLabel;
        }

        return countryLabel;
    }

    /**
     * Fills a country spinner from getCountryNames and preselects the UK, since "videodocGBR"
     * contains "GBR".
     */
    public void setUpCountrySpinner(Spinner spinner){
        ArrayList<String> countryList = getCountryNames(VMApplication.countries);
        countryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, countryList);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(countryAdapter);
        spinner.setOnItemSelectedListener(countrySelectedListener);
        // The first entry is selected first; the UK selection below replaces it when its exact
        // name is in the list.
        spinner.setSelection(0);
        spinner.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP);
        // getCountryNames moves the UK first by comparing without case, but getPosition needs
        // "UNITED KINGDOM" in exactly this case.
        if ("videodocGBR".contains("GBR")) {
            spinner.setSelection(countryAdapter.getPosition("UNITED KINGDOM"));
        } else if ("videodocGBR".contains("IRL")) {
            spinner.setSelection(countryAdapter.getPosition("IRELAND"));
        } else if ("videodocGBR".contains("VHI")) {
            spinner.setSelection(countryAdapter.getPosition("IRELAND"));
        }
    }

    /**
     * Public entry point that replaces the medication drop-down with the given suggestions and
     * opens it; any exception, including a null argument to addAll, is logged and the field keeps
     * its old list.
     */
    public void showMedicationSuggestions(ArrayList<String> suggestions) {
        try {
            // The list is created at field initialisation, so this check passes unless it was set
            // to null elsewhere.
            if (medicationSuggestions != null) {
                medicationSuggestions.clear();
                medicationSuggestions.addAll(suggestions);
                // A new adapter is created on each result because the list was changed in place.
                medicationsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, medicationSuggestions);
                tcvCurrentMedications.setAdapter(medicationsAdapter);
                tcvCurrentMedications.showDropDown();
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Allergy counterpart of showMedicationSuggestions.
     */
    public void showAllergySuggestions(ArrayList<String> suggestions) {
        try {
            if (allergySuggestions != null) {
                allergySuggestions.clear();
                allergySuggestions.addAll(suggestions);
                allergiesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, allergySuggestions);
                tcvAllergies.setAdapter(allergiesAdapter);
                tcvAllergies.showDropDown();
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Medical-condition counterpart of showMedicationSuggestions.
     */
    public void showConditionSuggestions(ArrayList<String> suggestions) {
        try {
            if (conditionSuggestions != null) {
                conditionSuggestions.clear();
                conditionSuggestions.addAll(suggestions);
                conditionsAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, conditionSuggestions);
                tcvMedicalConditions.setAdapter(conditionsAdapter);
                tcvMedicalConditions.showDropDown();
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Past-surgery counterpart of showMedicationSuggestions.
     */
    public void showSurgerySuggestions(ArrayList<String> suggestions) {
        try {
            if (surgerySuggestions != null) {
                surgerySuggestions.clear();
                surgerySuggestions.addAll(suggestions);
                surgeriesAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, surgerySuggestions);
                tcvPastSurgeries.setAdapter(surgeriesAdapter);
                tcvPastSurgeries.showDropDown();
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Family-history counterpart of showMedicationSuggestions.
     */
    public void showFamilyHistorySuggestions(ArrayList<String> suggestions) {
        try {
            if (familyHistorySuggestions != null) {
                familyHistorySuggestions.clear();
                familyHistorySuggestions.addAll(suggestions);
                familyHistoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, familyHistorySuggestions);
                tcvFamilyHistory.setAdapter(familyHistoryAdapter);
                tcvFamilyHistory.showDropDown();
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error adding suggestions to drop down: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * Fills the whole form from VMApplication.selectedPatient. Any exception stops filling at that
     * point and is logged, leaving the remaining fields empty.
     */
    public void handleNetworkReconnect() {
        try {
            patient = VMApplication.selectedPatient;

            // Must come first: the selections below use the adapters it builds. If it bails out,
            // the genderAdapter and countryAdapter lookups below throw and land in the catch.
            initSpinners();

                // A one-item placeholder adapter shared by all five token fields until the first
                // suggestions arrive.
                ArrayAdapter<String> suggestionAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, new String[]{""});

                // Tapping a token deletes it, duplicate tokens are refused, and typed text is not
                // replaced by a guessed suggestion.
                tcvCurrentMedications.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvCurrentMedications.allowDuplicates(false);
                tcvCurrentMedications.performBestGuess(false);
                tcvCurrentMedications.setAdapter(suggestionAdapter);

                tcvAllergies.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvAllergies.allowDuplicates(false);
                tcvAllergies.performBestGuess(false);
                tcvAllergies.setAdapter(suggestionAdapter);

                tcvMedicalConditions.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvMedicalConditions.allowDuplicates(false);
                tcvMedicalConditions.performBestGuess(false);
                tcvMedicalConditions.setAdapter(suggestionAdapter);

                tcvPastSurgeries.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvPastSurgeries.allowDuplicates(false);
                tcvPastSurgeries.performBestGuess(false);
                tcvPastSurgeries.setAdapter(suggestionAdapter);

                tcvFamilyHistory.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvFamilyHistory.allowDuplicates(false);
                tcvFamilyHistory.performBestGuess(false);
                tcvFamilyHistory.setAdapter(suggestionAdapter);

                // Existing entries become tokens; saveProfile later reads them back through
                // getObjects.
                if (patient.medical_history != null && patient.medical_history.medications != null) {
                    for (int i = 0; i < patient.medical_history.medications.size(); i++) {
                        tcvCurrentMedications.addObject(patient.medical_history.medications.get(i));
                    }
                }

                if (patient.medical_history != null && patient.medical_history.allergies != null) {
                    for (int i = 0; i < patient.medical_history.allergies.size(); i++) {
                        tcvAllergies.addObject(patient.medical_history.allergies.get(i));
                    }
                }

                if (patient.medical_history != null && patient.medical_history.medical_condition != null) {
                    for (int i = 0; i < patient.medical_history.medical_condition.size(); i++) {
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

                // Example: 80 kg times 2.20462 is 176.37, shown as 176.
                if (patient.weight != null) {
                    // Weight is stored in kilograms; show pounds
                    double temp = Math.round(patient.weight * 2.20462);
                    etWeight.setText("" + (int) temp);
                }

                if (patient.medical_history != null && patient.medical_history.social_history != null && patient.medical_history.social_history.job != null) {
                    etProfession.setText(patient.medical_history.social_history.job);
                }

                // A stored but empty URL loads nothing and also skips the default avatar.
                if (patient.profile_thumbnail_url != null) {
                    String photoUrl = patient.profile_thumbnail_url;

                    if (!photoUrl.isEmpty()) {
                        AppLog.logDebug("api", "photoUrl: " + photoUrl);
                        ImageLoader.loadImage(getActivity(), progressBar, ivProfileImage, photoUrl);
                    }
                } else {
                    ivProfileImage.setBackgroundResource(R.drawable.default_avatar);
                    ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
                }

                // setText with a null name leaves the field empty.
                etFirstName.setText(patient.first_name);
                etLastName.setText(patient.last_name);
                // Capitalises the stored gender to match the spinner entries, so "female" is
                // looked up as "Female".
                if (patient.gender != null && !patient.gender.isEmpty()) {
                    String gender = patient.gender;
                    String genderProper = Character.toString(gender.charAt(0)).toUpperCase() + gender.substring(1, gender.length());
                    spGender.setSelection(genderAdapter.getPosition(genderProper));
                }
                // Assigned whether or not it is null; validateFields calls gender.equals, so a
                // null here would throw there unless a later selection event replaces it.
                gender = patient.gender;

                if (patient.address != null) {
                    etAddress1.setText(patient.address.address_line1);
                    etAddress2.setText(patient.address.address_line2);
                    etCity.setText(patient.address.city);
                    // With this literal the state goes into the county text field and the state
                    // spinner is left alone.
                    if ("videodocGBR".contains("videodoc")){
                        if(patient.address.state != null){
                            etPatientCounty.setText(patient.address.state);
                        }
                    }else{
                        spState.setSelection(stateAdapter.getPosition(patient.address.state));
                    }
                    state = patient.address.state;
                    etZipCode.setText(patient.address.zip_code);

                    // The stored code is turned back into a name and looked up in countryAdapter,
                    // which holds the same names as spPatientCountry's adapter.
                    if("videodocGBR".contains("videodoc")) {
                        if(patient.address.country != null){
                            spPatientCountry.setSelection(countryAdapter.getPosition(countryNameForCode
                                    (patient.address.country, VMApplication.countries)));
                        }
                    }
                }

                if (patient.group != null && patient.group.group_id != null) {
                    etGroupId.setText(patient.group.group_id);
                }

                if (patient.group != null && patient.group.member_id != null) {
                    etMemberId.setText(patient.group.member_id);
                }

                // The number is shown as stored; saveProfile strips formatting again on save.
                if (patient.phone != null) {
                    etPhoneNumber.setText(patient.phone.number);
                    if("videodocGBR".contains("videodoc")) {
                        String countryCode = patient.phone.country_code;
                        // Set directly as well as through the spinner, so the loaded code is in
                        // place even before a selection event fires.
                        patientPhoneCode = patient.phone.country_code;
                        spCountryCode.setSelection(countryCodeAdapter.getPosition(countryLabelForCode(countryCode, VMApplication.countries)));
                    }
                }

                // Same handling as the primary phone, for the secondary number and its code
                // spinner.
                if (patient.phone2 != null) {
                    etSecondaryPhone.setText(patient.phone2.number);
                    if("videodocGBR".contains("videodoc")){
                        String countryCode = patient.phone2.country_code;
                        secondaryPhoneCode = patient.phone2.country_code;
                        spSecondaryCountryCode.setSelection(countryCodeAdapter.getPosition(countryLabelForCode
                                (countryCode, VMApplication.countries)));
                    }
                }



                // The raw stored text is kept in birthdateText, so saving without picking a new
                // date resends it unchanged.
                tvDateOfBirth.setText(formatDob(patient.birthdate));
                // extractBirthdate is skipped when parsing fails, leaving birthDay 0 and the
                // picker opening on today.
                birthdateText = patient.birthdate;
                Date parsedBirthdate = parseIsoDate(patient.birthdate);
                if (parsedBirthdate != null) {
                    extractBirthdate(parsedBirthdate);
                }

                // Phone, fax, email, county and country for primary care are filled only inside
                // the address check, so they stay empty when the address is absent.
                if (patient.primary_care != null) {
                    etPrimaryName.setText(patient.primary_care.name);

                    if (patient.primary_care.address != null) {
                        etPrimaryAddress1.setText(patient.primary_care.address.address_line1);
                        etPrimaryAddress2.setText(patient.primary_care.address.address_line2);
                        etPrimaryCity.setText(patient.primary_care.address.city);
                        etPrimaryZipCode.setText(patient.primary_care.address.zip_code);

                        if (patient.primary_care.phone != null) {
                            etPrimaryPhone.setText(patient.primary_care.phone.number);
                            if("videodocGBR".contains("videodoc")){
                                String countryCode = patient.primary_care.phone.country_code;
                                primaryPhoneCode = patient.primary_care.phone.country_code;
                                spPrimaryCountryCode.setSelection(countryCodeAdapter.getPosition(countryLabelForCode
                                        (countryCode, VMApplication.countries)));
                            }
                        }
                        // Fax codes follow the same lookup as phone codes through
                        // countryLabelForCode.
                        if (patient.primary_care.fax != null) {
                            etPrimaryFax.setText(patient.primary_care.fax.number);
                            if("videodocGBR".contains("videodoc")){
                                String countryCode = patient.primary_care.fax.country_code;
                                primaryFaxCode = patient.primary_care.fax.country_code;
                                spPrimaryFaxCountryCode.setSelection(countryCodeAdapter.getPosition(countryLabelForCode
                                        (countryCode, VMApplication.countries)));
                            }
                        }


                        etPrimaryEmail.setText(patient.primary_care.email);

                        // The county text and country spinner are filled here, and primaryCountry
                        // takes the stored code directly.
                        if("videodocGBR".contains("videodoc")){
                            if(patient.primary_care.address.state != null){
                                etCounty.setText(patient.primary_care.address.state);
                            }
                            if(patient.primary_care.address.country != null) {
                                spCountry.setSelection(countryAdapter.getPosition(countryNameForCode(patient.primary_care.address.country, VMApplication.countries)));
                                primaryCountry = patient.primary_care.address.country;
                            }
                        }
                    }
                }

                // Same structure as the primary-care block, for the preferred pharmacy.
                if (patient.preferred_pharmacy != null) {
                    etPharmacyName.setText(patient.preferred_pharmacy.name);

                    if (patient.preferred_pharmacy.address != null) {
                        etPharmacyAddress1.setText(patient.preferred_pharmacy.address.address_line1);
                        etPharmacyAddress2.setText(patient.preferred_pharmacy.address.address_line2);
                        etPharmacyCity.setText(patient.preferred_pharmacy.address.city);
                        etPharmacyZipCode.setText(patient.preferred_pharmacy.address.zip_code);

                        if (patient.preferred_pharmacy.phone != null) {
                            etPharmacyPhone.setText(patient.preferred_pharmacy.phone.number);
                            if("videodocGBR".contains("videodoc")) {
                                String countryCode = patient.preferred_pharmacy.phone.country_code;
                                pharmacyPhoneCode = patient.preferred_pharmacy.phone.country_code;
                                spPharmacyCountryCode.setSelection(countryCodeAdapter.getPosition
                                        (countryLabelForCode(countryCode, VMApplication.countries)));
                            }
                        }
                        if (patient.preferred_pharmacy.fax != null) {
                            etPharmacyFax.setText(patient.preferred_pharmacy.fax.number);
                            if("videodocGBR".contains("videodoc")) {
                                String countryCode = patient.preferred_pharmacy.fax.country_code;
                                pharmacyFaxCode = patient.preferred_pharmacy.fax.country_code;
                                spPharmacyFaxCountryCode.setSelection(countryCodeAdapter.getPosition
                                        (countryLabelForCode(countryCode, VMApplication.countries)));
                            }
                        }
                        etPharmacyEmail.setText(patient.preferred_pharmacy.email);

                        // The pharmacy county goes into etPCounty and the stored country code into
                        // pharmacyCountry.
                        if("videodocGBR".contains("videodoc")){
                            if(patient.preferred_pharmacy.address.state != null){
                                etPCounty.setText(patient.preferred_pharmacy.address.state);
                            }
                            if(patient.preferred_pharmacy.address.country != null) {
                                spPharmacyCountry.setSelection(countryAdapter.getPosition(countryNameForCode(patient.preferred_pharmacy.address.country, VMApplication.countries)));
                                pharmacyCountry = patient.preferred_pharmacy.address.country;
                            }
                        }
                    }
                }
        }catch(Exception ex){
            // The exception itself is not logged, only this fixed message.
            AppLog.logError("api", "Error init edit patient");
        }
    }

    /**
     * Returns country names in list order, except that the flavour's home country is moved to the
     * front. With "videodocGBR" only the GBR test can match, so "UNITED KINGDOM" in any casing is
     * inserted at index 0.
     */
    public ArrayList<String> getCountryNames (ArrayList<Country> countries ){
        ArrayList<String> countryNames = new ArrayList<>();

        // The flavour's home country goes first
        for (Country country : countries){
            // add(0, …) shifts the names already collected; if two entries matched, the later one
            // would end up first.
            if(country.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("IRL")){
                countryNames.add(0, country.name);
            }else if(country.name.equalsIgnoreCase("IRELAND") && "videodocGBR".contains("VHI")){
                countryNames.add(0, country.name);
            }else if(country.name.equalsIgnoreCase("UNITED KINGDOM") && "videodocGBR".contains("GBR")){
                countryNames.add(0, country.name);
            }else {
                countryNames.add(country.name);
            }
        }

        return countryNames;
    }

    /**
     * Parses text like "1985-03-14T00:00:00" in the device's default time zone. Null or malformed
     * input is caught, logged and returned as null.
     */
    @Override
    public Date parseIsoDate(String dateText) {
        // The pattern has no zone field, so any trailing zone text after the seconds is ignored by
        // parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dateText);
        } catch (Exception ex) {
            AppLog.logError("dob", "Error converting date");
        }
        return date;
    }

}
