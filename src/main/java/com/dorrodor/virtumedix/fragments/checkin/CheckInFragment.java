/*
 * Runs the check-in screen. Depending on office status it shows either the business-hours panel or
 * a form asking for location, reason for the visit, medications and allergies, and on Next it
 * writes those answers into VMApplication and the selected patient. Four CheckInPresenter
 * instances carry the requests: checkInRequest loads the patient, checks office status and saves
 * the history, and the other three each search one suggestion list. The public methods below the
 * callback marker take results and fill the views. Much of the state lives in static VMApplication
 * fields, and the three searches share one debounce flag.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.models.api.Day;
import com.dorrodor.virtumedix.models.api.Hour;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.presenters.checkin.CheckInPresenter;
import com.dorrodor.virtumedix.ui.TokensCompletionView;
import com.tokenautocomplete.TokenCompleteTextView;
import com.virtumedix.videodoc.gbr.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TimeZone;

public class CheckInFragment extends BaseFragment implements View.OnClickListener {
    //requests
    private CheckInPresenter checkInRequest = new CheckInPresenter(this, "");
    /**
     * Each lookup presenter is built with the category it searches. checkInRequest above uses an
     * empty string and handles all other requests; onClick replaces it with a new instance before
     * each history update.
     */
    private CheckInPresenter symptomRequest = new CheckInPresenter(this, "chief_complaints");
    private CheckInPresenter medicationRequest = new CheckInPresenter(this, "medications");
    private CheckInPresenter allergyRequest = new CheckInPresenter(this, "allergies");

    //ui components
    @Bind(R.id.btnNext)
    TextView btnNext;
    /**
     * Hidden together with llCheckin until showCheckInForm runs, so Next cannot be pressed while
     * the office status is unknown.
     */
    @Bind(R.id.rlNextBar)
    RelativeLayout rlNext;
    @Bind(R.id.spState)
    Spinner spState;
    @Bind(R.id.actvSymptom)
    AutoCompleteTextView actvSymptom;
    @Bind(R.id.tcvMedications)
    TokensCompletionView tcvMedications;
    @Bind(R.id.tcvAllergies)
    TokensCompletionView tcvAllergies;
    @Bind(R.id.tilMedications)
    TextInputLayout tilMedications;
    @Bind(R.id.tilAllergies)
    TextInputLayout tilAllergies;
    @Bind(R.id.tilactvSymptom)
    TextInputLayout tilactvSymptom;
    /**
     * llCheckin holds the form and llBusinessHours holds the closed-office panel. llWorkingHours
     * and llHolidays are that panel's row containers, filled by renderWeekHours and
     * renderHolidays.
     */
    @Bind(R.id.ll_business_hour)
    LinearLayout llBusinessHours;
    @Bind(R.id.ll_checkin)
    LinearLayout llCheckin;
    @Bind(R.id.ll_holidays)
    LinearLayout llHolidays;
    @Bind(R.id.ll_workingdays)
    LinearLayout llWorkingHours;
    @Bind(R.id.tv_message)
    TextView tvMessage;
    @Bind(R.id.tv_timestamp)
    TextView tvTimestamp;

    /**
     * In the appointment flow, tv_state inside ll_spstate_appt shows a fixed location and replaces
     * ll_spstate, which holds the spinner.
     */
    @Bind(R.id.tv_state) TextView tv_state;
    @Bind(R.id.ll_spstate) LinearLayout ll_spstate;
    @Bind(R.id.ll_spstate_appt) LinearLayout ll_spstate_appt;

    @Bind(R.id.statelbl) TextView statelbl;
    //helpers
    private String validationErrors;
    /**
     * Dialog last built by showErrorDialog4. Its button listeners read this field at click time,
     * so it points to the dialog they belong to.
     */
    private AlertDialog errorDialog2;
    /**
     * Created in onViewCreated only when an account is selected and the activity exists.
     * showErrorDialog4 does nothing while it is null and reuses the same builder on each call.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Set to the same object as VMApplication.selectedPatient in handleNetworkReconnect.
     */
    private Patient patient;

    //chief complaint lookup
    private ArrayAdapter<String> symptomAdapter;
    /**
     * Each lookup has three parts: a suggestion list that backs its adapter, a query holding the
     * latest text, and a selected value holding the last picked suggestion. The search task skips
     * a query equal to the selected value, so picking an item does not search again.
     */
    private ArrayList<String> symptomSuggestions = new ArrayList<>();
    private String symptomQuery;
    private String selectedSymptom;

    //medication lookup
    private ArrayAdapter<String> medicationAdapter;
    private ArrayList<String> medicationSuggestions = new ArrayList<>();
    private String medicationQuery;
    private String selectedMedication;

    //allergy lookup
    private ArrayAdapter<String> allergyAdapter;
    private ArrayList<String> allergySuggestions = new ArrayList<>();
    private String allergyQuery;
    private String selectedAllergy;

    private ArrayAdapter<String> stateAdapter;

    /**
     * Reused on every Next click. onClick clears and refills these lists, and points the patient's
     * medical history at these same list objects.
     */
    private ArrayList<String> medications = new ArrayList<>();
    private ArrayList<String> allergies = new ArrayList<>();

    /**
     * Shared by all three search tasks. When false, the next run posts a delayed run; when true,
     * the run submits the search. Typing in any field clears it for the other two as well.
     */
    private boolean debouncePending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //grab any data passed to this screen
        super.onCreate(savedInstanceState);
        // initialize the fragment layout
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        // The tab container was just made visible. onViewCreated hides it again when previousPage
        // is ScheduleAppointmentFragment.
        return inflater.inflate(R.layout.fragment_check_in, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any view field is used, since every @Bind field stays null until this
        // assigns it.
        ButterKnife.bind(this, view);

        // In the appointment flow the location is shown as fixed text from
        // VMApplication.doctorSearchLocation instead of the spinner, and office status is not
        // checked.
        if(VMApplication.previousPage.equalsIgnoreCase("ScheduleAppointmentFragment")) {
            getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
            VMApplication.checkInLocation = VMApplication.doctorSearchLocation;
            if (VMApplication.doctorSearchLocation!=null) {
                tv_state.setText(VMApplication.doctorSearchLocation);
            }
            ll_spstate.setVisibility(View.GONE);
            ll_spstate_appt.setVisibility(View.VISIBLE);
        }else {
            // Outside the appointment flow, the form, Next bar and hours panel all start hidden.
            // They stay hidden until showCheckInForm or showBusinessHours reveals one of them.
            VMApplication.selectedSpeciality = null;
            if(llCheckin!=null){
                llCheckin.setVisibility(View.GONE);
            }
            if(rlNext!=null){
                rlNext.setVisibility(View.GONE);
            }
            if(llBusinessHours!=null){
                llBusinessHours.setVisibility(View.GONE);
            }
            checkInRequest.checkOfficeStatus();
        }

        //set consultation launch mode to normal launch
        VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;

        VMApplication.isInConsultation = false;

        //try to load patient profile
        try {
            // For a facilitator the keyboard is hidden and the reason field gets a Done action.
            // The medication and allergy inputs are hidden below, and onClick skips the history
            // update.
            if (VMApplication.currentAccountType.equals("facilitator")) {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                actvSymptom.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

            // Without a selected account id the error dialog is shown and setUpListeners never runs, so
            // Next and the lookups stay inactive.
            if(VMApplication.selectedAccountId != null) {
                AppLog.logDebug("api", "Check in fragment getting patient profile");
                //load patient profile
                if(VMApplication.currentAccountType.equals("facilitator")) {
                    tilMedications.setVisibility(View.GONE);
                    tilAllergies.setVisibility(View.GONE);
                }
                checkInRequest.loadPatient();
                // Each visit to this screen clears the coupon code and sets the notification
                // channel to push.
                VMApplication.couponCode = "";
                VMApplication.notificationChannelId = "push";
                // The text is set before setUpListeners, so no watcher fires here. Storing the
                // same text as selectedSymptom keeps later runs from searching for it.
                selectedSymptom = VMApplication.chiefComplaint;
                actvSymptom.setText(VMApplication.chiefComplaint);
                if(getActivity()!=null) {
                    dialogBuilder = new AlertDialog.Builder(getActivity());
                }
                // Listeners are attached only in this branch and only after the reason field has
                // been prefilled.
                setUpListeners();
                if(!VMApplication.previousPage.equalsIgnoreCase("ScheduleAppointmentFragment")) {
                    VMApplication.currentLocale = null;
                }

            }else{
                showErrorDialog2("Check In","Could not get patient profile");
            }
        }catch(Exception e){
            AppLog.logError("api","Error setting up action bar "+(e.getMessage() !=null ? e.getMessage() : ""));
        }

        // These hints sit outside the try, so they are set even when the block above threw.
        // Html.fromHtml lets the string resources carry markup.
        tilactvSymptom.setHint(Html.fromHtml(getString(R.string.what_reason)));
        tilMedications.setHint(Html.fromHtml(getString(R.string.what_medi)));
        tilAllergies.setHint(Html.fromHtml(getString(R.string.do_have)));
        statelbl.setText(Html.fromHtml(getString(R.string.in_what)));

        tilactvSymptom.getEditText().setHintTextColor(getResources().getColor(R.color.interactive_color)); //text color of hint in edit text

    }

    @Override
    public void onDestroyView() {
        // unbind nulls every bound field before the view is torn down. The null checks in
        // showCheckInForm and showBusinessHours allow for calls that arrive after this.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Called only from onViewCreated, and only when an account is selected. It wires Next to
     * onClick and gives each lookup its pick listener and text watcher.
     */
    private void setUpListeners(){
        btnNext.setOnClickListener(this);
        actvSymptom.setOnItemClickListener(symptomClickListener);
        actvSymptom.addTextChangedListener(symptomWatcher);
        tcvMedications.setOnItemClickListener(medicationClickListener);
        tcvMedications.addTextChangedListener(medicationWatcher);
        tcvAllergies.setOnItemClickListener(allergyClickListener);
        tcvAllergies.addTextChangedListener(allergyWatcher);
    }

    /**
     * Item picks only record the chosen text, so the matching search task will not submit it as a
     * query.
     */
    private AdapterView.OnItemClickListener allergyClickListener = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
            selectedAllergy = tcvAllergies.getAdapter().getItem(pos).toString();
        }
    };

    private AdapterView.OnItemClickListener medicationClickListener = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
            selectedMedication = tcvMedications.getAdapter().getItem(pos).toString();
        }
    };

    /**
     * Unlike the other two picks, this one also saves the chief complaint immediately, before Next
     * is pressed.
     */
    private AdapterView.OnItemClickListener symptomClickListener = new AdapterView.OnItemClickListener(){

        public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
            selectedSymptom =  actvSymptom.getAdapter().getItem(pos).toString();
            VMApplication.chiefComplaint = selectedSymptom;
        }
    };

    private TextWatcher symptomWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            //text changed, restart the search delay
            debouncePending = false;
            // The flag was just cleared, so this direct run always takes the posting branch. The
            // query is stored afterwards, which is enough because only the delayed run reads it.
            symptomSearchTask.run();
            symptomQuery = sequence.toString();
            symptomQuery = symptomQuery.replace(",, ","");
        }
    };

    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so delayed runs come back on that thread.
     */
    Handler symptomHandler = new Handler();
    /**
     * Example: typing "c" posts run A for 250 ms later, and typing "co" at 100 ms posts run B. At
     * 250 ms, run A finds the flag true, removes B and every other pending post, and submits "co".
     * A search therefore goes out 250 ms after the first change in a burst, using the latest text.
     */
    private Runnable symptomSearchTask = new Runnable() {
        @Override
        public void run() {
            if(debouncePending){
                //stop the timer
                symptomHandler.removeCallbacksAndMessages(null);
                //if symptomQuery is the same as selected symptom or less than 2 characters length then    don't perform search
                if (symptomQuery.length()>1 && !symptomQuery.equals(selectedSymptom)){
                    symptomRequest.submitList(symptomQuery);
                }
            }else {
                debouncePending = true;
                //restart timer
                symptomHandler.postDelayed(this, 250);
            }
        }
    };

    private TextWatcher medicationWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            //text changed, restart the search delay
            debouncePending = false;
            medicationSearchTask.run();
            medicationQuery = sequence.toString();
            medicationQuery = medicationQuery.replace(",, ","");
        }
    };

    Handler medicationHandler = new Handler();
    /**
     * Uses the same debounce as the symptom search, with its own handler but the shared flag. A
     * change in another field between post and run can therefore delay this search.
     */
    private Runnable medicationSearchTask = new Runnable() {
        @Override
        public void run() {
            if(debouncePending){
                //stop the timer
                medicationHandler.removeCallbacksAndMessages(null);
                //if medicationQuery is the same as selected medication or less than 2 characters length then    don't perform search
                if (medicationQuery.length()>1 && !medicationQuery.equals(selectedMedication)){
                    medicationRequest.submitList(medicationQuery);
                }
            }else {
                debouncePending = true;
                //restart timer
                medicationHandler.postDelayed(this, 250);
            }
        }
    };

    private TextWatcher allergyWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            //text changed, restart the search delay
            debouncePending = false;
            allergySearchTask.run();
            allergyQuery = sequence.toString();
            allergyQuery = allergyQuery.replace(",, ","");
        }
    };

    Handler allergyHandler = new Handler();
    /**
     * Same scheme as the medication search: its own handler, the shared flag, and a query of at
     * least two characters that differs from the picked allergy.
     */
    private Runnable allergySearchTask = new Runnable() {
        @Override
        public void run() {
            if(debouncePending){
                //stop the timer
                allergyHandler.removeCallbacksAndMessages(null);
                //if allergyQuery is the same as selected allergy or less than 2 characters length then    don't perform search
                if (allergyQuery.length()>1 && !allergyQuery.equals(selectedAllergy)){
                    allergyRequest.submitList(allergyQuery);
                }
            }else {
                debouncePending = true;
                //restart timer
                allergyHandler.postDelayed(this, 250);
            }
        }
    };

    @Override
    public void onClick(View view) {
        try {
            // The reason and spinner location are saved before the view check, so any click routed
            // here stores them.
            VMApplication.chiefComplaint = actvSymptom.getText().toString().trim();
            if(spState.getSelectedItem()!=null)
                VMApplication.checkInLocation = spState.getSelectedItem().toString();
            if(view.equals(btnNext)) {
                //next button clicked
                if (validateForm()) {
                    // For non-facilitators, the tokens are written into the selected patient's
                    // history and updateMedicalHistory is sent. Facilitators go straight to
                    // openPayment.
                    if(!VMApplication.currentAccountType.equals("facilitator")) {
                        //save medication list
                        List<Object> selectedMedications = tcvMedications.getObjects();
                        // Non-empty tokens replace the history's medication list, creating a
                        // MedicalHistory if there is none. An empty token list clears medications
                        // only when a history already exists. Example: tokens [A, B] with no
                        // history give a new MedicalHistory holding [A, B].
                        if (selectedMedications != null && !selectedMedications.isEmpty()) {
                            // The patient's history may already point at this list from an earlier
                            // click, since it is the same object. That list is refilled here and
                            // then assigned again.
                            medications.clear();
                            for (int i = 0; i < selectedMedications.size(); i++) {
                                medications.add(selectedMedications.get(i).toString());
                            }
                            if(VMApplication.selectedPatient.medical_history!=null && !medications.isEmpty()) {
                                VMApplication.selectedPatient.medical_history.medications = medications;
                            }else if(!medications.isEmpty()){
                                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                                VMApplication.selectedPatient.medical_history.medications = medications;
                            }
                        }else if(VMApplication.selectedPatient.medical_history!=null && selectedMedications!=null && selectedMedications.isEmpty()){
                            VMApplication.selectedPatient.medical_history.medications = null;
                        }
                        //save allergy list
                        List<Object> selectedAllergies = tcvAllergies.getObjects();
                        // Allergies follow the same rules as medications and use the reused
                        // allergies list.
                        if (selectedAllergies != null && !selectedAllergies.isEmpty()) {
                            allergies.clear();
                            for (int i = 0; i < selectedAllergies.size(); i++) {
                                allergies.add(selectedAllergies.get(i).toString());
                            }
                            if(VMApplication.selectedPatient.medical_history!=null) {
                                VMApplication.selectedPatient.medical_history.allergies = allergies;
                            }else if(!allergies.isEmpty()){
                                VMApplication.selectedPatient.medical_history = new MedicalHistory();
                                VMApplication.selectedPatient.medical_history.allergies = allergies;
                            }
                        }else if(VMApplication.selectedPatient.medical_history!=null && selectedAllergies!=null && selectedAllergies.isEmpty()){
                            VMApplication.selectedPatient.medical_history.allergies = null;
                        }
                        //creates new presenter everytime
                        checkInRequest = new CheckInPresenter(this, "");
                        //update patient medication and allergy list
                        checkInRequest.updateMedicalHistory();


                    }else{
                        openPayment();
                    }
                } else {
                    // validationErrors holds the newline-separated lines that validateForm just
                    // built.
                    showErrorDialog2("Invalid Fields / Required", validationErrors);
                }
            }
        }catch(Exception e){
            // Any exception, for example from a null VMApplication.selectedPatient, is only logged
            // and the click does nothing more.
            AppLog.logError("api", "Error on click: "+e.getMessage());
        }
    }

    /**
     * Checks the location choice and the visit reason. The spinner choice wins over the stored
     * value: "--" means nothing picked, "Not Listed" means the area is not served, and any other
     * value is saved as VMApplication.checkInLocation. The form is valid only when no error line
     * was added; "--" with an empty reason gives two lines.
     */
    private boolean validateForm(){
        boolean isValid;
        validationErrors = "";
        String location = VMApplication.checkInLocation;
        if(spState.getSelectedItem()!=null)
            location = spState.getSelectedItem().toString();
        // When the spinner has no selection, location is the stored VMApplication value, and a
        // null there throws out to onClick's catch.
        if(location.equals("--")) {
            // The literal contains "clinicapp", so the country wording is the one added.
            if ("clinicappGBR".contains("clinicapp")) {
                validationErrors += "In what country are you located?\n";
            } else {
                validationErrors += "In what state are you located?\n";
            }
        }else if(location.equals("Not Listed")){
            validationErrors += "Service not available in your area\n";
        }else{
            VMApplication.checkInLocation = location;
        }
        if(actvSymptom.getText().toString().trim().isEmpty()){
            validationErrors += "Reason for today's visit\n";
        }
        // Example: location "GB" with reason "cough" adds no line, so the form is valid and GB is
        // stored.
        isValid = validationErrors.isEmpty();
        return isValid;
    }

    /**
     * Fills the location spinner from VMApplication.stateSuggestions, then selects the stored choice,
     * or a default entry when the stored value is "--". ArrayAdapter.getPosition returns -1 for an
     * entry that is not in the list. Any exception is logged and ends the setup at that point.
     */
    private void setUpStateSpinner() {
        try {
            // Copying into a new list means the adapter holds its own list rather than
            // VMApplication.stateSuggestions.
            ArrayList<String> stateList = new ArrayList<>();
            //build state list from country codes
            for (int i = 0; i < VMApplication.stateSuggestions.size(); i++) {
                stateList.add(VMApplication.stateSuggestions.get(i));
            }

            // The closed spinner shows one-line items, and the open list uses spinner drop-down
            // items.
            stateAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, stateList);

            stateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spState.setAdapter(stateAdapter);

            // The literal contains "clinicapp" and "GBR", so "GB" is selected here first. The
            // final setSelection below replaces that choice.
            if ("clinicappGBR".contains("clinicapp")) {
                if ("clinicappGBR".contains("GBR")) {
                    int countryPosition = stateAdapter.getPosition("GB");
                    spState.setSelection(countryPosition);
                } else if("clinicappGBR".contains("IRL")) {
                    int nationPosition = stateAdapter.getPosition("IE");
                    spState.setSelection(nationPosition);
                } else if("clinicappGBR".contains("INS")) {
                    int nationPosition = stateAdapter.getPosition("IE");
                    spState.setSelection(nationPosition);
                }
            }
            spState.getBackground().setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_ATOP); //setting color filter to spinner


            int statePosition = 0;

            String geocodedState = VMApplication.detectedStateCode;
            // A stored location other than "--" is selected again, and getPosition gives -1 when
            // it is absent from the list. With "--", the literal checks pick the "GB" position.
            if (!VMApplication.checkInLocation.equals("--")) {
                statePosition = stateAdapter.getPosition(VMApplication.checkInLocation);
            } else {
                if ("clinicappGBR".contains("clinicapp")) {
                    if ("clinicappGBR".contains("GBR")) {
                        statePosition = stateAdapter.getPosition("GB");
                    } else if ("clinicappGBR".contains("IRL")) {
                        statePosition = stateAdapter.getPosition("IE");
                    } else if ("clinicappGBR".contains("INS")) {
                        statePosition = stateAdapter.getPosition("IE");
                        spState.setSelection(statePosition);
                    }
                } else if (stateList.contains(geocodedState)) {
                    statePosition = stateAdapter.getPosition(geocodedState);
                } else {
                    statePosition = stateAdapter.getPosition("Not Listed");
                }
            }
            spState.setSelection(statePosition);
        }catch (Exception e) {
            AppLog.logError("api","Error init state spinner: "+(e.getMessage() !=null ? e.getMessage() : ""));
        }
    }

    /**
     * VMApplication.verifyEmailPromptShown is set before the dialog is built, so later calls do nothing
     * while it stays true.
     */
    private void showErrorDialog4(String title, String message) {
        //create an AlertDialog to display the error
        try {
            if(!VMApplication.verifyEmailPromptShown) {
                VMApplication.verifyEmailPromptShown = true;
                if (dialogBuilder != null) {
                    dialogBuilder.setMessage(message)
                            .setTitle(title);

                    //add Continue button OnClickListener
                    dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // errorDialog2 is read when the button is clicked, and by then it
                            // holds the dialog created below.
                            errorDialog2.dismiss();
                        }
                    });

                    //add Resend button OnClickListener
                    dialogBuilder.setNegativeButton("Resend", new DialogInterface.OnClickListener() {
                        // The verification email is requested only for a signed-in patient with a
                        // non-empty account_id; the dialog closes either way.
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            //send verification email
                            if (VMApplication.signedInPatient != null && VMApplication.signedInPatient.account_id != null && !VMApplication.signedInPatient.account_id.isEmpty()) {
                                checkInRequest.sendEmailVerification(VMApplication.signedInPatient.account_id);
                            }
                            errorDialog2.dismiss();
                        }
                    });

                    errorDialog2 = dialogBuilder.create();
                    errorDialog2.show();
                }
            }
        }catch(Exception e) {
            AppLog.logError("api","Error creating client side error dialog: "+(e.getMessage() !=null ? e.getMessage() : ""));
        }
    }

    //-------------------------ui callback (check in renderer )----------------------------


    public void handleNetworkReconnect() {
        try {
            // Without a selected patient, the profile error dialog is shown instead of setting up
            // the tokens and spinner.
            if(VMApplication.selectedPatient!= null) {
                patient = VMApplication.selectedPatient;

                // A one-item adapter holding an empty string gives both token views an adapter,
                // shared between them, until the show*Suggestions methods install real results.
                String[] names = new String[]{""};
                ArrayAdapter<String> rank_adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, names);

                // Tapping a token deletes it, the same object cannot be added twice, and
                // best-guess completion of typed text is off.
                tcvMedications.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvMedications.allowDuplicates(false);
                tcvMedications.performBestGuess(false);
                tcvMedications.setAdapter(rank_adapter);

                tcvAllergies.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Delete);
                tcvAllergies.allowDuplicates(false);
                tcvAllergies.performBestGuess(false);
                tcvAllergies.setAdapter(rank_adapter);

                //if medications exist, render as tokens
                if (patient.medical_history != null && patient.medical_history.medications != null) {
                    for (int i = 0; i < patient.medical_history.medications.size(); i++) {
                        tcvMedications.addObject(patient.medical_history.medications.get(i));
                    }
                }
                //if allergies exist, render as tokens
                if (patient.medical_history != null && patient.medical_history.allergies != null) {
                    for (int i = 0; i < patient.medical_history.allergies.size(); i++) {
                        tcvAllergies.addObject(patient.medical_history.allergies.get(i));
                    }
                }

                // The spinner is rebuilt after the tokens each time this method runs.
                setUpStateSpinner();

                //if we are not coming from a new account setup
                //verify email address
                if (!VMApplication.previousPage.equals("CreatePatientFragment") && VMApplication.signedInPatient != null && patient.account_id.equals(VMApplication.signedInPatient.account_id) && !VMApplication.signedInPatient.email_verified) {
                    // Requires that the screen was not reached from CreatePatientFragment, that
                    // the loaded patient matches the signed-in patient, and that the signed-in
                    // patient's email is unverified; showErrorDialog4 then shows it at most once.
                    showErrorDialog4("Verification", "Please verify your email by following the link in the account verification email.");
                }
            }else{
                showErrorDialog2("Check In","Could not get patient profile");
            }
        }catch (Exception e) {
            AppLog.logError("api","Error init check in fragment "+(e.getMessage() !=null ? e.getMessage() : ""));
        }

    }

    /**
     * Updates the price group only after CreatePatientFragment, CreateDependentFragment or
     * TSVSetupFragment, and only with a non-empty VMApplication.insuranceGroupId; otherwise nothing
     * happens.
     */
    public void submitAccountDetails() {
        // Example: previousPage "CreateDependentFragment" with group id "G1" sends the member id
        // and "G1"; an empty group id sends nothing.
        if ((VMApplication.previousPage.equals("CreatePatientFragment") || VMApplication.previousPage.equals("CreateDependentFragment")) && !VMApplication.insuranceGroupId.isEmpty()) {
            checkInRequest.updatePriceGroup(VMApplication.insuranceMemberId, VMApplication.insuranceGroupId);
        } else if (VMApplication.previousPage.equals("TSVSetupFragment") && !VMApplication.insuranceGroupId.isEmpty()) {

            checkInRequest.updatePriceGroup(VMApplication.insuranceMemberId, VMApplication.insuranceGroupId);
        }
    }

    /**
     * Swaps the form for the hours panel, sets the closed message and header, and then rebuilds
     * the weekday rows from availableDays and the dated rows from unavailableDays. Each part is
     * skipped when its view is null or its list is empty.
     */
    public void showBusinessHours() {
        if(llCheckin!=null){
            llCheckin.setVisibility(View.GONE);
        }
        if(rlNext!=null){
            rlNext.setVisibility(View.GONE);
        }
        if(llBusinessHours!=null){
            llBusinessHours.setVisibility(View.VISIBLE);
        }


        if(tvMessage!=null)
            tvMessage.setText(VMApplication.officeClosedMessage);

        // The literal contains "clinicapp", so the header carries no timezone suffix.
        if("clinicappGBR".contains("clinicapp")){
            if(tvTimestamp!=null)
            tvTimestamp.setText("Clinic online hours*");
        }else{
            if(tvTimestamp!=null)
            tvTimestamp.setText("Clinic online hours* ("+VMApplication.customerTimezone+"): ");
        }
        if(VMApplication.availableDays!=null && VMApplication.availableDays.size() > 0) {
            if(llWorkingHours!=null)
                    renderWeekHours(llWorkingHours, VMApplication.availableDays);
        }

        if(VMApplication.unavailableDays!=null && VMApplication.unavailableDays.size() > 0) {
            if(llHolidays!=null)
                    renderHolidays(llHolidays, VMApplication.unavailableDays);
        }
    }
    /**
     * Does the reverse of showBusinessHours: the form and Next bar are shown and the hours panel
     * is hidden, with null checks for calls that arrive after unbind.
     */
    public void showCheckInForm() {
        if(llCheckin!=null){
            llCheckin.setVisibility(View.VISIBLE);
        }
        if(rlNext!=null){
            rlNext.setVisibility(View.VISIBLE);
        }
        if(llBusinessHours!=null){
            llBusinessHours.setVisibility(View.GONE);
        }
    }
    /**
     * Sorts the given list in place by date, so the caller's list is reordered. It then builds one
     * row per formatted date, listing that date's hours or Closed.
     */
    public void renderHolidays(LinearLayout holidays, ArrayList<Day> availableDays){
        holidays.removeAllViews();
// Initialize
        LayoutInflater ll = LayoutInflater.from(getContext());

        //sort holidays by date
        Collections.sort(availableDays, new Comparator() {

            // d1 comes from o2 and d2 from o1, so result is o2 minus o1 in milliseconds. Example:
            // o1 on the 2nd and o2 on the 5th give a positive result, the method returns -1, and
            // o1 sorts first.
            public int compareDates(Day o1, Day o2) {

                Date d1 = parseIsoDate(o2.date);
                Date d2 = parseIsoDate(o1.date);

                //ascending order
                long result = d1.getTime() - d2.getTime();
                return (result == 0) ? 0 : (result < 0) ? 1 : -1;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareDates((Day) o1, (Day) o2);
            }

        });

        // groupHoursByDate returns a LinkedHashMap, so iterating keySet keeps the sorted date
        // order.
        HashMap<String, ArrayList<Hour>> ranges = groupHoursByDate(availableDays);

        //loop through the dates
        for(String date: ranges.keySet() ){

            View rowView = null;
            // Inflated with no parent; addView below attaches the row.
            rowView = ll.inflate(R.layout.item_business_hour, null, false);
            // Initialize the views
            TextView tvDay = (TextView) rowView.findViewById(R.id.tvDay);
            TextView tvHours = (TextView) rowView.findViewById(R.id.tvHours);

            ArrayList<Hour> day = ranges.get(date);

            tvDay.setText(date+":");


            // Example: hours 900-1200 and 1330-1700 give "9:00 - 12:00, 13:30 - 17:00". A null or
            // empty list gives "Closed".
            if(day != null && day.size()>0) {
                StringBuffer hours = new StringBuffer();
                int hourCount = 0;
                for (Hour h: day) {
                    hourCount++;
                    // A 0 to 2400 pair is shown as Open 24 hours instead of a range, and no comma
                    // is added after it.
                    if(h.start == 000 && h.end == 2400){
                        hours.append("Open 24 hours");
                    }else{
                        hours.append(formatTime(h.start));
                        hours.append(" - ");
                        hours.append(formatTime(h.end));
                        if(hourCount!=day.size()){
                            //will concatenate a comma to all but the last open and close pair
                            hours.append(", ");
                        }
                    }
                }
                tvHours.setText(hours+"");
            }else{
                tvHours.setText("Closed");
            }
            // Add views to linear layout
            holidays.addView(rowView);
        }
    }

    /**
     * Keys each Day by its date formatted in UTC. Days whose dates format the same merge into one
     * entry, adding only hours not already present by Hour's equals.
     */
    public HashMap<String, ArrayList<Hour>> groupHoursByDate(ArrayList<Day> unavailable){
        HashMap<String, ArrayList<Hour>> data = new LinkedHashMap<String, ArrayList<Hour>>();
        for (Day d: unavailable ) {
            String key = null;

            DateFormat sdf;
            Date date = parseIsoDate(d.date);

            if ("clinicappGBR".contains("clinicapp")) {
                // example: 31 Jul, 2020
                sdf = new SimpleDateFormat("d MMM, yyyy");
            }else{
                // example: Jul 31, 2020
                sdf = new SimpleDateFormat("MMM d, yyyy");
            }
            // Formatting in UTC ties each key to the UTC calendar day, whatever zone the device
            // uses.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            key = sdf.format(date);
            if(data.get(key)==null){
                // The first Day's own hours list becomes the map value, so hours merged from later
                // Days are added into that Day's list.
                data.put(key, d.hours);
            }else{
                //append new hours to list
                for (Hour hn: d.hours
                     ) {
                    if(!data.get(key).contains(hn)){
                        data.get(key).add(hn);
                    }
                }

            }

        }
        return data;
    }

    /**
     * Scans every Day and keeps the last one whose day number matches, or returns null when none
     * does.
     */
    public Day findDayForWeekday(int weekday,ArrayList<Day> availableDays){
        //find Weekday, day object
        Day day = null;
        for (Day d: availableDays) {
            if(weekday == d.day){
                day = d;
            }
        }
        return day;
    }

    /**
     * Maps 0 to Sun through 6 to Sat, matching the loop index in renderWeekHours. Any other number
     * gives lowercase "sun".
     */
    public String getDayName(int i){
        String name="sun";
        switch(i){
            case 0:
                name="Sun";
                break;
            case 1:
                name="Mon";
                break;
            case 2:
                name="Tue";
                break;
            case 3:
                name="Wed";
                break;
            case 4:
                name="Thu";
                break;
            case 5:
                name="Fri";
                break;
            case 6:
                name="Sat";
                break;
        }
        return name;
    }
    /**
     * The result always has keys 0 to 6. A weekday with no Day maps to null, which renderWeekHours
     * shows as Closed.
     */
    public  HashMap<Integer, Day> mapHoursByWeekday(ArrayList<Day> availableDays){
        //WeekDay, Hour Objects
        HashMap<Integer, Day> data = new HashMap<Integer, Day>();

        //loop seven times looking for the day of each weekday
        for(int i = 00; i<7; i++){
            data.put(i, findDayForWeekday(i, availableDays));
        }

        return data;
    }

    /**
     * Clears the container and adds exactly seven rows, Sun to Sat. Each row shows that weekday's
     * hours joined by commas, or Closed when the Day is missing or has no hours.
     */
    public void renderWeekHours(LinearLayout workingDays, ArrayList<Day> availableDays){
        workingDays.removeAllViews();
        // Initialize
        LayoutInflater li = LayoutInflater.from(getContext());

        HashMap<Integer, Day> days = mapHoursByWeekday(availableDays);

        //loop through the weekdays, seven times
        for(int i = 00; i<7; i++){

            View rowView = null;
            rowView = li.inflate(R.layout.item_business_hour, null, false);
            // Initialize the views
            TextView tvDay = (TextView) rowView.findViewById(R.id.tvDay);
            TextView tvHours = (TextView) rowView.findViewById(R.id.tvHours);

            Day day = days.get(i);

            tvDay.setText(getDayName(i)+": ");



            if(day != null && day.hours != null && day.hours.size()>0) {
                StringBuffer hours = new StringBuffer();
                int hourCount = 0;
                for (Hour h: day.hours) {
                    hourCount++;
                    if(h.start == 000 && h.end == 2400){
                        hours.append("Open 24 hours");
                    }else{
                        hours.append(formatTime(h.start));
                        hours.append(" - ");
                        hours.append(formatTime(h.end));
                        if(hourCount!=day.hours.size()){
                            //will concatenate a comma to all but the last open and close pair
                            hours.append(", ");
                        }
                    }
                }
                tvHours.setText(hours+"");
            }else{
                tvHours.setText("Closed");
            }
            // Add views to linear layout
            workingDays.addView(rowView);
        }
    }

    /**
     * Turns an HHMM integer into text. The literal contains "clinicapp", so the first branch runs:
     * 0 gives 0:00, 2400 gives 24:00, 900 gives 9:00, 905 gives 9:05 and 1730 gives 17:30.
     */
    public String formatTime(int numTime){
        int hour = numTime/100; //if time is 175 then 175/100 = 1 or if time is 1200 then 12
        int min = numTime % 100;
        String time;

        if ("clinicappGBR".contains("clinicapp")) {
            if(numTime == 0 ) {
                time = "0:00";
            }else if(numTime ==2400 ){
                time = "24:00";
            }else if(min == 0) {
                time = hour+":00";
            }else if(hour==0){
                time = "12:"+(min < 10 ? "0" : "")+min;
            }else if(hour==12){
                time = "12:"+(min < 10 ? "0" : "")+min;
            }else if(min < 10){
                time = hour+":0"+min; //pad single digit minutes
            }else{
                time = hour+":"+min;
            }
        }else{
            if(numTime == 0 || numTime ==2400 ) {
                time = "Midnight";
            }else if(numTime == 1200) {
                time = "Noon";
            }else if(min == 0) {
                time = (hour%12)+" "+( hour >=12 ? "PM" : "AM");
            }else if(hour==0){
                time = "12:"+(min < 10 ? "0" : "")+min+" "+( hour >=12 ? "PM" : "AM");
            }else if(hour==12){
                time = "12:"+(min < 10 ? "0" : "")+min+" "+( hour >=12 ? "PM" : "AM");
            }else if(min < 10){
                time = (hour%12)+":0"+min+" "+( hour >=12 ? "PM" : "AM"); //pad single digit minutes
            }else{
                time = (hour%12)+":"+min+" "+( hour >=12 ? "PM" : "AM");
            }
            Log.v("CheckInFragment", "Time  "+numTime+ "Converted  "+time);
        }
        return time;
    }

    /**
     * Replaces the symptom suggestions with the results, builds a new adapter on them and opens
     * the drop-down. A null result list throws inside addAll and is only logged.
     */
    public void showSymptomSuggestions(ArrayList<String> symptoms) {
        try {
            if(symptomSuggestions != null) {
                symptomSuggestions.clear();
                symptomSuggestions.addAll(symptoms);
                //add data to dropdown
                symptomAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, symptomSuggestions);
                actvSymptom.setAdapter(symptomAdapter);
                //showDropdown
                actvSymptom.showDropDown();
            }
        }catch (Exception e) {
            AppLog.logError("api", "Error adding symptomSuggestions to drop down: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Works like showSymptomSuggestions for the medication token view. Setting this adapter
     * replaces the placeholder from handleNetworkReconnect.
     */
    public void showMedicationSuggestions(ArrayList<String> medications) {
        try {
            if (medicationSuggestions != null) {
                medicationSuggestions.clear();
                medicationSuggestions.addAll(medications);
                //add data to dropdown
                medicationAdapter = new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, medicationSuggestions);
                tcvMedications.setAdapter(medicationAdapter);
                //showDropdown
                tcvMedications.showDropDown();
            }
        } catch (Exception e) {
            AppLog.logError("api", "Error adding symptomSuggestions to drop down: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Works like showSymptomSuggestions for the allergy token view, again replacing the shared
     * placeholder adapter.
     */
    public void showAllergySuggestions(ArrayList<String> allergies) {
        try {
            if(allergySuggestions != null) {
                allergySuggestions.clear();
                allergySuggestions.addAll(allergies);
                //add data to dropdown
                allergyAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, allergySuggestions);
                tcvAllergies.setAdapter(allergyAdapter);
                //showDropdown
                tcvAllergies.showDropDown();
            }
        }catch (Exception e) {
            AppLog.logError("api","Error adding symptomSuggestions to drop down: "+(e.getMessage() !=null ? e.getMessage() : ""));
        }
    }
}
