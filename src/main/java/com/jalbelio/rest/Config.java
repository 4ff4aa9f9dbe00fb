package com.jalbelio.rest;

import android.os.Build;

public class Config {

    public static String public_key = "YOUR_PUBLIC_KEY";


    /**
     * Built once when the class loads, for example "Google Pixel 7 OS - 14".
     */
    public static String phone_os = Build.MANUFACTURER + " "
            + Build.MODEL + " OS - " + Build.VERSION.RELEASE;

    public static String app_version = "1.0";

    /**
     * Where ApiClient sends every call: the REST server on this machine (README names it).
     */
    public static String base_url = "http://127.0.0.1:8085/";
}
