/*
 * Shows one past consultation: the report link, date and time, diagnoses, prescriptions, the
 * patient's medications and allergies, patient photos, clinician attachments and clinician
 * details. onViewCreated binds the views, reads the consultationId argument, hands it to the
 * presenter and then wires clicks. handleNetworkReconnect fills every view from the
 * application-wide VMApplication.selectedConsultation, which must be set before it runs, and then
 * calls loadAttachments and loadImages. Tapping the report or an attachment goes through
 * downloadFile to the PdfDownloader, which reports back through onResult; a successful result
 * opens the stored pdfPath in a viewer. Tapping a photo stores its index and the id in
 * VMApplication statics and opens the gallery.
 */
package com.dorrodor.virtumedix.fragments.history;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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
import com.dorrodor.virtumedix.callbacks.BooleanCallback;
import com.dorrodor.virtumedix.api.pdf.PdfDownloader;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.NameFormatter;
import com.dorrodor.virtumedix.helpers.StringJoinUtils;
import com.dorrodor.virtumedix.models.api.Attachment;
import com.dorrodor.virtumedix.models.api.Clinician;
import com.dorrodor.virtumedix.models.api.Consultation;
import com.dorrodor.virtumedix.models.api.Diagnosis;
import com.dorrodor.virtumedix.models.api.Medication;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Prescription;
import com.dorrodor.virtumedix.presenters.history.PastConsultationPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Acts as its own click listener for every tappable view and as the BooleanCallback passed to the
 * PdfDownloader, so onClick and onResult serve all of them.
 */
public class PastConsultationFragment extends BaseFragment implements View.OnClickListener, BooleanCallback {

    /**
     * consultation, patient and clinician are taken from VMApplication.selectedConsultation at the
     * start of handleNetworkReconnect. They stay null until it has run, and onClick dereferences
     * consultation.
     */
    private Consultation consultation;
    private Patient patient;
    private Clinician clinician;
    /**
     * Set by downloadFile to the target path of the latest download and read by openPdf when the
     * download succeeds; a second download overwrites it.
     */
    private String pdfPath;
    private String consultationId;

    @Bind(R.id.tvViewConsultationReport) TextView tvViewConsultationReport;
    @Bind(R.id.tvDate) TextView tvDate;
    @Bind(R.id.tvTime) TextView tvTime;
    @Bind(R.id.tvDiagnosis) TextView tvDiagnosis;
    @Bind(R.id.tvPrescriptionsLabel) TextView tvPrescriptionsLbl;
    @Bind(R.id.tvPrescriptions) TextView tvPrescriptions;
    @Bind(R.id.tvMedications) TextView tvMedications;
    @Bind(R.id.tvAllergies) TextView tvAllergies;
    @Bind(R.id.hsvConsultationPhotos) HorizontalScrollView hsvConsultationPhotos;
    @Bind(R.id.tvPhotosLabel) TextView tvPhotosLabel;
    @Bind(R.id.ivPhoto1) ImageView ivPhoto1;
    @Bind(R.id.ivPhoto2) ImageView ivPhoto2;
    @Bind(R.id.ivPhoto3) ImageView ivPhoto3;
    @Bind(R.id.ivPhoto4) ImageView ivPhoto4;
    @Bind(R.id.ivPhoto5) ImageView ivPhoto5;
    @Bind(R.id.ivPhoto6) ImageView ivPhoto6;

    @Bind(R.id.ivProfileImage) ImageView ivProfileImage;
    @Bind(R.id.tvDoctorName) TextView tvDoctorName;
    @Bind(R.id.tvAddress1) TextView tvAddress1;
    @Bind(R.id.tvAddress2) TextView tvAddress2;
    @Bind(R.id.tvCityStateZip) TextView tvCityStateZip;
    @Bind(R.id.tvDegrees) TextView tvDegrees;
    @Bind(R.id.tvSpecialties) TextView tvSpecialties;
    @Bind(R.id.tvCertifications) TextView tvCertifications;
    @Bind(R.id.tvHospitalAdmittingRights) TextView tvHospitalAdmittingRights;
    @Bind(R.id.tvReason) TextView tvReason;
    @Bind(R.id.tvHospitalAdmittingRights_label) TextView tvHospitalAdmittingRightsLabel;

