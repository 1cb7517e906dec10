/*
 * Shared constants: the carrier lookup service URL, an HTTP timeout of 60000 milliseconds, and the
 * key and value strings used for Flurry analytics events.
 */
package com.obveria.sdk.youtube.config;

public interface ApplicationConfigs  {

    //Carrier
	public static final String URL_GET_MSISDN = "http://msisdn.example/services/msisdnServices/rest/?method=get_msisdn&format=json";


	//Configuration
	public static final int HTTP_TIMEOUT = 60000; // one minute



	//Flurry Analytics
	public static final String FLURRY_API = "api";
	public static final String FLURRY_CARRIER = "carrier";
	public static final String FLURRY_DATA_USAGE = "data_usage";
	public static final String FLURRY_DATA_WIFI = "wifi";
	public static final String FLURRY_DATA_MOBILE = "edge/3g";
	public static final String FLURRY_ERROR = "api_error" ;
    public static final String FLURRY_DEVICE_MODEL = "device_model" ;
	public static final String FLURRY_FIRMWARE = "firmware" ;

}
