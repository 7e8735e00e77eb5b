/*
 * Runs the waiting room screen for the current consultation, driven mostly by static state on
 * VMApplication: account type, previous page, selected consultation, live stats and several flags.
 * onViewCreated binds the views, asks the presenter to load the consultation summary, wires the
 * buttons and photo slots to onClick, sets the wait text, and then adjusts visibility and dialogs
 * by account type and previous page. The public methods handleNetworkReconnect,
 * showConsultationPhotos and updateWaitTime refill the text and photo slots from the selected
 * consultation. onClick turns taps into a cancel confirmation, a locked state, navigation to other
 * screens, or a photo index for the gallery.
 */
package com.dorrodor.virtumedix.fragments.checkin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.fragments.account.TFADialogFragment;
import com.dorrodor.virtumedix.fragments.facilitator.NotificationFacpatDialogFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.dorrodor.virtumedix.presenters.checkin.WaitingRoomPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

/**
 * Waiting room for the selected consultation. Its layout and dialogs depend on
 * VMApplication.currentAccountType, which must be non-null, being "facilitator" or "patient".
 */
public class WaitingRoomFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each bound field is set by the generated binder in ButterKnife.bind and cleared to null by
     * its unbind; all are required in the layout, so binding fails if one is absent.
     */
    @Bind(R.id.tvCancelConsultation)
    TextView tvCancelConsultation;
    @Bind(R.id.tvLockScreen)
    TextView tvLockScreen;
    @Bind(R.id.ivLockScreen)
    ImageView ivLockScreen;
    @Bind(R.id.tvPatientDashboard)
    TextView tvPatientDashboard;
    @Bind(R.id.tvAddPhoto)
    TextView tvAddPhoto;
    @Bind(R.id.tvReason)
    TextView tvReason;
    @Bind(R.id.tvMedications)
    TextView tvMedications;
    @Bind(R.id.tvMedicationsLabel)
    TextView tvMedicationsLabel;
    @Bind(R.id.tvAllergies)
    TextView tvAllergies;
    @Bind(R.id.tvAllergiesLabel)
    TextView tvAllergiesLabel;
    @Bind(R.id.tvWaitTime)
    TextView tvWaitTime;
    /**
     * Tapping a photo slot opens the gallery at that slot's index; showConsultationPhotos looks
     * the slots up again through the host activity rather than through these fields.
     */
    @Bind(R.id.ivPhoto1)
    ImageView ivPhoto1;

    @Bind(R.id.ivPhoto2)
    ImageView ivPhoto2;

    @Bind(R.id.ivPhoto3)
    ImageView ivPhoto3;

    @Bind(R.id.ivPhoto4)
    ImageView ivPhoto4;

    @Bind(R.id.ivPhoto5)
    ImageView ivPhoto5;

    @Bind(R.id.ivPhoto6)
    ImageView ivPhoto6;

    @Bind(R.id.hsvConsultationPhotos)
    HorizontalScrollView hsvConsultationPhotos;

    /**
     * Counts non-empty photo URLs seen by showConsultationPhotos and adds to its previous value on
     * each call; the add-photo tap is refused once it reaches 6.
     */
    private int photoCount = 0;

    /**
     * Built at construction with this fragment, before any view is bound.
     */
    private WaitingRoomPresenter presenter = new WaitingRoomPresenter(this);

    /**
     * Holds the URLs actually placed in slots, in slot order, at most six per call. Inside
     * showConsultationPhotos a local of the same name shadows it, so that method writes here
     * through this.photoUrls.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();

    /**
     * Any account type other than facilitator, including patient, gets
     * NotificationTypeDialogFragment; facilitators get NotificationFacpatDialogFragment. Both are
     * made non-cancelable after show, and a null currentAccountType throws here.
     */
    private void showNotificationDialog() {
        if (!VMApplication.currentAccountType.equals("facilitator")) {
            NotificationTypeDialogFragment notificationDialog = new NotificationTypeDialogFragment();
            notificationDialog.show(getFragmentManagerSafe(), "NotificationTypeDialogFragment");
            notificationDialog.setCancelable(false);
        } else {
            NotificationFacpatDialogFragment notificationDialog = new NotificationFacpatDialogFragment();
            notificationDialog.show(getFragmentManagerSafe(), "NotificationFacpatDialogFragment");
            notificationDialog.setCancelable(false);
        }

    }

    /**
     * Needs the bound views, so it runs only after ButterKnife.bind in onViewCreated; each
     * listener routes to onClick.
     */
    private void setClickListeners() {
        tvCancelConsultation.setOnClickListener(this);
        tvLockScreen.setOnClickListener(this);
        tvPatientDashboard.setOnClickListener(this);
        tvAddPhoto.setOnClickListener(this);

        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        ivPhoto5.setOnClickListener(this);
        ivPhoto6.setOnClickListener(this);
    }

    /**
     * Only inflates the layout; binding and setup wait for onViewCreated, when the view hierarchy
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_waiting_room,
                container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before everything below, since each later step touches a bound view.
        ButterKnife.bind(this, view);
        //load consultation details
        presenter.loadConsultationSummary(VMApplication.currentConsultationId);

        setClickListeners();

        // Uses the stats held on VMApplication at entry; a null value falls back to the
        // under-10-minutes text.
        updateWaitTime(VMApplication.liveStats);

        // Hides the host activity's tab container; that id must resolve in the host layout or this
        // line throws.
        getHostActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);

        // Facilitators lose the medication and allergy rows and gain the lock-screen and
        // patient-dashboard controls; other account types keep the layout defaults.
        if (VMApplication.currentAccountType.equals("facilitator")) {
            tvMedications.setVisibility(View.GONE);
            tvMedicationsLabel.setVisibility(View.GONE);
            tvAllergies.setVisibility(View.GONE);
            tvAllergiesLabel.setVisibility(View.GONE);
            tvLockScreen.setVisibility(View.VISIBLE);
            ivLockScreen.setVisibility(View.VISIBLE);
            tvPatientDashboard.setVisibility(View.VISIBLE);
        }

        //this will show if from the health record review or edit screen
        if (VMApplication.previousPage.equals("HealthRecordReviewFragment") || VMApplication.previousPage.equals("EditHealthRecordFragment")) {
            showNotificationDialog();
        }

        // For facilitators, chiefComplaint and isVideoActive are reset on every entry.
        // selectedConsultation is dereferenced without a check unless previousPage is
        // "PaymentFragment".
        if (VMApplication.currentAccountType.equals("facilitator")) {
            VMApplication.chiefComplaint = "";
            VMApplication.isVideoActive = false;
            // Coming from payment shows the dialog; otherwise it shows only when the consultation
            // state is pre_queue.
            if (VMApplication.previousPage.equals("PaymentFragment")) {
                showNotificationDialog();
            } else if (VMApplication.selectedConsultation.state.equals("pre_queue")) {
                showNotificationDialog();
            }
        }

        // Reapplies the locked state that tapping tvLockScreen creates. With hasUnreadMessages
        // true on entry, the facilitator's controls and the doctor-ready image in the host
        // activity are hidden again, and isDoctorReadyShown is cleared.
        if (VMApplication.currentAccountType.equals("facilitator") && VMApplication.hasUnreadMessages) {
            tvLockScreen.setVisibility(View.GONE);
            ivLockScreen.setVisibility(View.GONE);
            tvPatientDashboard.setVisibility(View.GONE);
            tvCancelConsultation.setVisibility(View.GONE);
            VMApplication.isDoctorReadyShown = false;
            ImageView ivFacDoctorReady = (ImageView) getHostActivity().findViewById(R.id.ivFacDoctorReady);
            ivFacDoctorReady.setVisibility(View.GONE);
        }

        if (VMApplication.currentAccountType.equals("patient")) {
            // Patients whose consultation came from the web platform get no cancel button here; a
            // null platform would throw.
            if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.platform.equals("web")) {
                tvCancelConsultation.setVisibility(View.GONE);
            }
        }

        // Replaces the text updateWaitTime set above, so the minute estimate shows only when
        // updateWaitTime runs again. Only a non-null visit_type equal to scheduled, ignoring case,
        // picks the scheduled text.
        if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.visit_type != null && VMApplication.selectedConsultation.visit_type.equalsIgnoreCase("scheduled"))
            tvWaitTime.setText(getResourcesSafe().getString(R.string.doctor_will_be_scheduled));
        else
            tvWaitTime.setText(getResourcesSafe().getString(R.string.doctor_will_be));
    }

    /**
     * Builds the wait message from the average wait time, divided by 60 and truncated. So 1500
     * gives 25 and the text says 25 minutes, while 590 gives 9 and the text says under 10 minutes.
     * Scheduled visits ignore the stats and show the scheduled string.
     */
    public void updateWaitTime(Stats liveStats) {
        int waitTimeMinute = 0;
        String waitTimeText;
        // A null stats object or a value of zero or less leaves the minutes at 0, which takes the
        // under-10 branch.
        if (liveStats != null && liveStats.avg_wait_time > 0) {
            waitTimeMinute = liveStats.avg_wait_time / 60;
        }
        if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.visit_type != null && VMApplication.selectedConsultation.visit_type.equalsIgnoreCase("scheduled")) {
            waitTimeText = getResourcesSafe().getString(R.string.doctor_will_be_scheduled);
        } else {
            if (waitTimeMinute < 10)
                waitTimeText = "The " + getResourcesSafe().getString(R.string.doctor_lower) + " will be with you in under 10 minutes.";
            else
                waitTimeText = "The " + getResourcesSafe().getString(R.string.doctor_lower) + "  will be with you in  " + waitTimeMinute + " minutes.";
        }
        // If tvWaitTime is null, as before binding or after unbind, the exception is logged and
        // the method returns without changing any text.
        try {
            tvWaitTime.setText(waitTimeText);
        } catch (Exception e) {
            AppLog.logError("api", "Error setting wait time in waiting room: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Refills reason, medications and allergies from selectedConsultation, joining each non-empty
     * list into one string; null or empty lists leave the existing text untouched. A missing
     * consultation shows an error dialog to any account type, while a missing patient or medical
     * history shows it only to non-facilitators.
     */
    public void handleNetworkReconnect() {
        try {
            if (VMApplication.selectedConsultation != null) {
                tvReason.setText(VMApplication.selectedConsultation.chief_complaint);
                if (VMApplication.selectedConsultation.patient != null && VMApplication.selectedConsultation.patient.medical_history != null) {
                    if (VMApplication.selectedConsultation.patient.medical_history.medications != null && !VMApplication.selectedConsultation.patient.medical_history.medications.isEmpty()) {
                        String medications = StringJoinUtils.joinWithSeparator(VMApplication.selectedConsultation.patient.medical_history.medications);
                        tvMedications.setText(medications);
                    }
                    if (VMApplication.selectedConsultation.patient.medical_history.allergies != null && !VMApplication.selectedConsultation.patient.medical_history.allergies.isEmpty()) {
                        String allergies = StringJoinUtils.joinWithSeparator(VMApplication.selectedConsultation.patient.medical_history.allergies);
                        tvAllergies.setText(allergies);
                    }
                } else {
                    if (!VMApplication.currentAccountType.equals("facilitator"))
                        showErrorDialog2("Waiting Room", "Could not get consultation information");
                }
                // visit_type is not null-checked here; a null value throws into the catch below
                // and leaves the wait text as it was.
                if (VMApplication.selectedConsultation.visit_type.equalsIgnoreCase("scheduled"))
                    tvWaitTime.setText(getResourcesSafe().getString(R.string.doctor_will_be_scheduled));
                else
                    tvWaitTime.setText(getResourcesSafe().getString(R.string.doctor_will_be));
            } else {
                showErrorDialog2("Waiting Room", "Could not get consultation information");
            }
        } catch (Exception e) {
           AppLog.logError("api","Error init UI: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Collects the non-empty URLs from patient_upload_photos_url, then fills up to six slots in
     * order: each gets its image, a visible label, and its URL appended to the photoUrls field. A
     * null list leaves everything unchanged, and a list with no usable URL hides the scroller.
     */
    public void showConsultationPhotos() {

        try {
            if (VMApplication.selectedConsultation != null) {
                if (VMApplication.selectedConsultation.patient_upload_photos_url != null) {
                    ArrayList<String> photoUrls = new ArrayList<>();
                    ArrayList<String> photoLabels = new ArrayList<>();
                    for (int i = 0; i < VMApplication.selectedConsultation.patient_upload_photos_url.size(); i++) {
                        if (VMApplication.selectedConsultation.patient_upload_photos_url.get(i) != null && !VMApplication.selectedConsultation.patient_upload_photos_url.get(i).isEmpty()) {
                            photoUrls.add(VMApplication.selectedConsultation.patient_upload_photos_url.get(i));

                            // Labels use the position in the source list, not in the filtered
                            // list: for [null, a, b] the URLs are a and b, shown in slots 1 and 2
                            // as Photo 2 and Photo 3.
                            String label = "Photo " + (i + 1);
                            photoLabels.add(label);
                            photoCount++;
                        }
                    }
                    if (!photoUrls.isEmpty()) {
                        hsvConsultationPhotos.setVisibility(View.VISIBLE);
                        int size = photoUrls.size();
                        for (int i = 0; i < size; i++) {
                            if (photoUrls.get(i) != null && !photoUrls.get(i).isEmpty()) {
                                // Only the first six usable URLs get a slot; any beyond that are
                                // counted in photoCount but not shown.
                                if (i < 6) {
                                    ImageView currentImgView;
                                    TextView currentTextView;
                                    // Slot images and labels are fetched from the host activity by
                                    // id, so the tvPhoto labels, which have no bound field, must
                                    // exist in the host's view hierarchy.
                                    switch (i) {
                                        case 0:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto1);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto1);
                                            break;

                                        case 1:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto2);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto2);
                                            break;

                                        case 2:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto3);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto3);
                                            break;

                                        case 3:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto4);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto4);
                                            break;

                                        case 4:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto5);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto5);
                                            break;

                                        case 5:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto6);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto6);
                                            break;

                                        default:
                                            currentImgView = (ImageView) getHostActivity().findViewById(R.id.ivPhoto1);
                                            currentTextView = (TextView) getHostActivity().findViewById(R.id.tvPhoto1);
                                            break;
                                    }
                                    this.photoUrls.add(photoUrls.get(i));
                                    // Loads with the fragment's progressBar; the slot is made
                                    // visible right after the load call.
                                    ImageLoader.loadImage(getHostActivity(), progressBar, currentImgView, photoUrls.get(i));
                                    currentImgView.setVisibility(View.VISIBLE);
                                    currentTextView.setVisibility(View.VISIBLE);
                                    currentTextView.setText(photoLabels.get(i));

                                }
                            }

                        }

                    } else {
                        hsvConsultationPhotos.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing slot view, is logged with its message or an empty
            // string, and slots filled before it stay filled.
            AppLog.logError("api","Error init images: " + ((e.getMessage() != null ? e.getMessage() : "") != null ? (e.getMessage() != null ? e.getMessage() : "") : ""));
        }

    }

    /**
     * Sends the state string cancelled to the presenter; this method checks neither the network
     * nor the account type.
     */
    public void cancelConsultation() {
        presenter.updateConsultationState("cancelled");
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the tapped view with a bound field, so only the listeners set in
        // setClickListeners reach a branch; other views fall through with no effect.
        if (v.equals(tvCancelConsultation)) {
            // Proceeds only when isNetworkConnected is true. Otherwise it shows the disconnected error.
            if (VMApplication.isNetworkConnected) {
                // The flag is set as soon as the confirmation opens, before the user answers. The
                // dialog gets this fragment as its target with request code 1001.
                VMApplication.cancelledFromWaitingRoom = true;
                Bundle bundle = new Bundle();
                bundle.putString("bundle_title", "Cancel consultation? ");
                bundle.putString("bundle_description", "You will be taken out of the waiting room and a refund request will be processed.");
                bundle.putString("is_from", "WaitingRoomFragment");

                TFADialogFragment cancelConfirmDialog = new TFADialogFragment();
                cancelConfirmDialog.setArguments(bundle);
                cancelConfirmDialog.show(getFragmentManagerSafe(), "VerificationCodeDialogFragment");
                cancelConfirmDialog.setCancelable(false);
                cancelConfirmDialog.setTargetFragment(this, 1001);
            } else {
                showErrorDialog2("Internet Disconnected", "Please check network connection");

            }
        } else if (v.equals(tvLockScreen)) {
            // Locks the screen for the facilitator: this flag makes onViewCreated hide the same
            // controls on the next entry, and the doctor-ready image in the host activity is
            // hidden here as well.
            VMApplication.hasUnreadMessages = true;
            tvLockScreen.setVisibility(View.GONE);
            ivLockScreen.setVisibility(View.GONE);
            tvPatientDashboard.setVisibility(View.GONE);
            tvCancelConsultation.setVisibility(View.GONE);
            ImageView ivFacDoctorReady = (ImageView) getHostActivity().findViewById(R.id.ivFacDoctorReady);
            VMApplication.isDoctorReadyShown = false;
            ivFacDoctorReady.setVisibility(View.GONE);

        } else if (v.equals(tvPatientDashboard)) {
            openFacilitatorDashboard();
        } else if (v.equals(tvAddPhoto)) {
            // photoCount reflects only the URLs counted by showConsultationPhotos, so at 6 or more
            // the add is refused with a toast.
            if (photoCount < 6)
                openAddPhoto();
            else
                Toast.makeText(getHostActivity(), "Cannot upload more than 6 photos", Toast.LENGTH_LONG).show();
        } else if (v.equals(ivPhoto1)) {
            // Slots ivPhoto1 to ivPhoto6 pass indexes 0 to 5 through selectedPhotoIndex before
            // the gallery opens.
            VMApplication.selectedPhotoIndex = 0;
            openPhotoGallery();
        } else if (v.equals(ivPhoto2)) {
            VMApplication.selectedPhotoIndex = 1;
            openPhotoGallery();
        } else if (v.equals(ivPhoto3)) {
            VMApplication.selectedPhotoIndex = 2;
            openPhotoGallery();
        } else if (v.equals(ivPhoto4)) {
            VMApplication.selectedPhotoIndex = 3;
            openPhotoGallery();
        } else if (v.equals(ivPhoto5)) {
            VMApplication.selectedPhotoIndex = 4;
            openPhotoGallery();
        } else if (v.equals(ivPhoto6)) {
            VMApplication.selectedPhotoIndex = 5;
            openPhotoGallery();
        }
    }
}
