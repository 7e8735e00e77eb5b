/*
 * Shows one patient's case details for a doctor: name, gender, age, phone, time waited, chief
 * complaint, medications, allergies, price group, facility and photo. onCreateView picks a tablet
 * or phone layout, and onViewCreated binds the views, tints the icons and asks the presenter to
 * load the patient by account id. handleNetworkReconnect reads VMApplication.currentPatient and
 * currentConsultation, the shared state this screen depends on, and writes their fields into the
 * views. The back button chooses its destination from the isTablet, openedFromListPage and
 * sessionActive flags on VMApplication.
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
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.presenter.doctor.CaseDetailsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.Calendar;

/**
 *
 * Case details of the selected patient and consultation
 *
 */

public class CaseDetailsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created with this fragment as its argument when the fragment is constructed, before any view
     * exists; its only use here is loadPatient in onViewCreated.
     */
    private CaseDetailsPresenter presenter = new CaseDetailsPresenter(this);
    @Bind(R.id.tvBack) TextView tvBack;
    @Bind(R.id.ivPatientProfileImage) ImageView ivPatientProfileImage;
    @Bind(R.id.ivCaseDetailsAvatar) ImageView ivCaseDetailsAvatar;
    @Bind(R.id.tvName) TextView tvName;
    @Bind(R.id.tvGender) TextView tvGender;
    @Bind(R.id.tvAge) TextView tvAge;
    @Bind(R.id.ivWaitTime) ImageView ivWaitTime;
    @Bind(R.id.tvWaitTime) TextView tvWaitTime;
    @Bind(R.id.tvWaitTimeLabel) TextView tvWaitTimeLabel;
    @Bind(R.id.ivComplaint) ImageView ivComplaint;
    @Bind(R.id.tvChiefComplaint) TextView tvChiefComplaint;
    @Bind(R.id.ivMedications) ImageView ivMedications;
    @Bind(R.id.tvMedications) TextView tvMedications;
    @Bind(R.id.ivAllergies) ImageView ivAllergies;
    @Bind(R.id.tvAllergies) TextView tvAllergies;
    @Bind(R.id.ivPriceGroup) ImageView ivPriceGroup;
    @Bind(R.id.tvPriceGroup) TextView tvPriceGroup;
    @Bind(R.id.tvPriceGroupLbl) TextView tvPriceGroupLbl;
    @Bind(R.id.tvPhoneNumber) TextView tvPhoneNumber;
    @Bind(R.id.tvFacility) TextView tvFacility;
    @Bind(R.id.ivFacility) ImageView ivFacility;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // inflate a different layout for case details for tablets
        if (VMApplication.isTablet) {
            // Both layouts must carry every id bound below, because the binder treats each one as
            // required.
            return inflater.inflate(R.layout.fragment_doctor_case_details_tablet, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_doctor_case_details, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind the view
        ButterKnife.bind(this, view);
        // add click listeners for back
        tvBack.setOnClickListener(this);
        // SRC_ATOP keeps each icon's shape and transparency but paints its visible pixels in the
        // app's primary dark color.
        ivWaitTime.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivComplaint.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivMedications.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivAllergies.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivPriceGroup.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivFacility.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        ivCaseDetailsAvatar.setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        // The default avatar is set as the background first because the next line tints
        // getBackground(), which needs this drawable in place.
        ivPatientProfileImage.setBackgroundResource(R.drawable.default_avatar);
        ivPatientProfileImage.getBackground().setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);

        // load patient from selected consultation
        Patient patient = VMApplication.currentPatient;
        // currentPatient must already be set before this screen opens; a null patient throws here,
        // outside any try block.
        presenter.loadPatient(patient.account_id);
    }

    /**
     * Every step sits in one try block, so the first exception, such as a null gender, a phone
     * with no digits or a missing enqueued time, skips all later views and logs one fixed message.
     * Views already written keep their new text.
     */
    public void handleNetworkReconnect() {
        // refresh data
        try {
            Patient patient = VMApplication.currentPatient;
            Consultation consultation = VMApplication.currentConsultation;
            tvName.setText(patient.first_name + " " + patient.last_name);
            // gender
            String gender = "";
            // Switching on a null String throws and ends the refresh; any value other than "male"
            // or "female" leaves the gender blank.
            switch (patient.gender) {
                case "male" :
                    gender = "Male";
                    break;
                case "female" :
                    gender = "Female";
                    break;
            }
            tvGender.setText(gender);
            // age
            long nowMs = Calendar.getInstance().getTimeInMillis();
            // If describeAge returns null, tvAge keeps whatever it showed before.
            String age = describeAge(parseIsoDate(patient.birthdate));
            if (age != null) { tvAge.setText(age); }
            // phone number
            if (patient.phone != null) {
                // Non-digits are skipped and the digits parsed as a long. Leading zeros are dropped,
                // so "0201234567" shows as "201234567".
                long phnNum = Long.parseLong(patient.phone.number.replaceAll("\\D", ""));
                String phone = String.valueOf(phnNum);
                if (!"videodocGBR".contains("videodoc")) {
                    phone = String.valueOf(phnNum).replaceFirst("(\\d{3})(\\d{3})(\\d+)", "($1) $2-$3");
                }
                String cc = String.valueOf(patient.phone.country_code);
                if (cc != null) {
                    // With country code 44 and digits 201234567, the text becomes "(+44)
                    // 201234567".
                    phone = "(+" + cc + ") " + phone;
                    tvPhoneNumber.setText(phone);
                } else {
                    tvPhoneNumber.setText(phone);
                }
            }
            // wait time
            long enqueuedAtMs = parseIsoDate(consultation.enqueued).getTime();
            long elapsedTime = nowMs - enqueuedAtMs;
            // Integer division truncates: 754000 ms is 754 s, or 12 whole minutes, shown as "12
            // Minute Wait". An enqueued time later than nowMs gives zero or a negative count.
            long minutesDiff = (elapsedTime / 1000) / 60;
            String waitTime = minutesDiff + " Minute Wait";
            tvWaitTime.setText(waitTime);
            // Only more than 10 minutes turns both the value and its label to the error color;
            // exactly 10 stays black.
            if (minutesDiff > 10) {
                tvWaitTime.setTextColor(getResources().getColor(R.color.error_color));
                tvWaitTimeLabel.setTextColor(getResources().getColor(R.color.error_color));
            } else {
                tvWaitTime.setTextColor(getResources().getColor(android.R.color.black));
                tvWaitTimeLabel.setTextColor(getResources().getColor(android.R.color.black));
            }
            // chief complaint
            tvChiefComplaint.setText(consultation.chief_complaint);
            //currentMedications
            String medications = "";
            // When the history or the list is missing, the empty string is still set, which clears
            // text left from an earlier patient.
            if (patient.medical_history != null &&
                    patient.medical_history.medications != null) {
                medications = StringJoinUtils.joinWithSeparator(patient.medical_history.medications);
            }
            tvMedications.setText(medications);
            // allergies
            String allergies = "";
            if (patient.medical_history != null &&
                    patient.medical_history.allergies != null) {
                allergies = StringJoinUtils.joinWithSeparator(patient.medical_history.allergies);
            }
            tvAllergies.setText(allergies);
            // price group
            String group = "";
            // Both group objects must be present, but only patient.group supplies the text:
            // group_id "G1" and member_id "M9" give "G1\nM9\n", with each id followed by a
            // newline. If both ids are null, the field ends up empty rather than "--".
            if (consultation.group != null &&
                    patient.group != null) {
                if (patient.group.group_id != null) {
                    group += patient.group.group_id + "\n";
                }
                if (patient.group.member_id != null) {
                    group += patient.group.member_id + "\n";
                }
            } else {
                group = "--";
            }
            tvPriceGroup.setText(group);
            // facility name
            if (patient.facility != null && patient.facility.name != null) {
                tvFacility.setText(patient.facility.name);
            }
            // thumbnail
            if (patient.profile_thumbnail_url != null && !patient.profile_thumbnail_url.isEmpty()) {
                ImageLoader.loadImage(getContext(), progressBar, ivPatientProfileImage,
                        patient.profile_thumbnail_url);
            }
        } catch (Exception e) {
            // The message is the same whatever failed, and the exception itself is not logged.
            AppLog.logError("api", "Error init profile image");
        }
    }

    @Override
    public void onClick(View v) {
        // A tablet always returns to the tablet board. On a phone, opening from a list page or an
        // active session opens openTrackingBoard(); with both flags false, back does nothing.
        // CurrentlyBeingSeenFragment sets sessionActive to true and openedFromListPage to false.
        if (v.equals(tvBack)) {
            if (VMApplication.isTablet) {
                openTrackingBoardTablet();
            } else if (VMApplication.openedFromListPage) {
                openTrackingBoard();
            } else if (VMApplication.sessionActive) {
                openTrackingBoard();
            }
        }
    }
}
