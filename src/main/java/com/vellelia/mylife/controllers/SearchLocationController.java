/*
 * Finds the device's position and loads nearby places for it from an HTTP service, passing the
 * parsed list to the view. initValue opens the location settings screen when GPS is off, picks a
 * provider, and either reuses the last cached fix or asks for one update. Each fix goes through
 * onLocationChanged, which stores the coordinates, shows the loading dialog and calls
 * getNearLocation. That method registers a response handler on the shared service, then sends the
 * request. The handler builds the place list and hides the dialog. cleanUp stops location updates.
 */
package com.vellelia.mylife.controllers;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.vellelia.mylife.datamodels.GetLocationData;
import com.vellelia.mylife.httpservices.ComposerHttpService;
import com.vellelia.mylife.listener.OnHttpResponse;
import com.vellelia.mylife.utils.SendLog;
import com.vellelia.mylife.views.SearchLocationView;

import java.util.ArrayList;

import net.zalralia.library.ASCoreActivity;
import net.zalralia.library.ASCoreController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationController extends ASCoreController implements LocationListener {
    SearchLocationView mView;
    ComposerHttpService service;
    private LocationManager locationManager;
    private String provider;
    /**
     * mLat and mLon hold the latest fix and stay 0.0 until onLocationChanged first runs.
     */
    private double mLat;
    private double mLon;

    public SearchLocationController(ASCoreActivity act) {
        super(act);
    }

    public void onResume() {
    }

    @Override
    protected void initView() {
        // inflate view
        mView = new SearchLocationView(this);
    }

    @Override
    protected void initValue() {
        service = new ComposerHttpService();

        locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; the settings screen is opened without waiting, so
        // setup continues whether or not the user enables it.
        Boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!isGPSEnabled) {
            Intent callGPSSettingIntent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            act.startActivity(callGPSSettingIntent);
        }

        Criteria criteria = new Criteria();
        // With an empty Criteria and enabledOnly set to false, the returned provider may be one
        // that is currently disabled.
        provider = locationManager.getBestProvider(criteria, false);
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            // Reused to copy the cached fix into mLat/mLon and send the request.
            onLocationChanged(location);
        } else {
            // With no cached location, wait for a single fix; onLocationChanged then sends the
            // request.
            locationManager.requestSingleUpdate(provider, this, null);
        }

    }


    @Override
    public void onClick(View view) {

    }


    @Override
    public void cleanUp() {
        // locationManager is null until initValue assigns it, so cleanUp skips removal in that
        // case.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private void getNearLocation() {
        // The handler is set again before every request, replacing whatever handler the shared
        // service held before.
        service.setServiceResponseHandler(new OnHttpResponse() {

            @Override
            public void onFail(Throwable throwable, String content) {
                SendLog.sendError("getNearLocation", "throwable : " + throwable + " , content : " + content);
                // On failure the loader is hidden and the view keeps its previous list.
                mView.getDialogLoading().setVisibility(View.GONE);
            }

            @Override
            public void onComplete(String content) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(content);
                    // The payload is nested: the values of "response", "data" and "rows" are
                    // themselves JSON text, so each one is parsed again.
                    JSONObject jsonObject = new JSONObject(jsonObjectResponse.getString("response"));
                    // The status code is compared as the string "200". Any other value is logged
                    // and the view is not updated.
                    if (jsonObject.getString("status_code").equals("200")) {

                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String rows = data.getString("rows");

                        JSONArray jAry = new JSONArray(rows);
                        ArrayList<GetLocationData> listLocation = new ArrayList<GetLocationData>();

                        if (jAry != null) {
                            for (int i = 0; i < jAry.length(); i++) {
                                JSONObject jObj = jAry.getJSONObject(i);
                                // channel_type is optional, and a missing key leaves it null.
                                // Every other field is required. One missing field throws, which
                                // drops the whole list, so parserLocation is not called.
                                String channeltype = null;

                                try {
                                    channeltype = jObj.getString("channel_type");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                GetLocationData getLocation = new GetLocationData(
                                        jObj.getString("id"),
                                        jObj.getString("place_type"),
                                        channeltype,
                                        jObj.getString("lat"),
                                        jObj.getString("lon"),
                                        jObj.getString("title"),
                                        jObj.getString("description"),
                                        jObj.getString("distance")
                                );
                                listLocation.add(getLocation);
                            }
                        }

                        // update gui page
                        mView.parserLocation(listLocation);
                    } else {
                        SendLog.sendError("getNearLocation", "statusCode : " + jsonObject.getString("status_code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, after a non-200 status and after a parse error, so the
                    // loader set visible in onLocationChanged is always cleared here.
                    mView.getDialogLoading().setVisibility(View.GONE);
                }

            }
        });
        // The doubles are turned into text by string concatenation, so 13.75 is sent as "13.75".
        service.getLocation(mLat + "", mLon + "");
    }

    public double getLat() {
        return mLat;
    }

    public double getLon() {
        return mLon;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLat = location.getLatitude();
        mLon = location.getLongitude();
        // The dialog is shown before the request starts; onFail or the finally block in onComplete
        // hides it again.
        mView.getDialogLoading().setVisibility(View.VISIBLE);
        getNearLocation();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
