/*
 * Shows a read-only summary of the selected patient's health record: medical lists, body
 * measurements, social history, and the contact details of the primary care provider and the
 * preferred pharmacy. onCreateView inflates a phone or tablet layout, and onViewCreated binds its
 * views, hides a container in the host activity, and then either asks the presenter to load the
 * patient and attaches click listeners or shows an error. handleNetworkReconnect reads the shared
 * static VMApplication.selectedPatient and fills the bound views with converted units and
 * formatted phone numbers. Next passes the current consultation id to the presenter and Edit calls
 * openEditHealthRecord.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.healthrecord.HealthRecordReviewPresenter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.NameFormatter;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Pharmacy;
import com.dorrodor.virtumedix.models.api.PrimaryCare;
import com.dorrodor.virtumedix.models.api.SocialHistory;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.virtumedix.videodoc.gbr.R;

/**
 * Acts as the click listener for both buttons itself, so onClick tells them apart by comparing the
 * clicked view with the bound fields. The bound fields are null until ButterKnife.bind runs in
 * onViewCreated.
 */
public class HealthRecordReviewFragment extends BaseFragment implements View.OnClickListener {

    //region variables
    @Bind(R.id.tvMedicalConditions)
    TextView tvMedicalConditions;
    @Bind(R.id.tvPastSurgeries)
    TextView tvPastSurgeries;
    @Bind(R.id.tvFamilyHistory)
    TextView tvFamilyHistory;

    /**
     * Height and weight are shown in imperial units, but BMI is computed from the raw metric
     * values.
     */
    @Bind(R.id.tvHeight)
    TextView tvHeight;
    @Bind(R.id.tvWeight)
    TextView tvWeight;
    @Bind(R.id.tvBmi)
    TextView tvBmi;
    @Bind(R.id.tvProfession)
    TextView tvProfession;
    @Bind(R.id.tvAlcohol)
    TextView tvAlcohol;
    @Bind(R.id.tvCigarettes)
    TextView tvCigarettes;

    /**
     * Each primary care view is written only when the matching data exists, so missing data leaves
     * whatever text the view already had.
     */
    @Bind(R.id.tvPrimaryName)
    TextView tvPrimaryName;
    @Bind(R.id.tvPrimaryAddress1)
    TextView tvPrimaryAddress1;
    @Bind(R.id.tvPrimaryAddress2)
    TextView tvPrimaryAddress2;
    @Bind(R.id.tvPrimaryCityStateZip)
    TextView tvPrimaryCityStateZip;
    @Bind(R.id.tvPrimaryCountry)
    TextView tvPrimaryCountry;
    @Bind(R.id.tvPrimaryPhoneNumber)
    TextView tvPrimaryPhoneNumber;
    @Bind(R.id.tvPrimaryFaxNumber)
    TextView tvPrimaryFaxNumber;
    @Bind(R.id.tvPrimaryEmail)
    TextView tvPrimaryEmail;

    @Bind(R.id.tvPharmacyName)
    TextView tvPharmacyName;
    @Bind(R.id.tvPharmacyAddress1)
    TextView tvPharmacyAddress1;
    @Bind(R.id.tvPharmacyAddress2)
    TextView tvPharmacyAddress2;
    @Bind(R.id.tvPharmacyCityStateZip)
    TextView tvPharmacyCityStateZip;
    @Bind(R.id.tvPharmacyCountry)
    TextView tvPharmacyCountry;
    @Bind(R.id.tvPharmacyPhoneNumber)
    TextView tvPharmacyPhoneNumber;
    @Bind(R.id.tvPharmacyFaxNumber)
    TextView tvPharmacyFaxNumber;
    @Bind(R.id.tvPharmacyEmail)
    TextView tvPharmacyEmail;

    /**
     * The two labels and their value views are hidden in onViewCreated, and nothing in this class
     * shows them again.
     */
    @Bind(R.id.tvCurrentMedicationsLabel)
    TextView tvCurrentMedicationsLabel;

    @Bind(R.id.tvCurrentMedications)
    TextView tvCurrentMedications;

    @Bind(R.id.tvAllergiesLabel)
    TextView tvAllergiesLabel;

    @Bind(R.id.tvAllergies)
    TextView tvAllergies;

