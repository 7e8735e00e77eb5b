package com.dorrodor.virtumedix.api.history;

import android.os.Build;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Patient;
import com.dorrodor.virtumedix.models.api.Register;
import com.dorrodor.virtumedix.models.response.LoginResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Creates a new patient account through the public API, since no token exists yet. On success the
 * app is signed in as that patient.
 */
public class PatientRegistrar {

    public void registerPatient(Patient patient, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                LoginResponse loginResponse = (LoginResponse) o;

                // Registration returns the same session fields as login. The new account is both
                // the signed-in account and the active patient, so accountId and patientId match.
                VMApplication.accessToken = loginResponse.access_token;
                VMApplication.currentAccountId = loginResponse.account_id;
                VMApplication.accessKey = loginResponse.access_key;
                VMApplication.selectedAccountId = loginResponse.account_id;
                VMApplication.currentAccountType = "patient";

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.REGISTER);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.REGISTER, error);
            }
        };

        // Fields are copied one by one from Patient into Register. A new Patient field is not sent
        // unless it is added here.
        Register register = new Register();

        register.address = patient.address;
        register.birthdate = patient.birthdate;
        register.email = patient.email;
        register.first_name = patient.first_name;
        register.gender = patient.gender;
        register.last_name = patient.last_name;
        register.password = patient.password;
        register.phone = patient.phone;
        // QA and production builds use the same application name
        if ("Prod".contains("QA")) {
            register.application = "vdoc_gbr";
        } else {
            register.application = "vdoc_gbr";
        }

        register.platform = "android";
        // selectedAccountId and the device fields are read at call time. If the push token has not arrived
        // yet, whatever VMApplication holds, possibly null, is sent.
        register.push_token = VMApplication.gcmRegistrationId;
        register.os = Build.VERSION.RELEASE;
        register.device = Build.MODEL;
        register.version= "3.7.2";

        VMApplication.publicApiService.register(register, cb);
    }
}
