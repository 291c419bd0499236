package com.dravoria;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dravoria.api.RepairVideo;
import com.dravoria.connect.RepairVideoConnectionFactory;
import com.dravoria.dao.DatabaseHelper;
import com.dravoria.dao.DatabaseManager;
import com.dravoria.messaging.chat.ChatClientManager;
import com.dravoria.utils.SharedPreferencesUtils;

import org.springframework.security.crypto.encrypt.AndroidEncryptors;
import org.springframework.social.connect.Connection;
import org.springframework.social.connect.ConnectionRepository;
import org.springframework.social.connect.sqlite.SQLiteConnectionRepository;
import org.springframework.social.connect.sqlite.support.SQLiteConnectionRepositoryHelper;
import org.springframework.social.connect.support.ConnectionFactoryRegistry;

/**
 * The application: sets up the preferences and the database, and keeps what the whole app shares:
 * the device id, the server's base URL, the OAuth 1 connection to the server (its API, or null when
 * logged out), the Bearer token and the chat client.
 */
public class RepairVideoMainApplication extends Application {

    private static final String TAG = RepairVideoMainApplication.class.getSimpleName();

    /** OAuth 1 consumer credentials this app signs its requests with. */
    private static final String CONSUMER_KEY = "dravoria-android";
    private static final String CONSUMER_SECRET = "dravoria-android-secret";

    private static RepairVideoMainApplication instance;

    private RepairVideoConnectionFactory connectionFactory;
    private ConnectionRepository connectionRepository;
    private ChatClientManager chatClientManager;

    public static RepairVideoMainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SharedPreferencesUtils.initializeInstance(this);
        DatabaseManager.initializeInstance(DatabaseHelper.getInstance(this));
    }

    public String getBaseUrl() {
        return SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                SharedPreferencesUtils.BASE_URL, GlobalConfig.ENDPOINTS[0]);
    }

    public void setBaseUrl(String baseUrl) {
        SharedPreferencesUtils.getInstance().setValueString(SharedPreferencesUtils.BASE_URL, baseUrl);
    }

    public String getDeviceId_2() {
        return SharedPreferencesUtils.getInstance().getValueString(SharedPreferencesUtils.DEVICE_ID);
    }

    public void setDeviceId(String deviceId) {
        SharedPreferencesUtils.getInstance().setValueString(SharedPreferencesUtils.DEVICE_ID, deviceId);
    }

    /** The Bearer token that /api/exchange issued. */
    public String getOAuthToken() {
        return SharedPreferencesUtils.getInstance().getValueString(SharedPreferencesUtils.O_AUTH_TOKEN);
    }

    public void setOAuthToken(String token) {
        SharedPreferencesUtils.getInstance().setValueString(SharedPreferencesUtils.O_AUTH_TOKEN, token);
    }

    public String getConsumerKey() {
        return CONSUMER_KEY;
    }

    public Long getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0L : info.versionCode;
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package info not found", e);
            return null;
        }
    }

    public synchronized RepairVideoConnectionFactory getConnectionFactory() {
        if (connectionFactory == null) {
            connectionFactory = new RepairVideoConnectionFactory(CONSUMER_KEY, CONSUMER_SECRET);
        }
        return connectionFactory;
    }

    public synchronized ConnectionRepository getConnectionRepository() {
        if (connectionRepository == null) {
            ConnectionFactoryRegistry registry = new ConnectionFactoryRegistry();
            registry.addConnectionFactory(getConnectionFactory());
            connectionRepository = new SQLiteConnectionRepository(new SQLiteConnectionRepositoryHelper(this),
                    registry, AndroidEncryptors.noOpText());
        }
        return connectionRepository;
    }

    /** The server's API for the logged-in user, or null when nobody is logged in. */
    public RepairVideo getApi() {
        Connection<RepairVideo> connection = getConnectionRepository().findPrimaryConnection(RepairVideo.class);
        return connection == null ? null : connection.getApi();
    }

    public void removeConnections() {
        getConnectionRepository().removeConnections(getConnectionFactory().getProviderId());
    }

    public synchronized ChatClientManager getChatClientManager() {
        if (chatClientManager == null) {
            chatClientManager = new ChatClientManager();
        }
        return chatClientManager;
    }
}
