/*
 * Lets the user take a camera photo or pick a gallery image, previews it, and on save writes what
 * is shown to a JPEG file that is handed to an uploader. VMApplication.previousPage steers nearly
 * every step: which source is offered, which of the two image views is visible and receives the
 * image, which uploader gets the file, and where the user is sent on cancel or failure.
 * onViewCreated binds the views and opens the source prompt at once, and onActivityResult loads
 * the returned image with Glide. The save click then renders the visible view into the cache file.
 * cameraPhotoFile links createImageFile to onActivityResult, and profileFile links
 * saveProfilePhoto to onClick.
 */
package com.dorrodor.virtumedix.fragments.photos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.HeapMonitor;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.presenters.photos.ConsultationImageListener;
import com.dorrodor.virtumedix.presenters.photos.ImageUploadListener;
import com.dorrodor.virtumedix.presenters.photos.PhotoUploader;
import com.virtumedix.videodoc.gbr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen that takes or picks one photo, previews it, and on save writes it to a cache file. The
 * uploader is then chosen from VMApplication.previousPage.
 */
public class AddPhotoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled by ButterKnife.bind in onViewCreated; null before that call.
     */
    @Bind(R.id.btnSave)
    Button btnSave;
    @Bind(R.id.ivCurrentPhoto)
    ImageView ivCurrentPhoto;
    @Bind(R.id.ivCurrentProfilePhoto)
    ImageView ivCurrentProfilePhoto;
    /**
     * Created in onViewCreated and used for the three Edit* pages.
     */
    private PhotoUploader profileUploader;
    /**
     * Built at field initialisation with this fragment, so it exists before any view is bound.
     */
    private ImageUploadListener waitingRoomUploader = new ImageUploadListener(AddPhotoFragment.this);
    private ConsultationImageListener consultationUploader = new ConsultationImageListener(AddPhotoFragment.this);

    /**
     * Set by saveProfilePhoto only when a drawing-cache bitmap exists; onClick passes whatever it
     * holds, and that is null if no save has written a file yet.
     */
    private File profileFile;
    /**
     * Set by createImageFile before the camera starts; onActivityResult loads the photo from here
     * for request code 1 rather than reading the returned intent.
     */
    private File cameraPhotoFile;

    // dialog choice listener
    private DialogInterface.OnClickListener sourceChoiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int choice) {
            // choice is index of button pressed, for this it is 0 for camera or 1 for gallery
            System.gc();
            // open the camera
            if (choice == 0) {
                // Any index other than 0 falls through to the gallery branch below.
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = createImageFile();
                    // if this is true then set extra in intent for location of file
                    if (photoFile != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                        VMApplication.consultationLaunchMode = LaunchMode.DONT_RELAUNCH_ON_PHOTO_CAPTURE;
                        // Request code 1 is what onActivityResult treats as a camera result. If
                        // createImageFile returned null, nothing is started and the screen stays
                        // as it is.
                        startActivityForResult(intent, 1);
                    }
                } catch (Exception e) {
                    // On failure the user stays on this screen with no prompt open.
                    AppLog.logError("photo","Error taking picture: "+(e.getMessage()!= null ? e.getMessage() : ""));
                }
            }
            // select from gallery
            else {
                try{
                    Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setType("image/*");
                    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The chooser wraps ACTION_GET_CONTENT, and request code 2 routes the result
                    // to the branch that reads data.getData().
                    Intent intent = Intent.createChooser(photoPickerIntent, "Select Source");
                    VMApplication.consultationLaunchMode = LaunchMode.DONT_RELAUNCH_ON_PHOTO_CAPTURE;
                    startActivityForResult(intent, 2);
                }
                catch(Exception e){
                    AppLog.logError("photo","Error showing gallery: "+ (e.getMessage() != null ? e.getMessage() : ""));
                }
            }
        }
    };

    /**
     * Returns to the screen matching previousPage. Any other value leaves the user on this
     * screen.
     */
    private void handleNetworkReconnect(){
        // Calls equals on previousPage, so that value must be non-null whenever this runs.
        if(VMApplication.previousPage.equals("WaitingRoomFragment")) openWaitingRoom();
        else if(VMApplication.previousPage.equals("EditPatientFragment")) openEditPatient();
        else if(VMApplication.previousPage.equals("ConsultationFragment")) returnToConsultation();
        else if(VMApplication.previousPage.equals("EditDoctorFragment")) openEditDoctor();
        else if(VMApplication.previousPage.equals("EditFacilitatorFragment")) openEditFacilitator();
    }

    // when we cancel photo dialog
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // This listener is attached only to the two-item dialog, so backing out of that dialog
            // returns to the previous page.
            handleNetworkReconnect();
        }
    };

    /**
     * Show a dialog to determine the source for the photo
     */
    private void showPhotoSourceDialog() {
        try {
            System.gc();
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Add Photo");
            // facilitator photos are from camera only, except for the facilitator's own profile photo
            if(VMApplication.currentAccountType.equals("facilitator") && !VMApplication.previousPage.equals("EditFacilitatorFragment")){
                // The camera starts without a dialog. If it is backed out of, the non-OK result in
                // onActivityResult sends the user back.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // create a file to save the photo, file is created in method below
                File photoFile = createImageFile();
                // if this is true then set extra in intent for location of file
                if (photoFile != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    // Unlike the dialog path, consultationLaunchMode is left unchanged here.
                    startActivityForResult(intent, 1);
                }
            }
            // Consultation photo is from gallery only
            else if(VMApplication.previousPage.equals("ConsultationFragment")){
                Intent photoPickerIntent = new Intent();
                photoPickerIntent.setType("image/*");
                photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                Intent intent = Intent.createChooser(photoPickerIntent, "Select Source");
                startActivityForResult(intent, 2);
            }
            // other photos are from camera or gallery
            else{
                // Item order fixes the choice index that sourceChoiceListener receives: 0 for
                // Camera, 1 for Gallery.
                builder.setItems(new String[]{"Camera", "Gallery"}, sourceChoiceListener);
                AlertDialog dialog = builder.create();
                dialog.setOnCancelListener(cancelListener);
                dialog.show();
            }
        } catch (Exception e) {
            AppLog.logError("photo",e.getMessage()!= null ? e.getMessage() : "");
        }
    }

    /**
     * Create the file used for the photo
     * @return File that the image will be saved to
     */
    private File createImageFile() {
        File image = null;

        try {
            // Create an image file name
            String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
            // The file is created empty in the shared Pictures directory now, and the camera
            // writes into it through EXTRA_OUTPUT.
            image = File.createTempFile(imageFileName, ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            // Each call replaces the previous reference, so only the most recent camera file is
            // ever loaded.
            cameraPhotoFile = image;
        } catch (Exception e) {
            AppLog.logError("photo","Error creating image file "+(e.getMessage()!= null ? e.getMessage() : ""));
        }

        return image;
    }

    /**
     * Convert the imageview to file and save it in the app's cache directory
     */
    private void saveProfilePhoto() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            Bitmap bitmap=null;
            // Uses the same page test as onViewCreated, so the bitmap comes from the visible view
            // rather than the hidden one.
            if(VMApplication.previousPage.equals("EditDoctorFragment") || VMApplication.previousPage.equals("EditPatientFragment") || VMApplication.previousPage.equals("EditFacilitatorFragment")){
                // The drawing cache renders the view at its on-screen size, so the saved file
                // holds the centre-cropped preview, not the original image.
                ivCurrentProfilePhoto.buildDrawingCache();
                bitmap=ivCurrentProfilePhoto.getDrawingCache();
            }
            else{
                ivCurrentPhoto.buildDrawingCache();
                bitmap=ivCurrentPhoto.getDrawingCache();
            }
            if(bitmap!=null){

                // Quality 100 JPEG. The whole encoded image is held in memory before it is
                // written.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // The fixed name means each save overwrites the same cache file. createNewFile
                // returns false when it already exists, and FileOutputStream then truncates it.
                profileFile = new File(getActivity().getCacheDir(), "profile.jpg");
                profileFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(profileFile);
                fos.write(byteArray);
                fos.close();
            }
        } catch (Exception e) {
            AppLog.logError("photo",e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        View view = null;
        // Both layouts must contain btnSave, ivCurrentPhoto and ivCurrentProfilePhoto, because the
        // view binder requires all three.
        if (VMApplication.isTablet)
            view = inflater.inflate(R.layout.fragment_add_photo_tablet, container, false);
        else
            view = inflater.inflate(R.layout.fragment_add_photo, container, false);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, such as backing out of the camera or picker, returns the user to the
        // previous page.
        if (resultCode == Activity.RESULT_OK) {
            // Photo taken with camera
            if (requestCode == 1) {
                try {
                    if(cameraPhotoFile != null) {
                        if(VMApplication.previousPage.equals("EditDoctorFragment") || VMApplication.previousPage.equals("EditPatientFragment") || VMApplication.previousPage.equals("EditFacilitatorFragment")){
                            // Glide loads asynchronously into whichever view onViewCreated made
                            // visible.
                            Glide.with(AddPhotoFragment.this).load(cameraPhotoFile).centerCrop().into(ivCurrentProfilePhoto);
                        }
                        else{
                            Glide.with(AddPhotoFragment.this).load(cameraPhotoFile).centerCrop().into(ivCurrentPhoto);
                        }
                    }
                    else{
                        AppLog.logDebug("test","Photo from camera is null");
                        handleNetworkReconnect();
                    }
                } catch (Exception e) {
                    AppLog.logError("photo","Error getting image: "+(e.getMessage()!= null ? e.getMessage() : ""));
                    handleNetworkReconnect();
                }
            }
            // photo picked from gallery
            else if(requestCode == 2){
                try{
                    // If the picker returns OK with no intent, data is null. The resulting
                    // NullPointerException is caught below and also leads back.
                    Uri selectedImage = data.getData();
                    if(selectedImage != null) {
                        if(VMApplication.previousPage.equals("EditDoctorFragment") || VMApplication.previousPage.equals("EditPatientFragment") || VMApplication.previousPage.equals("EditFacilitatorFragment")){
                            Glide.with(AddPhotoFragment.this).load(selectedImage).centerCrop().into(ivCurrentProfilePhoto);
                        }
                        else{
                            Glide.with(AddPhotoFragment.this).load(selectedImage).centerCrop().into(ivCurrentPhoto);
                        }
                    }
                    else{
                        AppLog.logDebug("test","Photo from gallery is null");
                        handleNetworkReconnect();
                    }
                }
                catch(Exception e){
                    AppLog.logError("photo","Error getting image: "+(e.getMessage()!= null ? e.getMessage() : ""));
                    handleNetworkReconnect();
                }
            }
            else{
                // Request codes other than 1 and 2 just return to the previous page.
                handleNetworkReconnect();
            }
        }
        else{
            AppLog.logDebug("test","onActivityResult result code is not OK");
            handleNetworkReconnect();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: ButterKnife.bind must run before btnSave is touched, and the source
        // prompt opens before the uploader exists, which is fine because only a later save click
        // uses it.
        super.onViewCreated(view, savedInstanceState);
        // log memory usage statistics
        HeapMonitor.logFreeMemory();
        // initialize views with butter knife
        ButterKnife.bind(this, view);
        // bind click listeners
        btnSave.setOnClickListener(this);
        // show photo source dialog
        showPhotoSourceDialog();
        profileUploader = new PhotoUploader(AddPhotoFragment.this);
        // Hides the activity's tab container. The activity must have that view, or the call below
        // throws.
        FrameLayout nestedLayout=(FrameLayout)getActivity().findViewById(R.id.tab_fragment_container);
        nestedLayout.setVisibility(View.GONE);
        // Tints the save button with the app's interactive colour by multiplying it over the
        // existing background.
        btnSave.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);

        // set correct imageview to show the image on
        if(VMApplication.previousPage.equals("EditDoctorFragment") || VMApplication.previousPage.equals("EditPatientFragment") || VMApplication.previousPage.equals("EditFacilitatorFragment")){
            ivCurrentProfilePhoto.setVisibility(View.VISIBLE);
            ivCurrentPhoto.setVisibility(View.GONE);
        }
        else{
            ivCurrentProfilePhoto.setVisibility(View.GONE);
            ivCurrentPhoto.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Saving proceeds only while VMApplication.isNetworkConnected is true. Otherwise a network
        // alert is shown.
        if (v.equals(btnSave)) {
            if(VMApplication.isNetworkConnected){
                // The file is written synchronously before the upload. A previousPage outside the
                // five listed writes the file but uploads nothing.
                saveProfilePhoto();
                if(VMApplication.previousPage.equals("ConsultationFragment")){
                    consultationUploader.uploadPhoto(profileFile);
                } else if(VMApplication.previousPage.equals("WaitingRoomFragment")){
                    waitingRoomUploader.uploadPhoto(profileFile);
                }
                else if(VMApplication.previousPage.equals("EditPatientFragment")){
                    profileUploader.uploadPhoto(profileFile);
                }
                else if(VMApplication.previousPage.equals("EditDoctorFragment")){
                    profileUploader.uploadPhoto(profileFile);
                }
                else if(VMApplication.previousPage.equals("EditFacilitatorFragment")){
                    profileUploader.uploadPhoto(profileFile);
                }
            }
            else{
                showErrorDialog("Internet Disconnected", "Please check network connection");
            }

        }
    }
}
