/*
 * Runs the payment screen. Up to five price options appear as radio buttons, each amount is kept
 * in a PriceOption, and the checked option is mirrored in tvCost and tvOption. onViewCreated binds
 * the views, restores saved card input, attaches listeners, prices self-pay and the facility fee,
 * then asks PaymentPresenter for the price check. The public setters add group, coupon and co-pay
 * prices and reselect through selectLowestPrice. On Next, the consents and any visible card fields
 * are validated. A zero price creates the consultation directly; any other price first gets a
 * Stripe token. VMApplication statics hold the saved card fields, the option index and the
 * isPaymentSubmitting guard.
 */
package com.dorrodor.virtumedix.fragments.payment;

import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.fragments.BaseFragment;
import com.dorrodor.virtumedix.formatters.CardTypeWatcher;
import com.dorrodor.virtumedix.formatters.ExpiryDateWatcher;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.helpers.CurrencyFormatter;
import com.dorrodor.virtumedix.models.api.EmployeeGroup;
import com.dorrodor.virtumedix.models.api.Insurance;
import com.dorrodor.virtumedix.models.util.PriceOption;
import com.dorrodor.virtumedix.models.websocket.Stats;
import com.dorrodor.virtumedix.payment.PaymentPresenter;
import com.virtumedix.videodoc.gbr.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @brief This class contains the fragment that allows patients to input their payment information.
 */
public class PaymentFragment extends BaseFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {


    // Helpers.
    private PaymentPresenter paymentHelper = new PaymentPresenter(this);

    // Views.
    @Bind(R.id.rgPriceOption) RadioGroup rgPriceOption;
    /**
     * The code reads child indices 0 to 4 of rgPriceOption as self-pay, facility fee, price group,
     * coupon and co-pay. These five buttons must sit at those positions for updateSelectedOption,
     * the EULA save in onClick and restorePriceOption to pick the right one.
     */
    @Bind(R.id.rbSelfPay) RadioButton rbSelfPay;
    @Bind(R.id.rbFacilityFee) RadioButton rbFacilityFee;
    @Bind(R.id.rbPriceGroup) RadioButton rbPriceGroup;
    @Bind(R.id.rbCoupon) RadioButton rbCoupon;
    @Bind(R.id.rbCoPay) RadioButton rbCoPay;
    @Bind(R.id.tvPlaceHolderFacilityFee) TextView tvPlaceHolderFacilityFee;
    @Bind(R.id.tvPriceGroupEdit) TextView tvPriceGroupEdit;
    @Bind(R.id.tvCouponEdit) TextView tvCouponEdit;
    @Bind(R.id.tvInsuranceEdit) TextView tvInsuranceEdit;
    @Bind(R.id.etCreditCardNumber) EditText etCreditCardNumber;
    /**
     * Only one of the two security-code fields is read at a time: etSecurityCode3 when it is
     * visible, otherwise etSecurityCode4. This rule holds in validation, in card building and when
     * the values are saved for a EULA trip.
     */
    @Bind(R.id.etSecurityCode3) EditText etSecurityCode3;
    @Bind(R.id.etSecurityCode4) EditText etSecurityCode4;
    @Bind(R.id.tlSecurityCode3) TextInputLayout tlSecurityCode3;
    @Bind(R.id.tlSecurityCode4) TextInputLayout tlSecurityCode4;
    @Bind(R.id.etExpirationDate) EditText etExpirationDate;
    @Bind(R.id.tvSecurityCodeInstructions) TextView tvSecurityCodeInstructions;
    @Bind(R.id.llCreditCardControls) LinearLayout llCreditCardControls;
    @Bind(R.id.cbTermsOfService) CheckBox cbTermsOfService;
    @Bind(R.id.cbPrivacyPolicy) CheckBox cbPrivacyPolicy;
    @Bind(R.id.cbAdvancedBeneficiaryNotice) CheckBox cbAdvancedBeneficiaryNotice;
    @Bind(R.id.cbMedicalConsent) CheckBox cbMedicalConsent;
    @Bind(R.id.tvTermsOfService) TextView tvTermsOfService;
    @Bind(R.id.tvPrivacyPolicy) TextView tvPrivacyPolicy;
    @Bind(R.id.tvAdvancedBeneficiaryNotice) TextView tvAdvancedBeneficiaryNotice;
    @Bind(R.id.tvMedicalConsent) TextView tvMedicalConsent;
    @Bind(R.id.tvWaitTime) TextView tvWaitTime;
    @Bind(R.id.tvCost) TextView tvCost;
    @Bind(R.id.tvOption) TextView tvOption;
    /**
     * Next is bound as a TextView, and onClick recognises it by comparing the clicked view with
     * this field.
     */
    @Bind(R.id.btnNext) TextView btnNext;
    @Bind(R.id.llEdits) LinearLayout llEdits;
    @Bind(R.id.ivExpand) ImageView ivExpand;
    @Bind(R.id.llExpandButton) LinearLayout llExpandButton;


    // Flags.
    private boolean creditCardVisible;
    /**
     * expanded is set only by expandPriceOptions and collapsePriceOptions. The expand row's click
     * reads it to choose the opposite action.
     */
    private boolean expanded = false;

    // Prices.
    private PriceOption selfPayOption = new PriceOption();
    /**
     * The order self-pay, facility fee, price group, coupon, insurance is used by both price
     * lists. selectLowestPrice sorts that list, and restorePriceOption indexes into it. Each
     * option gets its type in setPriceTypes and its price from the setters.
     */
    private PriceOption facilityFeeOption = new PriceOption();
    private PriceOption priceGroupOption = new PriceOption();
    private PriceOption insuranceOption = new PriceOption();
    private PriceOption couponOption = new PriceOption();

    // Credit card.
    private Card card;
    /**
     * selectedPrice holds the checked button's label text, not a number. Submission compares its
     * start with currencySymbol+"0.00" to decide whether Stripe is skipped.
     */
    private String selectedPrice;
    /**
     * This is the option string passed to createConsultation: "full", "facility", "group",
     * "coupon" or "insurance", as chosen in updateSelectedOption.
     */
    private String selectedOptionType;
    /**
     * Set only in tokenCallback.onSuccess, just before it is passed to createConsultation.
     */
    private String stripeToken;

    // Strings.
    private String errorMessage;
    private String priceGroupName;