    @Bind(R.id.btnNext)
    TextView btnNext;

    @Bind(R.id.btnEdit)
    TextView tvBtnEdit;

    /**
     * Built with this fragment when the fragment is constructed, so it exists before any view is
     * bound. loadPatient and loadConsultation are called on it from onViewCreated and onClick.
     */
    private HealthRecordReviewPresenter presenter = new HealthRecordReviewPresenter(this);
    //endregion

    //region view creation methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both layouts must contain every id the binder requires, or binding fails in
        // onViewCreated. attachToRoot is false because the fragment framework adds the returned
        // view to the container itself.
        if (VMApplication.isTablet)
            return inflater.inflate(R.layout.fragment_health_record_review_tablet, container, false);
        else
            return inflater.inflate(R.layout.fragment_health_record_review, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides a container in the host activity while this screen is shown, and nothing in this
        // class makes it visible again.
        getHostActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        // Must come first, because setClickListeners and the visibility calls below would
        // otherwise dereference null fields.
        ButterKnife.bind(this, view);
        // Without a selected account id the patient is not loaded and no click listeners are attached, so
        // Next and Edit do nothing.
        if (VMApplication.selectedAccountId != null) {
            presenter.loadPatient();
            setClickListeners();
        } else {
            showErrorDialog2("Health Record Review", "Could not get patient profile");
        }

        // Runs on both branches, so medications and allergies stay hidden even after the error
        // dialog.
        tvCurrentMedicationsLabel.setVisibility(View.GONE);
        tvAllergiesLabel.setVisibility(View.GONE);
        tvCurrentMedications.setVisibility(View.GONE);
        tvAllergies.setVisibility(View.GONE);
    }

    private void setClickListeners() {
        btnNext.setOnClickListener(this);
        tvBtnEdit.setOnClickListener(this);
    }
    //endregion

