/*
 * Holds process-wide device and session settings in one shared instance: user, dealer, device
 * identity, location, server address, app type, registration and PIN flags, and an OAuth token.
 * init must run before getInstance, because getInstance returns whatever init stored and gives
 * null until then. Every instance accessor synchronizes on the object, so each single read or
 * write is atomic against the others, but a series of calls is not. The OAuth token falls back to
 * a value in shared preferences when it is read while still unset.
 */
package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravoria.utils.SharedPreferencesUtils;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GlobalDevice {

    /**
     * Only init assigns this field, and this class never clears or replaces it.
     */
    private static GlobalDevice instance;
    private String oauthToken;
    private long userId;
    private String dealerCode;
    private String deviceId;
    private String manufacturer;
    private String model;
    private String name;
    private String token;
    private boolean isShared;
    /**
     * Both coordinates default to 0.0 until set. That value is also a real coordinate, so this
     * field alone cannot show whether a location was ever recorded.
     */
    private double latitude;
    private double longitude;
    private String baseUrl;
    private int dealerId;
    private String appType;

    private boolean isRegistered;

    private boolean isServicePinRequired;
    private boolean isSalesPinRequired;

    /**
     * Only the first call creates the instance, and later calls are ignored even when they pass a
     * different device ID. Locking on the class keeps two threads from both creating one.
     */
    public static synchronized void init(String deviceId) {
        if (instance == null) {
            instance = new GlobalDevice(deviceId);
        }
    }

    public static GlobalDevice getInstance() {
        return instance;
    }

    /**
     * The constructor is public, so other instances can exist, but only the one created by init is
     * returned by getInstance.
     */
    public GlobalDevice(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized long getUserId() {
        return userId;
    }

    public synchronized void setUserId(long userId) {
        this.userId = userId;
    }

    public synchronized String getDealerCode() {
        return dealerCode;
    }

    public synchronized void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public synchronized String getDeviceId() {
        return deviceId;
    }

    public synchronized void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public synchronized String getManufacturer() {
        return manufacturer;
    }

    public synchronized void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public synchronized String getModel() {
        return model;
    }

    public synchronized void setModel(String model) {
        this.model = model;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized void setName(String name) {
        this.name = name;
    }

    public synchronized String getToken() {
        return token;
    }

    public synchronized void setToken(String token) {
        this.token = token;
    }

    public synchronized boolean getIsShared() {
        return isShared;
    }

    public synchronized void setIsShared(boolean isShared) {
        this.isShared = isShared;
    }

    public synchronized double getLatitude() {
        return latitude;
    }

    public synchronized void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public synchronized double getLongitude() {
        return longitude;
    }

    public synchronized void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void setDealerId(int dealerId) {
        this.dealerId = dealerId;
    }

    public synchronized void setAppType(String appType) {
        this.appType = appType;
    }

    /**
     * Reads the same field as getIsShared.
     */
    public synchronized boolean getShared() {
        return isShared;
    }

    public synchronized int getDealerId() {
        return dealerId;
    }

    public synchronized String getAppType() {
        return appType;
    }

    public synchronized void setIsServicePinRequired(boolean isServicePinRequired) {
        this.isServicePinRequired = isServicePinRequired;
    }

    public synchronized void setIsSalesPinRequired(boolean isSalesPinRequired) {
        this.isSalesPinRequired = isSalesPinRequired;
    }

    public synchronized void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    public synchronized boolean isRegistered() {
        return isRegistered;
    }

    /**
     * Stores the token in memory only. Passing null makes the next read go back to shared
     * preferences.
     */
    public synchronized void setTCEOAuthToken(String token) {
        this.oauthToken = token;
    }

    /**
     * When no token is held, this reads it from shared preferences under a fixed key and caches
     * it. If that lookup also gives null, the field stays null and the lookup runs again on the
     * next call.
     */
    public synchronized String getTCEOAuthToken() {
        if (oauthToken == null){
            oauthToken = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.tceOAuthToken");
        }
        return oauthToken;
    }
}