    private PastConsultationPresenter presenter;
    private PdfDownloader downloader;
    /**
     * Starts as an empty list and is replaced, not filled, by the consultation's attachment list
     * when that list is non-empty.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();

    /**
     * The presenter and downloader are created with the fragment, before any view exists; the
     * presenter receives this instance.
     */
    public PastConsultationFragment() {
        presenter = new PastConsultationPresenter(this);
        downloader = new PdfDownloader();
    }

    /*
     *  Sets click listener on UI items.
     */
    private void setClickListeners() {
        tvViewConsultationReport.setOnClickListener(this);
        // Relies on the ten attachment views having consecutive resource ids starting at
        // tv_attachment_item_1, since each id is computed by adding i. Every one of them must be
        // present in the host activity, or findViewById returns null and the call throws.
        for (int i = 0; i < 10; i++) {
            getHostActivity().findViewById(R.id.tv_attachment_item_1 + i).setOnClickListener(this);
        }

        // The photos get listeners even while hidden; onClick tells them apart by comparing
        // against these bound fields.
        ivPhoto1.setOnClickListener(this);
        ivPhoto2.setOnClickListener(this);
        ivPhoto3.setOnClickListener(this);
        ivPhoto4.setOnClickListener(this);
        ivPhoto5.setOnClickListener(this);
        ivPhoto6.setOnClickListener(this);

    }

    /*
     * Shows the attachment file names on the UI.
     */
    private void loadAttachments() {
        // Shows one attachment row per list entry that has a non-empty file name, at the row whose
        // id offset equals the entry's index. An entry without a name leaves its row untouched, so
        // rows stay aligned with the list positions onClick uses. Any exception is logged and ends
        // the loop.
        try {
            if (consultation.clinician_upload_attachments_url != null && !consultation.clinician_upload_attachments_url.isEmpty()) {
                this.attachments = consultation.clinician_upload_attachments_url;
                for (int i = 0, n = this.attachments.size(); i < n; i++) {
                    if (consultation.clinician_upload_attachments_url.get(i).filename != null && !consultation.clinician_upload_attachments_url.get(i).filename.isEmpty()) {
                        getHostActivity().findViewById(R.id.tv_attachment_item_1 + i).setVisibility(View.VISIBLE);
                        String toDisplay = consultation.clinician_upload_attachments_url.get(i).filename;
                        ((TextView) getHostActivity().findViewById(R.id.tv_attachment_item_1 + i)).setText(toDisplay);
                    }
                }
            }
        } catch (Exception e) {
            // A null message is replaced by an empty string so the log line never ends in the word
            // null.
            AppLog.logError("api", "Could not init attachments UI: " + ((e.getMessage() != null) ? e.getMessage() : ""));
        }
    }

