/*
 * Shows the selected patient's profile as read-only text: name, birth date, gender, address,
 * phone, height, weight, BMI, group, member and facility, plus primary care and pharmacy contact
 * details. onCreateView inflates the layout and shows the host's tab container. onViewCreated
 * binds the views, hides rows by account type, wires the edit button and asks the presenter to
 * load the patient. handleNetworkReconnect fills every view from the shared
 * VMApplication.selectedPatient and relies on those views already being bound. Static
 * VMApplication fields (previousPage, currentAccountType, countries, interactiveColor) are the
 * shared state read throughout.
 */
package com.dorrodor.virtumedix.fragments.facilitator;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.TabBarFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.NameFormatter;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Pharmacy;
import com.dorrodor.virtumedix.models.api.PrimaryCare;
import com.dorrodor.virtumedix.models.geocode.Country;
import com.dorrodor.virtumedix.presenter.facilitator.FacpatProfilePresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.Calendar;

/**
 * The fragment is itself the click listener, and it is attached only to llEdit.
 */
public class FacpatProfileFragment extends BaseFragment implements View.OnClickListener{


    /**
     * These fields are package-private so the view binder in this package can assign them. Each id
     * must match the one that binder looks up.
     */
    @Bind(R.id.tvPatientCountry) TextView tvPatientCountry;
    @Bind(R.id.tvPrimaryCountry) TextView tvPrimaryCountry;
    @Bind(R.id.tvPharmacyCountry) TextView tvPharmacyCountry;
    @Bind(R.id.tvFirstName)     TextView tvFirstName;
    @Bind(R.id.tvLastName)      TextView tvLastName;
    @Bind(R.id.tvAddress1)      TextView tvAddress1;
    @Bind(R.id.tvAddress2)      TextView  tvAddress2;
    @Bind(R.id.tvPhoneNumber)   TextView tvPhoneNumber;
    @Bind(R.id.tvHeight)        TextView tvHeight;
    @Bind(R.id.tvWeight)        TextView tvWeight;
    @Bind(R.id.tvBmi)           TextView tvBmi;
    @Bind(R.id.tvPrimaryName)   TextView tvPrimaryName;
    @Bind(R.id.tvPrimaryAddress1)   TextView tvPrimaryAddress1;
    @Bind(R.id.tvPrimaryAddress2)   TextView tvPrimaryAddress2;
    @Bind(R.id.tvPrimaryPhoneNumber)    TextView tvPrimaryPhoneNumber;
    @Bind(R.id.tvPrimaryFaxNumber)      TextView tvPrimaryFaxNumber;
    @Bind(R.id.tvPrimaryEmail)          TextView tvPrimaryEmail;
    @Bind(R.id.tvPharmacyName)          TextView tvPharmacyName;
    @Bind(R.id.tvPharmacyAddress1)      TextView tvPharmacyAddress1;
    @Bind(R.id.tvPharmacyAddress2)      TextView tvPharmacyAddress2;
    @Bind(R.id.tvPharmacyPhoneNumber)   TextView tvPharmacyPhoneNumber;
    @Bind(R.id.tvPharmacyFaxNumber)     TextView tvPharmacyFaxNumber;
    @Bind(R.id.tvPharmacyEmail)         TextView tvPharmacyEmail;
    @Bind(R.id.tvDateOfBirth)           TextView tvDateOfBirth;
    @Bind(R.id.tvAge)                   TextView tvAge;
    @Bind(R.id.tvGender)                TextView tvGender;
    @Bind(R.id.llEdit)                  LinearLayout llEdit;
    @Bind(R.id.tvCityStateZip)         TextView tvCityStateZip;
    @Bind(R.id.tvPrimaryCityStateZip)   TextView tvPrimaryCityStateZip;
    @Bind(R.id.tvPharmacyCityStateZip)  TextView tvPharmacyCityStateZip;

    @Bind(R.id.tvFacility)          TextView tvFacility;
    @Bind(R.id.tvMemberId)          TextView tvMemberId;
    @Bind(R.id.tvGroupId)           TextView tvGroupId;
    @Bind(R.id.llSecondaryNumber)   LinearLayout llSecondaryNumber;
    @Bind(R.id.tvGroupIdLabel)      TextView tvGroupIdLabel;


    /**
     * Created when the fragment object is constructed, before any view exists. Its calls must
     * therefore wait until onViewCreated has bound the fields.
     */
    private FacpatProfilePresenter refresher = new FacpatProfilePresenter(this);

