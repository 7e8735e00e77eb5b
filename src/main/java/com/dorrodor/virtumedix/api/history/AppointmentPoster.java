package com.dorrodor.virtumedix.api.history;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.api.Appointment;
import com.dorrodor.virtumedix.models.api.AppointmentResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Books an appointment for the active patient and keeps the returned appointment id globally.
 */
public class AppointmentPoster {

    public void postAppointment(Appointment appointment, final RequestCallback callback) {

        AppLog.logDebug("api", "==================================================\n" +
                getClass().getName() +         // This is the name of the class that includes the function being called
                "\n==================================================");

        // Function on success
        Callback cb = new Callback() {

            @Override
            public void success(Object o, Response response) {

                AppointmentResponse resp = (AppointmentResponse) o;

                // Set the appointment_id
                VMApplication.selectedSpeciality = VMApplication.currentLocale = resp.appointment_id;

                // Call back with the success function
                callback.onRequestComplete(ApiOperation.POST_APPOINTMENT);
            }

            @Override
            public void failure(RetrofitError error) {

                // Notify the activity we have an error
                callback.onStringListError(ApiOperation.POST_APPOINTMENT, error);
            }
        };

        // patientId may be a dependent chosen by DependentCreator or FacpatRegistrar, not
        // necessarily the signed-in account.
        VMApplication.apiService.createAppointment(VMApplication.selectedAccountId, appointment, cb);
    }
}
