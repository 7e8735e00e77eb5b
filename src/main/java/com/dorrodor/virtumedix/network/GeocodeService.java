/*
 * Requests a Geocode result for a coordinate string passed unchanged as the latlng query of GET
 * /json.
 */
package com.dorrodor.virtumedix.network;

import com.dorrodor.virtumedix.models.geocode.Geocode;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface GeocodeService {
    @GET("/json")
    void getGeocode(
            @Query("latlng") String latlng,
            Callback<Geocode> geocode);
}