    /**
     * Must run after ButterKnife.bind; before that, llEdit is null and this throws.
     */
    private void bindEditClick(){
        llEdit.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Makes the host activity's tab container visible every time this fragment's view is
        // created. The lookup is done on the activity, not on this fragment's own view.
        getHostActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_facpat_info_tablet, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every field access below depends on this binding, so it must stay before them.
        ButterKnife.bind(this,view);


        // build flavor check: group id is hidden for this flavor
        if("clinicGBR".contains("clinicPLAN")){
            tvGroupId.setVisibility(View.GONE);
            tvGroupIdLabel.setVisibility(View.GONE);
        }


        bindEditClick();
        // equals is called on currentAccountType, so a null account type throws here. A null value
        // would also stop the presenter load that follows.
        if(VMApplication.currentAccountType.equals("facilitator")){
            llSecondaryNumber.setVisibility(View.GONE);
        }

        // Asks for the patient each time the view is created, not only on first creation.
        refresher.loadPatient();
        // The price check group loads only for this exact previousPage value, and only when
        // insuranceGroupId has content.
        if(VMApplication.previousPage.equals("EditFacpatFragment") && !VMApplication.insuranceGroupId.isEmpty()){
            refresher.loadPriceCheckGroup();
        }

        // SRC_ATOP keeps the background's shape and alpha and replaces its colour with
        // interactiveColor. ivEdit is looked up on the host activity, not in this fragment's
        // layout.
        getHostActivity().findViewById(R.id.ivEdit).getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);



    }

    /**
     * Everything runs inside one try block. Any exception stops filling at that point, and the
     * views already set keep their new text. For example, a null patient.address fails at the
     * address line after name, birth date and gender are set. Fields whose source value is null
     * are usually left unchanged rather than cleared.
     */
    public void handleNetworkReconnect(){
        try{
            // For this previousPage value, the tab container is replaced by a TabBarFragment
            // whose "tab" is 2. The commit is queued, and the fields below are still filled on
            // this fragment.
            if(VMApplication.previousPage.equals("AddPhotoFragment")){
                TabBarFragment tabBarFragment = new TabBarFragment();
                android.support.v4.app.FragmentTransaction transaction = getHostActivity().getSupportFragmentManager().beginTransaction();
                Bundle arg = new Bundle();
                arg.putInt("tab",2);
                tabBarFragment.setArguments(arg);
                transaction.replace(R.id.tab_fragment_container, tabBarFragment, TabBarFragment.TAG);
                transaction.commit();
            }
            // A null selectedPatient throws on the next line and fills nothing.
            Patient patient = VMApplication.selectedPatient;
            Pharmacy pharmacy = patient.preferred_pharmacy;
            PrimaryCare primarycare = patient.primary_care;

            tvFirstName.setText(patient.first_name);
            tvLastName.setText(patient.last_name);
            if(patient.birthdate != null) {
                // Without a birth date, the view keeps whatever text it had before.
                tvDateOfBirth.setText(formatDob(patient.birthdate));
            }

            long currentTime = Calendar.getInstance().getTimeInMillis();

            String gender = "";
            // Switching on a null String throws NullPointerException. Any value other than "male"
            // or "female", such as "other", maps to "" and clears the view.
            switch(patient.gender){
                case "male":
                    gender = "Male";
                    break;
                case "female":
                    gender = "Female";
                    break;
            }
            tvGender.setText(gender);

            tvAddress1.setText(patient.address.address_line1);

            // Both null and empty hide the second address line. It is shown, and made visible
            // again, only when it has content.
            if(patient.address.address_line2 == null) {
                tvAddress2.setVisibility(View.GONE);
            }else if(patient.address.address_line2.isEmpty()) {
                tvAddress2.setVisibility(View.GONE);
            }else{
                tvAddress2.setVisibility(View.VISIBLE);
                tvAddress2.setText(patient.address.address_line2);
            }

            String cityStateZip = NameFormatter.formatCityStateZip(patient.address.city,patient.address.state,patient.address.zip_code);
            tvCityStateZip.setText(cityStateZip);


            // The null check matters because getCountryName calls equalsIgnoreCase on its argument
            // and would throw on null.
            if(patient.address.country != null){
                tvPatientCountry.setText(getCountryName(patient.address.country));
            }else{
                if(!"clinicGBR".contains("clinic")) {
                    tvPatientCountry.setText("US");
                }
            }

            // A missing group or missing id leaves the view's previous text in place.
            if(patient.group != null && patient.group.group_id!=null){
                tvGroupId.setText(patient.group.group_id);
            }
            if(patient.group != null && patient.group.member_id!=null){
                tvMemberId.setText(patient.group.member_id);
            }
            // The facility comes from shared application state, not from the patient record.
            tvFacility.setText(VMApplication.selectedFacilityName);

            // A null patient.phone throws here. A number with no digits, such as "n/a", strips to
            // "" and Long.parseLong throws. So does a number of more than 19 digits. Either way
            // the catch below leaves every later view unfilled.
            if(patient.phone.number != null && !patient.phone.number.isEmpty()){
                // Parsing as a long drops leading zeros, so "0205550143" becomes 205550143. Any
                // non-digit, such as "+" or a space, is skipped.
                long phone = Long.parseLong(patient.phone.number.replaceAll("\\D", ""));
                // The pattern needs at least 7 digits. 2025550143 becomes "(202) 555-0143", and
                // 5550143 becomes "(555) 014-3". With fewer than 7 digits the number is left as it
                // is.
                String phoneString = String.valueOf(phone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                // This branch shows the bare parsed number, not phoneString, after the country
                // code. Country code "44" and number "020 5550 143" give "(+44) 205550143". A null
                // country code leaves the view unchanged.
                if("clinicGBR".contains("clinic")){
                    if(patient.phone.country_code != null) {
                        tvPhoneNumber.setText("(+" + patient.phone.country_code + ") " + phone);
                    }
                }else{
                    tvPhoneNumber.setText(phoneString);
                }



            }

            if(patient.height != null) {
                // 39.37 converts metres to inches. 1.75 gives 68.8975, which rounds to 69 and
                // shows as "5ft. 9inches". There is no space before "inches".
                double heightInches = Math.round((patient.height * 39.37));

                String height = ((int) (heightInches / 12)) + "ft. " + ((int) (heightInches % 12)) + "inches";
                tvHeight.setText(height);
            }

            if(patient.weight != null) {
                // 2.20462 converts kilograms to pounds. 70 gives 154.3234, which rounds to 154 and
                // shows as "154 lbs.".
                double weightLbs = Math.round(patient.weight * 2.20462);
                String weight = ((int) weightLbs) + " lbs.";
                tvWeight.setText(weight);
            }

            // BMI is kg divided by the square of metres, rounded to a whole number: 70 / (1.75 ×
            // 1.75) = 22.86, shown as 23. The height > 0 guard avoids dividing by zero, which
            // would give Infinity for doubles.
            if(patient.weight != null && patient.height != null && patient.height > 0){
                double bmi = Math.round(patient.weight / (patient.height * patient.height));
                String sbmi = "" + ((int)bmi);
                tvBmi.setText(sbmi);
            }

            // Primary care is optional. Unlike the patient's own address and phone, each nested
            // object here is null-checked first.
            if(primarycare != null) {
                tvPrimaryName.setText(primarycare.name);
                if(primarycare.address != null) {
                    tvPrimaryAddress1.setText(primarycare.address.address_line1);
                    // Text is set before the visibility check. An empty or null second line is
                    // hidden; otherwise it is shown again and the text is reset.
                    tvPrimaryAddress2.setText(primarycare.address.address_line2);
                    if(primarycare.address.address_line2 == null) {
                        tvPrimaryAddress2.setVisibility(View.GONE);
                    }else if(primarycare.address.address_line2.isEmpty()) {
                        tvPrimaryAddress2.setVisibility(View.GONE);
                    }else{
                        tvPrimaryAddress2.setVisibility(View.VISIBLE);
                        tvPrimaryAddress2.setText(primarycare.address.address_line2);
                    }

                    String primaryCareCityStateZip = NameFormatter.formatCityStateZip(primarycare.address.city,primarycare.address.state,primarycare.address.zip_code);
                    tvPrimaryCityStateZip.setText(primaryCareCityStateZip);

                    if(primarycare.address.country != null){
                        tvPrimaryCountry.setText(getCountryName(primarycare.address.country));
                    }

                }

                if(primarycare.phone != null) {
                    if(primarycare.phone.number != null && !primarycare.phone.number.isEmpty()) {
                        // A parse failure here also aborts the fax, email and whole pharmacy
                        // section, because all of them share the same try block.
                        long phone = Long.parseLong(primarycare.phone.number.replaceAll("\\D", ""));
                        String phoneString = String.valueOf(phone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if("clinicGBR".contains("clinic")){
                            if(primarycare.phone.country_code != null) {
                                tvPrimaryPhoneNumber.setText("(+" + primarycare.phone.country_code + ") " + phone);
                            }
                        }else{
                            tvPrimaryPhoneNumber.setText(phoneString);
                        }

                    }
                }

                if(primarycare.fax != null) {
                    if(primarycare.fax.number != null && !primarycare.fax.number.isEmpty()) {
                        // The fax number goes through the same digit stripping, parsing and
                        // flavor-dependent formatting as the phone number.
                        long phone = Long.parseLong(primarycare.fax.number.replaceAll("\\D", ""));
                        String phoneString = String.valueOf(phone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if("clinicGBR".contains("clinic")){
                            if(primarycare.fax.country_code != null) {
                                tvPrimaryFaxNumber.setText("(+" + primarycare.fax.country_code + ") " + phone);
                            }
                        }else{
                            tvPrimaryFaxNumber.setText(phoneString);

                        }



                    }
                }

                // A null email clears the view instead of leaving the old text, because TextView
                // treats null as empty text.
                tvPrimaryEmail.setText(primarycare.email);
            }

            // The pharmacy section repeats the primary care pattern, with the same null checks and
            // number formatting.
            if(pharmacy != null){
                tvPharmacyName.setText(pharmacy.name);
                if(pharmacy.address != null) {
                    tvPharmacyAddress1.setText(pharmacy.address.address_line1);
                    tvPharmacyAddress2.setText(pharmacy.address.address_line2);
                    if(pharmacy.address.address_line2 == null) {
                        tvPharmacyAddress2.setVisibility(View.GONE);
                    }else if(pharmacy.address.address_line2.isEmpty()) {
                        tvPharmacyAddress2.setVisibility(View.GONE);
                    }else{
                        tvPharmacyAddress2.setVisibility(View.VISIBLE);
                        tvPharmacyAddress2.setText(pharmacy.address.address_line2);
                    }

                    String pharmacyCityStateZip = NameFormatter.formatCityStateZip(pharmacy.address.city,pharmacy.address.state,pharmacy.address.zip_code);
                    tvPharmacyCityStateZip.setText(pharmacyCityStateZip);

                    if(pharmacy.address.country != null){
                        tvPharmacyCountry.setText(getCountryName(pharmacy.address.country));
                    }

                }

                if(pharmacy.phone != null) {
                    if (pharmacy.phone.number != null && !pharmacy.phone.number.isEmpty()) {
                        long phone = Long.parseLong(pharmacy.phone.number.replaceAll("\\D", ""));
                        String phoneString = String.valueOf(phone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if("clinicGBR".contains("clinic")){
                            if(pharmacy.phone.country_code != null) {
                                tvPharmacyPhoneNumber.setText("(+" + pharmacy.phone.country_code + ") " + phone);
                            }
                        }else{
                            tvPharmacyPhoneNumber.setText(phoneString);
                        }
                    }
                }

                if(pharmacy.fax != null) {
                    if(pharmacy.fax.number != null && !pharmacy.fax.number.isEmpty()) {
                        // The same parse and format rules as the phone number above apply,
                        // including the 7-digit minimum for the bracketed form.
                        long phone = Long.parseLong(pharmacy.fax.number.replaceAll("\\D", ""));
                        String phoneString = String.valueOf(phone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");

                        if("clinicGBR".contains("clinic")){
                            if(pharmacy.fax.country_code != null) {
                                tvPharmacyFaxNumber.setText("(+" + pharmacy.fax.country_code + ") " + phone);
                            }
                        }else{
                            tvPharmacyFaxNumber.setText(phoneString);
                        }

                    }
                }

                tvPharmacyEmail.setText(pharmacy.email);
            }
        }catch(Exception e){
            // The error is only logged, not rethrown, so the screen can show a partly filled
            // profile.
            AppLog.logError("api","Error setting profile values: "+(e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Any casing of "US" maps to "United States"; any other code is returned as given. Then a
     * case-sensitive scan of VMApplication.countries overrides that with the name of a matching
     * code. The loop has no break, so the last match wins. A null argument or a null countries
     * list throws.
     */
    public String getCountryName(String countryName){
        String country = "";

        if(countryName.equalsIgnoreCase("US")){
            country = "United States";
        }else{
            country = countryName;
        }

        for(Country mCountry : VMApplication.countries){
            if(mCountry.code.equals(countryName)){
                country = mCountry.name;
            }
        }

        return country;
    }



    /**
     * Only llEdit triggers the edit screen; clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(llEdit)){
            openEditFacpat();
        }
    }
}
