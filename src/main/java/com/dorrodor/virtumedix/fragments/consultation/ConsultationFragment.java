/*
 * Runs the live consultation screen. It shows the clinician's details, the patient's history and
 * uploaded photos, a chat list, and two-way video over an OpenTok session. connectSession opens
 * the session, onConnected creates and publishes the local camera stream, onStreamReceived
 * subscribes to a remote stream, and onVideoDataReceived puts that stream's view on screen.
 * Consultation data is read from static fields of VMApplication to fill the views, and
 * ConsultationPresenter is asked to load the consultation or change its state. onResume and
 * onPause work as a pair: they take and give back a wake lock and the keep-screen-on flag, and
 * onResume uses VMApplication.consultationLaunchMode to choose between reloading and relaunching.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.activity.TCSMainActivity;
import com.dorrodor.virtumedix.adapters.ChatMessageAdapter;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.NameFormatter;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Chat;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.util.ChatMessage;
import com.dorrodor.virtumedix.presenters2.ConsultationPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

/**
 * The fragment implements every listener interface itself, so one instance is registered with its
 * own views, the session, the publisher and the subscriber, and all their callbacks arrive in this
 * class.
 */
public class ConsultationFragment extends BaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, PublisherKit.PublisherListener, Session.SessionListener, SubscriberKit.VideoListener {

    /**
     * ButterKnife assigns these fields in onViewCreated. They are null before that, so any method
     * that touches them depends on the view already existing.
     */
    @Bind(R.id.rlPortraitVideoHolder)        RelativeLayout rlPortraitVideoHolder;
    @Bind(R.id.rlChatWindow)                 RelativeLayout rlChatWindow;
    @Bind(R.id.svConsultationContent)        ScrollView svConsultationContent;
    @Bind(R.id.ivOpenInfo)                   ImageView ivOpenInfo;
    @Bind(R.id.ivInfoClose)                  ImageView ivInfoClose;
    @Bind(R.id.etChatInput)                  EditText etChatInput;
    @Bind(R.id.tvChatPlaceHolder)            TextView tvChatPlaceHolder;
    @Bind(R.id.ivChatAddPhotos)              ImageView ivChatAddPhotos;
    @Bind(R.id.lvChatMessages)               ListView chatListView;
    @Bind(R.id.ivPortraitEndCall)            ImageView ivPortraitEndCall;

    @Bind(R.id.tvDoctorName)                 TextView tvDoctorName;
    @Bind(R.id.tvDegrees)                    TextView tvDegrees;
    @Bind(R.id.tvAddress1)                   TextView tvAddress1;
    @Bind(R.id.tvAddress2)                   TextView tvAddress2;
    @Bind(R.id.tvCityStateZip)               TextView tvCityStateZip;
    @Bind(R.id.tvSpecialties)                TextView tvSpecialties;
    @Bind(R.id.tvCertifications)             TextView tvCertifications;
    @Bind(R.id.tvHospitalAdmittingRights)    TextView tvHospitalAdmittingRights;
    @Bind(R.id.tvHospitalAdmittingRights_label)    TextView tvHospitalAdmittingRightsLabel;

    @Bind(R.id.tvReasonForVisit)             TextView tvReasonForVisit;
    @Bind(R.id.tvCurrentMedications)         TextView tvCurrentMedications;
    @Bind(R.id.tvAllergies)                  TextView tvAllergies;

    /**
     * Photo slots. loadConsultationImages fills them in order and never uses more than these six.
     */
    @Bind(R.id.hsvConsultationPhotos)        HorizontalScrollView hsvConsultationPhotos;
    @Bind(R.id.ivPhoto1)                     ImageView ivPhoto1;
    @Bind(R.id.ivPhoto2)                     ImageView ivPhoto2;
    @Bind(R.id.ivPhoto3)                     ImageView ivPhoto3;
    @Bind(R.id.ivPhoto4)                     ImageView ivPhoto4;
    @Bind(R.id.ivPhoto5)                     ImageView ivPhoto5;
    @Bind(R.id.ivPhoto6)                     ImageView ivPhoto6;
    @Bind(R.id.rlPatientConsultationVideo)   RelativeLayout rlPatientConsultationVideo;
    @Bind(R.id.llDoctorConsultationVideo)    LinearLayout llDoctorConsultationVideo;

    /**
     * OpenTok objects for the current call: session is the connection, publisher sends the local
     * camera, and subscriber receives one remote stream. disconnectSession and onDisconnected set
     * all three back to null. connectSession and onConnected create a new session or publisher
     * only when the field is null.
     */
    private Publisher publisher;
    private Subscriber subscriber;
    private Session session;
    /**
     * Remote streams that have been received and not yet dropped, in the order they arrived. The
     * subscriber watches one of them, and when that stream drops, the stream at index 0 takes
     * over.
     */
    private ArrayList<Stream> streams;
    /**
     * Backing list for chatAdapter. A message appears by being added here and then notifying the
     * adapter. Replacing this list also means building a new adapter around it, as
     * handleNetworkReconnect does.
     */
    private ArrayList<ChatMessage> chatMessages;
    private ChatMessageAdapter chatAdapter;
    private ConsultationPresenter consultationPresenter;
    private boolean sessionClosed;
    /**
     * Created in onViewCreated, acquired in onResume and released in onPause if held. A partial
     * wake lock keeps the CPU running but not the display, which is why the window's
     * keep-screen-on flag is set separately.
     */
    private PowerManager.WakeLock wakeLock;

