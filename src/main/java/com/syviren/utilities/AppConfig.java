/*
 * Holds process-wide mutable static fields that screens read and write directly instead of passing
 * values to each other. Nothing here is saved, so every value lasts only while the process lives
 * and returns to its start value when the app is restarted. Requests read token and customerId
 * from here at the moment they are built, so whatever screen signs in must write them first.
 */
package com.syviren.utilities;

/**
 * The app's shared state: the session token, the signed-in customer and the current selections.
 * Every String starts empty, so callers may compare or upper-case it at once.
 */
public class AppConfig {
    public static String addressCity = "";
    public static String addressCountry = "";
    public static String addressLine = "";
    public static String addressPostcode = "";
    public static String addressZone = "";
    /**
     * The int and boolean fields get Java's defaults, 0 and false.
     */
    public static int afterMarketCount;
    public static String afterMarketFlag = "";
    public static String currentScreen = "";
    public static String customerAddress = "";
    public static String customerAddressId = "";
    public static String customerCity = "";
    public static String customerCompany = "";
    public static String customerCountry = "";
    public static String customerCountryId = "";
    public static String customerEmail = "";
    public static String customerId = "";
    public static String customerName = "";
    public static String customerPostcode = "";
    public static String customerRegion = "";
    public static String customerTelephone = "";
    public static String customerZone = "";
    public static String customerZoneId = "";
    public static String deviceId = "";
    public static String deviceToken = "";
    public static String editCountryCode = "";
    public static String email = "";
    public static String engineId = "";
    public static String fax = "";
    public static boolean filterApplied;
    public static boolean filterPending;
    public static String firstName = "";
    public static String highlightProductId = "";
    public static String lastName = "";
    public static String mainListValue = "";
    public static String makeId = "";
    public static String mobile = "";
    public static String mobileCode = "";
    public static String modelId = "";
    public static String partListValue = "";
    public static String pendingPartNo = "";
    /**
     * The only String given a non-empty start value; the edit-account screen shows it as "+971"
     * before a customer picks another code.
     */
    public static String phoneCode = "971";
    public static String previousScreen = "";
    public static String registeredMobile = "";
    public static String selectedCategoryId = "";
    public static String selectedEngineId = "";
    public static String selectedMakeId = "";
    public static String selectedModelId = "";
    public static String selectedPartId = "";
    public static int selectedPosition;
    public static String selectedTrimId = "";
    public static String selectedYearId = "";
    public static String subCategoryId = "";
    public static int supersededCount;
    public static String supersededFlag = "";
    public static String telephone = "";
    /**
     * Appended to request URLs as the token parameter; the tests set it to "expired" to make the
     * server refuse the session.
     */
    public static String token = "";
    public static String trimId = "";
    public static String yearId = "";
}