    /**
     * The layout is inflated with attachToRoot false: the container supplies layout parameters and
     * the fragment framework attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreate(bundle);
        return inflater.inflate(R.layout.fragment_payment, container, false);
    }

    /**
     * Setup runs in a fixed order. Views must be bound before any helper touches a field.
     * Listeners are attached before the first prices are set, so a default setChecked goes through
     * onCheckedChanged and fills tvCost, tvOption and the card-field visibility.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Every @Bind field is null until this call, so nothing above it may touch a view.
        ButterKnife.bind(this, view);

        // This runs before setListeners, so the card-number and expiry watchers are not yet
        // attached when the saved text is put back. The security-code field is therefore chosen by
        // the 34/37 check inside restoreCardFields.
        restoreCardFields();

        setListeners();
        setSelfPayPrice();

        // currentAccountType must be non-null, since equals is called on it. A facilitator without
        // both facility values ends this step with no button checked. Every other account starts
        // on self-pay.
        if (VMApplication.currentAccountType.equals("facilitator")) {
            setupFacilityFee();
        } else {
            rbSelfPay.setChecked(true);
        }

        // setPriceTypes runs before the price check is requested. selectLowestPrice and
        // restorePriceOption call toLowerCase on each option's type, and a type still unset there
        // would throw.
        setPriceTypes();
        setupViews();

        // This string test compares two constants and is always true, so the price options start
        // collapsed.
        if("videodocGBR".contains("videodoc")){
            collapsePriceOptions();
        } else{
            expandPriceOptions();
        }

        // Load full price check.
        paymentHelper.loadFullPriceCheck();

        // Show the wait time only when no speciality is selected.
        if (VMApplication.selectedSpeciality != null) {
            tvWaitTime.setVisibility(View.GONE);
        } else {
            tvWaitTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @brief Set the wait time text in the waiting room screen.
     */
    public void setWaitTime(Stats liveStats) {
        String waitTimeStr;
        int minutes = 0;

        // avg_wait_time is divided by 60 with integer division. For example, 1250 gives 20 and 590
        // gives 9. Null stats or a value of zero or below leaves minutes at 0.
        if (liveStats != null && liveStats.avg_wait_time > 0)
            minutes = liveStats.avg_wait_time / 60;

        // Anything under 10, including the fallback 0, shows the fixed "less than 10 minutes"
        // sentence. A value of 20 shows "The current wait time is 20 minutes."
        if (minutes < 10)
            waitTimeStr = "The current wait time is less than 10 minutes.";
        else
            waitTimeStr = "The current wait time is " + minutes + " minutes.";

        // An exception from setText is logged under the "api" tag and not rethrown, so the caller
        // carries on.
        try{
            tvWaitTime.setText(waitTimeStr);
        } catch (Exception ex){
            AppLog.logError("api", "Error setting wait time in waiting room: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Display price group error.
     */
    public void handleNetworkReconnect() {
        // Everything runs inside one try. A null selectedPatient or previousPage ends the method
        // at that point with only a log line, and the later steps are skipped.
        try{
            String failedString;

            // This constant comparison is always true, so the prefix is "Invalid Insurer/Group: ".
            if("videodocGBR".contains("videodoc")){
                failedString = "Invalid Insurer/Group: ";
            } else{
                failedString = "Invalid Price Group: ";
            }

            EmployeeGroup g = VMApplication.selectedPatient.group;
            if (g != null) {
                // This constant test is false, so the group's group_id is appended. A null group
                // leaves only the prefix.
                if("videodocGBR".contains("videodocVHI")){
                    failedString += g.member_id;
                } else{
                    failedString += g.group_id;
                }
            }
            rbPriceGroup.setText(failedString);
            // The button is made unclickable and shown in error_color. tvPriceGroupEdit, now
            // reading "Edit", still opens the add screen through onClick.
            rbPriceGroup.setClickable(false);
            rbPriceGroup.setTextColor(getResources().getColor(R.color.error_color));
            tvPriceGroupEdit.setText("Edit");

            // Show the price options again.
            if(VMApplication.previousPage.equalsIgnoreCase("AddPriceGroupFragment")) {
                expandPriceOptions();
            }
        } catch(Exception ex){
            AppLog.logError("api", "Error setting group error: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Set the price group price.
     */
    public void setPriceGroupPrice(double price, String groupName) {
        try{
            // The amount is stored before the label is built, so the selectLowestPrice call at the
            // end already compares the new value.
            priceGroupOption.price = price;
            priceGroupName = groupName;

            // Concatenating a double uses Double.toString. For example, 12.5 with symbol "$" gives
            // "$12.5", and the chain below pads it to "$12.50". Values with two decimals, such as
            // "$12.75", match none of the suffixes and stay as they are.
            String priceAmount = VMApplication.currencySymbol+price;
            if (priceAmount.endsWith(".0"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".1"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".2"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".3"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".4"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".5"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".6"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".7"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".8"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".9"))
                priceAmount += "0";

            String newString;
            if("videodocGBR".contains("videodoc")){
                newString = priceAmount + " Insurer/Group: " + groupName;
            }else{
                newString = priceAmount + " Price group: " + groupName;
            }
            rbPriceGroup.setText(newString);

            if("videodocGBR".contains("videodoc")) {
                // The text the button ends up with is CurrencyFormatter.formatAmount's output.
                // onCheckedChanged and updateSelectedOption read this label, so its start decides
                // the zero-price handling.
                rbPriceGroup.setText(CurrencyFormatter.formatAmount(price, " Insurer/Group: " + groupName));
            }else{
                rbPriceGroup.setText(CurrencyFormatter.formatAmount(price, " Price group: " + groupName));
            }

            // Black text replaces the error_color an earlier handleNetworkReconnect may have set.
            // Clickability is not changed here.
            rbPriceGroup.setTextColor(getResources().getColor(android.R.color.black));
            tvPriceGroupEdit.setText("Edit");

            // Select lowest price.
            selectLowestPrice();
        } catch(Exception ex){
            AppLog.logError("api", "Error setting group price: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Display Insurance error.
     */
    public void showInsuranceError() {
        try{
            // A null selectedPatient throws inside the try and is only logged. A null insurance
            // leaves the company off the message.
            String failedString = "Invalid Insurance: ";
            Insurance i = VMApplication.selectedPatient.insurance;
            if (i != null)
                failedString += i.company;

            rbCoPay.setText(failedString);
            rbCoPay.setClickable(false);
            rbCoPay.setTextColor(getResources().getColor(R.color.error_color));
            tvInsuranceEdit.setText("Edit");
            // tvInsuranceEdit is made visible only here and in setInsuranceCoPay. No other method
            // in this class shows it.
            tvInsuranceEdit.setVisibility(View.VISIBLE);
        } catch(Exception ex){
            AppLog.logError("api", "Error setting insurance error: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Display Coupon error.
     */
    public void showCouponError() {
        try{
            // couponCode is concatenated as it is, so a null code shows as "null" in the message.
            String failedString = "Invalid Coupon: " + VMApplication.couponCode;
            rbCoupon.setText(failedString);
            rbCoupon.setClickable(false);
            rbCoupon.setTextColor(getResources().getColor(R.color.error_color));
            tvCouponEdit.setText("Edit");

            // Show the price options again.
            if(VMApplication.previousPage.equalsIgnoreCase("AddCouponFragment")) {
                expandPriceOptions();
            }
        } catch(Exception ex){
            AppLog.logError("api", "Error setting coupon error: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Set the insurance co-pay price.
     */
    public void setInsuranceCoPay(double price) {
        try{
            // The stored amount is what onCheckedChanged shows in tvCost for co-pay and what
            // selectLowestPrice compares.
            insuranceOption.price = price;

            String priceAmount = VMApplication.currencySymbol+price;
            if (priceAmount.endsWith(".0"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".1"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".2"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".3"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".4"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".5"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".6"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".7"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".8"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".9"))
                priceAmount += "0";


            String newString = priceAmount+" Insurance co-pay";
            rbCoPay.setText(newString);
            // The label kept is CurrencyFormatter's. A label starting with currencySymbol+"0.00"
            // makes onCheckedChanged hide the card fields when co-pay is chosen.
            rbCoPay.setText(CurrencyFormatter.formatAmount(price, " Insurance co-pay"));

            rbCoPay.setTextColor(getResources().getColor(android.R.color.black));
            tvInsuranceEdit.setText("Edit");
            tvInsuranceEdit.setVisibility(View.VISIBLE);

            // Select lowest price.
            selectLowestPrice();
        } catch(Exception ex){
            AppLog.logError("api", "Error setting insurances price: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Set the coupon price.
     */
    public void setCouponPrice(double price, String couponCode) {
        try{
            // Only the price is kept for comparison. The code is used just for the label text
            // below.
            couponOption.price = price;

            String priceAmount = VMApplication.currencySymbol+price;
            if (priceAmount.endsWith(".0"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".1"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".2"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".3"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".4"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".5"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".6"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".7"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".8"))
                priceAmount += "0";
            else if (priceAmount.endsWith(".9"))
                priceAmount += "0";

            String newString = priceAmount+" Coupon: "+couponCode;
            rbCoupon.setText(newString);
            // The coupon button's final label comes from CurrencyFormatter. Its start decides the
            // zero-price branch in onCheckedChanged and the selectedPrice check at submission.
            rbCoupon.setText(CurrencyFormatter.formatAmount(price, " Coupon: " + couponCode));

            rbCoupon.setTextColor(getResources().getColor(android.R.color.black));
            tvCouponEdit.setText("Edit");

            // Select lowest price.
            selectLowestPrice();
        } catch(Exception ex){
            AppLog.logError("api", "Error setting coupon price: " + (ex.getMessage() != null ? ex.getMessage() : ""));
        }
    }

    /**
     * @brief Restore valid price option.
     */
    public void restorePriceOption() {
        // This runs only when previousPage is "EulaFragment", the one case selectLowestPrice
        // skips, so the saved choice is put back instead of the lowest price being picked.
        if (VMApplication.previousPage.equals("EulaFragment")) {
            AppLog.logDebug("api", "Restoring price option: " + VMApplication.savedPriceOptionIndex);

            // The list order must match the order of the radio buttons inside rgPriceOption.
            // onClick saved savedPriceOptionIndex as a child index, and here it is used as the
            // list index: self-pay 0, facility 1, price group 2, coupon 3, co-pay 4.
            ArrayList<PriceOption> prices = new ArrayList<PriceOption>();
            prices.clear();

            prices.add(selfPayOption);
            prices.add(facilityFeeOption);
            prices.add(priceGroupOption);
            prices.add(couponOption);
            prices.add(insuranceOption);

            // A value outside 0 to 4 checks no button here, and nothing is restored.
            if (VMApplication.savedPriceOptionIndex < 0 ||
                    VMApplication.savedPriceOptionIndex >= prices.size()) {
                return;
            }

            // Once the listeners are attached, each setChecked here fires onCheckedChanged, which
            // writes tvCost and tvOption. The lines after the switch then set both again from the
            // stored PriceOption.
            switch (VMApplication.savedPriceOptionIndex) {
                case 0:
                    rbSelfPay.setChecked(true);
                    break;
                case 1:
                    rbFacilityFee.setChecked(true);
                    break;
                case 2:
                    rbPriceGroup.setChecked(true);
                    break;
                case 3:
                    rbCoupon.setChecked(true);
                    break;
                case 4:
                    rbCoPay.setChecked(true);
                    break;
            }

            // Set text fields
            String selectedPriceOption = prices.get(VMApplication.savedPriceOptionIndex).type.toLowerCase();

            if(selectedPriceOption.equalsIgnoreCase("Insurer/ Group") && !"videodocGBR".contains("videodoc")){
                tvOption.setText("Price group");
            } else{
                tvOption.setText(selectedPriceOption);
            }

            // List order and types line up: index 2 holds "insurer/group" and index 4 holds
            // "insurance". So this switch checks the same button the index switch above already
            // checked.
            switch (selectedPriceOption) {
                case "self-pay":
                    rbSelfPay.setChecked(true);
                    break;
                case "facility":
                    rbFacilityFee.setChecked(true);
                    break;
                case "insurer/group":
                    rbPriceGroup.setChecked(true);
                    break;
                case "coupon":
                    rbCoupon.setChecked(true);
                    break;
                case "insurance":
                    rbCoPay.setChecked(true);
                    break;
            }

            // The cost comes from the stored double, not the label. A price of 0.0 becomes "$0.0",
            // then "$0.00" after padding, which matches the test at the end.
            String cost = VMApplication.currencySymbol+prices.get(VMApplication.savedPriceOptionIndex).price;
            if (cost.endsWith(".0"))
                cost += "0";
            else if (cost.endsWith(".1"))
                cost += "0";
            else if (cost.endsWith(".2"))
                cost += "0";
            else if (cost.endsWith(".3"))
                cost += "0";
            else if (cost.endsWith(".4"))
                cost += "0";
            else if (cost.endsWith(".5"))
                cost += "0";
            else if (cost.endsWith(".6"))
                cost += "0";
            else if (cost.endsWith(".7"))
                cost += "0";
            else if (cost.endsWith(".8"))
                cost += "0";
            else if (cost.endsWith(".9"))
                cost += "0";
            tvCost.setText(cost);

            // Hiding the card fields clears creditCardVisible, so validateFields and
            // validateCreditCard skip every card check. A nonzero cost does not show them again
            // here.
            if (cost.equals(VMApplication.currencySymbol+"0.00")) {
                hideCreditCardControls();
            }
        }
    }

    /**
     * @brief Display price options based on price check.
     */
    private void selectLowestPrice() {
        // This is skipped while previousPage is "EulaFragment", so a price arriving then does
        // not override the choice restorePriceOption puts back.
        if (!VMApplication.previousPage.equals("EulaFragment")) {
            AppLog.logDebug("api", "Setting lowest price");

            // The list is rebuilt on each call from the five current PriceOption objects. Options
            // that have not been priced yet still take part with whatever price they hold.
            ArrayList<PriceOption> prices = new ArrayList<PriceOption>();
            prices.clear();

            prices.add(selfPayOption);
            prices.add(facilityFeeOption);
            prices.add(priceGroupOption);
            prices.add(couponOption);
            prices.add(insuranceOption);

            // Sorting uses PriceOption's natural order, and the first element afterwards is the
            // option this method picks. Collections.sort is stable, so entries that compare equal
            // keep the order they were added in above.
            Collections.sort(prices);

            for (PriceOption p : prices) {
                AppLog.logDebug("api", p.price + " " + p.type);
            }

            // The winner's lowercase type sets tvOption and chooses the button to check. For
            // example, "coupon" checks rbCoupon.
            String selectedPriceOption = prices.get(0).type.toLowerCase();

            if(selectedPriceOption.equalsIgnoreCase("Insurer/ Group") && !"videodocGBR".contains("videodoc")){
                tvOption.setText("Price group");
            } else{
                tvOption.setText(selectedPriceOption);
            }

            switch (selectedPriceOption) {
                case "self-pay":
                    rbSelfPay.setChecked(true);
                    break;
                case "facility":
                    rbFacilityFee.setChecked(true);
                    break;
                case "insurer/group":
                    rbPriceGroup.setChecked(true);
                    break;
                case "coupon":
                    rbCoupon.setChecked(true);
                    break;
                case "insurance":
                    rbCoPay.setChecked(true);
                    break;
            }

            // As in restorePriceOption, the amount comes from the double: a winner of 0.0 gives
            // "$0.00" and hides the card fields. A nonzero winner does not show them here; only
            // onCheckedChanged does, and it runs only when the checked button actually changes.
            String cost = VMApplication.currencySymbol+prices.get(0).price;
            if (cost.endsWith(".0"))
                cost += "0";
            else if (cost.endsWith(".1"))
                cost += "0";
            else if (cost.endsWith(".2"))
                cost += "0";
            else if (cost.endsWith(".3"))
                cost += "0";
            else if (cost.endsWith(".4"))
                cost += "0";
            else if (cost.endsWith(".5"))
                cost += "0";
            else if (cost.endsWith(".6"))
                cost += "0";
            else if (cost.endsWith(".7"))
                cost += "0";
            else if (cost.endsWith(".8"))
                cost += "0";
            else if (cost.endsWith(".9"))
                cost += "0";
            tvCost.setText(cost);

            if (cost.equals(VMApplication.currencySymbol+"0.00")) {
                hideCreditCardControls();
            }
        }
    }

    /**
     * @brief Set up the wait time and app config views.
     */
    private void setupViews() {
        // Uses the last stats stored in VMApplication. Null stats give the under-10-minutes text.
        setWaitTime(VMApplication.liveStats);

        // The activity's tab container is hidden while this screen is up. This class never makes
        // it visible again.
        FrameLayout fraMenu = (FrameLayout) getActivity().findViewById(R.id.tab_fragment_container);
        fraMenu.setVisibility(View.GONE);

        // This constant comparison is always false, so the ABN checkbox and its text keep their
        // layout visibility. validateFields uses the same test, so that box is not required
        // either.
        if("videodocGBR".equals("careonq")){
            cbAdvancedBeneficiaryNotice.setVisibility(View.VISIBLE);
            tvAdvancedBeneficiaryNotice.setVisibility(View.VISIBLE);
        }

        ivExpand.getBackground();
    }

    /**
     * One listener, this fragment, serves Next, the three Edit links, the four EULA links, the
     * expand row and the security-code hint. onClick tells them apart by view identity.
     */
    private void setListeners() {
        // Button clicks.
        btnNext.setOnClickListener(this);

        // Group changes.
        etCreditCardNumber.addTextChangedListener(new CardTypeWatcher(etCreditCardNumber,
                            tlSecurityCode3, tlSecurityCode4, tvSecurityCodeInstructions));
        etExpirationDate.addTextChangedListener(new ExpiryDateWatcher(etExpirationDate));
        // The group listener is attached before setSelfPayPrice and setupFacilityFee run in
        // onViewCreated, so their setChecked calls already update tvCost, tvOption and the card
        // fields.
        rgPriceOption.setOnCheckedChangeListener(this);
        tvPriceGroupEdit.setOnClickListener(this);
        tvCouponEdit.setOnClickListener(this);
        tvInsuranceEdit.setOnClickListener(this);

        // EULA clicks.
        tvTermsOfService.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        tvAdvancedBeneficiaryNotice.setOnClickListener(this);
        tvMedicalConsent.setOnClickListener(this);

        // Other listeners
        llExpandButton.setOnClickListener(this);
        tvSecurityCodeInstructions.setOnClickListener(this);
    }

    /**
     * These lowercase strings are what the switches in selectLowestPrice and restorePriceOption
     * match. Changing one here needs the matching case changed there.
     */
    private void setPriceTypes() {
        selfPayOption.type = "self-pay";
        facilityFeeOption.type = "facility";
        priceGroupOption.type = "insurer/group";
        insuranceOption.type = "insurance";
        couponOption.type = "coupon";

        // Show the insurance co-pay option when enabled.
        if (VMApplication.isEligibilityCheckEnabled)
            rbCoPay.setVisibility(View.VISIBLE);
    }

    /**
     * @brief Restore credit card field information that the patient has already entered.
     */
    private void restoreCardFields() {
        // Card fields start out counted as visible. Only a zero-price option later hides them
        // through hideCreditCardControls.
        creditCardVisible = true;
        AppLog.logDebug("test", Build.MODEL);
        // On one specific device model, the expiry field is switched to plain text input instead
        // of the layout's input type.
        if(Build.MODEL.equals("SM-T537V")){
            etExpirationDate.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // savedCardNumber must be non-null, since startsWith is called on it below. The EULA
        // branch of onClick fills all three saved values before leaving this screen.
        etCreditCardNumber.setText(VMApplication.savedCardNumber);
        etExpirationDate.setText(VMApplication.savedCardExpiry);

        // Numbers starting with 34 or 37 use the four-digit field: etSecurityCode4 is shown and
        // gets the saved code. Any other number puts the code in the three-digit field and leaves
        // visibility as laid out.
        if (VMApplication.savedCardNumber.startsWith("34") ||
                VMApplication.savedCardNumber.startsWith("37")) {
            etSecurityCode3.setVisibility(View.GONE);
            etSecurityCode4.setVisibility(View.VISIBLE);
            etSecurityCode4.setText(VMApplication.savedCardSecurityCode);
        } else {
            etSecurityCode3.setText(VMApplication.savedCardSecurityCode);
        }

        // Reset app values.
        VMApplication.savedCardNumber = "";
        VMApplication.savedCardSecurityCode = "";
        VMApplication.savedCardExpiry = "";
        // The saved values are cleared after use, so they come back only once. Resetting the guard
        // lets a recreated screen submit even if an earlier attempt left isPaymentSubmitting true.
        VMApplication.isPaymentSubmitting = false;

        if ("false".equals("true"))
            fillTestCardData();
    }

    /**
     * @brief Fill in a test card and accept all agreements.
     */
    private void fillTestCardData() {
        etCreditCardNumber.setText("4242424242424242");
        etExpirationDate.setText("12/17");
        etSecurityCode3.setText("123");
        cbAdvancedBeneficiaryNotice.setChecked(true);
        cbMedicalConsent.setChecked(true);
        cbTermsOfService.setChecked(true);
        cbPrivacyPolicy.setChecked(true);
    }

    /**
     * @brief Submit payment data for processing.
     */
    private void submitPayment() {
        // isPaymentSubmitting blocks a second submission while one is in progress. In this class
        // only the Stripe error callback and restoreCardFields clear it.
        if (!VMApplication.isPaymentSubmitting) {
            // validateFields resets errorMessage. validateCreditCard runs only if that passes and
            // appends card problems to the same text, which the dialog then shows.
            if (validateFields()) {
                if (validateCreditCard()) {
                    updateSelectedOption();

                    // selectedPrice is the checked button's label. For example, with symbol "$",
                    // "$0.00 Coupon: X" skips Stripe and sends an empty token.
                    if (selectedPrice.startsWith(VMApplication.currencySymbol+"0.00")) {
                        paymentHelper.createConsultation(VMApplication.chiefComplaint,
                                VMApplication.checkInLocation, selectedOptionType, "");
                    }
                    else
                    {
                        createStripeToken();
                    }

                    // The guard is raised once either path has started. On the Stripe path the
                    // token callback runs later, and only its error branch lowers the guard again.
                    VMApplication.isPaymentSubmitting = true;
                } else {
                    showErrorDialog2("Invalid Fields / Required", errorMessage);
                }
            } else {
                showErrorDialog2("Invalid Fields / Required", errorMessage);
            }
        }
    }

    /**
     * @brief Validate text fields.
     * @return True, if all fields are valid.  False, otherwise.
     */
    private boolean validateFields() {
        // isValid collects failures. result stays false unless the try completes, so an exception
        // returns false after its own dialog.
        boolean isValid = true;
        boolean result = false;
        try {
            errorMessage = "";

            if (creditCardVisible) {
                // controls and invalidFields are parallel lists: entry i of one names the field at
                // entry i of the other, so the three entries must stay in the same order.
                ArrayList<EditText> controls = new ArrayList<>();
                controls.add(etCreditCardNumber);
                controls.add(etExpirationDate);

                // Only the security-code field currently visible is checked.
                if (etSecurityCode3.getVisibility() == View.VISIBLE)
                    controls.add(etSecurityCode3);
                else
                    controls.add(etSecurityCode4);

                ArrayList<String> invalidFields = new ArrayList<>();
                invalidFields.add("Credit card number");
                invalidFields.add("Expiration date");
                invalidFields.add("Security code");
                isValid = true;

                // A field fails if its text is null or empty, or if its text colour equals
                // error_color even when it holds text. That colour is the only validity signal
                // read here besides emptiness.
                for (int i = 0; i < controls.size(); i++) {
                    if (controls.get(i).getText() == null) {
                        isValid = false;
                        errorMessage += invalidFields.get(i) + "\n";
                    } else if (controls.get(i).getText().toString().isEmpty()) {
                        isValid = false;
                        errorMessage += invalidFields.get(i) + "\n";
                    } else if (controls.get(i).getCurrentTextColor() ==
                            getResources().getColor(R.color.error_color)) {
                        isValid = false;
                        errorMessage += invalidFields.get(i) + "\n";
                    }
                }
            }

            // The consent checks run whether or not the card fields are shown. Each unchecked box
            // adds the visible text of its link to the message.
            if (!cbTermsOfService.isChecked()) {
                isValid = false;
                errorMessage += tvTermsOfService.getText() + "\n";
            }

            if (!cbPrivacyPolicy.isChecked()) {
                isValid = false;
                errorMessage += tvPrivacyPolicy.getText() + "\n";
            }

            if (!cbMedicalConsent.isChecked()) {
                isValid = false;
                errorMessage += tvMedicalConsent.getText() + "\n";
            }

            if("videodocGBR".equals("careonq")) {
                if (!cbAdvancedBeneficiaryNotice.isChecked()) {
                    isValid = false;
                    errorMessage += tvAdvancedBeneficiaryNotice.getText() + "\n";
                }
            }

            // Asterisks in link labels are removed from the message. For example, a label "Privacy
            // Policy *" appears as "Privacy Policy ".
            errorMessage = errorMessage.replace("*", "");
            result = isValid;
        } catch (Exception ex) {
            showErrorDialog2("Invalid Fields / Required", "Could not validate input fields");
        }

        return result;
    }

    /**
     * @brief Validate credit card fields.
     * @return True, if all fields are valid.  False, otherwise.
     */
    private boolean validateCreditCard() {
        // Defaults to false, so an early return or any caught exception reports an invalid card.
        boolean isValid = false;
        try {
            boolean cardValid = true;

            // With the card fields hidden, cardValid stays true and the method returns true
            // without building a Card.
            if (creditCardVisible) {
                // Validate remaining fields.
                String number = etCreditCardNumber.getText().toString().trim();
                String date = etExpirationDate.getText().toString();
                // The expiry is read as MM/YY: "07/26" gives month "07" and year "26". A text
                // shorter than five characters throws StringIndexOutOfBoundsException, which the
                // empty catch turns into false with no line added to errorMessage.
                String month = date.substring(0, 2);
                String year = date.substring(3, 5);
                String cvc;

                if (etSecurityCode3.getVisibility() == View.VISIBLE)
                    cvc = etSecurityCode3.getText().toString();
                else
                    cvc = etSecurityCode4.getText().toString();

                if (number.isEmpty() || month.isEmpty() || year.isEmpty() || cvc.isEmpty() ||
                        etCreditCardNumber.getCurrentTextColor() ==
                                getResources().getColor(R.color.error_color) ||
                        etExpirationDate.getCurrentTextColor() ==
                                getResources().getColor(R.color.error_color)) {
                    errorMessage += "Credit card information\n";
                    return isValid;
                }

                // Show errors.
                card = new Card(number, Integer.valueOf(month),
                        Integer.valueOf(year) + 2000, cvc);
                // The Card just built adds 2000 to the two-digit year, so "26" becomes 2026. A
                // non-numeric month or year throws NumberFormatException and counts as invalid.
                // This Card is what createStripeToken later sends.
                if (!card.validateNumber()) {
                    cardValid = false;
                    errorMessage += "Credit card number\n";
                }

                if (!card.validateExpiryDate()) {
                    cardValid = false;
                    errorMessage += "Expiration date\n";
                }

                if (!card.validateCVC()) {
                    cardValid = false;
                    errorMessage += "Security code\n";
                }

                // The combined validateCard check is reached only when number, expiry and CVC each
                // passed. A failure adds "Credit card declined" and returns false.
                if (cardValid) {
                    if (!card.validateCard()) {
                        errorMessage += "Credit card declined\n";
                        return isValid;
                    }
                }
            }

            isValid = cardValid;
        } catch (Exception ex) {
        }

        return isValid;
    }

    /**
     * @brief Creates a pending transaction for Stripe.
     */
    private void createStripeToken() {
        // The progress shown here is hidden by both callback branches under the same
        // GET_STRIPE_TOKEN operation.
        showProgress(ApiOperation.GET_STRIPE_TOKEN);

                Stripe stripe = new Stripe();


        // Uses the Card from the latest validateCreditCard and the public key in VMApplication.
        // The result arrives later through tokenCallback, not as a return value.
        stripe.createToken(card, VMApplication.stripePublicKey, tokenCallback);
    }

    /**
     * The callback is kept in a field of this fragment, so its results act on this instance's
     * views and state.
     */
    private TokenCallback tokenCallback = new TokenCallback() {
        @Override
        public void onSuccess(Token token) {
            hideProgress(ApiOperation.GET_STRIPE_TOKEN);

            try {
                // The token id is stored and passed straight to createConsultation below.
                stripeToken = token.getId();

                AppLog.logDebug("api", "Stripe token received");

                // The selected option is read again here, so the type sent matches the button
                // checked when the token arrives, not the one checked when Next was pressed.
                updateSelectedOption();

                paymentHelper.createConsultation(VMApplication.chiefComplaint,
                            VMApplication.checkInLocation, selectedOptionType, stripeToken);
            } catch (Exception ex) {
                AppLog.logError("api", "Error getting Stripe token: " + (ex.getMessage() != null ? ex.getMessage() : ""));
            }
        }

        @Override
        public void onError(Exception error) {
            hideProgress(ApiOperation.GET_STRIPE_TOKEN);
            // VMApplication.mainActivity supplies the context for a toast with Stripe's message,
            // and a generic dialog follows.
            Toast.makeText(VMApplication.mainActivity, error.getMessage(), Toast.LENGTH_LONG).show();
            showErrorDialog2("Invalid Fields / Required", "Error adding payment");

            AppLog.logError("api", "Error from Stripe: " + error.getMessage());
            // Lowering the guard lets the user press Next again after a failed token request.
            // onSuccess leaves it raised.
            VMApplication.isPaymentSubmitting = false;
        }
    };

    /**
     * @brief Updates the selected option.
     */
    private void updateSelectedOption() {
        int selectedId;
        // With nothing checked the id is -1. findViewById then returns null and indexOfChild gives
        // -1, so the default branch picks the facility fee for facilitators and self-pay
        // otherwise.
        selectedId = rgPriceOption.getCheckedRadioButtonId();

        View radioButton = rgPriceOption.findViewById(selectedId);
        int radioId = rgPriceOption.indexOfChild(radioButton);

        // The child index sets both the label kept in selectedPrice and the option string sent to
        // the server. Positions 0 to 4 must match the button order in rgPriceOption.
        switch (radioId) {
            case 0:
                selectedPrice = rbSelfPay.getText().toString();
                selectedOptionType = "full";
                break;
            case 1:
                selectedPrice = rbFacilityFee.getText().toString();
                selectedOptionType = "facility";
                break;
            case 2:
                selectedPrice = rbPriceGroup.getText().toString();
                selectedOptionType = "group";
                break;
            case 3:
                selectedPrice = rbCoupon.getText().toString();
                selectedOptionType = "coupon";
                break;
            case 4:
                selectedPrice = rbCoPay.getText().toString();
                selectedOptionType = "insurance";
                break;
            default:
                if (VMApplication.currentAccountType.equals("facilitator")) {
                    selectedPrice = rbFacilityFee.getText().toString();
                    selectedOptionType = "facility";
                } else {
                    selectedPrice = rbSelfPay.getText().toString();
                    selectedOptionType = "full";
                }
                break;
        }
    }

    /**
     * @brief Expand price options.
     */
    private void expandPriceOptions() {
        // rgPriceOption and llEdits are shown and hidden together, so the Edit links appear only
        // while the options do.
        rgPriceOption.setVisibility(View.VISIBLE);
        llEdits.setVisibility(View.VISIBLE);
        // The icon is replaced with btn_collapse and tinted with primaryDarkColor in SRC_ATOP
        // mode. The flag set below is what the expand row's click reads.
        ivExpand.setBackground(new BitmapDrawable(getActivity().getResources(),
                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.btn_collapse)));
        getActivity().findViewById(R.id.ivExpand).getBackground().setColorFilter(
                VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        expanded = true;
    }

    /**
     * @brief Collapse price options.
     */
    private void collapsePriceOptions() {
        // Mirrors expandPriceOptions: both views are hidden, the icon becomes btn_expand with the
        // same tint, and the flag is cleared.
        rgPriceOption.setVisibility(View.GONE);
        llEdits.setVisibility(View.GONE);
        ivExpand.setBackground(new BitmapDrawable(getActivity().getResources(),
                BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.btn_expand)));
        getActivity().findViewById(R.id.ivExpand).getBackground().setColorFilter(
                VMApplication.primaryDarkColor, PorterDuff.Mode.SRC_ATOP);
        expanded = false;
    }

    /**
     * @brief Hide credit card fields.
     */
    private void hideCreditCardControls() {
        // creditCardVisible is the flag both validators read to skip the card checks, so it
        // changes together with the container's visibility.
        llCreditCardControls.setVisibility(View.GONE);
        creditCardVisible = false;
    }

    /**
     * @brief Show credit card fields.
     */
    private void showCreditCardControls() {
        llCreditCardControls.setVisibility(View.VISIBLE);
        creditCardVisible = true;
    }

    /**
     * @brief Set the self-pay price.
     */
    private void setSelfPayPrice() {
        // Set self-pay price.
        double fullPrice = Double.parseDouble(VMApplication.consultationFee);

        // consultationFee must parse as a decimal. Otherwise Double.parseDouble above throws, and nothing
        // here catches it.
        selfPayOption.price = fullPrice;

        // For example, consultationFee "25.5" becomes "25.50", and the label reads "$25.50 Self-pay" with
        // a symbol of "$".
        String cost = VMApplication.consultationFee;
        if (cost.endsWith(".0"))
            cost += "0";
        else if (cost.endsWith(".1"))
            cost += "0";
        else if (cost.endsWith(".2"))
            cost += "0";
        else if (cost.endsWith(".3"))
            cost += "0";
        else if (cost.endsWith(".4"))
            cost += "0";
        else if (cost.endsWith(".5"))
            cost += "0";
        else if (cost.endsWith(".6"))
            cost += "0";
        else if (cost.endsWith(".7"))
            cost += "0";
        else if (cost.endsWith(".8"))
            cost += "0";
        else if (cost.endsWith(".9"))
            cost += "0";

        // selectedPrice starts as the self-pay amount alone, for example "$25.50".
        // updateSelectedOption replaces it with a full label before any submission check.
        selectedPrice = VMApplication.currencySymbol+cost;

        String selfPayString = VMApplication.currencySymbol+cost+" Self-pay";

        rbSelfPay.setText(selfPayString);

        // This branch runs only when the padded text starts with currencySymbol+"0.00". For
        // example, consultationFee "0.0" gives "$0.00 Self-pay", which CurrencyFormatter then
        // rebuilds. If the result still starts with "$0.00", the card fields are hidden and tvCost
        // shows "$0.00".
        if(rbSelfPay.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            rbSelfPay.setText(CurrencyFormatter.formatAmount(Double.parseDouble(VMApplication.consultationFee), " Self-pay"));

            if (rbSelfPay.getText().toString().startsWith(VMApplication.currencySymbol + "0.00")) {
                hideCreditCardControls();
                tvCost.setText(VMApplication.currencySymbol + "0.00");
                tvOption.setText("self-pay");
            }
            if (!rbSelfPay.getText().toString().startsWith(VMApplication.currencySymbol + "0.00")) {
                showCreditCardControls();
                // tvCost gets the label up to its first space, which is the amount when the
                // formatted label begins with it.
                String[] costTrim = rbSelfPay.getText().toString().split(" ");
                String cost2 = "";
                if (costTrim.length > 0) {
                    cost2 = costTrim[0];
                }

                tvCost.setText(cost2);
                tvOption.setText("self-pay");
            }
        }
    }

    /**
     * @brief Set the facility fee price.
     */
    private void setFacilityFeePrice() {
        // Set facility fee price.
        double fullPrice = Double.parseDouble(VMApplication.selectedFacilityFee);

        // selectedFacilityFee must parse as a decimal, while selectedFacilityName is only shown in the label.
        facilityFeeOption.price = fullPrice;

        String facilityLabel = "Facility: " + VMApplication.selectedFacilityName;
        rbFacilityFee.setText(CurrencyFormatter.formatAmount(Double.parseDouble(VMApplication.selectedFacilityFee), " " + facilityLabel));

        // Zero is detected from the formatted label, not from facilityFeeOption.price. A label
        // starting with symbol+"0.00" hides the card fields. Any other label shows them and puts
        // the first space-separated token in tvCost, so "$12.50 Facility: X" gives "$12.50".
        if (rbFacilityFee.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            hideCreditCardControls();
            tvCost.setText(VMApplication.currencySymbol+"0.00");
            tvOption.setText("facility fee");
        }
        if (!rbFacilityFee.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            showCreditCardControls();
            String[] costTrim = rbFacilityFee.getText().toString().split(" ");
            String cost2 = "";
            if(costTrim.length > 0){
                cost2 = costTrim[0];
            }

            tvCost.setText(cost2);
            tvOption.setText("facility fee");
        }
    }

    /**
     * Runs only for facilitator accounts, and does nothing unless both facility values are
     * non-null. The cheaper option is checked, and ties go to the facility fee. For example, a fee
     * of "20" against a consultation fee of "25" checks the facility fee, while "30" against "25"
     * checks self-pay.
     */
    private void setupFacilityFee() {
        // check if we have facility fee for this provider
        if (VMApplication.selectedFacilityFee != null && VMApplication.selectedFacilityName != null) {
            rbFacilityFee.setVisibility(View.VISIBLE);
            tvPlaceHolderFacilityFee.setVisibility(View.VISIBLE);

            // Set facility fee price.
            setFacilityFeePrice();

            // Determine which option is less.
            if (Double.parseDouble(VMApplication.selectedFacilityFee) <=
                    Double.parseDouble(VMApplication.consultationFee)) {
                rbFacilityFee.setChecked(true);
            } else {
                // setSelfPayPrice runs again before self-pay is checked, because
                // setFacilityFeePrice has just written tvCost, tvOption and the card visibility
                // for the facility option.
                setSelfPayPrice();
                rbSelfPay.setChecked(true);
            }
        }
    }

    /**
     * The first matching branch wins. A label still starting with "Add" opens the add screen and
     * leaves cost and option empty, which clears tvCost and tvOption. Otherwise a label starting
     * with currencySymbol+"0.00" hides the card fields and shows "$0.00". Any other label shows
     * the card fields with the amount from the stored PriceOption.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int selectedId) {
        String cost = "";
        String option = "";

        if(selectedId == R.id.rbPriceGroup && rbPriceGroup.getText().toString().startsWith("Add")){
            openAddPriceGroup();
        } else if(selectedId == R.id.rbCoupon && rbCoupon.getText().toString().startsWith("Add")){
            openAddCoupon();
        }else if(selectedId == R.id.rbCoPay && rbCoPay.getText().toString().startsWith("Add")){
            openAddInsurance();
        } else if (selectedId == R.id.rbSelfPay && rbSelfPay.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            hideCreditCardControls();
            cost = VMApplication.currencySymbol+"0.00";
            option = "self-pay";
        } else if (selectedId == R.id.rbFacilityFee && rbFacilityFee.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            hideCreditCardControls();
            cost = VMApplication.currencySymbol+"0.00";
            option = "facility fee";
        } else if (selectedId == R.id.rbFacilityFee && !rbFacilityFee.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            showCreditCardControls();
            // The cost comes from the stored double. For example, 12.5 gives "$12.5", which the
            // padding below turns into "$12.50".
            cost = VMApplication.currencySymbol + facilityFeeOption.price;
            option = "facility fee";
        }
        else if (selectedId == R.id.rbPriceGroup && rbPriceGroup.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            hideCreditCardControls();
            cost = VMApplication.currencySymbol+"0.00";
            option = "Insurer/ Group";
        }
        else if (selectedId == R.id.rbCoupon && rbCoupon.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            hideCreditCardControls();
            cost = VMApplication.currencySymbol+"0.00";
            option = "coupon";
        }
        else if (selectedId == R.id.rbCoPay && rbCoPay.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            hideCreditCardControls();
            cost = VMApplication.currencySymbol+"0.00";
            option = "insurance";
        } else if (selectedId == R.id.rbSelfPay && !rbSelfPay.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            showCreditCardControls();
            cost = VMApplication.currencySymbol + selfPayOption.price;
            option = "self-pay";
        }
        else if (selectedId == R.id.rbPriceGroup && !rbPriceGroup.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            showCreditCardControls();
            cost = VMApplication.currencySymbol + priceGroupOption.price;
            option = "Insurer/ Group";
        } else if (selectedId == R.id.rbCoupon && !rbCoupon.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            showCreditCardControls();
            cost = VMApplication.currencySymbol + couponOption.price;
            option = "coupon";
        }else if (selectedId == R.id.rbCoPay && !rbCoPay.getText().toString().startsWith(VMApplication.currencySymbol+"0.00")) {
            showCreditCardControls();
            cost = VMApplication.currencySymbol + insuranceOption.price;
            option = "insurance";
        }


        // An empty cost from an "Add" branch ends in none of these suffixes, so it stays empty.
        if (cost.endsWith(".0"))
            cost += "0";
        else if (cost.endsWith(".1"))
            cost += "0";
        else if (cost.endsWith(".2"))
            cost += "0";
        else if (cost.endsWith(".3"))
            cost += "0";
        else if (cost.endsWith(".4"))
            cost += "0";
        else if (cost.endsWith(".5"))
            cost += "0";
        else if (cost.endsWith(".6"))
            cost += "0";
        else if (cost.endsWith(".7"))
            cost += "0";
        else if (cost.endsWith(".8"))
            cost += "0";
        else if (cost.endsWith(".9"))
            cost += "0";
        tvCost.setText(cost);
        // This constant test is always true, so the else branch runs and tvOption shows the option
        // exactly as set above, for example "Insurer/ Group".
        if(option.equalsIgnoreCase("Insurer/ Group") && !"videodocGBR".contains("videodoc")){
            tvOption.setText("Price group");
        } else{
            tvOption.setText(option);
        }
    }

    /**
     * Every click runs validateFields first, even on an Edit or EULA link, so errorMessage is
     * rebuilt on each tap. The clicked view then selects the action.
     */
    @Override
    public void onClick(View view) {
        boolean isCardValid = false;
        boolean isValid = validateFields();

        if (view.equals(btnNext)) {
            // Next follows the same guard, validation order and zero-price rule as submitPayment.
            if (!VMApplication.isPaymentSubmitting) {
                if (isValid) {
                    isCardValid = validateCreditCard();
                    if (isCardValid) {
                        updateSelectedOption();
                        if (selectedPrice.startsWith(VMApplication.currencySymbol+"0.00")) {
                            paymentHelper.createConsultation(VMApplication.chiefComplaint,
                                    VMApplication.checkInLocation, selectedOptionType, "");
                        } else {
                            createStripeToken();
                        }

                        VMApplication.isPaymentSubmitting = true;
                    } else {
                        showErrorDialog2("Invalid Fields / Required", errorMessage);
                    }
                } else {
                    showErrorDialog2("Invalid Fields / Required", errorMessage);
                }
            }

            // After a successful pass above, isPaymentSubmitting is already true, so submitPayment
            // returns without sending again.
            if (isValid && isCardValid) {
                submitPayment();
            }
        }

        // Each Edit link opens its add screen whatever the option's current state.
        if (view.equals(tvPriceGroupEdit)) {
            openAddPriceGroup();
        } else if (view.equals(tvCouponEdit)) {
            openAddCoupon();
        } else if (view.equals(tvInsuranceEdit)) {
            openAddInsurance();
        }

        // EULAs
        if (view.equals(tvTermsOfService) ||
                view.equals(tvPrivacyPolicy) ||
                view.equals(tvMedicalConsent) ||
                view.equals(tvAdvancedBeneficiaryNotice)) {
            // Save input field values.
            VMApplication.savedCardNumber = etCreditCardNumber.getText().toString();
            VMApplication.savedCardExpiry = etExpirationDate.getText().toString();
            if (etSecurityCode3.getVisibility() == View.VISIBLE)
                VMApplication.savedCardSecurityCode = etSecurityCode3.getText().toString();
            else
                VMApplication.savedCardSecurityCode = etSecurityCode4.getText().toString();

            // Save checkbox value.
            int selectedId = rgPriceOption.getCheckedRadioButtonId();
            View radioButton = rgPriceOption.findViewById(selectedId);
            int radioId = rgPriceOption.indexOfChild(radioButton);
            // The checked button's child index is saved, or -1 when none is checked. On return,
            // restorePriceOption uses it as a list index and ignores values outside 0 to 4, and
            // restoreCardFields puts the card values back.
            VMApplication.savedPriceOptionIndex = radioId;
        }

        // The EULA screen opens only after the values above are saved, so coming back to this
        // screen can restore them.
        if (view.equals(tvTermsOfService)) {
            openEula("eula", "Terms of Service");
        } else if (view.equals(tvPrivacyPolicy)) {
            openEula("privacy", "Privacy Policy");
        } else if (view.equals(tvMedicalConsent)) {
            openEula("consent", "Medical Consent");
        } else if (view.equals(tvAdvancedBeneficiaryNotice)) {
            openEula("abn", "Advance Beneficiary Notice");
        } else if (view.equals(llExpandButton)) {
            if (!expanded)
                expandPriceOptions();
            else
                collapsePriceOptions();
        } else if (view.equals(tvSecurityCodeInstructions)) {
            Toast.makeText(VMApplication.mainActivity, "The last three digits on the signature strip.", Toast.LENGTH_LONG).show();
        }
    }
}
