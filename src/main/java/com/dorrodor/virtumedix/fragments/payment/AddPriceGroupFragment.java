/*
 * Edits the selected patient's employee price group. It pre-fills the group and member ids from
 * VMApplication.selectedPatient.group. On Done it asks PriceGroupPresenter to update or remove the
 * group, or shows an error dialog. noGroupOnFile, set during prefill, decides whether an empty
 * form means removal.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.payment.PriceGroupPresenter;
import com.virtumedix.videodoc.gbr.R;

public class AddPriceGroupFragment extends BaseFragment implements View.OnClickListener {

    private PriceGroupPresenter presenter = new PriceGroupPresenter(this);
    private boolean noGroupOnFile = false;

    @Bind(R.id.btnDone)
    Button btnDone;

    @Bind(R.id.etGroupId)
    EditText etGroupId;

    @Bind(R.id.etMemberId)
    EditText etMemberId;

    public AddPriceGroupFragment() {

    }

    private void handleNetworkReconnect() {
        btnDone.setOnClickListener(this);
    }

    private void prefillGroup() {

        // Requires a non-null selectedPatient. A null group leaves both fields empty and sets
        // noGroupOnFile.
        EmployeeGroup prefill = VMApplication.selectedPatient.group;

        // Build flavor check: the group id field is hidden in the VHI build
        if ("videodocGBR".contains("videodocVHI")) {
            // Both operands are string literals, so the result is fixed at build time. With these
            // values it is false, and the field stays visible.
            etGroupId.setVisibility(View.GONE);
        }

        if (prefill != null) {
            etGroupId.setText(prefill.group_id);
            etMemberId.setText(prefill.member_id);
        } else {
            noGroupOnFile = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_add_price_group, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);

        handleNetworkReconnect();
        prefillGroup();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDone)) {

            // This is the same literal check, which is false here, so these branches leave the
            // group id untouched. When the check is true, the group id becomes "Vhi" or is
            // cleared, depending on the member id.
            if ("videodocGBR".contains("videodocVHI") && !etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("Vhi");
            } else if ("videodocGBR".contains("videodocVHI") && etMemberId.getText().toString().trim().isEmpty()) {
                etGroupId.setText("");
            }

            // Cases: group id "G1" sends an update with the trimmed member id, even an empty one.
            // Both fields empty with a group on file sends a removal. An empty group id otherwise
            // shows the required error, unless the literal check is true.
            if (!etGroupId.getText().toString().trim().isEmpty()) {
                presenter.updatePriceGroup(etGroupId.getText().toString().trim(), etMemberId.getText().toString().trim());
            } else if (!noGroupOnFile && etGroupId.getText().toString().trim().isEmpty() &&
                    etMemberId.getText().toString().trim().isEmpty()) {
                presenter.removePriceGroup();
            } else if (!"videodocGBR".contains("videodocVHI") && etGroupId.getText().toString().trim().isEmpty()) {
                String error = "Insurer/Group Required\n";
                showErrorDialog2("Invalid Fields / Required", error);
            }
        }
    }
}
