/*
 * Shows the end-of-consultation report and the Done button that ends the flow. The view hook hides
 * the doctor-ready icon, binds and tints the button, and clears the shared VMApplication
 * consultation selection. The Done click reads currentAccountType again: facilitators are logged
 * out, and other accounts return to patient selection.
 */
package com.dorrodor.virtumedix.fragments.consultation;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.virtumedix.videodoc.gbr.R;

public class ConsultationFinishedFragment extends BaseFragment implements Button.OnClickListener {

    @Bind(R.id.btnDone)
    Button btnDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Facilitator sessions get their own report layout. currentAccountType must be non-null
        // here.
        return !VMApplication.currentAccountType.equals("facilitator") ?
                inflater.inflate(R.layout.fragment_consultation_report, container, false) : inflater.inflate(R.layout.fragment_consultation_report_facilitator, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Resets the shared flag together with hiding the icon, so that later screens see the
        // doctor-ready indicator as not shown.
        VMApplication.isDoctorReadyShown = false;
        doctorReadyIcon.setVisibility(View.GONE);
        // btnDone stays null until this bind, so every use of it must come after this line.
        ButterKnife.bind(this, view);
        // MULTIPLY blends the app's interactive colour into the existing button background rather
        // than replacing it.
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);


        // This only attaches this fragment as btnDone's click listener.
        handleNetworkReconnect();

        // The finished consultation is no longer selected
        VMApplication.selectedConsultation = null;
        // The id is reset to an empty string, not null.
        VMApplication.currentConsultationId = "";
    }

    private void handleNetworkReconnect()
    {
        btnDone.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Only btnDone is handled; clicks from any other view do nothing.
        if (view.equals(btnDone))
            if(VMApplication.currentAccountType.equals("facilitator"))
            {
                // For a facilitator, Done ends the session instead of returning to patient
                // selection.
                logoutPresenter.logout();
            }
            else
                openPickAPatient();

    }

}