    @Bind(R.id.tvMedLabel)                TextView tvMedLabel;
    @Bind(R.id.tvAllergyLabel)            TextView tvAllergyLabel;
    @Bind(R.id.ivProfileImage)            ImageView ivProfileImage;

    /**
     * The lists and the presenter are created here so they exist before any view does.
     * onViewCreated replaces both lists with new empty ones each time a view is built, so streams
     * and messages from an earlier view do not carry over.
     */
    public ConsultationFragment() {
        streams = new ArrayList<>();
        chatMessages = new ArrayList<>();
        consultationPresenter = new ConsultationPresenter(this);
        sessionClosed = false;
        photoCount = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the returned view is added to container by the fragment
        // machinery, not by the inflater.
        View view = inflater.inflate(R.layout.fragment_consultation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view,bundle);
        // This must run before any step below, since every @Bind field stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, view);

        bindClickListeners();
        chatMessages = new ArrayList<>();
        // The adapter keeps this exact list instance, so later additions to chatMessages appear
        // after notifyDataSetChanged without setting the adapter again.
        chatAdapter = new ChatMessageAdapter(getActivity(),chatMessages);
        chatListView.setAdapter(chatAdapter);
        streams = new ArrayList<>();

        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // The tag string only labels the lock. Creating the lock does not acquire it; that happens
        // in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PARTIAL WAKE LOCK");

        // Keep screen always on, screen wont lock
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Hides the activity's tab container while the consultation fills the screen.
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);

        ivProfileImage.setBackgroundResource(R.drawable.default_avatar);
        // The default avatar gets the app's primary dark tint here. loadConsultationImages may
        // later load a clinician picture, or tint the avatar with interactiveColor instead.
        ivProfileImage.getBackground().setColorFilter(VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);

        // For a facilitator account, this hides the photo and end-call buttons, the doctor-ready
        // icon and the medication and allergy rows, and clears the global doctor-ready flag.
        // bindClickListeners also skips the end-call listener for the same account type.
        if (VMApplication.currentAccountType.equals("facilitator")) {
            ivChatAddPhotos.setVisibility(View.GONE);
            ivPortraitEndCall.setVisibility(View.GONE);
            VMApplication.isDoctorReadyShown = false;
            doctorReadyIcon.setVisibility(View.GONE);
            tvMedLabel.setVisibility(View.GONE);
            tvCurrentMedications.setVisibility(View.GONE);
            tvAllergyLabel.setVisibility(View.GONE);
            tvAllergies.setVisibility(View.GONE);
        }

