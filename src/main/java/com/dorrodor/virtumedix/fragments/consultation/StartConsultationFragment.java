/*
 * Shows the doctor for a pending consultation and lets the user start it. After binding its views,
 * the fragment asks its StartConsultationPresenter to load the consultation chosen by account
 * type. The presenter calls back into setDoctorName, setDoctorImage and setButtonEnabled. A Start
 * click sets the launch mode, asks the presenter to move the state to "in_session", and disables
 * the button.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.ImageLoader;
import com.dorrodor.virtumedix.helpers.LaunchMode;
import com.dorrodor.virtumedix.presenters2.StartConsultationPresenter;
import com.virtumedix.videodoc.gbr.R;

public class StartConsultationFragment extends BaseFragment implements View.OnClickListener
{
    @Bind(R.id.btnStart) Button btnStart;
    @Bind(R.id.tvDoctorName) TextView tvDoctorName;
    @Bind(R.id.ivDoctorImage) ImageView ivDoctorImage;

    /**
     * The presenter is built with this fragment during field initialisation, so it exists before
     * any lifecycle method runs.
     */
    private StartConsultationPresenter consultationPresenter = new StartConsultationPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_start_consultation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The bound views are null until this call, so the presenter load and the button setup
        // must follow it.
        ButterKnife.bind(this, view);

        // Facilitators load the selected consultation, so selectedConsultation must be set. Others
        // load only when the signed-in patient has an active consultation. Otherwise nothing is
        // loaded.
        if(VMApplication.currentAccountType.equals("facilitator"))
            consultationPresenter.loadConsultation(VMApplication.selectedConsultation.consultation_id);
        else if(VMApplication.signedInPatient != null && VMApplication.signedInPatient.active_consultation != null)
            consultationPresenter.loadConsultation(VMApplication.signedInPatient.active_consultation);

        btnStart.setOnClickListener(this);
        btnStart.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);
        // SRC_ATOP paints the interactive colour over the image background's own pixels.
        ivDoctorImage.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.SRC_ATOP);
        VMApplication.isDoctorReadyShown = false;
        doctorReadyIcon.setVisibility( View.GONE);
    }

    public void setButtonEnabled(final boolean enabled)
    {
        btnStart.setEnabled(enabled);
    }

    public void handleNetworkReconnect()
    {
        // Marks messages as unread before the consultation screen opens.
        VMApplication.hasUnreadMessages = true;
        openConsultation();
    }

    public void setDoctorName(final String doctorName)
    {
        try
        {
            String displayName = doctorName;

            // Long names are cut to 48 characters
            if(doctorName.length() >= 48)
            {
                displayName = doctorName.substring(0, 48) + "...";
            }

            tvDoctorName.setText(displayName);
        }
        catch (Exception e)
        {
            AppLog.logError("api", "Error setting doctor name: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    public void setDoctorImage(final String imageUrl)
    {
        try
        {
            // With a null or empty URL, nothing is loaded and the current image stays.
            if(imageUrl != null&& !imageUrl.isEmpty())
                ImageLoader.loadImage(getContext(),progressBar, ivDoctorImage, imageUrl);
        }
        catch (Exception e)
        {
            // The message says "doctor name" even though this is the image setter.
            AppLog.logError("api", "Error setting doctor name: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onClick(View view)
    {
        // With isNetworkConnected false, the click only shows the disconnected dialog.
        if (view.equals(btnStart))
            if(VMApplication.isNetworkConnected)
            {
                if(!VMApplication.currentAccountType.equals("facilitator"))
               {
                   // This branch reads selectedConsultation, so it must be non-null here. If a
                   // consultation is already in session on the web platform, a toast is shown and
                   // nothing else happens.
                   if(VMApplication.selectedConsultation.state.equals("in_session") && VMApplication.selectedConsultation.platform.equals("web"))
                   {
                       Toast.makeText(getContext(), "Consultation in session on web", Toast.LENGTH_LONG).show();
                   }
                   else
                   {
               VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
               consultationPresenter.updateState("in_session");
               // Disabling the button keeps further taps from sending the same state change again.
               // Only setButtonEnabled(true) turns it back on.
               setButtonEnabled(false);
              }}
                else
                {
                    // Facilitators skip the web-session check and always request the state change.
                    VMApplication.consultationLaunchMode = LaunchMode.NORMAL_LAUNCH;
                    consultationPresenter.updateState("in_session");
                    setButtonEnabled(false);
                }
            }
            else
            {
                showErrorDialog2("Internet Disconnected","Please check network connection");
            }
    }
}
