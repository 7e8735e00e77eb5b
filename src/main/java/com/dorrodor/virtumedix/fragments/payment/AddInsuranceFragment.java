/*
 * Edits the selected patient's insurance by pre-filling the form from
 * VMApplication.selectedPatient, suggesting insurer names through InsurancePresenter as the user
 * types, and sending an update or a removal on Done. Typing in the company field goes through
 * textWatcher to searchRunnable, which delays the query on handler. Results return through
 * showSuggestions into the dropdown. A picked item is kept in selectedInsurer so that name is not
 * searched again. Listeners are attached before the prefill, so a prefilled company name also
 * schedules a search.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Insurance;
import com.dorrodor.virtumedix.payment.InsurancePresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;

public class AddInsuranceFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private InsurancePresenter presenter = new InsurancePresenter(this);

    private String selectedInsurer;
    private ArrayAdapter<String> suggestionAdapter;
    private ArrayList<String> suggestions = new ArrayList<>();

    private String searchText;

    /**
     * Toggles searchRunnable between posting itself (false) and sending the query (true).
     */
    private boolean searchReady = false;
    /**
     * Set when the patient had no insurance at prefill time. Done then never asks to remove
     * insurance.
     */
    private boolean noInsuranceOnFile = false;

    @Bind(R.id.btnDone)
    Button btnDone;

    @Bind(R.id.actvInsuranceCompany)
    AutoCompleteTextView actvInsuranceCompany;

    @Bind(R.id.etInsuranceId)
    EditText etInsuranceId;

    @Bind(R.id.etGroupNumber)
    EditText etGroupNumber;

    @Bind(R.id.etPolicyHolderFirstName)
    EditText etPolicyHolderFirstName;

    @Bind(R.id.etPolicyHolderLastName)
    EditText etPolicyHolderLastName;

    public AddInsuranceFragment() {
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Each keystroke resets the flag, so run only posts a delayed run. searchText is
            // assigned afterwards, which works because the query reads it only when that delayed
            // run fires.
            searchReady = false;
            searchRunnable.run();
            searchText = s.toString().replace(",, ", "");
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so
     * delayed runs return on that thread.
     */
    Handler handler = new Handler();

    // Debounces the insurer search: the query is sent only once typing pauses for 250 ms
    private Runnable searchRunnable = new Runnable() {
        // Trace: keys typed at 0 ms and at 100 ms post runs for 250 ms and 350 ms. The run at 250
        // ms finds searchReady true, removes every pending callback on handler, and queries with
        // the latest text. That text must be at least two characters long and differ from the
        // picked item.
        public void run() {
            if (searchReady) {
                handler.removeCallbacksAndMessages(null);

                if (searchText.length() > 1 && !searchText.equals(selectedInsurer)) {
                    presenter.searchSuggestions("insurers", searchText);
                }
            } else {
                searchReady = true;
                handler.postDelayed(this, 250);
            }
        }
    };

    private void handleNetworkReconnect() {
        btnDone.setOnClickListener(this);
        actvInsuranceCompany.setOnItemClickListener(this);
        actvInsuranceCompany.addTextChangedListener(textWatcher);

    }

    /**
     * Needs a non-null selectedPatient. A null insurance leaves the fields empty and sets
     * noInsuranceOnFile.
     */
    private void prefillInsurance() {

        Insurance prefill = VMApplication.selectedPatient.insurance;

        if (prefill != null) {
            actvInsuranceCompany.setText(prefill.company);
            etInsuranceId.setText(prefill.insurance_id);
            etGroupNumber.setText(prefill.group);
            etPolicyHolderFirstName.setText(prefill.first_name);
            etPolicyHolderLastName.setText(prefill.last_name);
        } else {
            noInsuranceOnFile = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_add_insurance, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);

        handleNetworkReconnect();
        prefillInsurance();
    }

    /**
     * Refills the shared suggestions list in place, wraps it in a new adapter and opens the
     * dropdown. Any exception is logged under the tag "api" instead of propagating.
     */
    public void showSuggestions(ArrayList<String> response) {
        try {
            suggestions.clear();
            suggestions.addAll(response);

            suggestionAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, suggestions);

            actvInsuranceCompany.setAdapter(suggestionAdapter);
            actvInsuranceCompany.showDropDown();

        } catch (Exception e) {
            AppLog.logError("api", "Error adding suggestions to dropdown: " + (e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDone)) {
            // With insurance already on record, clearing both required fields removes it.
            if (!noInsuranceOnFile && actvInsuranceCompany.getText().toString().trim().isEmpty() && etInsuranceId.getText().toString().trim().isEmpty()) {
                presenter.removeInsurance();
                return;
            }
            // One line is collected per missing required field. For example, both fields empty
            // with no insurance on file shows both messages in one dialog. The group and holder
            // names may be empty.
            String error = "";
            boolean validForm = true;

            if (actvInsuranceCompany.getText().toString().trim().isEmpty()) {
                validForm = false;
                error += "Insurance Company Name Required\n";
            }
            if (etInsuranceId.getText().toString().trim().isEmpty()) {
                validForm = false;
                error += "Insurance ID Required\n";
            }

            if (!validForm) {
                showErrorDialog2("Invalid Fields / Required", error);
            } else {
                presenter.updateInsurance(actvInsuranceCompany.getText().toString().trim(), etInsuranceId.getText().toString().trim(),
                        etGroupNumber.getText().toString().trim(), etPolicyHolderFirstName.getText().toString().trim(),
                        etPolicyHolderLastName.getText().toString().trim());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking an item also sets the field text, which triggers the watcher. Storing the name
        // here lets the pending search skip that exact name.
        selectedInsurer = actvInsuranceCompany.getAdapter().getItem(position).toString();
    }
}