    //region public methods
    public void handleNetworkReconnect() {
        // Set before the try block, so the label changes even if filling the record fails.
        btnNext.setText("SUBMIT  ");

        // Any exception below is only logged and stops the filling at that point. Fields already
        // set keep their new text, and fields after the failure keep their old text.
        try {
            tvBtnEdit.setVisibility(View.VISIBLE);
            // Starts as an empty object and is then replaced by the medical history's
            // social_history, which may be null; the null check further down covers that case.
            SocialHistory socialHistory = new SocialHistory();

            // The patient and its medical history must both exist. A patient without a medical
            // history gets the error dialog and no field is filled, not even height or pharmacy.
            if (VMApplication.selectedPatient != null
                    && VMApplication.selectedPatient.medical_history != null) {
                Patient patient = VMApplication.selectedPatient;
                MedicalHistory medicalHistory = VMApplication.selectedPatient.medical_history;

                if (medicalHistory != null)
                    socialHistory = medicalHistory.social_history;

                Pharmacy pharmacy = patient.preferred_pharmacy;
                PrimaryCare primaryCare = patient.primary_care;

                if (medicalHistory != null) {
                    String medicalCondition = StringJoinUtils.joinWithSeparator(medicalHistory.medical_condition);
                    tvMedicalConditions.setText(medicalCondition);

                    String surgicalCondition = StringJoinUtils.joinWithSeparator(medicalHistory.surgical_condition);
                    tvPastSurgeries.setText(surgicalCondition);

                    String familyHistory = StringJoinUtils.joinWithSeparator(medicalHistory.family_history);
                    tvFamilyHistory.setText(familyHistory);
                }

                if (patient.height != null) {
                    // metres to inches
                    double inches = Math.round((patient.height * 39.37));
                    // Example: 1.75 m times 39.37 is 68.8975, which rounds to 69 inches; 69 / 12 =
                    // 5 and 69 % 12 = 9, so the view shows "5ft. 9inches".
                    String inchesFormatted = (int) (inches / 12) + "ft. " + (int) (inches % 12) + "inches";
                    tvHeight.setText(inchesFormatted);
                }

                if (patient.weight != null) {
                    // kilograms to pounds
                    int pounds = (int) Math.round(patient.weight * 2.20462);
                    // Example: 70 kg times 2.20462 is 154.32, which rounds to 154 and is shown as
                    // "154 lbs.".
                    String poundsFormatted = pounds + " lbs.";
                    tvWeight.setText(poundsFormatted);
                }

                // Kilograms over metres squared. The height > 0 check keeps a zero or negative
                // height out of the division. Example: 70 / (1.75 × 1.75) = 22.86, shown as "23".
                if (patient.weight != null && patient.height != null && patient.height > 0) {
                    double bmi = patient.weight / (patient.height * patient.height);
                    String bmiFormatted = ((int) Math.round(bmi)) + "";
                    tvBmi.setText(bmiFormatted);
                }

                if (socialHistory != null) {
                    tvProfession.setText(socialHistory.job);
                    tvAlcohol.setText(socialHistory.drinks_alcohol);

                    // A null or empty num_packs leaves the cigarettes view unchanged. "1" gives "1
                    // pack/day", "Less than 1" gives "Less than 1 pack/day", and any other value
                    // such as "2" gives "2 packs/day".
                    if (socialHistory.num_packs != null && !socialHistory.num_packs.isEmpty()) {
                        String numPacks = socialHistory.num_packs.equals("1") ? "1 pack/day" : socialHistory.num_packs.equals("Less than 1") ? "Less than 1 pack/day" : socialHistory.num_packs + " packs/day";
                        tvCigarettes.setText(numPacks);
                    }
                }

                if (primaryCare != null) {
                    tvPrimaryName.setText(primaryCare.name);
                    if (primaryCare.address != null) {
                        tvPrimaryAddress1.setText(primaryCare.address.address_line1);
                        tvPrimaryAddress2.setText(primaryCare.address.address_line2);

                        // Visibility is set again on each call, so a line hidden earlier reappears
                        // once it has text.
                        if (primaryCare.address.address_line2 == null)
                            tvPrimaryAddress2.setVisibility(View.GONE);
                        else if (primaryCare.address.address_line2.isEmpty())
                            tvPrimaryAddress2.setVisibility(View.GONE);
                        else {
                            tvPrimaryAddress2.setVisibility(View.VISIBLE);
                            tvPrimaryAddress2.setText(primaryCare.address.address_line2);
                        }

                        String cityStateZipcode = NameFormatter.formatCityStateZip(
                                primaryCare.address.city, primaryCare.address.state, primaryCare.address.zip_code);
                        tvPrimaryCityStateZip.setText(cityStateZipcode);

                        // Shown by name when VMApplication.countries holds the code, and otherwise
                        // as the code itself.
                        if (primaryCare.address.country != null)
                            tvPrimaryCountry.setText(getCountryName(primaryCare.address.country));

                    }

                    if (primaryCare.phone != null && primaryCare.phone.number != null && !primaryCare.phone.number.isEmpty()) {

                        // Characters other than digits are skipped. Leading zeros are dropped, so
                        // "0201234567" shows as "201234567". Text that does not parse is shown as given.
                        String phoneNumber = parsePhoneDigits(primaryCare.phone.number);
                        // Groups the first three digits, the next three and the rest, so
                        // "2012345678" becomes "(201) 234-5678"; with fewer than seven digits the
                        // text is left unchanged.
                        String formattedPhoneNumber = String.valueOf(phoneNumber).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        // build flavor check; always true in this build, so numbers show with their country code
                        if ("brandGBR".contains("brand")) {
                            if (primaryCare.phone.country_code != null) {
                                // Example: country code 44 and digits "201234567" give "(+44)
                                // 201234567". With no country code the view keeps its previous
                                // text.
                                tvPrimaryPhoneNumber.setText(String.valueOf("(+" + primaryCare.phone.country_code + ") " + phoneNumber));
                            }
                        } else {
                            tvPrimaryPhoneNumber.setText(formattedPhoneNumber);
                        }
                    }

                    // The fax goes through the same steps as the phone number above.
                    if (primaryCare.fax != null && primaryCare.fax.number != null && !primaryCare.fax.number.isEmpty()) {

                        String faxNumber = parsePhoneDigits(primaryCare.fax.number);
                        String formattedFaxNumber = String.valueOf(faxNumber).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if ("brandGBR".contains("brand")) {
                            if (primaryCare.fax.country_code != null) {
                                tvPrimaryFaxNumber.setText(String.valueOf("(+" + primaryCare.fax.country_code + ") " + faxNumber));
                            }
                        } else {
                            tvPrimaryFaxNumber.setText(formattedFaxNumber);
                        }
                    }
                    tvPrimaryEmail.setText(primaryCare.email);
                }

                // Pharmacy details are filled field for field in the same way as the primary care
                // block.
                if (pharmacy != null) {
                    tvPharmacyName.setText(pharmacy.name);
                    if (pharmacy.address != null) {
                        tvPharmacyAddress1.setText(pharmacy.address.address_line1);
                        tvPharmacyAddress2.setText(pharmacy.address.address_line2);

                        if (pharmacy.address.address_line2 == null)
                            tvPharmacyAddress2.setVisibility(View.GONE);
                        else if (pharmacy.address.address_line2.isEmpty())
                            tvPharmacyAddress2.setVisibility(View.GONE);
                        else {
                            tvPharmacyAddress2.setVisibility(View.VISIBLE);
                            tvPharmacyAddress2.setText(pharmacy.address.address_line2);
                        }

                        String cityStateZipcode = NameFormatter.formatCityStateZip(
                                pharmacy.address.city, pharmacy.address.state, pharmacy.address.zip_code);
                        tvPharmacyCityStateZip.setText(cityStateZipcode);

                        if (pharmacy.address.country != null)
                            tvPharmacyCountry.setText(getCountryName(pharmacy.address.country));

                    }

                    if (pharmacy.phone != null && pharmacy.phone.number != null
                            && !pharmacy.phone.number.isEmpty()) {

                        String phoneNumber = parsePhoneDigits(pharmacy.phone.number);
                        String formattedPhoneNumber = String.valueOf(phoneNumber).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if ("brandGBR".contains("brand")) {
                            if (pharmacy.phone.country_code != null) {
                                tvPharmacyPhoneNumber.setText(String.valueOf("(+" + pharmacy.phone.country_code + ") " + phoneNumber));
                            }
                        } else {
                            tvPharmacyPhoneNumber.setText(formattedPhoneNumber);
                        }
                    }

                    if (pharmacy.fax != null && pharmacy.fax.number != null
                            && !pharmacy.fax.number.isEmpty()) {

                        String faxNumber = parsePhoneDigits(pharmacy.fax.number);
                        String formattedFaxNumber = String.valueOf(faxNumber).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if ("brandGBR".contains("brand")) {
                            if (pharmacy.fax.country_code != null) {
                                tvPharmacyFaxNumber.setText(String.valueOf("(+" + pharmacy.fax.country_code + ") " + faxNumber));
                            }
                        } else {
                            tvPharmacyFaxNumber.setText(formattedFaxNumber);
                        }
                    }
                    tvPharmacyEmail.setText(pharmacy.email);
                }

            } else {
                // Apart from the button label and the edit button set above, no view changes on
                // this path.
                showErrorDialog2("Health Record Review", "Could not get patient profile");
            }

        } catch (Exception e) {
            // Only the message is logged; a null message logs the prefix alone.
            AppLog.logError("api", "Error setting profile values: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }
    //endregion

    //region helper methods
    public String getCountryName(String code) {
        // The loop scans the whole list without stopping, so when several entries share the code
        // the last one wins. A code with no entry is returned unchanged.
        String countryName = code;

        for (Country country : VMApplication.countries) {
            if (country.code.equals(code))
                countryName = country.name;
        }

        return countryName;
    }

    /**
     * \D strips every non-digit, and parsing the remainder as a long drops leading zeros. Input
     * with no digits at all, or with more digits than a long can hold, throws
     * NumberFormatException and falls back to the original string.
     */
    private String parsePhoneDigits(String number) {
        try {
            return String.valueOf(Long.parseLong(number.replaceAll("\\D", "")));
        } catch (NumberFormatException e) {
            return number;
        }
    }
    //endregion

    //region button click methods
    @Override
    public void onClick(View v) {
        // These branches are reachable only when onViewCreated found a selected account id, since only then
        // are the listeners attached.
        if (v.equals(btnNext)) {
            // VMApplication.currentConsultationId is passed on as it is, and this class never
            // checks it for null.
            presenter.loadConsultation(VMApplication.currentConsultationId);
        } else if (v.equals(tvBtnEdit)) {
            openEditHealthRecord();
        }
    }
    //endregion
}
