/*
 * Shows the selected patient's profile from static state in VMApplication: identity, address,
 * contact numbers, body measurements, social history, primary care provider, pharmacy and
 * medical-history lists. onCreateView inflates a tablet or phone layout, and onViewCreated binds
 * the views with ButterKnife, wires click listeners and asks the ProfilePresenter to load the
 * patient. handleNetworkReconnect and populateMedicalHistory then copy fields from
 * VMApplication.selectedPatient into the views. Both need the views bound first and run inside try
 * blocks that log any exception, so a failure partway leaves later views unchanged. Only the edit
 * row reacts to clicks, by calling openEditPatient.
 */
package com.dorrodor.virtumedix.fragments.profile;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.healthrecord.ProfilePresenter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.TabBarFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.NameFormatter;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.MedicalHistory;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Pharmacy;
import com.dorrodor.virtumedix.models.api.PrimaryCare;
import com.dorrodor.virtumedix.models.api.SocialHistory;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.virtumedix.videodoc.gbr.R;

import java.util.Calendar;

/**
 * Implements View.OnClickListener itself so that one onClick serves every view registered in
 * setClickListeners.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {
    @Bind(R.id.tvPatientCountry)
    TextView tvPatientCountry;
    @Bind(R.id.tvPrimaryCountry)
    TextView tvPrimaryCountry;
    @Bind(R.id.tvPharmacyCountry)
    TextView tvPharmacyCountry;

    @Bind(R.id.ivProfileImage)
    ImageView ivProfileImage;

    @Bind(R.id.tvAllergiesLabel)
    TextView tvAllergiesLabel;
    @Bind(R.id.tvAllergies)
    TextView tvAllergies;
    @Bind(R.id.tvCurrentMedicationsLabel)
    TextView tvCurrentMedicationsLabel;
    @Bind(R.id.tvCurrentMedications)
    TextView tvCurrentMedications;
    @Bind(R.id.tvMedicalConditionsLabel)
    TextView tvMedicalConditionsLabel;
    @Bind(R.id.tvMedicalConditions)
    TextView tvMedicalConditions;
    @Bind(R.id.tvPastSurgeriesLabel)
    TextView tvPastSurgeriesLabel;
    @Bind(R.id.tvPastSurgeries)
    TextView tvPastSurgeries;
    @Bind(R.id.tvFamilyHistoryLabel)
    TextView tvFamilyHistoryLabel;
    @Bind(R.id.tvFamilyHistory)
    TextView tvFamilyHistory;

    @Bind(R.id.tvFirstName)
    TextView tvFirstName;
    @Bind(R.id.tvLastName)
    TextView tvLastName;
    @Bind(R.id.tvAddress1)
    TextView tvAddress1;
    @Bind(R.id.tvAddress2)
    TextView tvAddress2;
    @Bind(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;

    @Bind(R.id.tvSecondaryNumber)
    TextView tvSecondaryNumber;
    @Bind(R.id.tvHeight)
    TextView tvHeight;
    @Bind(R.id.tvWeight)
    TextView tvWeight;
    @Bind(R.id.tvProfession)
    TextView tvProfession;
    @Bind(R.id.tvAlcohol)
    TextView tvAlcohol;
    @Bind(R.id.tvCigarettes)
    TextView tvCigarettes;
    @Bind(R.id.tvPrimaryName)
    TextView tvPrimaryName;
    @Bind(R.id.tvPrimaryAddress1)
    TextView tvPrimaryAddress1;
    @Bind(R.id.tvPrimaryAddress2)
    TextView tvPrimaryAddress2;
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
    @Bind(R.id.tvPharmacyPhoneNumber)
    TextView tvPharmacyPhoneNumber;
    @Bind(R.id.tvPharmacyFaxNumber)
    TextView tvPharmacyFaxNumber;
    @Bind(R.id.tvPharmacyEmail)
    TextView tvPharmacyEmail;

    @Bind(R.id.tvDateOfBirth)
    TextView tvDateOfBirth;
    @Bind(R.id.tvAge)
    TextView tvAge;
    @Bind(R.id.tvGender)
    TextView tvGender;
    @Bind(R.id.llEdit)
    LinearLayout llEdit;

    @Bind(R.id.tvCityStateZip)
    TextView tvCityStateZip;
    @Bind(R.id.tvPrimaryCityStateZip)
    TextView tvPrimaryCityStateZip;
    @Bind(R.id.tvPharmacyCityStateZip)
    TextView tvPharmacyCityStateZip;
    @Bind(R.id.tvGroupId)
    TextView tvGroupId;
    @Bind(R.id.tvMemberId)
    TextView tvMemberId;
    @Bind(R.id.tvGroupIdLabel)
    TextView tvGroupIdLabel;
    @Bind(R.id.tvBmi)
    TextView tvBmi;

    @Bind(R.id.llHealthInfo)
    LinearLayout llHealthInfo;


    /**
     * Built when the fragment is constructed and given this fragment, so the presenter exists
     * before any view does. onViewCreated starts it with loadPatient.
     */
    private ProfilePresenter presenter = new ProfilePresenter(this);

    /**
     * Registers the fragment on the five label/value pairs and on llEdit. It dereferences the
     * bound fields, so it must run after ButterKnife.bind.
     */
    private void setClickListeners(){
        tvCurrentMedicationsLabel.setOnClickListener(this);
        tvCurrentMedications.setOnClickListener(this);

        tvAllergiesLabel.setOnClickListener(this);
        tvAllergies.setOnClickListener(this);

        tvMedicalConditionsLabel.setOnClickListener(this);
        tvMedicalConditions.setOnClickListener(this);

        tvPastSurgeriesLabel.setOnClickListener(this);
        tvPastSurgeries.setOnClickListener(this);

        tvFamilyHistoryLabel.setOnClickListener(this);
        tvFamilyHistory.setOnClickListener(this);

        llEdit.setOnClickListener(this);
    }

    /**
     * Shows the selected patient's thumbnail, or a tinted default avatar when the URL is null or
     * empty. With no selected patient, the image view is left as it is.
     */
    private void loadProfileImage() {
        Patient patient = null;
        patient = VMApplication.selectedPatient;

        if (patient != null) {
            if (patient.profile_thumbnail_url == null || patient.profile_thumbnail_url.isEmpty()) {
                ivProfileImage.setBackgroundResource(R.drawable.default_avatar);
                // getBackground returns the avatar drawable set on the previous line. SRC_ATOP
                // paints interactiveColor only over its opaque pixels, so the avatar keeps its
                // outline.
                ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);

            } else {
                ImageLoader.loadImage(getActivity(), progressBar, ivProfileImage, patient.profile_thumbnail_url);
            }

        }
    }

    /**
     * Makes the activity's tab container visible, then inflates the tablet or phone layout chosen
     * by VMApplication.isTablet. attachToRoot is false because the fragment manager adds the
     * returned view to container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = null;
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);

        if (VMApplication.isTablet) {
            view = inflater.inflate(R.layout.fragment_patient_info_tablet, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_patient_info, container, false);
        }

        return view;
    }

    /**
     * Views are bound first, then click listeners are attached, then the presenter is asked to
     * load the patient. setClickListeners and the visibility changes below dereference the bound
     * fields, so binding must come first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        setClickListeners();

        if ("videodocGBR".contains("videodocVHI")) {
            tvGroupId.setVisibility(View.GONE);
            tvGroupIdLabel.setVisibility(View.GONE);
        }

        presenter.loadPatient();

        // Runs checkPriceGroup only after returning from EditPatientFragment with a non-empty
        // insurance group id. Both previousPage and insuranceGroupId are dereferenced, so neither
        // may be null when the view is created.
        if (VMApplication.previousPage.equals("EditPatientFragment") && !VMApplication.insuranceGroupId.isEmpty())
            presenter.checkPriceGroup();

        // Facilitators don't see the health info panel
        if (VMApplication.currentAccountType.equals("facilitator")) {
            llHealthInfo.setVisibility(View.GONE);
        }

        // ivEdit is looked up in the activity, not in this fragment's view, and its background is
        // tinted with interactiveColor the same way as the default avatar.
        getActivity().findViewById(R.id.ivEdit).getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);

    }

    /**
     * Fills the patient, primary care and pharmacy views from VMApplication.selectedPatient, and
     * reloads the tab bar when coming back from AddPhotoFragment. Everything runs in one try
     * block. The first exception, such as a null address or phone, a null gender or an unparsable
     * number, is logged, and every view after that point keeps its previous text. Views must
     * already be bound.
     */
    public void handleNetworkReconnect() {

        try {


            // The image is refreshed before anything else, so it still updates when a later step
            // throws.
            loadProfileImage();


            // The tag is read from VMApplication.previousPage. When it equals
            // "AddPhotoFragment", the tab container is replaced by a new TabBarFragment with the
            // argument "tab" set to 2.
            String backStackTag = VMApplication.previousPage;

            if (backStackTag.equals("AddPhotoFragment")) {

                TabBarFragment tabBarFragment = new TabBarFragment();
                FragmentTransaction menuFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle args = new Bundle();
                args.putInt("tab", 2);
                tabBarFragment.setArguments(args);
                menuFragmentTransaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                // commit() schedules the replacement instead of running it at once, so this pass
                // still goes on to fill the fields below.
                menuFragmentTransaction.commit();
            }

            // get user info from the globals
            SocialHistory sh = new SocialHistory();
            Patient patient = VMApplication.selectedPatient;
            // Reads selectedPatient again instead of the local patient; a null selected patient
            // throws here and ends the pass in the catch.
            MedicalHistory mh = VMApplication.selectedPatient.medical_history;

            if (mh != null)
                sh = mh.social_history;

            Pharmacy pharmacy = patient.preferred_pharmacy;
            PrimaryCare primaryCare = patient.primary_care;

            tvFirstName.setText(patient.first_name);
            tvLastName.setText(patient.last_name);

            // A null birthdate leaves tvDateOfBirth unchanged, while tvAge below is set either
            // way.
            if ((patient.birthdate != null))
                tvDateOfBirth.setText(formatDob(patient.birthdate));


            Calendar now = Calendar.getInstance();
            now.getTimeInMillis();

            tvAge.setText(describeAge(parseIsoDate(patient.birthdate)));

            String gender = patient.gender;
            String fixedGender = "";

            // Switching on a null String throws NullPointerException, which ends the pass. Any
            // value other than "male" or "female" clears tvGender to an empty string.
            switch (gender) {
                case "male":
                    fixedGender = "Male";
                    break;
                case "female":
                    fixedGender = "Female";
                    break;
            }
            tvGender.setText(fixedGender);

            tvAddress1.setText(patient.address.address_line1);

            // Line two is hidden when null or empty and shown otherwise. Setting VISIBLE
            // explicitly undoes a GONE left by an earlier pass.
            if (patient.address.address_line2 == null) {
                tvAddress2.setVisibility(View.GONE);
            } else {
                if (patient.address.address_line2.isEmpty()) {
                    tvAddress2.setVisibility(View.GONE);
                } else {
                    tvAddress2.setVisibility(View.VISIBLE);
                    tvAddress2.setText(patient.address.address_line2);
                }
            }


            String cityStateZip = NameFormatter.formatCityStateZip(patient.address.city, patient.address.state, patient.address.zip_code);

            tvCityStateZip.setText(cityStateZip);


            String patCountryFixed = "";

            // The country code is turned into a display name by getCountryName: a code found in
            // VMApplication.countries shows that entry's name, and an unknown code is shown as is.
            // With a null country, the view keeps its previous text.
            if (patient.address.country != null) {
                patCountryFixed = getCountryName(patient.address.country);
                tvPatientCountry.setText(patCountryFixed);
            } else {
                if (!"videodocGBR".contains("videodoc")) {
                    tvPatientCountry.setText("US");
                }
            }


            // Group and member ids are set only when both group and the id are non-null; otherwise
            // the views keep whatever text they had.
            if ((patient.group != null) && (patient.group.group_id != null))
                tvGroupId.setText(patient.group.group_id);

            if ((patient.group != null) && (patient.group.member_id != null))
                tvMemberId.setText(patient.group.member_id);


            // The number is parsed as a long, so leading zeros are dropped: "0123456789" becomes
            // 123456789. A "+", a space or a dash is skipped; more than 19 digits throws
            // NumberFormatException, which ends the pass through the catch.
            long phoneLong = 0;
            // patient.phone itself is not null-checked, so a patient without a phone object throws
            // here and the remaining views stay as they were.
            if (patient.phone.number != null) {
                if (!patient.phone.number.isEmpty()) {
                    phoneLong = Long.parseLong(patient.phone.number.replaceAll("\\D", ""));
                    String number = String.valueOf(phoneLong);

                    String formattedPhoneNum = number.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                    // With this literal the first branch is taken, so the number appears as "(+",
                    // then country_code, then ") " and the digits. For example, country_code "44"
                    // and phoneLong 201234 give "(+44) 201234". With a null country_code,
                    // tvPhoneNumber is left unchanged; the grouped form built above is shown only
                    // by the else branch.
                    if ("videodocGBR".contains("videodoc")) {
                        if (patient.phone.country_code != null)
                            tvPhoneNumber.setText("(+" + patient.phone.country_code + ") " + phoneLong);
                    } else {
                        tvPhoneNumber.setText(formattedPhoneNum);
                    }
                }
            }


            // Unlike the main phone, phone2 may itself be null. It follows the same parsing and
            // display rules and reuses phoneLong.
            if ((patient.phone2 != null) && (patient.phone2.number != null)) {
                if (!patient.phone2.number.isEmpty()) {
                    phoneLong = Long.parseLong(patient.phone2.number.replaceAll("\\D", ""));
                    String number = String.valueOf(phoneLong);
                    String formattedPhoneNum2 = number.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                    if ("videodocGBR".contains("videodoc")) {
                        if (patient.phone2.country_code != null)
                            tvSecondaryNumber.setText("(+" + patient.phone2.country_code + ") " + phoneLong);
                    } else {
                        tvSecondaryNumber.setText(formattedPhoneNum2);
                    }

                }
            }


            // Scales height by 39.37, rounds to a whole number, then splits it by 12. For example,
            // 1.8 gives 70.866, which rounds to 71 and is shown as "5ft. 11inches" (71 / 12 = 5,
            // 71 % 12 = 11).
            if (patient.height != null) {
                double d = (patient.height * 39.37);
                d = Math.round(d);
                int coeff = 12;
                double rem = (d % coeff);
                String heightDisplay = ((int) (d / 12)) + "ft. " + (int) rem + "inches";
                tvHeight.setText(heightDisplay);
            }


            // Scales weight by 2.20462 and rounds: 70 gives 154.3234, shown as "154 lbs.".
            if (patient.weight != null) {
                double d = (patient.weight * 2.20462);
                d = Math.round(d);
                String weightDisplay = ((int) d) + " lbs.";
                tvWeight.setText(weightDisplay);
            }


            // Divides the stored weight by the stored height squared and rounds to a whole number.
            // For example, 70 and 1.8 give 70 / 3.24 = 21.6, shown as "22". The height > 0 check
            // keeps the divisor nonzero.
            if ((patient.weight != null) && (patient.height != null) && (patient.height > 0)) {
                double bmi = (patient.weight / (patient.height * patient.height));
                bmi = Math.round(bmi);
                String bmiDisplay = (((int) bmi) + "");

                tvBmi.setText(bmiDisplay);
            }


            // Profession and alcohol text are passed to setText unchanged, including null.
            if (sh != null) {

                tvProfession.setText(sh.job);
                tvAlcohol.setText(sh.drinks_alcohol);

                // Picks singular or plural: "1" shows "1 pack/day", "Less than 1" shows "Less than
                // 1 pack/day", and any other value such as "2" shows "2 packs/day". A null or
                // empty value leaves tvCigarettes unchanged.
                if (sh.num_packs != null) {
                    if (!sh.num_packs.isEmpty()) {
                        String packs = sh.num_packs;
                        String modPacks = (packs.equals("1")) ? "1" : (packs.equals("Less than 1")) ? "Less than 1" : (sh.num_packs) + "";
                        modPacks = modPacks + " packs/day";

                        if (packs.equals("1"))
                            modPacks = "1" + " pack/day";

                        if (packs.equals("Less than 1"))
                            modPacks = ("Less than 1") + " pack/day";


                        tvCigarettes.setText(modPacks);
                    }
                }

            }


            // The whole block is skipped when primary_care is null, leaving those views as they
            // were. Inside it, address, phone and fax are each null-checked separately.
            if (primaryCare != null) {

                tvPrimaryName.setText(primaryCare.name);

                if (primaryCare.address != null) {
                    tvPrimaryAddress1.setText(primaryCare.address.address_line1);
                    // Line two is set here even when null, and the check below then hides it for
                    // null or empty text.
                    tvPrimaryAddress2.setText(primaryCare.address.address_line2);

                    if (primaryCare.address.address_line2 == null) {
                        tvPrimaryAddress2.setVisibility(View.GONE);
                    } else {
                        if (primaryCare.address.address_line2.isEmpty()) {
                            tvPrimaryAddress2.setVisibility(View.GONE);
                        } else {
                            tvPrimaryAddress2.setVisibility(View.VISIBLE);
                            tvPrimaryAddress2.setText(primaryCare.address.address_line2);
                        }
                    }

                    String primaryCareCityStateZip = NameFormatter.formatCityStateZip(primaryCare.address.city, primaryCare.address.state, primaryCare.address.zip_code);
                    tvPrimaryCityStateZip.setText(primaryCareCityStateZip);

                    if (primaryCare.address.country != null) {

                        String primaryCountryFixed = getCountryName(primaryCare.address.country);
                        tvPrimaryCountry.setText(primaryCountryFixed);
                    }
                }

                if (primaryCare.phone != null) {

                    if (primaryCare.phone.number != null) {
                        if (!primaryCare.phone.number.isEmpty()) {
                            // Uses the same digit stripping and long parsing as the patient phone.
                            // A digit string too large for a long throws NumberFormatException and
                            // skips the pharmacy block as well.
                            long pPhoneLong = Long.parseLong(primaryCare.phone.number.replaceAll("\\D", ""));
                            String pNumber = String.valueOf(pPhoneLong);
                            String formattedPhonePrimaryNum = pNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                            if ("videodocGBR".contains("videodoc")) {
                                if (primaryCare.phone.country_code != null)
                                    tvPrimaryPhoneNumber.setText("(+" + primaryCare.phone.country_code + ") " + pPhoneLong);
                            } else {
                                tvPrimaryPhoneNumber.setText(formattedPhonePrimaryNum);
                            }

                        }
                    }
                }

                if (primaryCare.fax != null) {

                    if (primaryCare.fax.number != null) {
                        if (!primaryCare.fax.number.isEmpty()) {
                            // The fax number follows the phone rules: zeros are stripped, a
                            // country code prefix is added, and non-digits are skipped.
                            long pPhoneLong = Long.parseLong(primaryCare.fax.number.replaceAll("\\D", ""));
                            String pNumber = String.valueOf(pPhoneLong);
                            String formattedPFaxNum = pNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                            if ("videodocGBR".contains("videodoc")) {
                                if (primaryCare.fax.country_code != null)
                                    tvPrimaryFaxNumber.setText("(+" + primaryCare.fax.country_code + ") " + pPhoneLong);
                            } else {
                                tvPrimaryFaxNumber.setText(formattedPFaxNum);
                            }
                        }
                    }
                }

                // Email is copied unchanged, including null.
                tvPrimaryEmail.setText(primaryCare.email);
            }


            // Repeats the primary care rules field for field against the pharmacy views.
            if (pharmacy != null) {

                tvPharmacyName.setText(pharmacy.name);

                if (pharmacy.address != null) {
                    tvPharmacyAddress1.setText(pharmacy.address.address_line1);
                    tvPharmacyAddress2.setText(pharmacy.address.address_line2);

                    if (pharmacy.address.address_line2 == null) {
                        tvPharmacyAddress2.setVisibility(View.GONE);
                    } else {
                        if (pharmacy.address.address_line2.isEmpty()) {
                            tvPharmacyAddress2.setVisibility(View.GONE);
                        } else {
                            tvPharmacyAddress2.setVisibility(View.VISIBLE);
                            tvPharmacyAddress2.setText(pharmacy.address.address_line2);
                        }
                    }

                    String pharmacyCityStateZip = NameFormatter.formatCityStateZip(pharmacy.address.city, pharmacy.address.state, pharmacy.address.zip_code);
                    tvPharmacyCityStateZip.setText(pharmacyCityStateZip);


                    if (pharmacy.address.country != null) {

                        String pharmacyCountryFixed = getCountryName(pharmacy.address.country);
                        tvPharmacyCountry.setText(pharmacyCountryFixed);

                    }
                }

                if (pharmacy.phone != null) {

                    if (pharmacy.phone.number != null) {
                        if (!pharmacy.phone.number.isEmpty()) {
                            long pPhoneLong = Long.parseLong(pharmacy.phone.number.replaceAll("\\D", ""));
                            String pNumber = String.valueOf(pPhoneLong);
                            String formattedPPhoneNum = pNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
                            if ("videodocGBR".contains("videodoc")) {
                                if (pharmacy.phone.country_code != null)
                                    tvPharmacyPhoneNumber.setText("(+" + pharmacy.phone.country_code + ") " + pPhoneLong);
                            } else {
                                tvPharmacyPhoneNumber.setText(formattedPPhoneNum);
                            }
                        }
                    }
                }

                if (pharmacy.fax != null) {

                    if (pharmacy.fax.number != null) {
                        if (!pharmacy.fax.number.isEmpty()) {
                            long pPhoneLong = Long.parseLong(pharmacy.fax.number.replaceAll("\\D", ""));
                            String pNumber = String.valueOf(pPhoneLong);
                            String formattedPFaxNum = pNumber.replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
                            if ("videodocGBR".contains("videodoc")) {
                                if (pharmacy.fax.country_code != null)
                                    tvPharmacyFaxNumber.setText("(+" + pharmacy.fax.country_code + ") " + pPhoneLong);
                            } else {

                                tvPharmacyFaxNumber.setText(formattedPFaxNum);
                            }
                        }
                    }
                }

                tvPharmacyEmail.setText(pharmacy.email);
            }
        } catch (Exception ex) {
            AppLog.logError("api", "Error setting profile values: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }


    /**
     * Joins each non-empty medical-history list into its value view with
     * StringJoinUtils.joinWithSeparator. A null or empty list leaves that view's text as it was,
     * and a null medical_history changes nothing.
     */
    public void populateMedicalHistory() {
        try {
            // A null selectedPatient throws here and is logged by the catch below.
            if (VMApplication.selectedPatient.medical_history != null) {

                if (VMApplication.selectedPatient.medical_history.medications != null && !VMApplication.selectedPatient.medical_history.medications.isEmpty()) {


                    String medications = StringJoinUtils.joinWithSeparator(VMApplication.selectedPatient.medical_history.medications);
                    tvCurrentMedications.setText(medications);
                }

                if (VMApplication.selectedPatient.medical_history.allergies != null && !VMApplication.selectedPatient.medical_history.allergies.isEmpty()) {

                    String allergies = StringJoinUtils.joinWithSeparator(VMApplication.selectedPatient.medical_history.allergies);
                    tvAllergies.setText(allergies);
                }

                if (VMApplication.selectedPatient.medical_history.medical_condition != null && !VMApplication.selectedPatient.medical_history.medical_condition.isEmpty()) {

                    String medicalConditions = StringJoinUtils.joinWithSeparator(VMApplication.selectedPatient.medical_history.medical_condition);
                    tvMedicalConditions.setText(medicalConditions);
                }

                if (VMApplication.selectedPatient.medical_history.surgical_condition != null && !VMApplication.selectedPatient.medical_history.surgical_condition.isEmpty()) {

                    String pastSurgeries = StringJoinUtils.joinWithSeparator(VMApplication.selectedPatient.medical_history.surgical_condition);
                    tvPastSurgeries.setText(pastSurgeries);
                }

                if (VMApplication.selectedPatient.medical_history.family_history != null && !VMApplication.selectedPatient.medical_history.family_history.isEmpty()) {

                    String familyHistory = StringJoinUtils.joinWithSeparator(VMApplication.selectedPatient.medical_history.family_history);
                    tvFamilyHistory.setText(familyHistory);
                }

            }
        } catch (Exception ex) {
            // Logged under the same "api" tag as in handleNetworkReconnect; an exception partway
            // keeps the lists already set.
            AppLog.logError("api", "Error setting visibility of edit " +
                    "medical history controls: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }

    }

    /**
     * Maps a country code to its name by scanning VMApplication.countries without stopping, so
     * with duplicate codes the last match wins. An unmatched code is returned as given, and a null
     * code matches nothing and comes back null.
     */
    public String getCountryName(String countryCode) {
        String country = countryCode;

        for (Country count : VMApplication.countries) {

            if (count.code.equals(countryCode)) {
                country = count.name;
            }
        }

        return country;
    }


    @Override
    public void onClick(View v) {
       // Only llEdit leads to openEditPatient; the other views registered in setClickListeners
       // match no branch.
       if (v.equals(llEdit)) {
           openEditPatient();
       }
    }


}
