/*
 * Drives the payment screen: it fetches the full price check, follows it with a coupon price check
 * when a coupon code is held, and creates the consultation that pays for the visit. Each request
 * shows a progress marker on the PaymentFragment keyed by its ApiOperation, and the callbacks hide
 * it again. onPriceChecked fills in group, insurance and coupon prices, onRequestComplete
 * navigates after a consultation is created, and onStringListError maps status codes and error
 * bodies to login, dialogs or a TFAErrorDialogFragment. Much of the state comes from VMApplication
 * statics such as couponCode, selectedPatient, previousPage and currentLocale.
 */
package com.dorrodor.virtumedix.payment;

import android.os.Bundle;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.api.history.ConsultationCreator;
import com.dorrodor.virtumedix.api.requests.PriceCheckService;
import com.dorrodor.virtumedix.callbacks.PriceCheckCallback;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.fragments.account.TFAErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.appointments.ApptErrorDialogFragment;
import com.dorrodor.virtumedix.fragments.payment.PaymentFragment;
import com.dorrodor.virtumedix.helpers.ErrorBodyReader;
import com.dorrodor.virtumedix.models.api.CreateConsultation;
import com.dorrodor.virtumedix.models.api.Payment;
import com.dorrodor.virtumedix.models.api.PriceCheck;
import com.virtumedix.videodoc.gbr.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class PaymentPresenter implements PriceCheckCallback, RequestCallback {
    private PaymentFragment fragment;
    private PriceCheckService priceCheckService = new PriceCheckService();
    private ConsultationCreator consultationService = new ConsultationCreator();

    public PaymentPresenter(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    public void loadFullPriceCheck() {
        fragment.showProgress(ApiOperation.GET_PRICE_CHECK_FULL);
        // The result of this "full" check is what triggers the optional coupon check in
        // onPriceChecked.
        priceCheckService.fetchPriceCheck("full", this);
    }

    @Override
    public void onRequestComplete(ApiOperation operation) {
        // A non-null currentLocale leads to the success dialog. Otherwise navigation depends on
        // currentAccountType, which must be non-null on that path.
        if (operation == ApiOperation.CREATE_CONSULTATION) {
            if (VMApplication.currentLocale != null) {
                showSuccessDialog();
            }else {
                if (!(VMApplication.currentAccountType.equals("facilitator"))) {
                    fragment.openHealthRecordReview();
                } else {
                    fragment.openWaitingRoom();
                }
            }
            fragment.hideProgress(ApiOperation.CREATE_CONSULTATION);
        }
    }

    @Override
    public void onPriceChecked(ApiOperation operation, PriceCheck data) {
        if (operation == ApiOperation.GET_PRICE_CHECK_FULL) {
            // The full-check marker is hidden first, before a coupon request may show its own
            // marker.
            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_FULL);
            // The coupon check is requested only when a coupon code is held, and that code is
            // what it sends.
            if (VMApplication.couponCode != null && !VMApplication.couponCode.isEmpty()) {
                priceCheckService.fetchCouponPriceCheck(VMApplication.couponCode, this);
                fragment.showProgress(ApiOperation.GET_PRICE_CHECK_COUPON);
            }

            if (data != null && data.group != null) {

                // A group error other than "No group in profile" is handled as a connection
                // problem. With no error, or with that one error, the group price is shown only
                // when the patient has a group.
                if (data.group.error != null && !data.group.error.isEmpty() &&
                        !data.group.error.equals("No group in profile")) {
                    fragment.handleNetworkReconnect();
                } else {
                    if (VMApplication.selectedPatient.group != null) {
                        // Build flavor check: VHI builds show the member id instead of the group id
                        if ("videodocGBR".contains("videodocVHI")) {
                            fragment.setPriceGroupPrice(data.group.price, VMApplication.selectedPatient.group.member_id);
                        } else {
                            fragment.setPriceGroupPrice(data.group.price, VMApplication.selectedPatient.group.group_id);
                        }
                    }

                }
                // This check is separate from the branch above. A group error after returning from
                // AddPriceGroupFragment, while the patient still has a group, shows the group
                // error dialog. previousPage must be non-null here.
                if (data.group.error != null && !data.group.error.isEmpty() &&
                        VMApplication.previousPage.equalsIgnoreCase("AddPriceGroupFragment") &&
                        VMApplication.selectedPatient.group != null) {
                    fragment.showErrorDialog2(fragment.getActivity().getString(R.string.group_title), fragment.getActivity().getString(R.string.group_error));
                }
            }
            if (data != null && data.insurance != null) {
                // "No insurance on file for patient" leaves the insurance line untouched. Any
                // other non-empty error shows the insurance error, and a null or empty error shows
                // the co-pay.
                if ("No insurance on file for patient".equals(data.insurance.error)) {

                } else {
                    if (data.insurance.error != null && !data.insurance.error.isEmpty()) {
                        fragment.showInsuranceError();
                    } else {
                        fragment.setInsuranceCoPay(data.insurance.price);
                    }
                }

            }
        } else if (operation == ApiOperation.GET_PRICE_CHECK_COUPON) {
            // A coupon result with an error shows the coupon error; otherwise the price is shown
            // together with the code from VMApplication.couponCode.
            if (data != null && data.coupon != null) {
                if (data.coupon.error != null && !data.coupon.error.isEmpty()) {
                    fragment.showCouponError();
                } else {
                    fragment.setCouponPrice(data.coupon.price, VMApplication.couponCode);
                }
            }
            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_COUPON);
        }

        // Runs after either price check. When the user came back from EulaFragment, the earlier
        // price option is restored only once the fragment's pendingProgress is empty. previousPage
        // must be non-null here.
        if(VMApplication.previousPage.equals("EulaFragment")&& fragment.pendingProgress.isEmpty())
        {

            fragment.restorePriceOption();
        }
    }

    @Override
    public void onStringListError(ApiOperation operation, RetrofitError error) {

        // The checks run in order and the first match wins: session expiry at 400, a declined
        // payment at 400, a chief_complaint error at 400, then status 423 with "423" in the body.
        // The operation itself is examined only when none of these apply.
        if (error != null && error.getResponse() != null
                && error.getResponse().getStatus() == 400
                && (ErrorBodyReader.extractErrorBody(error).contains("Token is expired")
                || ErrorBodyReader.extractErrorBody(error).contains("Invalid user session"))) {
            fragment.openLogin();
        } else if (error != null && error.getResponse() != null
                && error.getResponse().getStatus() == 400
                && ErrorBodyReader.extractErrorBody(error).contains("Payment transaction failed")){
            fragment.showErrorDialog2("Invalid Fields / Required", "Payment transaction failed: Your card is declined");
            fragment.hideProgress(ApiOperation.CREATE_CONSULTATION);
        } else if (error != null && error.getResponse() != null
                && error.getResponse().getStatus() == 400
                && ErrorBodyReader.extractErrorBody(error)
                .contains("chief_complaint")) {
            fragment.showErrorDialog2("Invalid Fields / Required", "Invalid reason for today's visit, please try again");
            fragment.hideProgress(ApiOperation.CREATE_CONSULTATION);
        } else if (error != null && error.getResponse() != null
                && error.getResponse().getStatus() == 423
                && ErrorBodyReader.extractErrorBody(error)
                .contains("423")) {

            fragment.showErrorDialogWithPaymentAction2("Payment", "Office is currently closed", fragment);

            fragment.hideProgress(ApiOperation.CREATE_CONSULTATION);
        } else if (operation == ApiOperation.GET_PRICE_CHECK_FULL) {
            fragment.showErrorDialog2("Price Check", "Could not get prices");
            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_FULL);
        } else if (operation == ApiOperation.GET_PRICE_CHECK_COUPON) {
            fragment.showErrorDialog2("Price Check", "Could not get coupon price");
            fragment.hideProgress(ApiOperation.GET_PRICE_CHECK_COUPON);
        } else if (operation == ApiOperation.CREATE_CONSULTATION) {
            // For consultation errors the body text picks the dialog. Reservation expiry and
            // upcoming-appointment conflicts get a non-cancelable ApptErrorDialogFragment
            // targeting the payment fragment, and other errors get a TFAErrorDialogFragment.
            fragment.hideProgress(ApiOperation.CREATE_CONSULTATION);
            if (ErrorBodyReader.extractErrorBody(error)
                    .contains("reservation expired")) {
                Bundle arguments = new Bundle();
                arguments.putString("bundle_title", "Reservation time expired");
                arguments.putString("is_from", "PaymentFragment");
                arguments.putString("bundle_description",
                        "Appointment reservation time has expired please start again.");
                ApptErrorDialogFragment newFragment = new ApptErrorDialogFragment();
                newFragment.setArguments(arguments);
                newFragment.setTargetFragment(fragment);
                newFragment.show(fragment.getFragmentManager(), "ApptErrorDialogFragment");
                newFragment.setCancelable(false);
            } else if (ErrorBodyReader.extractErrorBody(error)
                    .contains("appointment is coming")) {
                Bundle arguments = new Bundle();
                arguments.putString("bundle_title", "Upcoming appointment conflict");
                arguments.putString("is_from", "PaymentFragment");
                arguments.putString("bundle_description",
                        "Not enough time to \"See a Doctor Now\". Go to the Appointments tab, find your scheduled appointment and \"Go Now\".");
                ApptErrorDialogFragment newFragment = new ApptErrorDialogFragment();
                newFragment.setArguments(arguments);
                newFragment.setTargetFragment(fragment);
                newFragment.show(fragment.getFragmentManager(), "ApptErrorDialogFragment");
                newFragment.setCancelable(false);

            } else if (error != null && error.getResponse() != null && error.getResponse().getStatus() == 403) {
                String json = ErrorBodyReader.extractErrorBody(error);
                try {
                    // The dialog is only shown when the body is valid JSON
                    new JSONObject(json);
                    String description = ErrorBodyReader.extractErrorBody(error);

                    Bundle arguments1 = new Bundle();
                    arguments1.putString("bundle_description", description);

                    TFAErrorDialogFragment newFragment1 = new TFAErrorDialogFragment();
                    newFragment1.setArguments(arguments1);
                    newFragment1.show(fragment.getFragmentManager(), "TFAErrorDialogFragment");

                    newFragment1.setCancelable(false);
                } catch (JSONException err) {
                    // A body that is not JSON is only logged, and no dialog appears.
                    err.printStackTrace();
                }
            } else if (error.getResponse() != null && error.getResponse().getStatus() == 400) {
                String json = ErrorBodyReader.extractErrorBody(error);
                try {
                    JSONObject jObject = new JSONObject(json);
                    String description = jObject.getString("description");

                    Bundle arguments1 = new Bundle();
                    arguments1.putString("bundle_description", description);

                    TFAErrorDialogFragment newFragment1 = new TFAErrorDialogFragment();
                    newFragment1.setArguments(arguments1);
                    newFragment1.show(fragment.getFragmentManager(), "TFAErrorDialogFragment");

                    newFragment1.setCancelable(false);
                } catch (JSONException err) {
                    // Invalid JSON or a missing "description" key makes getString throw
                    // JSONException, so only the log records the error.
                    err.printStackTrace();
                }
            } else {
                String json = ErrorBodyReader.extractErrorBody(error);
                try {
                    JSONObject jObject = new JSONObject(json);
                    String description = jObject.getString("description");

                    Bundle arguments1 = new Bundle();
                    arguments1.putString("bundle_description", description);

                    TFAErrorDialogFragment newFragment1 = new TFAErrorDialogFragment();
                    newFragment1.setArguments(arguments1);
                    newFragment1.show(fragment.getFragmentManager(), "TFAErrorDialogFragment");

                    newFragment1.setCancelable(false);
                } catch (JSONException err) {
                    // Same outcome as the 400 branch: a body that cannot be parsed, or has no
                    // description, produces a log entry and no dialog.
                    err.printStackTrace();
                }
            }
        }
        
        if (operation == ApiOperation.CREATE_CONSULTATION) {
            // Cleared on every CREATE_CONSULTATION error, whichever branch above handled it; the
            // success path in onRequestComplete does not touch it.
            VMApplication.isPaymentSubmitting = false;
        }
    }

    /**
     * Builds the request from the arguments plus VMApplication.selectedAccountId as the patient.
     * appointment_id is copied from selectedSpeciality only when that is non-null, and is
     * otherwise left at its default.
     */
    public void createConsultation(String chief_complaint, String location, String option, String transaction_id) {
        CreateConsultation newConsultation = new CreateConsultation();
        newConsultation.chief_complaint = chief_complaint;
        newConsultation.location = location;
        newConsultation.patient = VMApplication.selectedAccountId;
        if (VMApplication.selectedSpeciality != null) newConsultation.appointment_id = VMApplication.selectedSpeciality;
        Payment payment = new Payment();
        payment.option = option;
        payment.transaction_id = transaction_id;
        newConsultation.payment = payment;
        consultationService.createConsultation(newConsultation, this);
        fragment.showProgress(ApiOperation.CREATE_CONSULTATION);
    }

    /**
     * Called from onRequestComplete when currentLocale is set. The dialog targets the payment
     * fragment and cannot be cancelled, so the user must act on it.
     */
    public void showSuccessDialog() {
        Bundle arguments = new Bundle();
        arguments.putString("bundle_title", "Success! Your appointment is scheduled.");
        arguments.putString("is_from", "PaymentFragment");
        arguments.putString("bundle_description",
                "We sent a reminder to your email address. Be sure to go early and prepare for your visit. \n \n Return to Appointments. ");
        ApptErrorDialogFragment newFragment = new ApptErrorDialogFragment();
        newFragment.setArguments(arguments);
        newFragment.setTargetFragment(fragment);
        newFragment.show(fragment.getFragmentManager(), "ApptErrorDialogFragment");

        newFragment.setCancelable(false);
    }
}
