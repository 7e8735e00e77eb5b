/*
 * Takes a coupon code from the user and opens payment. When the view is created it binds views,
 * tints the button, attaches the click listener and pre-fills any stored code. The Done click then
 * stores the code, clears it, or does nothing.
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
import com.virtumedix.videodoc.gbr.R;

/**
 * Screen for entering a coupon code. The code is kept in VMApplication.couponCode before moving
 * on to payment.
 */
public class AddCouponFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set when no code was stored at view creation. It then stops an empty Done click from going
     * on to payment.
     */
    private boolean hasNoSavedCoupon = false;

    @Bind(R.id.btnDone)
    Button btnDone;

    @Bind(R.id.etCoupon)
    EditText etCoupon;

    public AddCouponFragment() {
    }

    /**
     * The shared code must be non-null. A non-empty code is put into the field for editing, and an
     * empty one marks the screen as having nothing saved.
     */
    private void handleNetworkReconnect() {
        if (VMApplication.couponCode.isEmpty()) {
            hasNoSavedCoupon = true;
        } else {
            etCoupon.setText(VMApplication.couponCode);
        }
    }

    private void bindListeners() {
        btnDone.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_add_coupon, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        btnDone.getBackground().setColorFilter(VMApplication.interactiveColor, PorterDuff.Mode.MULTIPLY);

        bindListeners();
        handleNetworkReconnect();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(btnDone)) {
            // Example: the text "  ABC " stores "ABC". An empty field clears a previously stored
            // code and proceeds, but does nothing if no code was stored.
            if (!etCoupon.getText().toString().trim().isEmpty()) {
                VMApplication.couponCode = etCoupon.getText().toString().trim();
                openPayment();
            } else if (!hasNoSavedCoupon) {
                VMApplication.couponCode = "";
                openPayment();
            }
        }
    }
}
