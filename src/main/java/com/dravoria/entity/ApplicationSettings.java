/*
 * Holds a snapshot of device, app and dealer diagnostics as plain string fields, plus one int
 * count, filled through setters and read back through getters. The toString override turns the
 * whole object into JSON with Gson, so that string is how the snapshot is meant to be serialized.
 * Gson reads the fields directly, not through the getters. Any getter-side defaulting therefore
 * shows up in that JSON only after the getter has been called once.
 */
package com.dravoria.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ApplicationSettings {

    private String dealerId;
    private String dealerName;
    private String email;
    private String phoneNumber;
    private String userId;
    private String appVersion;
    private String dateTime;
    private String phoneId;
    private String phoneType;
    private String phoneOsVersion;
    private String wifiInternetSettings;
    private String dravoRiaServer;
    private String memoryFree;
    private String storageFree;
    private String videoStored;
    /**
     * A primitive int, so it defaults to 0 and is always present in the JSON, unlike the String
     * fields that stay null until set.
     */
    private int oldVideosCount;
    private String location;
    private String locationServices;
    private String accessToMicrophone;
    private String notifications;
    private String autoRotate;
    private String googlePlayAccount;
    private String comment;
    private String networkType;
    private String networkTest;
    private String bandwidthTest;
    private String videoSettings;
    /**
     * Starts as an empty string rather than null. Gson's default output omits null fields, so this
     * key appears in the JSON even when nothing sets a schedule.
     */
    private String storageCleanupSchedule = "";
    private String battery;
    private String videoFormat;
    private String oldVideosStored;
    private String memoryTotal;

    public String getDealerId() {
        return dealerId;
    }

    public void setDealerId(String dealerId) {
        this.dealerId = dealerId;
    }

    public String getDealerName() {
        return dealerName;
    }

    public void setDealerName(String dealerName) {
        this.dealerName = dealerName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneOsVersion() {
        return phoneOsVersion;
    }

    public void setPhoneOsVersion(String phoneOsVersion) {
        this.phoneOsVersion = phoneOsVersion;
    }

    public String getWifiInternetSettings() {
        return wifiInternetSettings;
    }

    public void setWifiInternetSettings(String wifiInternetSettings) {
        this.wifiInternetSettings = wifiInternetSettings;
    }

    public String getDravoRiaServer() {
        return dravoRiaServer;
    }

    public void setDravoRiaServer(String dravoRiaServer) {
        this.dravoRiaServer = dravoRiaServer;
    }

    public String getMemoryFree() {
        return memoryFree;
    }

    public void setMemoryFree(String memoryFree) {
        this.memoryFree = memoryFree;
    }

    public String getStorageFree() {
        return storageFree;
    }

    public void setStorageFree(String storageFree) {
        this.storageFree = storageFree;
    }

    public String getVideoStored() {
        return videoStored;
    }

    public void setVideoStored(String videoStored) {
        this.videoStored = videoStored;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationServices() {
        return locationServices;
    }

    public void setLocationServices(String locationServices) {
        this.locationServices = locationServices;
    }

    public String getAccessToMicrophone() {
        return accessToMicrophone;
    }

    public void setAccessToMicrophone(String accessToMicrophone) {
        this.accessToMicrophone = accessToMicrophone;
    }

    public String getNotifications() {
        return notifications;
    }

    public void setNotifications(String notifications) {
        this.notifications = notifications;
    }

    public String getAutoRotate() {
        return autoRotate;
    }

    public void setAutoRotate(String autoRotate) {
        this.autoRotate = autoRotate;
    }

    public String getGooglePlayAccount() {
        return googlePlayAccount;
    }

    public void setGooglePlayAccount(String googlePlayAccount) {
        this.googlePlayAccount = googlePlayAccount;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getNetworkTest() {
        return networkTest;
    }

    public void setNetworkTest(String networkTest) {
        this.networkTest = networkTest;
    }

    public String getBandwidthTest() {
        return bandwidthTest;
    }

    public void setBandwidthTest(String bandwidthTest) {
        this.bandwidthTest = bandwidthTest;
    }

    public String getVideoSettings() {
        return videoSettings;
    }

    public void setVideoSettings(String videoSettings) {
        this.videoSettings = videoSettings;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setStorageCleanupSchedule(String storageCleanupSchedule) {
        this.storageCleanupSchedule = storageCleanupSchedule;
    }

    public String getStorageCleanupSchedule() {

        return storageCleanupSchedule;
    }


    /**
     * Builds a fresh Gson each call and serializes by reflection over the declared fields. Fields
     * still null are left out by Gson's default settings. For example, with only dealerId set, the
     * JSON holds dealerId, storageCleanupSchedule as "" and oldVideosCount as 0.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this, ApplicationSettings.class);
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getVideoFormat() {
        return videoFormat;
    }

    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public int getOldVideosCount() {
        return oldVideosCount;
    }

    public void setOldVideosCount(int oldVideosCount) {
        this.oldVideosCount = oldVideosCount;
    }

    public void setOldVideosStored(String oldVideosStored) {
        this.oldVideosStored = oldVideosStored;
    }

    /**
     * Defaults null to "0" and writes that back into the field, so calling this getter changes the
     * object. After one call, toString includes oldVideosStored as "0" where it was previously
     * absent.
     */
    public String getOldVideosStored() {
        oldVideosStored = oldVideosStored == null ? "0" : oldVideosStored;
        return oldVideosStored;
    }

    public String getMemoryTotal() {
        return memoryTotal;
    }

    public void setMemoryTotal(String memoryTotal) {
        this.memoryTotal = memoryTotal;
    }
}
