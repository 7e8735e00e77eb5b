/*
 * Shows the account settings screen: the signed-in user's email, whether TFA and fingerprint login
 * are on, and entries whose clicks call openChangePassword, openChangeEmail, openTsvSettings and
 * openFpSettings. Views are bound in onViewCreated, which then attaches click listeners and asks
 * the presenter to load the profile. updateEmailDisplay fills the email and TFA text from the
 * VMApplication profile object for the current role. Clicks are dispatched by comparing the
 * clicked view with the bound fields, and the Back button goes through the activity's back
 * handling.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.content.SharedPreferences;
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
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.presenters.account.AccountProfilePresenter;
import com.virtumedix.videodoc.gbr.R;

public class AccountFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null until onViewCreated opens it; it is read only there, for the stored touchid
     * value.
     */
    private SharedPreferences preferences;

    /**
     * Must run after ButterKnife.bind, because every field it touches is null until then; btnNext,
     * tvCurrentEmail and the on/off labels get no listener.
     */
    private void setClickListeners() {
        tvChangePassword.setOnClickListener(this);
        tvChangeEmail.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        tv2SVVerification.setOnClickListener(this);
        tvFp.setOnClickListener(this);
    }

    /**
     * The email argument is not read. Values come from the profile object that matches
     * currentAccountType, compared ignoring case. A null or unrecognised role leaves the views
     * unchanged.
     */
    public void updateEmailDisplay(String email) {
        // A missing profile object throws on .email inside the try. The error is logged and the
        // views keep their previous text instead of the screen crashing.
        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
            try {
                tvCurrentEmail.setText(VMApplication.signedInPatient.email);
                if (VMApplication.signedInPatient.tfa_enabled) {
                    //TFA is on
                    tvOnOff.setText("On");
                } else {
                    tvOnOff.setText("Off");
                }

            } catch (Exception ex) {
                AppLog.logError("api", "Error setting current email address");
            }
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
            try {
                tvCurrentEmail.setText(VMApplication.signedInClinician.email);
                if (VMApplication.signedInClinician.tfa_enabled) {
                    //TFA is on
                    tvOnOff.setText("On");
                } else {
                    tvOnOff.setText("Off");
                }
            } catch (Exception ex) {
                AppLog.logError("api", "Error setting current email address");
            }
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
            try {
                tvCurrentEmail.setText(VMApplication.facilitator.email);
                if (VMApplication.facilitator.tfa_enabled) {
                    //TFA is on
                    tvOnOff.setText("On");
                } else {
                    tvOnOff.setText("Off");
                }
            } catch (Exception ex) {
                AppLog.logError("api", "Error setting current email address");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Change header
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.VISIBLE);
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Fields are null until this bind, and setClickListeners and the visibility calls below
        // depend on it.
        ButterKnife.bind(this, rootView);
        preferences = getActivity().getSharedPreferences("com.dorrodor.virtumedix.preferences", getActivity().MODE_PRIVATE);
        setClickListeners();

        //Reset the next/back buttons
        getActivity().findViewById(R.id.tab_fragment_container).setVisibility(View.GONE);
        // Requested after bind, so any view update the presenter makes through this fragment finds
        // bound fields.
        presenter.loadProfile();
        btnEdit.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.GONE);
        btnEdit.setText("   Back");

        // Fingerprint shows On only when the stored touchid value equals
        // VMApplication.loginUsername, ignoring case. If loginUsername is null,
        // equalsIgnoreCase returns false and Off is shown.
        if (preferences != null && preferences.getString("com.dorrodor.virtumedix.fragments.touchid", "").equalsIgnoreCase(VMApplication.loginUsername)) {
            //Fingerprint login is registered for the current account
            tvFpOnOff.setText("On");
        } else {
            tvFpOnOff.setText("Off");
        }

    }

    @Override
    public void onClick(View v) {
        // Views are matched by equals against the bound fields, so this only works after bind; a
        // click on any other view does nothing.
        if (v.equals(tvChangePassword)) {
            openChangePassword();
        } else if (v.equals(tvChangeEmail)) {
            openChangeEmail();
        } else if (v.equals(tv2SVVerification)) {
            openTsvSettings();
        }else if (v.equals(tv2SVVerification)) {
            openTsvSettings();
        }else if (v.equals(tvFp)) {
            openFpSettings();
        }else if (v.equals(btnEdit)) {
            // getActivity is null once the fragment is detached, and the back press is skipped
            // then.
            if(getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Filled by AccountFragment$$ViewBinder and set back to null by its unbind; they are
     * package-private so that binder can assign them.
     */
    @Bind(R.id.tvChangeEmail)
    TextView tvChangeEmail;

    @Bind(R.id.tvCurrentEmail)
    TextView tvCurrentEmail;

    @Bind(R.id.tvChangePassword)
    TextView tvChangePassword;

    @Bind(R.id.tv2SVVerification)
    TextView tv2SVVerification;

    @Bind(R.id.tv_fp)
    TextView tvFp;

    @Bind(R.id.tvOnOff)
    TextView tvOnOff;

    @Bind(R.id.btnEdit)
    TextView btnEdit;

    @Bind(R.id.btnNext)
    TextView btnNext;

    @Bind(R.id.tv_fp_OnOff)
    TextView tvFpOnOff;

    @Bind(R.id.ll_tsv)
    LinearLayout llTsv;


    /**
     * Created together with the fragment, before any view exists, so it must not touch views until
     * onViewCreated has bound them.
     */
    private AccountProfilePresenter presenter = new AccountProfilePresenter(this);
}