    /*
     * Opens the downloaded PDF file.
     */
    private void openPdf() {
        try {
            // The file goes out as a file Uri with the PDF MIME type, so only apps that accept
            // PDFs are offered. NO_HISTORY keeps the viewer out of the back stack once the user
            // leaves it.
            File file = new File(pdfPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // Wrapping the intent in a chooser lets the user pick among viewers each time.
            Intent intentOp = Intent.createChooser(intent, "Open File");

            startActivity(intentOp);
        } catch (ActivityNotFoundException e) {
            // Reached when no app can handle the intent. Other failures, such as new File throwing
            // on a null pdfPath, get the generic message below.
            Toast.makeText(getHostActivity(), "Please install a PDF viewer app", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            Toast.makeText(getHostActivity(), "Could not open PDF file", Toast.LENGTH_LONG).show();
        }
    }

    /*
     * Shows all images on the UI.
     */
    private void loadImages() {
        try {
            // Does nothing when consultation is null. Otherwise the photo strip and its label are
            // hidden together whenever there is no usable URL.
            if (consultation != null) {
                if (consultation.patient_upload_photos_url == null || consultation.patient_upload_photos_url.isEmpty()) {
                    tvPhotosLabel.setVisibility(View.GONE);
                    hsvConsultationPhotos.setVisibility(View.GONE);

                } else {
                    // Null or empty URLs are dropped, but each name keeps the entry's original
                    // position. With URLs [a, "", c], the lists become [a, c] and ["Photo 1",
                    // "Photo 3"], so c fills the second slot labelled Photo 3.
                    ArrayList<String> imagesUrls = new ArrayList<>();
                    ArrayList<String> names = new ArrayList<>();
                    // Reads VMApplication.selectedConsultation directly, which is the same object
                    // as consultation once handleNetworkReconnect has assigned it.
                    for (int i = 0, n = VMApplication.selectedConsultation.patient_upload_photos_url.size(); i < n; i++) {
                        if (VMApplication.selectedConsultation.patient_upload_photos_url.get(i) != null && !VMApplication.selectedConsultation.patient_upload_photos_url.get(i).isEmpty()) {
                            imagesUrls.add(VMApplication.selectedConsultation.patient_upload_photos_url.get(i));
                            names.add("Photo " + (i + 1));
                        }
                    }

                    if (!imagesUrls.isEmpty()) {
                        tvPhotosLabel.setVisibility(View.VISIBLE);
                        hsvConsultationPhotos.setVisibility(View.VISIBLE);
                        for (int i = 0, n = imagesUrls.size(); i < n; i++) {
                            if (imagesUrls.get(i) != null && !imagesUrls.get(i).isEmpty()) {
                                // Only the first six usable URLs are shown, one per fixed slot;
                                // later ones are skipped because there are six slots.
                                if (i < 6) {
                                    ImageView iv;
                                    TextView textView;
                                    switch(i) {
                                        case 0:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto1);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto1);
                                            break;

                                        case 1:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto2);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto2);
                                            break;

                                        case 2:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto3);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto3);
                                            break;

                                        case 3:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto4);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto4);
                                            break;

                                        case 4:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto5);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto5);
                                            break;

                                        case 5:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto6);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto6);
                                            break;

                                        default:
                                            iv = (ImageView) getHostActivity().findViewById(R.id.ivPhoto1);
                                            textView = (TextView) getHostActivity().findViewById(R.id.tvPhoto1);
                                            break;
                                    }

                                    // ImageLoader is given the shared progressBar from the base
                                    // fragment along with the slot's view and URL. The slot and
                                    // its caption are made visible right after the call.
                                    ImageLoader.loadImage(getHostActivity(), progressBar, iv, imagesUrls.get(i));
                                    iv.setVisibility(View.VISIBLE);
                                    textView.setVisibility(View.VISIBLE);
                                    textView.setText(names.get(i));
                                }
                            }
                        }
                    } else {
                        tvPhotosLabel.setVisibility(View.GONE);
                        hsvConsultationPhotos.setVisibility(View.GONE);
                    }
                }

                if (consultation.clinician != null && consultation.clinician.profile_image_url != null) {
                    ImageLoader.loadImage(getHostActivity(), progressBar, ivProfileImage, consultation.clinician.profile_thumbnail_url);
                    ivProfileImage.setVisibility(View.VISIBLE);

                } else {
                    // Without a clinician image, the default avatar is set as the background and
                    // tinted with the app's interactive colour in SRC_ATOP mode, so only the
                    // avatar's opaque pixels take the colour.
                    ivProfileImage.setBackgroundResource(R.drawable.default_avatar);
                    ivProfileImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
                    ivProfileImage.setVisibility(View.VISIBLE);

                }

            }
        } catch (Exception e) {
            AppLog.logError("api", "Error getting images: " + e.getMessage());
        }
    }

    /*
     * Downloads a file from the server.
     */
    private void downloadFile(String url) {
        try {
            // The file name is a random UUID with its hyphens removed (32 hex characters, no
            // extension) under the external cache directory, so each download gets a fresh file.
            // getExternalCacheDir can return null, which throws here and lands in the catch.
            String path = getHostActivity().getExternalCacheDir().getAbsolutePath() + "/" + UUID.randomUUID().toString().replaceAll("-", "");
            // The progress bar stays visible until onResult hides it, or until the catch below
            // does if starting the download throws.
            progressBar.setVisibility(View.VISIBLE);
            downloader.downloadPdf(url, path, getHostActivity(), this);
            // pdfPath records where this download is written, and onResult's success path opens
            // that path.
            pdfPath = path;
        } catch (Exception ex) {
            progressBar.setVisibility(View.GONE);
            AppLog.logError("api", "Could not download file: " + ((ex.getMessage() != null) ? ex.getMessage() : ""));
        }
    }

    /****************************************************
     *                      Overrides                   *
     ****************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the host activity's tab container visible as the fragment's view is created.
        getHostActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        // The layout depends on VMApplication.isTablet; both layouts must contain every id the
        // binder requires, or binding fails.
        return VMApplication.isTablet ? inflater.inflate(R.layout.fragment_past_consultation_tablet, container, false) : inflater.inflate(R.layout.fragment_past_consultation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because everything after it reads the bound fields. The arguments
        // must carry a "consultationId" string, which is passed to the presenter and kept for the
        // photo gallery and attachment clicks.
        ButterKnife.bind(this, view);
        consultationId = getArguments().getString("consultationId");
        presenter.loadConsultation(consultationId);
        // Listeners are set after binding; the attachment views are looked up in the host
        // activity, so they must already be in its view hierarchy.
        setClickListeners();
    }

    @Override
    public void onResult(boolean wasSuccess) {
        // Called by the PdfDownloader. The viewer opens only on success, while the progress bar is
        // hidden either way.
        if (wasSuccess) {
            openPdf();
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the whole screen from VMApplication.selectedConsultation. Everything runs inside
     * one try, so an exception partway through is logged and leaves the later views as they were.
     */
    public void handleNetworkReconnect() {
        try {
            consultation = VMApplication.selectedConsultation;
            patient = VMApplication.selectedConsultation.patient;
            clinician = VMApplication.selectedConsultation.clinician;

            tvReason.setText(consultation.chief_complaint);

            if (consultation.consultation_report_url != null && !consultation.consultation_report_url.isEmpty()) {
                // The report link is only ever made visible here, never hidden, so its starting
                // visibility comes from the layout.
                tvViewConsultationReport.setVisibility(View.VISIBLE);
            }

            //consultation date
            Date consultationDate = parseIsoDate(consultation.created);
            DateFormat dateFormat;
            if ("videodocGBR".contains("videodoc")) {
                // This pattern gives a two-digit day, an abbreviated month, a comma and two
                // spaces, then the four-digit year. SimpleDateFormat built without a locale uses
                // the device's default locale for the month name.
                dateFormat = new SimpleDateFormat("dd MMM,  yyyy");
            } else {
                dateFormat = new SimpleDateFormat("MMM dd,  yyyy");
            }
            String consultationDateString = dateFormat.format(consultationDate);
            tvDate.setText(consultationDateString);

            if ("videodocGBR".contains("videodoc")) {
                // The time uses 24-hour digits. The leading-zero strip below turns "09:05" into
                // "9:05", while "10:05" stays as is.
                dateFormat = new SimpleDateFormat("HH:mm");
            } else {
                dateFormat = new SimpleDateFormat("hh:mm aa");
            }
            // Formatting in TimeZone.getDefault shows the time in the device's zone, which is also
            // what a new SimpleDateFormat uses for the date above.
            dateFormat.setTimeZone(TimeZone.getDefault());
            String consultationTimeString = dateFormat.format(consultationDate);
            if (consultationTimeString.startsWith("0")) {
                consultationTimeString = consultationTimeString.substring(1, consultationTimeString.length());
            }
            tvTime.setText(consultationTimeString);

            //diagnosis
            ArrayList<Diagnosis> diagnoses = consultation.diagnoses;
            // Each diagnosis becomes "code:desc", so code A1 with desc Flu shows as A1:Flu, and
            // the entries are joined by StringJoinUtils. Without diagnoses the view keeps its
            // layout text.
            if (diagnoses != null) {
                ArrayList<String> diagnosisList = new ArrayList<>();
                ArrayList<String> diagnosisCodesList = new ArrayList<>();
                ArrayList<String> diagnosisListWithCode = new ArrayList<>();
                for (int i = 0; i < diagnoses.size(); i++) {
                    diagnosisList.add(diagnoses.get(i).desc);
                    diagnosisCodesList.add(diagnoses.get(i).code);
                    diagnosisListWithCode.add(diagnoses.get(i).code + ":" + diagnoses.get(i).desc);
                }
                String diagnosisTxt = StringJoinUtils.joinWithSeparator(diagnosisListWithCode);
                tvDiagnosis.setText(diagnosisTxt);
            }

            ArrayList<String> prescriptionList = new ArrayList<>();
            ArrayList<Prescription> prescriptions = consultation.prescriptions;
            if (prescriptions != null) {
                for (int i = 0; i < prescriptions.size(); i++) {
                    ArrayList<Medication> medications = prescriptions.get(i).medications;
                    if (medications != null) {
                        for (int j = 0; j < medications.size(); j++) {
                            // Each medication of every prescription adds one "name, dosage" entry,
                            // in prescription order and then medication order; a prescription with
                            // null medications adds nothing.
                            prescriptionList.add(medications.get(j).name + ", " + medications.get(j).dosage);
                        }
                    }
                }

                // A newline is appended after the joined text.
                String medicationsTxt = StringJoinUtils.joinWithSeparator(prescriptionList) + "\n";
                tvPrescriptions.setText(medicationsTxt);

                // The label and the list always change visibility together, so the label never
                // shows without its list.
                if ("videodocGBR".contains("videodoc") || prescriptionList == null || prescriptionList.size() <= 0) {
                    tvPrescriptions.setVisibility(View.GONE);
                    tvPrescriptionsLbl.setVisibility(View.GONE);
                } else {
                    tvPrescriptions.setVisibility(View.VISIBLE);
                    tvPrescriptionsLbl.setVisibility(View.VISIBLE);
                }
            }
            // Medications come from patient and allergies from consultation.patient, which is the
            // same object once assigned above.
            if (patient != null && patient.medical_history != null) {
                String medicationsTxt = StringJoinUtils.joinWithSeparator(patient.medical_history.medications);
                tvMedications.setText(medicationsTxt);

                String allergiesTxt = StringJoinUtils.joinWithSeparator(consultation.patient.medical_history.allergies);
                tvAllergies.setText(allergiesTxt);
            }

            if (clinician != null) {
                tvDoctorName.setText(clinician.first_name + " " + clinician.last_name);
                if (clinician.address != null) {
                    tvAddress1.setText(clinician.address.address_line1);

                    // A null or empty second address line hides its view instead of leaving a
                    // blank row.
                    if (clinician.address.address_line2 == null) {
                        tvAddress2.setVisibility(View.GONE);
                    } else if (clinician.address.address_line2.isEmpty()) {
                        tvAddress2.setVisibility(View.GONE);
                    } else {
                        tvAddress2.setVisibility(View.VISIBLE);
                        tvAddress2.setText(clinician.address.address_line2);
                    }

                    // NameFormatter builds the third address line from city, state and zip code.
                    String clinicianCityStateZipCode = NameFormatter.formatCityStateZip(clinician.address.city, clinician.address.state, clinician.address.zip_code);
                    tvCityStateZip.setText(clinicianCityStateZipCode);

                    // This block reuses the three address views for town, county and country,
                    // overwriting the values just set. A null field hides its view rather than
                    // showing the prefix alone.
                    if ("videodocGBR".contains("videodoc")) {
                        if (clinician.address.city != null) {
                            tvAddress1.setText("Town: " + clinician.address.city);
                            tvAddress1.setVisibility(View.VISIBLE);
                        } else {
                            tvAddress1.setVisibility(View.GONE);
                        }
                        if (clinician.address.state != null) {
                            tvAddress2.setText("County: " + clinician.address.state);
                            tvAddress2.setVisibility(View.VISIBLE);
                        } else {
                            tvAddress2.setVisibility(View.GONE);
                        }
                        if (clinician.address.country != null) {
                            tvCityStateZip.setText("Country: " + clinician.address.country);
                            tvCityStateZip.setVisibility(View.VISIBLE);
                        } else {
                            tvCityStateZip.setVisibility(View.GONE);
                        }
                    }
                }
                // Degrees, specialties, certifications and hospital admitting rights are each
                // joined into one line by StringJoinUtils.
                String clinicianTitle = StringJoinUtils.joinWithSeparator(clinician.degrees);
                tvDegrees.setText(clinicianTitle);

                String clinicianSpecialties = StringJoinUtils.joinWithSeparator(clinician.specialties);
                tvSpecialties.setText(clinicianSpecialties);

                String clinicianCertifications = StringJoinUtils.joinWithSeparator(clinician.certifications);
                tvCertifications.setText(clinicianCertifications);

                String clinicianHospitalAdmittingRights = StringJoinUtils.joinWithSeparator(clinician.hospital_admit_right);
                tvHospitalAdmittingRights.setText(clinicianHospitalAdmittingRights);
            }

            // Attachments and images are loaded only after consultation has been assigned, since
            // both read it.
            loadAttachments();
            loadImages();
            if ("videodocGBR".contains("videodoc"))
            {
                // The label text is set in code here rather than coming from the layout.
                tvHospitalAdmittingRightsLabel.setText("Practice Name/Hospital");

            }
            else {
                tvHospitalAdmittingRightsLabel.setText("Hospital admitting rights");
            }
        } catch (Exception e) {
            AppLog.logError("api", "Error loading past consultation UI");
        }
    }

    @Override
    public void onClick(View v) {
        // The report and photos are matched by the bound fields. The attachment check below runs
        // for every click, not only when no photo matched.
        if (v.equals(tvViewConsultationReport)) {
            downloadFile(consultation.consultation_report_url);

        } else if (v.equals(ivPhoto1)) {
            // Photo n stores n-1 as the zero-based selectedPhotoIndex, together with the
            // consultation id, in VMApplication statics before opening the gallery for this
            // consultation.
            VMApplication.selectedPhotoIndex = 0;
            VMApplication.pastConsultationId = consultationId;
            openPhotoGalleryForConsultation(consultationId);

        } else if (v.equals(ivPhoto2)) {
            VMApplication.selectedPhotoIndex = 1;
            VMApplication.pastConsultationId = consultationId;
            openPhotoGalleryForConsultation(consultationId);

        } else if (v.equals(ivPhoto3)) {
            VMApplication.selectedPhotoIndex = 2;
            VMApplication.pastConsultationId = consultationId;
            openPhotoGalleryForConsultation(consultationId);

        } else if (v.equals(ivPhoto4)) {
            VMApplication.selectedPhotoIndex = 3;
            VMApplication.pastConsultationId = consultationId;
            openPhotoGalleryForConsultation(consultationId);

        } else if (v.equals(ivPhoto5)) {
            VMApplication.selectedPhotoIndex = 4;
            VMApplication.pastConsultationId = consultationId;
            openPhotoGalleryForConsultation(consultationId);

        } else if (v.equals(ivPhoto6)) {
            VMApplication.selectedPhotoIndex = 5;
            VMApplication.pastConsultationId = consultationId;
            openPhotoGalleryForConsultation(consultationId);

        }
        if (consultation.clinician_upload_attachments_url != null) {
            // The clicked row's offset from tv_attachment_item_1 is used as the index into
            // clinician_upload_attachments_url, matching how loadAttachments placed the names.
            for (int i = 0; i < 10; i++) {
                if (v.equals(getHostActivity().findViewById(R.id.tv_attachment_item_1 + i))) {
                    downloadFile(consultation.clinician_upload_attachments_url.get(i).url);
                }
            }
        }
    }
}
