/*
 * Stores the user's session and profile in SharedPreferences. The profile setters and getters are
 * static but use static prefs and editor fields that only the constructor sets, so a SessionPrefs
 * must be built from an Activity before any of them is called; until then those fields are null.
 * Token and language methods instead open their own files from the passed Context on each call and
 * need no instance. Every setter writes with commit, and missing profile values read as empty
 * strings.
 */
package com.syviren.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * Profile fields live in the "syviren" file. key_id and lang_id live in separate files, so
 * clearToken wipes only the key_id file.
 */
public class SessionPrefs {
    private static String tokenPrefs = "syviren_token";
    private static String languagePrefs = "syviren_language";
    /**
     * getLanguage returns this until setLanguage stores a value.
     */
    private static String defaultLanguage = "en";
    /**
     * Shared by all instances; each constructor call rebinds them, always to the same file, so the
     * stored data is unaffected.
     */
    private static SharedPreferences prefs;
    private static Editor editor;
    /**
     * Mirrors isAppLogin as last written by setLoggedIn or last read by hasSavedUser.
     */
    private static boolean loggedIn;
    String prefsName = "syviren";
    Activity activity;

    public SessionPrefs(Activity activity) {
        this.activity = activity;
        prefs = activity.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Returns an empty string when no token was saved or after clearToken.
     */
    public static String getToken(Context context) {
        SharedPreferences prefsToken = context.getSharedPreferences(tokenPrefs, Context.MODE_PRIVATE);
        return prefsToken.getString("key_id", "");
    }

    public static void saveToken(Context context, String keyId) {
        SharedPreferences prefsToken = context.getSharedPreferences(tokenPrefs, Context.MODE_PRIVATE);
        Editor editorToken = prefsToken.edit();
        editorToken.putString("key_id", keyId);
        // commit writes to disk before returning rather than in the background.
        editorToken.commit();
    }

    public static void setCustomerId(String custId) {
        editor.putString("cust_id", custId);
        editor.commit();
    }

    /**
     * Updates both the stored flag and the in-memory copy.
     */
    public static void setLoggedIn(boolean isAppLogin) {
        editor.putBoolean("isAppLogin", isAppLogin);
        editor.commit();
        loggedIn = isAppLogin;
    }

    /**
     * Reads the file on each call, defaulting to false when setLoggedIn never ran, and refreshes
     * the cached flag.
     */
    public static boolean hasSavedUser() {
        loggedIn = prefs.getBoolean("isAppLogin", false);
        return loggedIn;
    }

    public static String getCustomerId() {
        return prefs.getString("cust_id", "");
    }

    /**
     * Opens the language file on each call, so it works without a SessionPrefs instance.
     */
    public static String getLanguage(Context context) {
        SharedPreferences prefsToken = context.getSharedPreferences(languagePrefs, Context.MODE_PRIVATE);
        return prefsToken.getString("lang_id", defaultLanguage);
    }

    public static void setLanguage(Context context, String langId) {
        SharedPreferences prefsToken = context.getSharedPreferences(languagePrefs, Context.MODE_PRIVATE);
        Editor editorToken = prefsToken.edit();
        editorToken.putString("lang_id", langId);
        editorToken.commit();
    }

    public static void setFirstName(String fname) {
        editor.putString("fname", fname);
        editor.commit();
    }

    public static String getFirstName() {
        return prefs.getString("fname", "");
    }

    public static void clearToken(Context context) {
        SharedPreferences prefsToken = context.getSharedPreferences(tokenPrefs,
                Context.MODE_PRIVATE);
        Editor editorToken = prefsToken.edit();
        // clear drops every key in the token file, so getToken returns an empty string afterwards.
        editorToken.clear().commit();
    }

    public static void setLastName(String lname) {
        editor.putString("lname", lname);
        editor.commit();
    }

    public static String getLastName() {
        return prefs.getString("lname", "");
    }

    /**
     * email and customer_email are separate keys, so setEmail doesn't change what getCustomerEmail
     * returns.
     */
    public static void setEmail(String email) {
        editor.putString("email", email);
        editor.commit();
    }

    public static String getEmail() {
        return prefs.getString("email", "");
    }

    public static void setTelephone(String tel) {
        editor.putString("tel", tel);
        editor.commit();
    }

    /**
     * Reads the tel key written by setTelephone, which is separate from customer_telephone.
     */
    public static String getTel() {
        return prefs.getString("tel", "");
    }

    public static void setMobile(String mob) {
        editor.putString("mob", mob);
        editor.commit();
    }

    /**
     * Reads the mob key written by setMobile.
     */
    public static String getMob() {
        return prefs.getString("mob", "");
    }

    public static void setFax(String fax) {
        editor.putString("fax", fax);
        editor.commit();
    }

    public static String getFax() {
        return prefs.getString("fax", "");
    }

    /**
     * Stored under phno, the key getContactNo reads.
     */
    public static void setRegisteredMobile(String phno) {
        editor.putString("phno", phno);
        editor.commit();
    }

    public static String getContactNo() {
        return prefs.getString("phno", "");
    }

    public static void setMobileCode(String code) {
        editor.putString("code", code);
        editor.commit();
    }

    /**
     * Reads the code key written by setMobileCode.
     */
    public static String getCode() {
        return prefs.getString("code", "");
    }

    public static void setCustomerName(String name) {
        editor.putString("customer_name", name);
        editor.commit();
    }

    public static String getCustomerName() {
        return prefs.getString("customer_name", "");
    }

    public static void setCustomerEmail(String email) {
        editor.putString("customer_email", email);
        editor.commit();
    }

    public static String getCustomerEmail() {
        return prefs.getString("customer_email", "");
    }

    public static void setCustomerTelephone(String telephone) {
        editor.putString("customer_telephone", telephone);
        editor.commit();
    }

    public static String getCustomerTelephone() {
        return prefs.getString("customer_telephone", "");
    }

    public static void setCustomerAddressId(String addressId) {
        editor.putString("customer_address_id", addressId);
        editor.commit();
    }

    public static String getCustomerAddressId() {
        return prefs.getString("customer_address_id", "");
    }

    public static void setCustomerCountryId(String countryId) {
        editor.putString("customer_country_id", countryId);
        editor.commit();
    }

    public static String getCustomerCountryId() {
        return prefs.getString("customer_country_id", "");
    }

    public static void setCustomerZoneId(String zoneId) {
        editor.putString("customer_zone_id", zoneId);
        editor.commit();
    }

    public static String getCustomerZoneId() {
        return prefs.getString("customer_zone_id", "");
    }

    public static void setCustomerCompany(String company) {
        editor.putString("customer_company", company);
        editor.commit();
    }

    public static String getCustomerCompany() {
        return prefs.getString("customer_company", "");
    }

    public static void setCustomerAddress(String address) {
        editor.putString("customer_address", address);
        editor.commit();
    }

    public static String getCustomerAddress() {
        return prefs.getString("customer_address", "");
    }
}
