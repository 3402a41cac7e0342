/*
 * Holds app-wide settings as public static fields: service base addresses, an upload storage
 * address, a registration address, a shared storage name, payment store credentials and SDK mode,
 * and a minimum year. None are final, so any code can reassign them at runtime, and every reader
 * sees the change.
 */
package com.belrania.model;

public class PublicVariableLink {
    public static String UrlLink = "http://app-api.example/api/";
    public static String baseURL = "http://api.portal.example/API/";
    public static String storageURL = "http://admin.portal.example/upload/";
    public static String iebRegistrationLink = "http://www.registration.example/";
    public static String privateKey = "YOUR_PRIVATE_KEY";
    public static String sharedStorage = "eZcomStorage";
    public static String urlLinkTicket = "http://app-api.example/api/";
    /**
     * The only numeric setting here; the rest are strings.
     */
    public static int DATE_PICKER_YEAR_MINIMUM = 1950;
    public static String urlLinkRecharge = "http://api.portal.example/API/";
    public static String sslCommerzStoreId = "YOUR_STORE_ID";
    public static String sslCommerzStorePassword = "YOUR_STORE_PASSWORD";
    public static String sslCommerzSdk = "TESTBOX";
}
