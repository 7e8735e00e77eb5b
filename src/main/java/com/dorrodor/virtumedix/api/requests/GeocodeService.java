/*
 * Looks up a ZIP code through the geocode service and stores the state short name it finds in the
 * shared VMApplication.detectedStateCode field. The request runs asynchronously; the anonymous
 * Callback parses the response, writes the shared field, and then signals the caller's
 * RequestCallback with GET_GEOCODE. Callers should read detectedStateCode only after
 * onRequestComplete fires.
 */
package com.dorrodor.virtumedix.api.requests;

import com.dorrodor.virtumedix.VMApplication;
import com.dorrodor.virtumedix.api.ApiOperation;
import com.dorrodor.virtumedix.callbacks.RequestCallback;
import com.dorrodor.virtumedix.helpers.AppLog;
import com.dorrodor.virtumedix.models.geocode.AddressComponent;
import com.dorrodor.virtumedix.models.geocode.Geocode;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GeocodeService {
    public void fetchStateShortName(String facilityZip, final RequestCallback callback) {
        String debugHeader = "==================================================\n"
                + this.getClass().getName()
                + "\n==================================================";
        AppLog.logDebug("api", debugHeader);

        // On a network or HTTP error, failure goes straight to onStringListError, and
        // detectedStateCode is left as it was.
        Callback requestCallback = new Callback() {
            @Override
            public void failure(RetrofitError error) {
                callback.onStringListError(ApiOperation.GET_GEOCODE, error);
            }

            @Override
            public void success(Object object, Response response) {
                handleGeocode((Geocode) object, response);
            }

            private void handleGeocode(Geocode gcResult, Response resp) {
                try {
                    // If no component has the state type, this empty default is what gets stored,
                    // not "--".
                    String shortName = "";

                    // Keeps the short name of the last component typed as a state
                    List<AddressComponent> cmpList = gcResult.results.get(0).address_components;
                    for (int i = 0; i < cmpList.size(); i++) {
                        List<String> cmpTypes = cmpList.get(i).types;
                        for (int j = 0; j < cmpTypes.size(); j++) {
                            // Every type of every component is tested, so a later match overwrites
                            // an earlier one. For example, if components 1 and 4 both carry the
                            // type, component 4's short_name wins.
                            shortName = cmpTypes.get(j).equals("administrative_area_level_1")
                                    ? cmpList.get(i).short_name : shortName;
                        }
                    }
                    AppLog.logDebug("api", "Geocode short name: " + shortName);
                    VMApplication.detectedStateCode = shortName;
                }
                catch (Exception ex) {
                    AppLog.logDebug("api", "Geocode short name: empty");
                    VMApplication.detectedStateCode = "--";
                }
                // This runs after both the parsed path and the "--" fallback, so a successful
                // response always reports completion.
                callback.onRequestComplete(ApiOperation.GET_GEOCODE);
            }
        };

        // Returns at once; the result arrives later through requestCallback.
        VMApplication.geocodeService.getGeocode(facilityZip, requestCallback);
    }
}
