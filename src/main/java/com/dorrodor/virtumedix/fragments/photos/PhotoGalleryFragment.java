/*
 * Shows a consultation's uploaded photos in a swipeable pager, with a "Photo N" label, a done
 * button and a delete button. onViewCreated asks PhotoListLoader to load photos for a consultation
 * id. handleNetworkReconnect then rebuilds the pager from
 * VMApplication.selectedConsultation.patient_upload_photos_url, skipping empty entries but keeping
 * each entry's index in the full list. Labels use that kept index, so gaps in the list show as
 * gaps in the numbering. currentPage, updated by onPageSelected, tells the delete path which shown
 * URL to map back to full-list positions.
 */
package com.dorrodor.virtumedix.fragments.photos;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.adapters.ImagePagerAdapter;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters.photos.PhotoListLoader;
import com.dorrodor.virtumedix.models.util.ConsultImage;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class PhotoGalleryFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @Bind(R.id.tvPhotoCount)
    TextView tvPhotoCount;
    @Bind(R.id.tvDoneButton)
    TextView tvDoneButton;
    //  consultation photos
    @Bind(R.id.vpImages)
    ViewPager vpImages;
    /**
     * Changed only in onPageSelected, so it stays 0 until a page is selected.
     */
    int currentPage = 0;


    /**
     * Counts the non-empty URLs in the consultation's list; recomputed on each rebuild.
     */
    private int photoCount;
    private PhotoListLoader photoLoader = new PhotoListLoader(this);
    private ArrayList<ConsultImage> consultImages = new ArrayList<ConsultImage>();
    private ImagePagerAdapter pagerAdapter;
    /**
     * Runs parallel to consultImages: pager page i shows consultImages entry i, whose URL is
     * photoUrls entry i.
     */
    private ArrayList<String> photoUrls = new ArrayList<String>();

    @Bind(R.id.btnDelete)
    FloatingActionButton btnDelete;

    private void bindClickListeners() {
        tvDoneButton.setOnClickListener(PhotoGalleryFragment.this);
        btnDelete.setOnClickListener(PhotoGalleryFragment.this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_in_consultation_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initialize views with butter knife
        ButterKnife.bind(this, view);
        //hide tab layout
        View nestedLayout = getActivity().findViewById(R.id.tab_fragment_container);
        nestedLayout.setVisibility(View.GONE);

        // From PastConsultationFragment, the id comes from the arguments and deleting is hidden.
        // Otherwise currentConsultationId is passed.
        if(!VMApplication.previousPage.equals("PastConsultationFragment")){
            photoLoader.loadConsultationPhotos(VMApplication.currentConsultationId);
        }
        else{
            // The arguments must carry "consultationId"; getString gives null if the key is
            // absent.
            String consultationId = getArguments().getString("consultationId");
            photoLoader.loadConsultationPhotos(consultationId);
            btnDelete.setVisibility(View.GONE);
        }

        btnDelete.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        bindClickListeners();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

    }

    public void handleNetworkReconnect(){
        try{
            if(VMApplication.selectedConsultation != null && VMApplication.selectedConsultation.patient_upload_photos_url != null){

                ArrayList<String> consultationPhotoUrls = VMApplication.selectedConsultation.patient_upload_photos_url;

                ArrayList<Integer> photoId = new ArrayList<Integer>();

                if(consultationPhotoUrls != null && !consultationPhotoUrls.isEmpty()){

                    // Example: URLs "a", "", "c" give photoCount 2 and photoId [0, 2], so the
                    // pages are labelled "Photo 1" and "Photo 3".
                    photoCount = 0;
                    for(int i = 0; i < consultationPhotoUrls.size(); i++){
                        String photoUrl = consultationPhotoUrls.get(i);
                        if(photoUrl != null && !photoUrl.isEmpty()) {
                            photoCount++;
                            photoId.add(i);
                        }
                    }
                    if(photoCount == 0){
                        if(VMApplication.previousPage.equals("WaitingRoomFragment"))
                            this.openWaitingRoom();
                        else if(VMApplication.previousPage.equals("PastConsultationFragment"))
                            this.openHistory();
                        else if(VMApplication.previousPage.equals("ConsultationFragment"))
                            returnToConsultation();
                    }

                    // The screen size is passed to ImagePagerAdapter.
                    WindowManager wm = getActivity().getWindowManager();
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Fresh lists each call, and photoUrls is cleared first, so repeated rebuilds
                    // never duplicate pages.
                    this.consultImages = new ArrayList<ConsultImage>();

                    if(photoUrls != null){
                        photoUrls.clear();

                        int count =0;
                        for(int i = 0; i < consultationPhotoUrls.size(); i++){
                            if(consultationPhotoUrls.get(i)!=null && !consultationPhotoUrls.get(i).isEmpty()) {
                                // count advances only on non-empty entries, in step with the first
                                // loop, so photoId.get(count) equals i here.
                                ConsultImage img = new ConsultImage(photoId.get(count), consultationPhotoUrls.get(i));
                                consultImages.add(img);
                                photoUrls.add(consultationPhotoUrls.get(i));
                                count=count+1;
                            }
                        }
                    }
                    pagerAdapter = new ImagePagerAdapter(getActivity(), consultImages, size);
                    vpImages.setAdapter(pagerAdapter);
                    // The listener is added before setCurrentItem below, so that jump fires
                    // onPageSelected, which sets currentPage and the label.
                    vpImages.addOnPageChangeListener(PhotoGalleryFragment.this);

                    if(VMApplication.selectedPhotoIndex>0){
                        // selectedPhotoIndex is used as the starting page index. When it is 0
                        // or less, the first page is labelled directly below.
                        vpImages.setCurrentItem(VMApplication.selectedPhotoIndex);
                    }
                    else{
                        // show the number of the first photo
                        String newCount = "Photo " + (consultImages.get(0).imageId + 1);
                        tvPhotoCount.setText(newCount);
                    }
                }
                else{
                    if(VMApplication.previousPage.equals("WaitingRoomFragment"))
                        this.openWaitingRoom();
                    else if(VMApplication.previousPage.equals("PastConsultationFragment"))
                        this.openHistory();
                    else if(VMApplication.previousPage.equals("ConsultationFragment"))
                        returnToConsultation();
                }
            }
            else{
                // Reached when there is no selected consultation or it has no URL list.
                showErrorDialog("Consultation Photos", "No consultation photos found");
            }

        }
        catch(Exception e){
            AppLog.logError("api","Could not display photos: "+(e.getMessage()!= null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onPageSelected(int position){
        currentPage = position;
        // Uses the entry's index in the full list. With the example above, page 1 shows "Photo 3".
        String newCount = "Photo " + (consultImages.get(position).imageId + 1);
        tvPhotoCount.setText(newCount);
    }

    @Override
    public void onPageScrollStateChanged(int state){

    }


    @Override
    public void onClick(View v) {
        if(v.equals(tvDoneButton)){
            // return to the screen that opened the gallery
            if(VMApplication.previousPage.equals("WaitingRoomFragment")){
                openWaitingRoom();
            }
            else if(VMApplication.previousPage.equals("PastConsultationFragment")){
                // The Past Consultation path reopens using VMApplication.pastConsultationId, not
                // the fragment arguments.
                openPastConsultation(VMApplication.pastConsultationId);
            }
            else if(VMApplication.previousPage.equals("ConsultationFragment")){
                returnToConsultation();
            }
        }
        else if(v.equals(btnDelete)){
            try{
                if(VMApplication.selectedConsultation!=null && VMApplication.selectedConsultation.patient_upload_photos_url!=null && photoUrls!=null){
                    ArrayList<String> consultationPhotoUrls = VMApplication.selectedConsultation.patient_upload_photos_url;
                    // The shown URL is matched against the full list, so the index passed to
                    // deletePhoto counts empty entries too. Every matching position is deleted, so
                    // a URL listed twice produces two calls.
                    String currentPhotoUrl = photoUrls.get(currentPage);
                    for(int i = 0; i < consultationPhotoUrls.size(); i++)
                    {
                        if(currentPhotoUrl.equals(consultationPhotoUrls.get(i))){
                            photoLoader.deletePhoto(i);
                        }
                    }
                }
            }
            catch(Exception e){
                AppLog.logError("api","Error deleting photo: "+(e.getMessage()!= null ? e.getMessage() : ""));
            }
        }
    }


}
