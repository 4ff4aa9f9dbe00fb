package com.jalbelio.rest;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

public class PrefsApplication extends Application{

    /**
     * All five file names are the same string, so every SharedPreferences opened from them refers
     * to one shared file and their keys can collide.
     */
    public static String prefsFileName = "MyPrefs";
    public static SharedPreferences prefs;

    public static String prefsFileName1 = "MyPrefs";
    public static SharedPreferences prefs1;

    public static String prefsFileName2 = "MyPrefs";
    public static SharedPreferences prefs2;

    public static String prefsFileName3 = "MyPrefs";
    public static SharedPreferences prefs3;

    public static String prefsFileName4 = "MyPrefs";
    public static SharedPreferences prefs4;

    /**
     * Starts the default FirebaseApp that Frag_Home's FirebaseInstanceId reads; the manifest has no
     * FirebaseInitProvider, so this is the one place it is made.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}
