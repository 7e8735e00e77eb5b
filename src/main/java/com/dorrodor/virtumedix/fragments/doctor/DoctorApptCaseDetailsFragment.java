/*
 * Shows a doctor one consultation case: patient identity, age, height, weight, phone, wait time,
 * complaint, medications, allergies, price group and facility, plus a cancel action. onCreateView
 * picks a tablet or phone layout, and onViewCreated binds views, tints icons and asks the
 * presenter to load the current patient. handleNetworkReconnect fills the views from the shared
 * VMApplication.currentPatient and currentConsultation and stores the consultation id.
 * cancelConsultation later sends that id after showCancelDialog collects a reason in a dialog
 * targeting this fragment.
 */
package com.dorrodor.virtumedix.fragments.doctor;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptMessageDialogFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.presenter.doctor.DoctorApptCaseDetailsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.Calendar;
import java.util.Date;

/**
 * The fragment is its own click listener, so onClick tells the back and cancel labels apart by
 * comparing the clicked view.
 */
public class DoctorApptCaseDetailsFragment extends BaseFragment implements View.OnClickListener{

    @Bind(R.id.tvBack)
    TextView tvBack;

    @Bind(R.id.ivPatientProfileImage)
    ImageView ivPatientProfileImage;

    @Bind(R.id.ivCaseDetailsAvatar)
    ImageView ivCaseDetailsAvatar;

    @Bind(R.id.tvName)
    TextView tvName;

    @Bind(R.id.tvGender)
    TextView tvGender;

    @Bind(R.id.tvAge)
    TextView tvAge;

    @Bind(R.id.tvDob)
    TextView tvDob;

    @Bind(R.id.tvHeight)
    TextView tvHeight;

    @Bind(R.id.tvWeight)
    TextView tvWeight;

    @Bind(R.id.ivWaitTime)
    ImageView ivWaitTime;

    @Bind(R.id.tvWaitTime)
    TextView tvWaitTime;

    @Bind(R.id.tvWaitTimeLabel)
    TextView tvWaitTimeLabel;

    @Bind(R.id.ivComplaint)
    ImageView ivComplaint;

    @Bind(R.id.tvChiefComplaint)
    TextView tvChiefComplaint;

    @Bind(R.id.ivMedications)
    ImageView ivMedications;

    @Bind(R.id.tvMedications)
    TextView tvMedications;

    @Bind(R.id.ivAllergies)
    ImageView ivAllergies;

    @Bind(R.id.tvAllergies)
    TextView tvAllergies;

    @Bind(R.id.ivPriceGroup)
    ImageView ivPriceGroup;

    @Bind(R.id.tvPriceGroup)
    TextView tvPriceGroup;

    @Bind(R.id.tvPriceGroupLbl)
    TextView tvPriceGroupLbl;

    @Bind(R.id.tvPhoneNumber)
    TextView tvPhoneNumber;

    @Bind(R.id.tvFacility)
    TextView tvFacility;

    @Bind(R.id.tvCancelConsultation)
    TextView tvCancelConsultation;

    @Bind(R.id.ivFacility)
    ImageView ivFacility;

    /**
     * Stays null until handleNetworkReconnect reads currentConsultation, and a cancel sent before
     * that would carry a null id.
     */
    private String consultationId;

    /**
     * Built at field initialisation with this fragment, so the presenter exists before
     * onViewCreated calls loadPatient.
     */
    private DoctorApptCaseDetailsPresenter presenter = new DoctorApptCaseDetailsPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // call super to init class properly
        super.onCreate(savedInstanceState);

        // tablet or phone inflater
        if (VMApplication.isTablet)
            return inflater.inflate(R.layout.fragment_doctor_appt_case_details_tablet, container, false);
        else
            return inflater.inflate(R.layout.fragment_doctor_appt_case_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind butter knife views
        ButterKnife.bind(this, view);

        // Hides the host activity's tab area while this screen shows; if the activity's layout
        // lacks this id, findViewById returns null and the next line throws.
        View tabContainer = getActivity().findViewById(R.id.tab_fragment_container);
        tabContainer.setVisibility(View.GONE);

        tvBack.setOnClickListener(this);
        tvCancelConsultation.setOnClickListener(this);

        // SRC_ATOP keeps each icon's shape and replaces its colour with the app's primary dark
        // colour.
        ivWaitTime.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivComplaint.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivMedications.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivAllergies.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivPriceGroup.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivFacility.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivCaseDetailsAvatar.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);


