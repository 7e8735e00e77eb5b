/*
 * Runs the two-step verification settings screen. onViewCreated binds the views and may raise the
 * current role's tfa_enabled flag, then handleNetworkReconnect starts the presenter load for that
 * role and sets up the header and the Back and Add buttons. The bind*Settings methods rebuild the
 * method rows through populateTfaMethods and set both switches from the role's stored flags,
 * muting checkedChangeListener while they do so. A switch change or a Remove tap opens a
 * TFADialogFragment targeted at this fragment with a request code. handleDialogResult turns a code
 * into a presenter request, and restoreSwitchState puts a switch back to the stored flag.
 * methodCount and selectedMethodKey are the state shared between these steps.
 */
package com.dorrodor.virtumedix.fragments.account;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.models.api.TFAAlwaysAskEnable;
import com.dorrodor.virtumedix.models.api.TFAEnable;
import com.dorrodor.virtumedix.models.api.TfaMethod;
import com.dorrodor.virtumedix.presenters.account.TwoFactorSettingsPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.Map;

/**
 * Settings screen for two-step verification. All account state lives in static VMApplication
 * fields, and currentAccountType ("patient", "clinician" or "facilitator", matched ignoring case)
 * picks which object applies. Changes made with the switches go through confirmation dialogs,
 * whose request codes are handled in handleDialogResult and restoreSwitchState.
 */
public class TSVSettingsFragment extends BaseFragment {
    @Bind(R.id.tsv_switch)
    Switch twoSVswitch;

    @Bind(R.id.tsv_always_ask)
    Switch twoSVAlwaysAsk;

    @Bind(R.id.ll_methods)
    LinearLayout llTfamethods;

    @Bind(R.id.btnAddVerification)
    Button btnAddVerification;

    @Bind(R.id.btnEdit)
    TextView btnEdit;

    @Bind(R.id.btnNext)
    TextView btnNext;

    @Bind(R.id.tv_vtitle)
    TextView tv_vtitle;

    @Bind(R.id.tv_vtitle_description)
    TextView tv_vtitle_description;

    @Bind(R.id.security_text)
    TextView security_text;

