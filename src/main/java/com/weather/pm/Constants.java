package com.weather.pm;

public class Constants {

	public static final boolean DEBUG = true;

	public static final int APP_VERSION = 1;

	/**
	 * Request codes passed to VolleyTool and returned in onResponse, so each must be distinct.
	 */
	public static final int GETRECOMMENDAPPINFO = 0;

	public static final int GETWEATHERLIST = 1;

	public static final int GETRECOMMENDAPPINFOMORE = 2;

	public static final int GET_CITY_ID_BY_LOC = 3;

    public static final String CODE_TYPE = "UTF-8";

    /**
     * Every request URL below is built on this host, so changing it moves all of them. The system
     * property pm.host chooses another one, such as the stand-in server on this machine.
     */
    public static final String HOST = System.getProperty("pm.host", "http://api.airdata.example");

    /**
     * Both ranking URLs sort with sort=0 and differ only in the orderby field.
     */
    public static final String GET_ORDER_LIST = HOST + "/pm25/GetRanklists?orderby=pm25&sort=0";

    public static final String GET_ORDER_LIST_AIR = HOST + "/pm25/GetRanklists?orderby=aqi&sort=0";
    
    public static final String GET_RECOMMEND_APP_INFO = HOST
            + "/AppInfo/GetRecommendAppInfos";
    
    public static final String GET_WEATHER_LIST = HOST
            + "/pm25/GetPmWeatherList";
    
    public static final String DOWNLOAD_COUNT_URL = HOST
            + "/Appinfo/ClickAppInfo";
    
    public static final String GET_CITY_ID_BY_LOC_URL = HOST
            + "/pm25/ReverseGeocoding";
	
}