        // The default avatar is set as the background and tinted, so it shows until a thumbnail is
        // loaded into the image.
        ivPatientProfileImage.setBackgroundResource(R.drawable.default_avatar);
        ivPatientProfileImage.getBackground().setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);

        Patient patient = VMApplication.currentPatient;

        // Without a current patient, nothing is requested and the views keep their layout
        // defaults.
        if (patient != null){

            presenter.loadPatient(patient.account_id);
        }

    }

    /**
     * Takes no arguments and reads the shared application state, so currentPatient and
     * currentConsultation must be set before it runs; any exception stops filling at that point,
     * and views not yet reached keep their earlier text.
     */
    public void handleNetworkReconnect(){

        try {
            Patient newPatient = VMApplication.currentPatient;
            Consultation currentConsultation = VMApplication.currentConsultation;
            consultationId = currentConsultation.consultation_id;

            // Cancellation is offered only for the states "scheduled" and "pre_queue", compared
            // without regard to case.
            if (currentConsultation.state.equalsIgnoreCase("scheduled") || currentConsultation.state.equalsIgnoreCase("pre_queue")) {

                tvCancelConsultation.setVisibility(View.VISIBLE);
            }else{

                tvCancelConsultation.setVisibility(View.GONE);
            }

            String firstName = newPatient.first_name;
            String lastName = newPatient.last_name;

            String name = firstName + " " + lastName;

            tvName.setText(name);

            String gender = "";

            // Values other than "male" and "female" leave the gender blank, while a null gender
            // makes the switch throw and ends the method through the catch.
            switch (newPatient.gender) {
                case "male":
                    gender = "Male";
                    break;
                case "female":
                    gender = "Female";
                    break;
            }

            tvGender.setText(gender);

            long currentTime = (Calendar.getInstance()).getTimeInMillis();

            String dateOfBirth = formatDob(newPatient.birthdate);

            int age = (int)(((double)currentTime - parseIsoDate(newPatient.birthdate).getTime()) / 31560000000.0);

            String ageStr = describeAge(parseIsoDate(newPatient.birthdate));

            // A null result leaves the previous age and date-of-birth text in place rather than
            // clearing it.
            if (ageStr != null)
                tvAge.setText(ageStr);

            if (dateOfBirth != null)
                tvDob.setText(dateOfBirth);

            if (newPatient.height != null) {

                // metric
                // m to ft + inches
                double doubleMetricHeight = newPatient.height;
                // Height is taken as metres and turned into whole inches: 1.75 m × 39.37 = 68.9,
                // rounded to 69, shown as 5'9".
                double d = Math.round(doubleMetricHeight * 39.37);
                String heightStr = ((int) (d / 12.0)) + "'" + ((int) (d % 12.0)) + "\"";
                tvHeight.setText(heightStr);
            }

            if (newPatient.weight != null) {
                // kg to pounds
                double weightLbs = Math.round(newPatient.weight * 2.20462);
                tvWeight.setText((int) weightLbs + " lbs.");
            }

            // A number with no digits leaves an empty string, so Long.parseLong throws and the
            // catch skips every later field.
            if (newPatient.phone != null) {


                // Parsing skips non-digits and drops leading zeros ("0201" becomes "201").
                long phone = Long.parseLong(newPatient.phone.number.replaceAll("\\D", ""));
                String str = String.valueOf(phone);

                String phoneNo = "";

                // only other app flavors get the (xxx) xxx-xxxx format
                if (!"clinicappGBR".contains("clinicapp")) {

                    phoneNo = String.valueOf(phone).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
                }else{

                    phoneNo = str;
                }



                String phoneCode =  String.valueOf(newPatient.phone.country_code);

                if (phoneCode != null){

                    // The country code is put in front of the digits: country_code 1 and number
                    // "555-123-4567" give "(+1) 5551234567".
                    phoneNo = "(+" + phoneCode +") " + phoneNo;
                }

                tvPhoneNumber.setText(phoneNo);
            }

            if (currentConsultation.enqueued != null){

                //time elapsed
                Date date = parseIsoDate(currentConsultation.enqueued);
                // Integer division truncates to whole minutes: 10 minutes 59 seconds since
                // enqueued shows "10 Minute Wait".
                long enqueuedTimeDiff = (currentTime - date.getTime())/1000/60;

                tvWaitTime.setText(enqueuedTimeDiff + " Minute Wait");

                // Waits of 11 minutes or more turn red, while exactly 10 minutes stays black.
                if (enqueuedTimeDiff > 10){

                    tvWaitTime.setTextColor(getResources().getColor(R.color.error_color));
                    tvWaitTimeLabel.setTextColor(getResources().getColor(R.color.error_color));
                }else{

                    tvWaitTime.setTextColor(getResources().getColor(android.R.color.black));
                    tvWaitTimeLabel.setTextColor(getResources().getColor(android.R.color.black));
                }
            }else{

                // With no enqueue time, the colours are reset as well as the text, so a red colour
                // from an earlier fill does not stay on "--".
                tvWaitTime.setTextColor(getResources().getColor(android.R.color.black));
                tvWaitTimeLabel.setTextColor(getResources().getColor(android.R.color.black));

                tvWaitTime.setText("--");
            }

            tvChiefComplaint.setText(currentConsultation.chief_complaint);

            String medications = "";

            if (newPatient.medical_history != null && newPatient.medical_history.medications != null){

                // Each list is joined into one string by StringJoinUtils and stays empty when the
                // history or the list is null.
                medications = StringJoinUtils.joinWithSeparator(newPatient.medical_history.medications);
            }

            tvMedications.setText(medications);

            String allergies = "";

            if (newPatient.medical_history != null && newPatient.medical_history.allergies != null){

                allergies = StringJoinUtils.joinWithSeparator(newPatient.medical_history.allergies);
            }

            tvAllergies.setText(allergies);

            String priceGroup = "";

            // Needs both the consultation and the patient to have a group; group_id and member_id
            // each get a trailing newline, and if both ids are null the text is empty rather than
            // "--".
            if (currentConsultation.group != null && newPatient.group != null){

                if (newPatient.group.group_id != null)
                    priceGroup = priceGroup + newPatient.group.group_id + "\n" ;

                if (newPatient.group.member_id != null)
                    priceGroup = priceGroup + newPatient.group.member_id + "\n" ;
            }else{

                priceGroup = "--";
            }

            tvPriceGroup.setText(priceGroup);

            String facility = "";

            // With no facility name, the view is not written, so it keeps whatever text it had
            // before.
            if (newPatient.facility != null && newPatient.facility.name != null){

                facility = newPatient.facility.name;
                tvFacility.setText(facility);
            }

            // Null and empty URLs both leave the tinted default avatar in place.
            if (newPatient.profile_thumbnail_url != null){

                if (!newPatient.profile_thumbnail_url.isEmpty()) {

                    ImageLoader.loadImage(getActivity(), progressBar, ivPatientProfileImage, newPatient.profile_thumbnail_url);
                }
            }

        }catch (Exception ex){

            AppLog.logError("api", "Error init profile image");
        }
    }

    /**
     * The "is_from" key names this fragment as the dialog's caller, and the 140-character limit
     * appears only in the prompt text.
     */
    public void showCancelDialog(){

        ApptMessageDialogFragment newFragment = new ApptMessageDialogFragment();

        Bundle bundle = new Bundle();

        bundle.putString("bundle_title", "Cancel appointment and notify patient");
        bundle.putString("is_from", "DoctorApptCaseDetailsFragment");

        String message = "Reason for cancelling " + "(up to " + "140" + " characters):";

        bundle.putString("bundle_description", message);

        newFragment.setArguments(bundle);
        // Setting this fragment as the target lets the dialog reach it once the user enters a
        // reason.
        newFragment.setTargetFragment(this);
        newFragment.show(getFragmentManager(), "ApptMessageDialogFragment");
        // Called after show so that back presses and outside taps cannot dismiss the dialog
        // without a choice.
        newFragment.setCancelable(false);
    }

    public void cancelConsultation(String message){

        // Sends the id stored by the latest handleNetworkReconnect together with the reason text
        // to the presenter.
        presenter.cancelConsultation(consultationId, message);
    }

    /**
     * Back opens the tracking board when opened from a list page or during an active session; otherwise only
     * tablets navigate, so on a phone nothing happens.
     */
    @Override
    public void onClick(View v) {
        // The views are those bound by ButterKnife, so equals matches the exact label that was
        // clicked.
        if (v.equals(tvBack)) {

            if (VMApplication.openedFromListPage){

                openTrackingBoard();
            }else {

                if (VMApplication.sessionActive){

                    openTrackingBoard();
                }else{

                    if (VMApplication.isTablet){

                        openTrackingBoardTablet();
                    }
                }
            }
        }else if (v.equals(tvCancelConsultation)){

            showCancelDialog();
        }
    }
}