    /**
     * Size of the map last passed to populateTfaMethods, and 0 before the first call. The switch
     * listener reads it to skip the confirm dialog when turning on with no methods, and
     * handleNetworkReconnect reads it to show or hide the list title.
     */
    private int methodCount;
    /**
     * Map key of the method whose Remove was last tapped. It is set just before the 1001 dialog
     * opens and is passed to deleteTfa when handleDialogResult gets 1001, so it is null until a
     * Remove tap.
     */
    private String selectedMethodKey;
    /**
     * Built at field initialization with this fragment passed in, so it already exists when
     * onViewCreated reaches handleNetworkReconnect and calls a load method on it.
     */
    TwoFactorSettingsPresenter tfaPresenter = new TwoFactorSettingsPresenter(this);

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; attaching here as well would add it twice.
        return inflater.inflate(R.layout.fragment_2svsettings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before handleNetworkReconnect below, which writes to btnEdit, btnNext,
        // tv_vtitle_description and twoSVswitch.
        ButterKnife.bind(this, view);

        // For the role matching currentAccountType, a false tfa_enabled becomes whether
        // tfaRequiredAccountTypes contains that id. A true value is never turned back to false here. The
        // matching VMApplication object and tfaRequiredAccountTypes must be non-null.
        if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
            if (!VMApplication.signedInPatient.tfa_enabled) {
                VMApplication.signedInPatient.tfa_enabled = VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType);
            }
        }else if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
            if (!VMApplication.signedInClinician.tfa_enabled) {
                VMApplication.signedInClinician.tfa_enabled = VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType);
            }
        }else if(VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
            if (!VMApplication.facilitator.tfa_enabled) {
                VMApplication.facilitator.tfa_enabled = VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType);
            }
        }
        // Runs last, after the views are bound and tfa_enabled is adjusted, so the role flag read
        // later by the bind*Settings methods already reflects the required-types rule.
        handleNetworkReconnect();
    }

    /**
     * Clears containerLayout and adds one inflated row per entry of methods, in the map's
     * iteration order. methods must be non-null. containerLayout must be non-null whenever methods
     * has entries, because addView is called on it without a check. Each row's Remove control is
     * styled by the required-types rule or by styleRemoveAction.
     */
    public void populateTfaMethods(LinearLayout containerLayout, final Map<String, TfaMethod> methods) {
        if (containerLayout != null)
            containerLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Saved in the field so that later calls, such as the switch listener, see how many
        // methods are on screen.
        methodCount=methods.size();

        if(methodCount > 0) {
            tv_vtitle.setVisibility(View.VISIBLE);
        } else {
            tv_vtitle.setVisibility(View.GONE);
        }

        // Counts rows from 1 as the loop advances and is read only by the divider check. For
        // example, with three methods, rows 2 and 3 hide view_line_top, while a lone method keeps
        // its divider.
        final int[] i = {0};
        for (String key : methods.keySet()) {
            i[0]++;
            // Inflated with a null parent, so the layout_ attributes on the item's root are not
            // applied. The row gets the container's default layout params when it is added.
            final View v = inflater.inflate(R.layout.item_tfa_method_verified,  null, false);
            TextView tvSms = (TextView) v.findViewById(R.id.tv_sms);
            TextView tvMail = (TextView) v.findViewById(R.id.tv_mail);
            TextView tvRemove = (TextView) v.findViewById(R.id.tv_remove);
            View viewLine= v.findViewById(R.id.view_line_top);

            // Only the first row keeps its top divider when there are several methods
            if((methodCount!=1)&&(i[0]>1))
                viewLine.setVisibility(View.GONE);

            TfaMethod tfaMethod = methods.get(key);

            // Any type other than "sms", compared ignoring case, is shown in the mail view. type
            // must be non-null.
            if (tfaMethod.type.equalsIgnoreCase("sms")) {
                tvSms.setVisibility(View.VISIBLE);
                tvMail.setVisibility(View.GONE);
            } else {
                tvMail.setVisibility(View.VISIBLE);
                tvSms.setVisibility(View.GONE);
            }
            // Both views get the masked value, but only the one made visible above shows it.
            tvSms.setText(tfaMethod.obfuscated);
            tvMail.setText(tfaMethod.obfuscated);

            // The key rides on the Remove view's tag, so the click handler can tell which method
            // was tapped from the clicked view alone.
            tvRemove.setTag(key);
            tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is chosen here by the first non-null of signedInPatient,
                    // signedInClinician and facilitator, not by currentAccountType. The dialog
                    // opens only when that object has tfa_enabled set.
                    if(VMApplication.signedInPatient != null) {
                        if (VMApplication.signedInPatient.tfa_enabled) {
                            // The key read back from the tag is also used to fetch the masked
                            // value shown in the dialog text.
                            selectedMethodKey = (String) view.getTag();
                            TfaMethod tfaMethod = methods.get(selectedMethodKey);
                            String remove = tfaMethod.obfuscated + "\n \n You are about to remove a verification method used to enhance your security.";
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_title", "Remove Verification Method ");
                            bundle.putString("bundle_description", remove);

                            TFADialogFragment dialogFragment = new TFADialogFragment();
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                            dialogFragment.setCancelable(false);
                            // Request code 1001 matches the remove case in handleDialogResult,
                            // which deletes the method stored in selectedMethodKey.
                            dialogFragment.setTargetFragment(TSVSettingsFragment.this, 1001);
                        }
                    } else if(VMApplication.signedInClinician != null){
                        // Same dialog as the patient branch, reached only when signedInPatient is
                        // null.
                        if (VMApplication.signedInClinician.tfa_enabled) {
                            selectedMethodKey = (String) view.getTag();
                            TfaMethod tfaMethod = methods.get(selectedMethodKey);
                            String remove = tfaMethod.obfuscated + "\n \n You are about to remove a verification method used to enhance your security.";
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_title", "Remove Verification Method ");
                            bundle.putString("bundle_description", remove);

                            TFADialogFragment dialogFragment = new TFADialogFragment();
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                            dialogFragment.setCancelable(false);
                            dialogFragment.setTargetFragment(TSVSettingsFragment.this, 1001);
                        }
                    } else if(VMApplication.facilitator != null) {
                        // Reached only when both signedInPatient and signedInClinician are null.
                        // The dialog is the same as in the branches above.
                        if (VMApplication.facilitator.tfa_enabled) {
                            selectedMethodKey = (String) view.getTag();
                            TfaMethod tfaMethod = methods.get(selectedMethodKey);
                            String remove = tfaMethod.obfuscated + "\n \n You are about to remove a verification method used to enhance your security.";
                            Bundle bundle = new Bundle();
                            bundle.putString("bundle_title", "Remove Verification Method ");
                            bundle.putString("bundle_description", remove);

                            TFADialogFragment dialogFragment = new TFADialogFragment();
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                            dialogFragment.setCancelable(false);
                            dialogFragment.setTargetFragment(TSVSettingsFragment.this, 1001);
                        }
                    }
                }
            });

            // For the last remaining method, Remove is hidden and unclickable when tfaRequiredAccountTypes
            // contains currentAccountType. Otherwise the row falls through to styleRemoveAction.
            // With several methods, styleRemoveAction always decides.
            if (methods.size() == 1) {
                // A null or empty tfaRequiredAccountTypes counts as "not required", so the lone
                // method's Remove is styled by styleRemoveAction.
                if(VMApplication.tfaRequiredAccountTypes != null && VMApplication.tfaRequiredAccountTypes.size() > 0) {
                    boolean isReset = VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType);
                    if (isReset) {
                        // getActivity() must be non-null for this colour lookup, as in
                        // styleRemoveAction.
                        tvRemove.setTextColor(getActivity().getResources().getColor(R.color.gray));
                        tvRemove.setClickable(false);
                        tvRemove.setVisibility(View.INVISIBLE);
                    } else {
                        styleRemoveAction(tvRemove, true);
                    }
                } else {
                    styleRemoveAction(tvRemove, true);
                }
            } else {
                styleRemoveAction(tvRemove, false);
            }

            // Rows are appended, so the map's first key ends up at the top of the list.
            containerLayout.addView(v);
        }
    }

    /**
     * Red and clickable when the first non-null of signedInPatient, signedInClinician and
     * facilitator has tfa_enabled set. Otherwise Remove is grey, unclickable and invisible. If all
     * three are null, the view is left as inflated. Each row is freshly inflated, so there is no
     * earlier visibility to undo.
     */
    public void styleRemoveAction(TextView tvRemove, boolean textGrey) {
        // Every branch resolves colours through getActivity(), so the fragment must be attached
        // when this runs.
        if(VMApplication.signedInPatient != null) {
            if (VMApplication.signedInPatient.tfa_enabled) {
                tvRemove.setClickable(true);
                tvRemove.setTextColor(getActivity().getResources().getColor(R.color.list_item_red));
            } else {
                tvRemove.setClickable(false);
                tvRemove.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvRemove.setVisibility(View.INVISIBLE);
            }
        } else if(VMApplication.signedInClinician != null) {
            if (VMApplication.signedInClinician.tfa_enabled) {
                tvRemove.setClickable(true);
                tvRemove.setTextColor(getActivity().getResources().getColor(R.color.list_item_red));
            } else {
                tvRemove.setClickable(false);
                tvRemove.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvRemove.setVisibility(View.INVISIBLE);
            }
        } else if(VMApplication.facilitator != null) {
            if (VMApplication.facilitator.tfa_enabled) {
                tvRemove.setClickable(true);
                tvRemove.setTextColor(getActivity().getResources().getColor(R.color.list_item_red));
            } else {
                tvRemove.setClickable(false);
                tvRemove.setTextColor(getActivity().getResources().getColor(R.color.gray));
                tvRemove.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Starts the presenter load that matches currentAccountType and resets the header and buttons.
     * It does not touch the method rows. A null or unrecognised account type loads nothing, but
     * the header and button setup below still runs. Calling it again replaces both click listeners
     * rather than stacking them, because setOnClickListener keeps only one listener.
     */
    public void handleNetworkReconnect() {

        if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
            tfaPresenter.loadPatient();
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")){
            tfaPresenter.loadClinician();
        } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")){
            tfaPresenter.loadFacilitator();
        }

        // btnEdit is reused as a Back control and btnNext is hidden. The leading spaces are part
        // of the label text.
        btnEdit.setText("   Back");
        btnNext.setVisibility(View.GONE);
        btnEdit.setVisibility(View.VISIBLE);
        // fromHtml renders the markup held in the a_verif string resource into styled text.
        tv_vtitle_description.setText(Html.fromHtml(getString(R.string.a_verif)));



        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click can arrive after the fragment is detached, when getActivity() returns
                // null; the check avoids calling onBackPressed on nothing.
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        btnAddVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTsvSetup();
            }
        });

        // Hides the master switch when tfaRequiredAccountTypes contains currentAccountType. Nothing in this
        // method shows it again.
        if(VMApplication.tfaRequiredAccountTypes != null && VMApplication.tfaRequiredAccountTypes.size() > 0) {
            boolean isReset = VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType);
            if (isReset) {
                twoSVswitch.setVisibility(View.GONE);
            }
        }

        // Uses whatever count the last populateTfaMethods call left. If no rows have been built
        // yet, the count is still 0 and the title stays hidden.
        if(methodCount > 0) {
            tv_vtitle.setVisibility(View.VISIBLE);
        } else {
            tv_vtitle.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes the screen from signedInPatient; it does nothing when signedInPatient is null.
     */
    public void bindPatientSettings() {
        if (VMApplication.signedInPatient != null) {
            // A null or empty map clears any old rows and hides the list title instead of building
            // rows.
            if (VMApplication.signedInPatient.tfa_methods != null && VMApplication.signedInPatient.tfa_methods.size() > 0) {
                populateTfaMethods(llTfamethods, VMApplication.signedInPatient.tfa_methods);
            } else {
                llTfamethods.removeAllViews();
                tv_vtitle.setVisibility(View.GONE);
            }

            // setChecked fires onCheckedChanged, so the listener is removed first and put back
            // after. Otherwise loading stored values would open a confirmation dialog or send an
            // always-ask update for a value the user never changed.
            twoSVswitch.setOnCheckedChangeListener(null);
            twoSVAlwaysAsk.setOnCheckedChangeListener(null);

            twoSVswitch.setChecked(VMApplication.signedInPatient.tfa_enabled);
            twoSVAlwaysAsk.setChecked(VMApplication.signedInPatient.tfa_always_ask);

            twoSVswitch.setOnCheckedChangeListener(checkedChangeListener);
            twoSVAlwaysAsk.setOnCheckedChangeListener(checkedChangeListener);

            // When enabled, the always-ask switch and Add button are shown and the explanation is
            // hidden. The Add button's final state is set by the block further down.
            if (VMApplication.signedInPatient.tfa_enabled) {
                twoSVAlwaysAsk.setVisibility(View.VISIBLE);
                btnAddVerification.setVisibility(View.VISIBLE);
                tv_vtitle_description.setVisibility(View.GONE);
            } else {
                // tfaRequiredAccountTypes must be non-null here; unlike in populateTfaMethods it is not
                // checked.
                if (VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType)) {
                    btnAddVerification.setVisibility(View.VISIBLE);
                    twoSVAlwaysAsk.setVisibility(View.VISIBLE);
                    tv_vtitle_description.setVisibility(View.GONE);
                } else {
                    // Not enabled and not required: the controls and list title are hidden, and
                    // the explanatory description is shown in their place.
                    twoSVAlwaysAsk.setVisibility(View.GONE);
                    btnAddVerification.setVisibility(View.GONE);
                    tv_vtitle_description.setVisibility(View.VISIBLE);
                    tv_vtitle.setVisibility(View.GONE);
                }
            }

            // This block has the final say on the Add button and overrides the choice made above.
            // It shows only while the method count is below VMApplication.maxTfaMethods, and then
            // only if enabled or listed in tfaRequiredAccountTypes. For example, with maxTfaMethods 3, two
            // methods allow adding and three hide the button. A null map always shows it.
            if(VMApplication.signedInPatient.tfa_methods != null){
                if(VMApplication.signedInPatient.tfa_methods.size()<VMApplication.maxTfaMethods){
                    if(VMApplication.signedInPatient.tfa_enabled){
                        btnAddVerification.setVisibility(View.VISIBLE);
                    }
                    else {
                        if (VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType)) {
                            btnAddVerification.setVisibility(View.VISIBLE);
                        } else {
                            btnAddVerification.setVisibility(View.GONE);
                        }
                    }
                }
                else
                    btnAddVerification.setVisibility(View.GONE);
            }
            else
                btnAddVerification.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as bindPatientSettings, applied to signedInClinician.
     */
    public void bindClinicianSettings() {

        if (VMApplication.signedInClinician != null) {

            // The role object here is picked by this method, while the required-types checks below
            // still use currentAccountType.
            if (VMApplication.signedInClinician.tfa_methods != null && VMApplication.signedInClinician.tfa_methods.size() > 0) {
                populateTfaMethods(llTfamethods, VMApplication.signedInClinician.tfa_methods);
            } else {
                llTfamethods.removeAllViews();
                tv_vtitle.setVisibility(View.GONE);
            }

            // Listeners are muted for the same reason as in bindPatientSettings: setChecked would
            // otherwise trigger checkedChangeListener.
            twoSVswitch.setOnCheckedChangeListener(null);
            twoSVAlwaysAsk.setOnCheckedChangeListener(null);

            twoSVswitch.setChecked(VMApplication.signedInClinician.tfa_enabled);
            twoSVAlwaysAsk.setChecked(VMApplication.signedInClinician.tfa_always_ask);

            twoSVswitch.setOnCheckedChangeListener(checkedChangeListener);
            twoSVAlwaysAsk.setOnCheckedChangeListener(checkedChangeListener);

            if (VMApplication.signedInClinician.tfa_enabled) {
                twoSVAlwaysAsk.setVisibility(View.VISIBLE);
                btnAddVerification.setVisibility(View.VISIBLE);
                tv_vtitle_description.setVisibility(View.GONE);

            } else {
                // tfaRequiredAccountTypes must be non-null here.
                if (VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType)) {
                    btnAddVerification.setVisibility(View.VISIBLE);
                    twoSVAlwaysAsk.setVisibility(View.VISIBLE);
                    tv_vtitle_description.setVisibility(View.GONE);

                } else {
                    twoSVAlwaysAsk.setVisibility(View.GONE);
                    btnAddVerification.setVisibility(View.GONE);
                    tv_vtitle_description.setVisibility(View.VISIBLE);
                    tv_vtitle.setVisibility(View.GONE);
                }
            }

            // Same cap against VMApplication.maxTfaMethods as for the patient. This block has the
            // final say on the Add button.
            if(VMApplication.signedInClinician.tfa_methods != null){
                if(VMApplication.signedInClinician.tfa_methods.size()<VMApplication.maxTfaMethods) {
                    if (VMApplication.signedInClinician.tfa_enabled) {
                        btnAddVerification.setVisibility(View.VISIBLE);
                    } else {
                        if (VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType)) {
                            btnAddVerification.setVisibility(View.VISIBLE);
                        } else {
                            btnAddVerification.setVisibility(View.GONE);
                        }
                    }
                }
                else
                    btnAddVerification.setVisibility(View.GONE);
            }else
                btnAddVerification.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Same rules as bindPatientSettings, applied to VMApplication.facilitator; it does nothing
     * when that object is null. The object comes from this method, but tfaRequiredAccountTypes is
     * still matched against currentAccountType.
     */
    public void bindFacilitatorSettings() {
        if (VMApplication.facilitator != null) {

            if (VMApplication.facilitator.tfa_methods != null && VMApplication.facilitator.tfa_methods.size() > 0) {
                populateTfaMethods(llTfamethods, VMApplication.facilitator.tfa_methods);
            } else {
                llTfamethods.removeAllViews();
                tv_vtitle.setVisibility(View.GONE);
            }

            // Listeners are muted so that setting the stored values does not open dialogs.
            twoSVswitch.setOnCheckedChangeListener(null);
            twoSVAlwaysAsk.setOnCheckedChangeListener(null);

            twoSVswitch.setChecked(VMApplication.facilitator.tfa_enabled);
            twoSVAlwaysAsk.setChecked(VMApplication.facilitator.tfa_always_ask);

            twoSVswitch.setOnCheckedChangeListener(checkedChangeListener);
            twoSVAlwaysAsk.setOnCheckedChangeListener(checkedChangeListener);

            if (VMApplication.facilitator.tfa_enabled) {
                twoSVAlwaysAsk.setVisibility(View.VISIBLE);
                btnAddVerification.setVisibility(View.VISIBLE);
                tv_vtitle_description.setVisibility(View.GONE);

            } else {
                // tfaRequiredAccountTypes must be non-null here.
                if (VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType)) {
                    btnAddVerification.setVisibility(View.VISIBLE);
                    twoSVAlwaysAsk.setVisibility(View.VISIBLE);
                    tv_vtitle_description.setVisibility(View.GONE);

                } else {
                    twoSVAlwaysAsk.setVisibility(View.GONE);
                    btnAddVerification.setVisibility(View.GONE);
                    tv_vtitle_description.setVisibility(View.VISIBLE);
                    tv_vtitle.setVisibility(View.GONE);
                }
            }

            // The final decision on the Add button, capped by maxTfaMethods. With a null map the
            // button is always shown.
            if(VMApplication.facilitator.tfa_methods != null){
                if(VMApplication.facilitator.tfa_methods.size()<VMApplication.maxTfaMethods){
                    if(VMApplication.facilitator.tfa_enabled){
                        btnAddVerification.setVisibility(View.VISIBLE);
                    }
                    else {
                        if (VMApplication.tfaRequiredAccountTypes.contains(VMApplication.currentAccountType)) {
                            btnAddVerification.setVisibility(View.VISIBLE);
                        } else {
                            btnAddVerification.setVisibility(View.GONE);
                        }
                    }
                }
                else
                    btnAddVerification.setVisibility(View.GONE);
            }
            else
                btnAddVerification.setVisibility(View.VISIBLE);
        }
    }

    // Request codes: 1001 remove method, 1002 enable, 1003 disable, 1004 always ask
    public void handleDialogResult(int requestCode) {
        // Any other code is ignored. Each case only builds a request and hands it to the
        // presenter. No role flag or switch is changed here, so the switches keep the state the
        // user set until a later bind*Settings or restoreSwitchState call.
        switch (requestCode) {
            case 1002:
                // Also reached directly from checkedChangeListener, without a dialog, when the
                // master switch is turned on while methodCount is 0.
                TFAEnable tfaEnable = new TFAEnable();
                tfaEnable.tfa_enabled = true;
                tfaPresenter.updateTfaEnable(tfaEnable);
                break;

            case 1003:
                TFAEnable tfaDisable = new TFAEnable();
                tfaDisable.tfa_enabled = false;
                tfaPresenter.updateTfaEnable(tfaDisable);
                break;

            case 1001:
                // Passes the key saved by the last Remove tap, or null if none happened in this
                // fragment instance.
                tfaPresenter.deleteTfa(selectedMethodKey);
                break;

            case 1004:
                TFAAlwaysAskEnable alwaysAskEnable = new TFAAlwaysAskEnable();
                // Only true is sent on this path. Turning always-ask off skips the dialog, and
                // checkedChangeListener calls updateTfaAlwaysAsk itself.
                alwaysAskEnable.tfa_always_ask = true;
                tfaPresenter.updateTfaAlwaysAsk(alwaysAskEnable);
                break;
        }
    }

    /**
     * Resets the switch named by requestCode to the stored flag of the role chosen by
     * currentAccountType, muting checkedChangeListener so the reset opens no new dialog. Codes
     * 1002 and 1003 reset twoSVswitch, 1004 resets twoSVAlwaysAsk, and 1001 or any other code does
     * nothing. For example, called with 1002 while the role's tfa_enabled is still false, the
     * switch goes back to off without firing the listener.
     */
    public void restoreSwitchState(int requestCode){
        switch (requestCode) {
            case 1002:
                twoSVswitch.setOnCheckedChangeListener(null);

                // The role object matching the type must be non-null. With a null or unknown type,
                // the switch keeps its current position.
                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
                    twoSVswitch.setChecked(VMApplication.signedInPatient.tfa_enabled);
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
                    twoSVswitch.setChecked(VMApplication.signedInClinician.tfa_enabled);
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
                    twoSVswitch.setChecked(VMApplication.facilitator.tfa_enabled);
                }

                twoSVswitch.setOnCheckedChangeListener(checkedChangeListener);
                break;

            case 1003:
                twoSVswitch.setOnCheckedChangeListener(null);

                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
                    twoSVswitch.setChecked(VMApplication.signedInPatient.tfa_enabled);
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
                    twoSVswitch.setChecked(VMApplication.signedInClinician.tfa_enabled);
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
                    twoSVswitch.setChecked(VMApplication.facilitator.tfa_enabled);
                }


                twoSVswitch.setOnCheckedChangeListener(checkedChangeListener);
                break;

            case 1004:
                twoSVAlwaysAsk.setOnCheckedChangeListener(null);

                // Same pattern as the master switch, but it reads tfa_always_ask instead of
                // tfa_enabled.
                if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("patient")) {
                    twoSVAlwaysAsk.setChecked(VMApplication.signedInPatient.tfa_always_ask);
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("clinician")) {
                    twoSVAlwaysAsk.setChecked(VMApplication.signedInClinician.tfa_always_ask);
                } else if (VMApplication.currentAccountType != null && VMApplication.currentAccountType.equalsIgnoreCase("facilitator")) {
                    twoSVAlwaysAsk.setChecked(VMApplication.facilitator.tfa_always_ask);
                }

                twoSVAlwaysAsk.setOnCheckedChangeListener(checkedChangeListener);
                break;
        }
    }


    /**
     * Shared by both switches and told apart by view id. Turning the master switch on sends the
     * enable request at once when methodCount is 0, and otherwise asks first with code 1002.
     * Turning it off always asks with 1003. Turning always-ask on asks with 1004, while turning it
     * off sends the update directly. Because setChecked also fires this listener, code that sets
     * the switches from stored state removes it first.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // A new dialog and bundle are made on every change, even on branches that show no
            // dialog.
            TFADialogFragment dialogFragment = new TFADialogFragment();
            Bundle bundle = new Bundle();
            switch (compoundButton.getId()) {
                case R.id.tsv_switch:
                    if (isChecked) {
                        if (methodCount == 0) {
                            handleDialogResult(1002);
                        } else {
                            bundle.putString("bundle_title", "Turn ON 2-Step Verification");
                            bundle.putString("bundle_description", "You may be asked add verification methods.");
                            // Code 1002 matches the enable case in handleDialogResult and the
                            // master-switch case in restoreSwitchState.
                            dialogFragment.setTargetFragment(TSVSettingsFragment.this, 1002);
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                            // Not cancelable, so back or an outside touch will not dismiss it
                            // without an answer.
                            dialogFragment.setCancelable(false);
                        }
                    } else {
                        bundle.putString("bundle_title", "Turn OFF 2-Step Verification");
                        bundle.putString("bundle_description", "Turning this feature OFF will make your account less secure.");
                        // Code 1003 matches the disable case, which sends tfa_enabled false.
                        dialogFragment.setTargetFragment(TSVSettingsFragment.this, 1003);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                        dialogFragment.setCancelable(false);
                    }
                    break;
                case R.id.tsv_always_ask:
                    if (isChecked) {
                        bundle.putString("bundle_title", "Always ask for Code at Login");
                        bundle.putString("bundle_description", "Turning this feature ON will forget all prior login devices and locations.");
                        // Code 1004 matches the always-ask case in handleDialogResult and the
                        // always-ask reset in restoreSwitchState.
                        dialogFragment.setTargetFragment(TSVSettingsFragment.this, 1004);
                        dialogFragment.setArguments(bundle);
                        dialogFragment.show(getFragmentManager(), "VerificationCodeDialogFragment");
                        dialogFragment.setCancelable(false);
                    } else {
                        TFAAlwaysAskEnable alwaysAskEnable = new TFAAlwaysAskEnable();
                        // isChecked is always false in this branch, so this sends tfa_always_ask
                        // false.
                        alwaysAskEnable.tfa_always_ask = isChecked;
                        tfaPresenter.updateTfaAlwaysAsk(alwaysAskEnable);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Nulls every bound view field through the generated unbind before the superclass tears
        // down the view, so no bound view is referenced after this point.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
