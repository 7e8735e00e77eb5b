/*
 * Loads the shared platform configuration through platformService and copies its settings into
 * static fields of VMApplication, which other code then reads. The handler copies fields one by
 * one, picks a label set from the country configs, copies two further settings inside a guard and
 * then reports GET_CONFIG. On failure nothing is copied and the error goes to onStringListError.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Config;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfigFetcher{

    public void fetchConfig(final RequestCallback requestCallback){

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() + "\n==================================================");

        Callback<Config> jsonCallback = new Callback<Config>()
        {
            void handleConfig(Config inConfig, Response response)
            {
                VMApplication.opentokApiKey = inConfig.OPENTOK_API_KEY;
                VMApplication.consultationFee = inConfig.CONSULTATION_FEE;
                VMApplication.stripePublicKey = inConfig.STRIPE_PUBLIC_KEY;
                VMApplication.customerTimezone = inConfig.CUSTOMER_TIMEZONE;
                VMApplication.dependentAgeLimit = inConfig.DEPENDENT_AGE_LIMIT;
                // localTimezone starts out equal to customerTimezone, since both come from
                // CUSTOMER_TIMEZONE.
                VMApplication.localTimezone = inConfig.CUSTOMER_TIMEZONE;
                VMApplication.availableDays = inConfig.HOURS_OF_OPERATION;
                VMApplication.currencySymbol = inConfig.CURRENCY_SYMBOL;
                VMApplication.unavailableDays = inConfig.HOLIDAYS;

                VMApplication.countryConfigs = inConfig.COUNTRY_CONFIGS;
                VMApplication.maxTfaMethods = inConfig.TFA_MAX_METHODS;
                VMApplication.tfaRequiredAccountTypes = inConfig.TFA_ACCOUNT_REQUIRED;

                VMApplication.isScheduleEnabled = inConfig.SCHEDULE_FEATURE_ENABLED;
                VMApplication.scheduleLimitMinutes = inConfig.SCHEDULE_LIMIT_MINUTES;
                VMApplication.appointmentLengthMinutes = inConfig.SCHEDULE_APPT_LENGTH;

                VMApplication.customFieldKey = inConfig.CLINICIAN_CUSTOM_FIELD1_LABEL;
                VMApplication.isBrandingEnabled = inConfig.BRANDING_FEATURE_ENABLED;


                // The label set depends on which code the literal brand string contains, tested in
                // the order GBR, IRL, VHI and otherwise US, and IRL and VHI both map to IE labels.
                // With the literal shown, "GBR" matches, so GB labels are used.
                if ("sampleBrandGBR".contains("GBR")) {
                    VMApplication.label = inConfig.COUNTRY_CONFIGS.GB.LABELS;
                } else if ("sampleBrandGBR".contains("IRL")) {
                    VMApplication.label = inConfig.COUNTRY_CONFIGS.IE.LABELS;
                } else if ("sampleBrandGBR".contains("VHI")) {
                    VMApplication.label = inConfig.COUNTRY_CONFIGS.IE.LABELS;
                } else {
                    VMApplication.label = inConfig.COUNTRY_CONFIGS.US.LABELS;
                }

                // A NullPointerException from either assignment is swallowed. If the second one
                // throws, officeClosedMessage is already updated while isEligibilityCheckEnabled
                // keeps its old value.
                try {
                    VMApplication.officeClosedMessage = inConfig.OFFICE_CLOSED_MSG;
                    VMApplication.isEligibilityCheckEnabled = inConfig.PERFORM_ELIGIBILITY_CHECK;
                }
                catch (NullPointerException e) {/*Do nothing*/}

                // This is reached whether or not the guarded block threw, so completion does not
                // mean both guarded fields were set.
                requestCallback.onRequestComplete(ApiOperation.GET_CONFIG);
            }

            @Override
            public void failure(RetrofitError error)
            {
                requestCallback.onStringListError(ApiOperation.GET_CONFIG, error);
            }

            @Override
            public void success(Config config, Response response)
            {
                handleConfig(config, response);
            }
        };
        VMApplication.platformService.getSharedConfig(jsonCallback);
    }
}