        hideProgress(ApiOperation.TAKE_OWNERSHIP);

    }

    private void bindClickListeners() {
        // The end-call click is wired only for accounts that are not facilitators, which matches
        // the button hidden in onViewCreated.
        if (!VMApplication.currentAccountType.equals("facilitator")) ivPortraitEndCall.setOnClickListener(this);
        tvChatPlaceHolder.setOnClickListener(this);
        etChatInput.setOnEditorActionListener(this);
        ivOpenInfo.setOnClickListener(this);
        ivInfoClose.setOnClickListener(this);
        rlPortraitVideoHolder.setOnClickListener(this);
        ivChatAddPhotos.setOnClickListener(this);
        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        ivPhoto5.setOnClickListener(this);
        ivPhoto6.setOnClickListener(this);
    }

    /**
     * Creates a subscriber for the stream and registers this fragment for its video events. The
     * view is not shown here; onVideoDataReceived shows it once the first frame arrives. This
     * method overwrites the subscriber field, so it is called only when no subscriber is active
     * (onStreamReceived) or after the old one has been cleared (unsubscribeFromStream).
     */
    private void subscribeToStream(Stream stream) {
        try {
            AppLog.logDebug("opentok-vm", "Subscribing to stream, stream id: " + stream.getStreamId());
            subscriber = new Subscriber(TCSMainActivity.appContext, stream);
            subscriber.setVideoListener(this);
            session.subscribe(subscriber);
        } catch (Exception e) {
            showToast("Error subscribing to stream");
        }
    }

    /**
     * Removes the stream from the list first, so the re-subscribe below cannot pick the stream
     * that just dropped. Only when the dropped stream is the one being watched is the remote view
     * removed and the stream now at index 0 subscribed. Dropping any other stream only shortens
     * the list. Example: streams A, B and C with A watched; A drops, the list becomes B, C, and B
     * is subscribed.
     */
    private void unsubscribeFromStream(Stream stream) {
        try {
            streams.remove(stream);
            if (stream != null) AppLog.logDebug("opentok-vm", "Unsubscribing from stream: " + stream.getStreamId());
            if (subscriber.getStream().equals(stream)) {
                // The view is detached while subscriber still points at it, because
                // detachDoctorView finds the view through that field.
                detachDoctorView();
                subscriber = null;
                if (!streams.isEmpty()) {
                    AppLog.logDebug("opentok-vm", "Re-subscribing to stream: " + streams.get(0).getStreamId());
                    subscribeToStream(streams.get(0));
                }
            }
        } catch (Exception e) {
            showToast("Error unscribing to stream");
        }
    }

    /**
     * onConnected calls this before publishing, so the local preview is already in the patient
     * container when streaming starts. When publisher is null nothing happens, and a failure is
     * reported both as a toast and in the log.
     */
    private void attachPatientView() {
        AppLog.logDebug("opentok-vm","Attaching patient view");
        if(publisher != null) {
            try {
                rlPatientConsultationVideo.addView(publisher.getView());
                // Scales the video to fill the container rather than fit inside it.
                publisher.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
            } catch (Exception e) {
                showToast("Error displaying patient video");
                AppLog.logError("opentok-vm", "Error attaching to patient view: " + e.getMessage());
            }
        }
    }

    /**
     * onVideoDataReceived calls this, so the remote view appears only once it has a frame to show.
     * When subscriber is null nothing happens.
     */
    private void attachDoctorView() {
        AppLog.logDebug("opentok-vm","Attaching doctor view");
        if(subscriber != null) {
            try {
                llDoctorConsultationVideo.addView(subscriber.getView());
                subscriber.setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
            } catch (Exception e) {
                showToast("Error displaying video");
                AppLog.logError("opentok-vm", "Error attaching to doctor view: " + e.getMessage());
            }
        }
    }

    private void detachPatientView() {
        AppLog.logDebug("opentok-vm","Detaching patient view");
        if(publisher != null) {
            try {
                // A view can have only one parent, so it is removed from whichever parent holds
                // it. A null parent means the view was never attached or has already been removed,
                // and nothing is done.
                ViewGroup parent = (ViewGroup) publisher.getView().getParent();
                if (parent != null) {
                    parent.removeView(publisher.getView());
                }
            } catch (Exception e) {
                showToast("Error closing patient video");
            }
        }
    }

    private void detachDoctorView() {
        AppLog.logDebug("opentok-vm","Detaching doctor view");
        if(subscriber != null) {
            try {
                ViewGroup parent = (ViewGroup) subscriber.getView().getParent();
                if (parent != null) {
                    parent.removeView(subscriber.getView());
                }
            } catch (Exception e) {
                showToast("Error closing video");
            }
        }
    }

    /**
     * Replaces the medication and allergy texts with the joined lists. An exception is only
     * logged. Example: if joining the medications succeeds and joining the allergies throws, the
     * medications text has already changed and the allergies text keeps its old value.
     */
    public void updateMedicalHistory(ArrayList<String> VMMedications, ArrayList<String> VMAllergies) {
        try {
            String medications = StringJoinUtils.joinWithSeparator(VMMedications);
            tvCurrentMedications.setText(medications);

            String allergies = StringJoinUtils.joinWithSeparator(VMAllergies);
            tvAllergies.setText(allergies);

        } catch (Exception e) {
            AppLog.logError("websocket", "Error updating medical history: " + e.getMessage());
        }
    }

    /**
     * Refills the info panel and the chat list from VMApplication.selectedConsultation. Each
     * section checks its own nulls, but one exception in any section skips every later section,
     * including the registration label at the end, and is only logged.
     */
    public void handleNetworkReconnect() {
        try {
            if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.clinician != null) {

                if(VMApplication.selectedConsultation.state.equalsIgnoreCase("session_end")){
                    super.onDestroy();
                }

                Clinician c = VMApplication.selectedConsultation.clinician;
                if (c != null) {
                    String doctorName = c.first_name + " " + c.last_name;
                    tvDoctorName.setText(doctorName);

                    if (c.address != null) {
                        tvAddress1.setText(c.address.address_line1);
                        // A missing or empty second address line hides the row instead of showing
                        // a blank one.
                        if (c.address.address_line2 == null)
                            tvAddress2.setVisibility(View.GONE);
                        else {
                            if (c.address.address_line2.isEmpty())
                                tvAddress2.setVisibility(View.GONE);
                            else {
                                tvAddress2.setVisibility(View.VISIBLE);
                                tvAddress2.setText(c.address.address_line2);
                            }
                        }

                        // NameFormatter builds the combined city, state and zip line. The block
                        // below then overwrites all three address rows.
                        String cityStateText = NameFormatter.formatCityStateZip(c.address.city,
                                c.address.state,
                                c.address.zip_code);
                        tvCityStateZip.setText(cityStateText);

                        // The literal always contains clinicapp, so this branch always runs: the
                        // three address rows become Town, County and Country, and each row is
                        // hidden when its value is null. Example: city set, state null and country
                        // set gives a Town row and a Country row, with the county row hidden.
                        if ("clinicappGBR".contains("clinicapp")) {
                            if (c.address.city != null) {
                                tvAddress1.setText("Town: " + c.address.city);
                                tvAddress1.setVisibility(View.VISIBLE);
                            } else tvAddress1.setVisibility(View.GONE);
                            if (c.address.state != null) {
                                tvAddress2.setText("County: " + c.address.state);
                                tvAddress2.setVisibility(View.VISIBLE);
                            } else tvAddress2.setVisibility(View.GONE);
                            if (c.address.country != null) {
                                tvCityStateZip.setText("Country: " + c.address.country);
                                tvCityStateZip.setVisibility(View.VISIBLE);
                            } else tvCityStateZip.setVisibility(View.GONE);
                        }
                    }
                    String degrees = StringJoinUtils.joinWithSeparator(c.degrees);
                    // An empty join leaves tvDegrees showing whatever text it had before.
                    if (!degrees.isEmpty()) tvDegrees.setText(degrees);

                    String specialties = StringJoinUtils.joinWithSeparator(c.specialties);
                    tvSpecialties.setText(specialties);

                    String certifications = StringJoinUtils.joinWithSeparator(c.certifications);
                    tvCertifications.setText(certifications);

                    String hospitalAdmitting = StringJoinUtils.joinWithSeparator(c.hospital_admit_right);
                    // The registration number fills the admitting-rights row. The joined hospital
                    // list below never replaces it, because the literal contains clinicapp and the
                    // negated test is false.
                    if (c != null && c.registration_number2 != null) {
                        tvHospitalAdmittingRights.setText(c.registration_number2);
                    }
                    if (hospitalAdmitting != null && !"clinicappGBR".contains("clinicapp")) {
                        tvHospitalAdmittingRights.setText(hospitalAdmitting);
                    }
                }
            }

            // Each block from here on checks selectedConsultation again on its own, so a null
            // consultation skips them all without an exception.
            if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.chief_complaint != null)
                tvReasonForVisit.setText(VMApplication.selectedConsultation.chief_complaint);

            if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.patient != null && VMApplication.selectedConsultation.patient.medical_history != null) {
                String medications = StringJoinUtils.joinWithSeparator(VMApplication.selectedConsultation.patient.medical_history.medications);
                tvCurrentMedications.setText(medications);

                String allergies = StringJoinUtils.joinWithSeparator(VMApplication.selectedConsultation.patient.medical_history.allergies);
                tvAllergies.setText(allergies);
            }
            if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.chat_log != null) {
                ArrayList<Chat> chatLog = VMApplication.selectedConsultation.chat_log;

                // Only a non-empty log rebuilds the chat. The list and the adapter are both
                // replaced and reattached, so messages added before this call leave the screen.
                if (chatLog != null && !chatLog.isEmpty()) {
                    chatMessages = new ArrayList<>();
                    chatAdapter = new ChatMessageAdapter(getActivity(), chatMessages);
                    chatListView.setAdapter(chatAdapter);
                    // Keeps the previous sender when a message cannot be matched to the patient
                    boolean isPatient = false;
                    // master_id is tried first, and account_id only when master_id is null.
                    // Example: a log whose first entry comes from the patient's master_id and
                    // whose second has a null source marks both as patient messages, because the
                    // second leaves isPatient unchanged.
                    for (int i = 0; i < chatLog.size(); i++) {
                        String message = chatLog.get(i).message;
                        String from = chatLog.get(i).source;
                        String to = chatLog.get(i).to;
                        if (VMApplication.selectedConsultation.patient != null && VMApplication.selectedConsultation.patient.master_id != null && from != null)
                            isPatient = VMApplication.selectedConsultation.patient.master_id.equals(from);
                        else if (VMApplication.selectedConsultation.patient != null && VMApplication.selectedConsultation.patient.account_id != null && from != null)
                            isPatient = VMApplication.selectedConsultation.patient.account_id.equals(from);

                        chatMessages.add(new ChatMessage(message, isPatient));
                        chatAdapter.notifyDataSetChanged();
                    }

                }
            }

            // The literal contains GBR, so the label becomes GMC Registration. The IRL and VHI
            // tests are never reached, and the final test does not apply because the literal
            // contains clinicapp.
            if ("clinicappGBR".contains("GBR")) tvHospitalAdmittingRightsLabel.setText("GMC Registration");
            else if ("clinicappGBR".contains("IRL")) tvHospitalAdmittingRightsLabel.setText("IMC Registration");
            else if ("clinicappGBR".contains("VHI")) tvHospitalAdmittingRightsLabel.setText("IMC Registration");
            if (!"clinicappGBR".contains("clinicapp")) tvHospitalAdmittingRightsLabel.setText("Hospital admitting rights");

        } catch (Exception e) {
            AppLog.logError("api", "Error init consultation UI: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Hides the scroller and all six photo and caption pairs, looking each one up through the
     * activity's view tree. The captions tvPhoto1 to tvPhoto6 have no bound field, so this lookup
     * is how the class reaches them.
     */
    private void hideConsultationPhotos() {
        hsvConsultationPhotos.setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivPhoto1).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivPhoto2).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivPhoto3).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivPhoto4).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivPhoto5).setVisibility(View.GONE);
        getActivity().findViewById(R.id.ivPhoto6).setVisibility(View.GONE);

        getActivity().findViewById(R.id.tvPhoto1).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tvPhoto2).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tvPhoto3).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tvPhoto4).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tvPhoto5).setVisibility(View.GONE);
        getActivity().findViewById(R.id.tvPhoto6).setVisibility(View.GONE);
    }

    /**
     * Number of non-empty photo URLs found by the last loadConsultationImages call. onClick
     * compares it with 6 before allowing another photo. It counts every usable URL, including any
     * beyond the six that can be shown.
     */
    private int photoCount;

    public void loadConsultationImages() {

        try {

            // Everything is hidden first, so slots from an earlier load that had more photos do
            // not stay visible.
            hideConsultationPhotos();

            photoCount = 0;

            if (VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.patient_upload_photos_url != null) {

                ImageView ivPhoto = null;
                TextView tvPhoto = null;
                ArrayList<String> photoUrls = new ArrayList<String>();
                ArrayList<String> photoTitles = new ArrayList<String>();
                // Null and empty URLs are skipped, but each title keeps the entry's original
                // position. Example: URLs a, an empty entry, and b become the lists [a, b] and
                // [Photo 1, Photo 3], so captions match the uploaded slot numbers.
                for (int i = 0; i < VMApplication.selectedConsultation.patient_upload_photos_url.size(); i++) {
                    if (VMApplication.selectedConsultation.patient_upload_photos_url.get(i) != null && !VMApplication.selectedConsultation.patient_upload_photos_url.get(i).isEmpty()) {
                        photoUrls.add(VMApplication.selectedConsultation.patient_upload_photos_url.get(i));
                        photoTitles.add("Photo " + (i+1));
                        photoCount++;
                    }
                }

                if (!photoUrls.isEmpty()) {
                    hsvConsultationPhotos.setVisibility(View.VISIBLE);
                    // The compacted URLs fill the slots in order. Any entry at index 6 or above is
                    // counted in photoCount but not displayed.
                    for (int i = 0, s = photoUrls.size(); i < s; i++) {
                        if (photoUrls.get(i) != null && !photoUrls.get(i).isEmpty()) {
                            if(i < 6) {
                                switch(i) {
                                    case 0 :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto1);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto1);
                                        break;
                                    case 1 :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto2);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto2);
                                        break;
                                    case 2 :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto3);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto3);
                                        break;
                                    case 3 :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto4);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto4);
                                        break;
                                    case 4 :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto5);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto5);
                                        break;
                                    case 5 :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto6);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto6);
                                        break;
                                    default :
                                        ivPhoto = (ImageView) getActivity().findViewById(R.id.ivPhoto1);
                                        tvPhoto = (TextView) getActivity().findViewById(R.id.tvPhoto1);
                                        break;
                                }
                                // The slot's view and the shared progressBar are passed to the
                                // loader together with the URL.
                                ImageLoader.loadImage(getActivity(), progressBar, ivPhoto, photoUrls.get(i));
                                ivPhoto.setVisibility(View.VISIBLE);
                                tvPhoto.setVisibility(View.VISIBLE);
                                tvPhoto.setText(photoTitles.get(i));
                            }
                        }
                    }
                }

            }

            if (VMApplication.selectedConsultation != null) {
                // When the clinician has a profile image URL, the thumbnail URL is loaded into the
                // profile view. Otherwise the default avatar is tinted with interactiveColor,
                // which replaces the primary dark tint set in onViewCreated.
                if (VMApplication.selectedConsultation.clinician != null && VMApplication.selectedConsultation.clinician.profile_image_url != null) {
                    ImageLoader.loadImage(getActivity(), progressBar, ivProfileImage, VMApplication.selectedConsultation.clinician.profile_thumbnail_url);
                    ivProfileImage.setVisibility(View.VISIBLE);
                }
                else {
                    ivProfileImage.setBackgroundResource(R.drawable.default_avatar);
                    ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
                    ivProfileImage.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            AppLog.logError("api","Error init images: " + (e.getMessage() != null ? e.getMessage() : ""));
        }

    }

    /**
     * Asks the presenter to reload the current consultation with the flag true. The info button
     * makes the same call, while onResume passes false.
     */
    public void requestVideoTokens() {
        consultationPresenter.loadConsultation(VMApplication.currentConsultationId, true);
    }

    /**
     * A tap on the video area calls this. It hides the input and the keyboard and shows the typed
     * draft in the placeholder, so the draft stays visible while the input is gone. The height is
     * 150 dp converted to pixels with rounding: at density 2.0 that is (int)(300.5), or 300 px.
     */
    public void enlargeChatWindow() {
        try {
            AppLog.logDebug("api", "Displaying large window");
            etChatInput.clearFocus();
            etChatInput.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rlPortraitVideoHolder.getWindowToken(), 0);
            // This local lookup hides the bound field of the same name for the rest of the method.
            TextView tvChatPlaceHolder = (TextView) getActivity().findViewById(R.id.tvChatPlaceHolder);
            tvChatPlaceHolder.setVisibility(View.VISIBLE);
            // The draft stays in etChatInput; the placeholder only mirrors it, and
            // shrinkChatWindow shows the input again with its text still there.
            String chatText = etChatInput.getText().toString();
            tvChatPlaceHolder.setText(chatText);
            final float scale = getResources().getDisplayMetrics().density;
            final int heightATVDP = 150;
            int dpAsPixels = (int) (heightATVDP * scale + 0.5f);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) rlChatWindow.getLayoutParams();
            relParams.height = dpAsPixels;
            rlChatWindow.setLayoutParams(relParams);
        } catch (Exception e) {
            AppLog.logError("api", "Error resizing chat window: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * A tap on the placeholder calls this. It shows and focuses the input and asks for the soft
     * keyboard. It sets the same 150 dp height as enlargeChatWindow, so the two methods differ
     * only in whether the input or the placeholder is visible.
     */
    public void shrinkChatWindow() {
        try {
            AppLog.logDebug("api", "Displaying small window");
            etChatInput.setVisibility(View.VISIBLE);
            etChatInput.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            tvChatPlaceHolder.setVisibility(View.GONE);
            final float scale = getResources().getDisplayMetrics().density;
            final int heightATVDP = 150;
            int dpAsPixels = (int) (heightATVDP * scale + 0.5f);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) rlChatWindow.getLayoutParams();
            relParams.height = dpAsPixels;
            rlChatWindow.setLayoutParams(relParams);
        } catch (Exception e) {
            AppLog.logError("api", "Error resizing chat window: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Disconnects and drops all three OpenTok references, so a later connectSession builds a fresh
     * session. With no session it only logs. onDestroy and the relaunch path in onResume both call
     * it. The gc call is only a request to the runtime.
     */
    public void disconnectSession()
    {
        sessionClosed = true;
        if (session != null) {
            AppLog.logDebug("opentok-vm", "Disconnecting session client-side");
            session.disconnect();
            session = null;
            publisher = null;
            subscriber = null;
        } else {
            AppLog.logDebug("opentok-vm", "Could not disconnect session, opentokSession is null");
        }
        System.gc();
    }

    /**
     * Connects only when no session exists, so a repeat call while a session is live just logs.
     * The session is built from the app-wide API key and the consultation's video_id, and the
     * token goes to connect. The publisher is created later, in onConnected, once the connection
     * succeeds.
     */
    private void connectSession() {
        try {
            AppLog.logDebug("opentok-vm", "Connecting to session, video_id = " + VMApplication.selectedConsultation.video_id);
            if (session == null) {
                session = new Session(TCSMainActivity.appContext, VMApplication.opentokApiKey, VMApplication.selectedConsultation.video_id);
                session.setSessionListener(this);
                session.connect(VMApplication.selectedConsultation.video_token);
            } else {
                AppLog.logDebug("opentok-vm", "Stopping conenction attempt because opentokSession is already not null");
            }
        } catch (Exception e) {
            AppLog.logError("opentok-vm", "Error connecting to opentok session: " + e.getMessage());
        }
    }

    /**
     * Connects only when both video_id and video_token are present, and then only for a
     * facilitator account or when the consultation's platform is set and is not web. Example: a
     * patient account with platform web does nothing, and so does a null platform unless the
     * account is a facilitator.
     */
    public void startVideoSession() {
        try {
            if(VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.video_id != null && VMApplication.selectedConsultation.video_token != null) {
                if(VMApplication.currentAccountType.equals("facilitator") || ((VMApplication.selectedConsultation.platform != null) && !VMApplication.selectedConsultation.platform.equals("web"))) {
                    connectSession();
                }
            }
        } catch (Exception e) {
            AppLog.logError("opentok-vm", "Error starting opentok video");
        }
    }

    /**
     * The session is closed whenever the fragment is destroyed, after the base class has run its
     * own teardown.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        disconnectSession();
    }

    /**
     * Adds an incoming message on the side opposite the patient's own messages, which
     * onEditorAction adds with true. Null or empty text is ignored.
     */
    public void addDoctorChatMessage(String text) {
        try {
            AppLog.logDebug("websocket", "Doctor chat message: " + text);
            if (text != null && !text.equals("")) {
                chatMessages.add(new ChatMessage(text, false));
                chatAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppLog.logError("api", "Error adding doctor chat message: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * Shows a long toast when the fragment has an activity and the message is not null; otherwise
     * it falls back to showErrorDialog2 with the title Consultation Video. The video and stream
     * handlers report every user-facing error through this method.
     */
    public void showToast(String message) {
        if(getActivity() != null && message != null) Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        else showErrorDialog2("Consultation Video", message);
    }

    /**
     * Finds which bound view was clicked by comparing against each field. Any view not listed here
     * is ignored.
     */
    @Override
    public void onClick(View view) {
        if(view.equals(ivPortraitEndCall)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Consultation");
            alertDialogBuilder.setMessage("End consultation?");
            alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int id) {
                    // Only the presenter is told to change the state; this handler does not tear
                    // down the session itself.
                    consultationPresenter.updateState("session_end");
                }
            });
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else if (view.equals(tvChatPlaceHolder)) {
            AppLog.logDebug("api", "Chat place holder clicked");
            shrinkChatWindow();
        } else if (view.equals(ivOpenInfo)) {
            // Photos are hidden and the consultation is reloaded before the panel opens. The photo
            // slots show again only when loadConsultationImages runs.
            hideConsultationPhotos();
            consultationPresenter.loadConsultation(VMApplication.currentConsultationId, true);
            svConsultationContent.setVisibility(View.VISIBLE);
        } else if (view.equals(ivInfoClose)) {
            svConsultationContent.setVisibility(View.GONE);
        } else if (view.equals(rlPortraitVideoHolder)) {
            enlargeChatWindow();
        } else if (view.equals(ivChatAddPhotos)) {
            // photoCount comes from the last load, so once six or more photos have been uploaded,
            // adding another is refused with a toast.
            if(photoCount < 6) overlayAddPhoto();
            else Toast.makeText(getActivity(), "Cannot upload more than 6 photos", Toast.LENGTH_LONG).show();
        } else if (view.equals(ivPhoto1)) {
            // The tapped slot's index, from 0 to 5, is stored globally before addPhotoGallery
            // runs.
            VMApplication.selectedPhotoIndex = 0;
            addPhotoGallery();
        } else if (view.equals(ivPhoto2)) {
            VMApplication.selectedPhotoIndex = 1;
            addPhotoGallery();
        } else if (view.equals(ivPhoto3)) {
            VMApplication.selectedPhotoIndex = 2;
            addPhotoGallery();
        } else if (view.equals(ivPhoto4)) {
            VMApplication.selectedPhotoIndex = 3;
            addPhotoGallery();
        } else if (view.equals(ivPhoto5)) {
            VMApplication.selectedPhotoIndex = 4;
            addPhotoGallery();
        } else if (view.equals(ivPhoto6)) {
            VMApplication.selectedPhotoIndex = 5;
            addPhotoGallery();
        }
    }

    /**
     * Runs when connect succeeds. If no publisher exists, one is created, its view is attached and
     * then it is published. If a publisher already exists, nothing is created or published again.
     */
    @Override public void onConnected(Session session) {
        try {
            AppLog.logDebug("opentok-vm", "Connected to the session, sessionId: " + session.getSessionId());
            if (publisher == null) {
                publisher = new Publisher(TCSMainActivity.appContext, "Telehealth Video");
                publisher.setPublisherListener(this);
                attachPatientView();
                this.session.publish(publisher);
            } else {
                AppLog.logDebug("opentok-vm", "Cannot attach patient view, opentokPublisher is null");
            }
        } catch (Exception e) {
            if (e.getMessage() != null) AppLog.logError("opentok-vm", "Error on opentok session connect: " + e.getMessage());
            else AppLog.logError("opentok-vm", "Error on opentok session connect");
        }
    }

    /**
     * Tears down in order: both video views are detached while publisher and subscriber still
     * reach them, then the session is disconnected, the references are set to null and the stream
     * list is cleared. Any exception is only logged.
     */
    @Override public void onDisconnected(Session session) {
        try {
            AppLog.logDebug("opentok-vm", "Disconnected from the opentokSession, session id: " + session.getSessionId());
            if (publisher != null) detachPatientView();
            if (subscriber != null) detachDoctorView();
            AppLog.logDebug("opentok-vm", "Disconnecting session client side");
            this.session.disconnect();
            publisher = null;
            subscriber = null;
            streams.clear();
            this.session = null;
            System.gc();
            super.onDestroy();
        } catch (Exception e) {
            if (e.getMessage() != null)
                AppLog.logError("opentok-vm", "Error on opentok session disconnect: " + e.getMessage());
            else AppLog.logError("opentok-vm", "Error on opentok session disconnect");
        }
    }

    /**
     * Handles only the Send action. A non-empty message is sent through TCSMainActivity, added to
     * the list as the patient's own message, and the input is cleared; true marks the action as
     * handled. Sending happens before the local add, so a send that throws leaves the message out
     * of the list and the text in the input. Empty text and other actions return false.
     */
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        if(actionId == EditorInfo.IME_ACTION_SEND) {
            try {
                String message = v.getText().toString();
                if (!message.equals("")) {
                    TCSMainActivity.sendChatMessage(message);
                    result = true;
                    chatMessages.add(new ChatMessage(message, true));
                    chatAdapter.notifyDataSetChanged();
                    etChatInput.setText("");
                    return result;
                }
            } catch (Exception e) {
                AppLog.logError("api", "Error handling send chat key press: " + (e.getMessage() != null ? e.getMessage() : ""));
            }
        }
        return result;
    }

    /**
     * Chooses a toast from the error text and code. A PeerConnection error with code 1500 or 1553
     * gets the firewall hint, and any other PeerConnection error gets the generic message. An
     * error matched by the access-denied test is split on code 1500. Any other publisher error is
     * only logged.
     */
    @Override public void onError(PublisherKit publisherKit, OpentokError opentokError) {
        AppLog.logDebug("opentok-vm", "Publisher exception: " + opentokError.getMessage());

        if (opentokError.getMessage().contains("PeerConnection")) {
            if (opentokError.getErrorCode().getErrorCode() == 1500 ||
                    opentokError.getErrorCode().getErrorCode() == 1553) {
                showToast("Streaming connection failed. This could be due to a restrictive firewall.");
            } else {
                showToast("An unknown error occurred while trying to publish your video. Please try again later");
            }
        } else if (opentokError.getMessage().contains("“Publisher Access Denied")) {
            if (opentokError.getErrorCode().getErrorCode() == 1500) {
                showToast("Please allow access to the Camera and Microphone and try publishing again.");
            } else {
                showToast("Failed to get access to your camera or microphone. Please check your camera is connected and not being used by another application and try again.");
            }
        }
    }

    /**
     * Every session error shows the same toast, whatever its code.
     */
    @Override public void onError(Session session, OpentokError opentokError) {
        AppLog.logDebug("opentok-vm", "Session exception: " + opentokError.getMessage());
        if (opentokError.getErrorCode().getErrorCode() == 1006) {
            showToast("Could not connect video session");
        } else {
            showToast("Could not connect video session");
        }
    }

    /**
     * Only logged; the local stream needs no handling beyond what onConnected already did.
     */
    @Override public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
        AppLog.logDebug("opentok-vm","Patient stream created");
    }

    @Override public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
        AppLog.logDebug("opentok-vm","Patient stream destroyed");
    }

    /**
     * Passes the dropped stream to unsubscribeFromStream, which decides whether it is the stream
     * being watched.
     */
    @Override public void onStreamDropped(Session session, Stream stream) {
        try {
            AppLog.logDebug("opentok-vm","Session stream dropped");
            if(subscriber != null) {
                unsubscribeFromStream(stream);
            }
        } catch(Exception e) {
            showToast("Error on stream dropped");
        }
    }

    /**
     * Every stream is recorded, but a stream is subscribed only if it arrives while no subscriber
     * exists; later ones wait in streams as replacements. Example: A arrives and is subscribed, B
     * arrives and is only stored; if A drops, unsubscribeFromStream subscribes B.
     */
    @Override public void onStreamReceived(Session session, Stream stream) {
        AppLog.logDebug("opentok-vm","Session stream receive");
        try {
            streams.add(stream);
            if(subscriber == null) {
                subscribeToStream(stream);
            }
        } catch(Exception e) {
            showToast("Error on receiving stream");
        }
    }

    /**
     * The first frame is the moment the remote view goes on screen, so a subscriber that never
     * receives video never shows a view.
     */
    @Override public void onVideoDataReceived(SubscriberKit subscriberKit) {
        AppLog.logDebug("opentok-vm", "First video frame received");
        try {
            attachDoctorView();
        } catch (Exception e) {
            showToast("Error on video data received");
        }
    }

    /**
     * This and the three video callbacks below only log; they do not change the views or any
     * state.
     */
    @Override public void onVideoDisableWarning(SubscriberKit subscriberKit) {
        AppLog.logDebug("opentok-vm","Subscriber video disable warning");
    }

    @Override public void onVideoDisableWarningLifted(SubscriberKit subscriberKit) {
        AppLog.logDebug("opentok-vm","Subscriber video disable warning lifted");
    }

    @Override public void onVideoDisabled(SubscriberKit subscriberKit, String s) {
        AppLog.logDebug("opentok-vm","Subscriber video disabled");
    }

    @Override public void onVideoEnabled(SubscriberKit subscriberKit, String s) {
        AppLog.logDebug("opentok-vm","Subscriber video enabled");
    }

    /**
     * Hides the keyboard, then acts on VMApplication.consultationLaunchMode. With no clinician id, only an
     * error dialog is shown and no wake lock is taken.
     */
    @Override public void onResume() {
        super.onResume();
        AppLog.logDebug("api","ConsultationFragment onResume()");
        // The keyboard is hidden on every resume, before any launch-mode handling.
        if(etChatInput != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etChatInput.getWindowToken(), 0);
        }
        if(VMApplication.currentConsultationId != null) {

            // NORMAL_LAUNCH reloads through the presenter with the flag false, unlike
            // requestVideoTokens and the info button, which pass true.
            if(VMApplication.consultationLaunchMode.equals(LaunchMode.NORMAL_LAUNCH)) {
                AppLog.logDebug("websocket", "==================================================");
                AppLog.logDebug("websocket", "Getting video tokens from ConsultationFragment onResume");
                AppLog.logDebug("websocket", "==================================================");
                AppLog.logDebug("api", "==================================================");
                AppLog.logDebug("api", "Getting video tokens from ConsultationFragment onResume");
                AppLog.logDebug("api", "==================================================");
                consultationPresenter.loadConsultation(VMApplication.currentConsultationId, false);
            } else if (VMApplication.consultationLaunchMode.equals(LaunchMode.RELAUNCH_ON_RECONNECT_OR_FOREGROUND)) {

                // Without isNetworkConnected the mode stays RELAUNCH_ON_RECONNECT_OR_FOREGROUND and
                // this resume does nothing more here.
                if (VMApplication.isNetworkConnected) {
                    AppLog.logDebug("websocket", "==================================================");
                    AppLog.logDebug("websocket", "Relaunching Consultation Fragment");
                    AppLog.logDebug("websocket", "==================================================");
                    AppLog.logDebug("api", "==================================================");
                    AppLog.logDebug("api", "Relaunching Consultation Fragment");
                    AppLog.logDebug("api", "==================================================");

                    // The mode is reset first, so the next resume takes the normal path. The old
                    // session is closed before returnToConsultation and openConsultation run.
                    VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
                    disconnectSession();
                    returnToConsultation();
                    openConsultation();

                    VMApplication.isLoadingConsultations = false;
                }

            } else if (VMApplication.consultationLaunchMode.equals(LaunchMode.DONT_RELAUNCH_ON_PHOTO_CAPTURE))
                VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
            else if (VMApplication.consultationLaunchMode.equals(LaunchMode.DONT_RELAUNCH_ON_SURVEY))
                VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;

            // Each resume with a consultation id takes the wake lock and sets the screen flag
            // after the mode handling, and onPause gives both back. A failure here, such as a wake
            // lock that was never created, is logged and the resume still completes.
            try {
                wakeLock.acquire();
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } catch (Exception e) {
                AppLog.logError("api", "Error onResume" + (e.getMessage() != null ? e.getMessage() : ""));
            }
        } else showErrorDialog2("Consultation", "Could not get consultation information");
    }

    /**
     * Undoes what onResume set: hides the keyboard, clears the screen flag, and releases the wake
     * lock only if it is held.
     */
    @Override public void onPause() {
        super.onPause();
        AppLog.logDebug("api", "ConsultationFragment onPause()");
        if(etChatInput != null && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etChatInput.getWindowToken(), 0);
        }
        try {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception e) {
            AppLog.logError("api", "Error onPause: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
        // Leaving for the add-photo or gallery screen sets DONT_RELAUNCH_ON_PHOTO_CAPTURE, so the
        // next onResume only resets the mode to NORMAL_LAUNCH instead of reloading the
        // consultation.
        if (VMApplication.currentPage.equals("AddPhotoFragment") || VMApplication.currentPage.equals("PhotoGalleryFragment"))
            VMApplication.consultationLaunchMode = LaunchMode.DONT_RELAUNCH_ON_PHOTO_CAPTURE;
    }

}
