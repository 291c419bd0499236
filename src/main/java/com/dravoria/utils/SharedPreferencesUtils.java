/*
 * Wraps one app-private SharedPreferences file, named by PREFS_NAME, behind a process-wide
 * singleton, and defines the key strings callers pass to it. initializeInstance must run once with
 * a Context before any getInstance call, or getInstance throws IllegalStateException. Setters turn
 * null into a fixed fallback and write through an editor. Most writes use apply; clear and
 * removeValue use commit. Getters read with per-type defaults, so an absent key comes back as
 * null, false or -1 unless a WithDefault variant supplies another value.
 */
package com.dravoria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class SharedPreferencesUtils
{
	/** Shared preferences file name */
	public static final String PREFS_NAME = "com.dravoria.sharedprefs";
	/**
	 * Most keys are namespaced by prefixing PREFS_NAME, giving for example
	 * "com.dravoria.sharedprefs.userDefaultVideoResolution".
	 */
	public static final String USER_DEFAULT_VIDEO_RESOLUTION = PREFS_NAME + ".userDefaultVideoResolution";
	public static final String USER_DEFAULT_AUDIO_SOURCE = PREFS_NAME + ".userDefaultAudioSource";

	public static final String DELETE_VIDEO_SCHEDULE = PREFS_NAME + ".videoSchedule";
	public static final String SELECTED_APP = PREFS_NAME + ".selectedApp";

	public static final String APP_TYPE = PREFS_NAME + ".appType";
	public static final String IS_SALES_PIN_REQUIRED = PREFS_NAME + ".isSalesPinRequired";
	public static final String IS_SERVICE_PIN_REQUIRED = PREFS_NAME + ".isServicePinRequired";
	public static final String SUPPORT_SALES = PREFS_NAME + ".supportSales";
	public static final String SUPPORT_SERVICE = PREFS_NAME + ".supportService";

	/**
	 * This value and its param are not built from PREFS_NAME, unlike the keys above.
	 */
	public static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
	public static final String REQUEST_AUTHORIZATION_INTENT_PARAM = REQUEST_AUTHORIZATION_INTENT + ".param";

	/** OAuth tokens */
	public static final String O_AUTH_TOKEN = PREFS_NAME + ".oAuthToken";
	public static final String TCE_OAUTH_TOKEN = PREFS_NAME + ".tceOAuthToken";

	public static final String TECHNICIAN_ROLE = PREFS_NAME + ".technicianRole";

	/** Technician id */
	public static final String TECHNICIAN_ID = PREFS_NAME + ".technicianId";

	/** Technician name */
	public static final String TECHNICIAN_NAME = PREFS_NAME + ".technicianName";

	/** Device name */
	public static final String DEVICE_NAME = PREFS_NAME + ".deviceName";

	/** Device id */
	public static final String DEVICE_ID = PREFS_NAME + ".deviceId";

	/** Device status */
	public static final String DEVICE_STATUS = PREFS_NAME + ".deviceStatus";

	/** Device shared */
	public static final String DEVICE_SHARED = PREFS_NAME + ".deviceShared";

	/** Dealer id */
	public static final String DEALER_ID = PREFS_NAME + ".dealerId";

	/** Dealer Name */
	public static final String DEALER_NAME = PREFS_NAME + ".dealerName";

	/** Dealer Code */
	public static final String DEALER_CODE = PREFS_NAME + ".dealerCode";

	/** The base url of the api */
	public static final String BASE_URL = PREFS_NAME + ".baseUrl";

	/** The version 3 auth token */
	public static final String TOKEN_V3 = PREFS_NAME + ".tokenV3";

	/** Main S3 bucket settings */
	public static final String MAIN_S3_BUCKET_POOL_ID = PREFS_NAME + ".mainS3BucketPoolId";
	public static final String MAIN_S3_BUCKET_NAME = PREFS_NAME + ".mainS3BucketName";
	public static final String MAIN_S3_BUCKET_REGIONS = PREFS_NAME + ".mainS3BucketRegions";

	/** Chat S3 bucket settings */
	public static final String CHAT_S3_BUCKET_POOL_ID = PREFS_NAME + ".chatS3BucketPoolId";
	public static final String CHAT_S3_BUCKET_NAME = PREFS_NAME + ".chatS3BucketName";
	public static final String CHAT_S3_BUCKET_REGIONS = PREFS_NAME + ".chatS3BucketRegions";

	public static final String IS_CHAT_ENABLED = PREFS_NAME + ".isChatEnabled";
	public static final String IS_DRAVORIA_CHAT_ENABLED = PREFS_NAME + ".isDravoRiaChatEnabled";
	public static final String IS_CHAT_SYNC = PREFS_NAME + ".isChatSync";
	public static final String IS_PIN_REQUIRED = PREFS_NAME + ".isPinRequired";

	public static final String IS_SHARED = PREFS_NAME + ".isShared";
	/**
	 * FILTERS and APP_NAME are plain strings without the PREFS_NAME prefix.
	 */
	public static final String FILTERS = "filters";
	public static final String IS_CHECKLIST_ALL_GREEN_ENABLED = PREFS_NAME + ".isChecklistAllGreenEnabled";
	public static final String IS_CHECKLIST_ENABLED = PREFS_NAME + ".isChecklistEnabled";
	public static final String APP_NAME = "RepairVideo";

	public static final String DONT_SHOW_AGAIN_FREE_SPACE_WARN = PREFS_NAME + ".dontShowAgainFreeSpaceWarn";

	public static final String AUTHS_SET = PREFS_NAME + ".authsSet";

	public static final String ANALYTICS_UPLOAD_DAY = PREFS_NAME + ".analyticsUploadDay";
	public static final String ANALYTICS_UPLOAD_START_TIME = PREFS_NAME + ".analyticsUploadStartTime";
	public static final String ANALYTICS_UPLOAD_COUNTER = PREFS_NAME + ".analyticsUploadCounter";
	public static final String ANALYTICS_UPLOAD_TIME_SUM = PREFS_NAME + ".analyticsUploadTimeSum";

	public static final String YOUTUBE_UPLOAD_COMPLETE = "org.transparentce.youtubeuploadcomplete";

	/**
	 * These share-setting suffixes begin with a dot but carry no PREFS_NAME prefix, so they do not
	 * share the namespace of the prefixed keys.
	 */
	public static final String ENABLE_EG_SHARE = ".enableEvergreenShare";
	public static final String ENABLE_PD_SHARE = ".enablePredeliveryShare";
	public static final String ENABLE_SAI_SHARE = ".enableSaiShare";
	public static final String ENABLE_TESTI_SHARE = ".enableTestiShare";
	public static final String ENABLE_PIBE_SHARE = ".enablePibeShare";

	public static final String ENABLE_EG_FACEBOOK_SHARE = ".enableEgFaceBookShare";
	public static final String ENABLE_EG_YOUTUBE_SHARE = ".enableEgYouTubeShare";
	public static final String ENABLE_SAI_FACEBOOK_SHARE = ".enableSaiFaceBookShare";
	public static final String ENABLE_SAI_YOUTUBE_SHARE = ".enableSaiYouTubeShare";
	public static final String ENABLE_PD_FACEBOOK_SHARE = ".enablePdFaceBookShare";
	public static final String ENABLE_PD_YOUTUBE_SHARE = ".enablePdYouTubeShare";
	public static final String ENABLE_TESTI_FACEBOOK_SHARE = ".enableTestiFaceBookShare";
	public static final String ENABLE_TESTI_YOUTUBE_SHARE = ".enableTestiYouTubeShare";
	public static final String ENABLE_PIBE_YOUTUBE_SHARE = ".enablePibeYouTubeShare";

	public static final String SALES_VIDEO_REVIEW = ".salesVideoReview";
	public static final String HAS_FB_CONNECTION = ".hasFBConnection"; //facebook
	public static final String HAS_YT_CONNECTION = ".hasYTConnection"; //youtube

	public static final String ENABLE_SOCIAL_SHARE = ".enableSocialShare";

	public static final String LATITUDE = PREFS_NAME + ".latitude";
	public static final String LONGITUDE = PREFS_NAME + ".longitude";

	/**
	 * Handle to the preferences file, bound once in the constructor; every accessor reads or edits
	 * through it.
	 */
	private final SharedPreferences mPref;
	/**
	 * Set by initializeInstance and null until then.
	 */
	private static SharedPreferencesUtils INSTANCE;

	private SharedPreferencesUtils(Context context)
	{
		// Mode 0 is Context.MODE_PRIVATE. Only the SharedPreferences handle is kept, not the
		// Context itself.
		mPref = context.getSharedPreferences(PREFS_NAME, 0);
	}

	public static void initializeInstance(Context context)
	{
		// Double-checked locking: the outer check skips the lock once the instance exists, and the
		// inner check stops two threads that both saw null from each building an instance. Calls
		// after the first ignore their Context.
		if (INSTANCE == null)
		{
			synchronized (SharedPreferencesUtils.class)
			{
				if (INSTANCE == null)
				{
					INSTANCE = new SharedPreferencesUtils(context);
				}
			}
		}
	}

	public static SharedPreferencesUtils getInstance()
	{
		// Fails fast rather than returning null when initializeInstance has not run.
		if (INSTANCE == null)
		{
			throw new IllegalStateException(SharedPreferencesUtils.class.getSimpleName()
					+ " is not initialized, call initializeInstance(..) method first.");
		}
		return INSTANCE;
	}

	public void setValueString(String key, String val)
	{
		// Null is stored as "", so getValueString later returns "" instead of null. It returns
		// null only for a key that was never written or was removed.
		if (val == null)
		{
			val = "";
		}
		// apply updates the in-memory values at once, writes to disk in the background and reports
		// no result.
		mPref.edit().putString(key, val).apply();
	}

	public void setValueBoolean(String key, Boolean val)
	{
		if (val == null)
		{
			// Null becomes false, the same value getValueBoolean returns for a missing key.
			val = false;
		}
		mPref.edit().putBoolean(key, val).apply();
	}

	public void setValueInt(String key, int val)
	{
		// getValueInt returns -1 for a missing key, so a stored -1 cannot be told apart from
		// absence.
		mPref.edit().putInt(key, val).apply();
	}

	public void setValueLong(String key, Long val)
	{
		if (val == null)
		{
			// Null is stored as -1, matching getValueLong's default, so a null write reads back
			// like a missing key.
			val = (long) -1;
		}
		mPref.edit().putLong(key, val).apply();
	}

	public String getValueString(String key)
	{
		return mPref.getString(key, null);
	}

	/**
	 * The WithDefault getters return defval only when the key is absent. A key stored with a
	 * different type makes the platform getter throw ClassCastException.
	 */
	public String getValueStringWithDefault(String key, String defval)
	{
		return mPref.getString(key, defval);
	}

	public long getValueLongWithDefault(String key, long defval)
	{
		return mPref.getLong(key, defval);
	}

	public Set<String> getValueStringSet(String key)
	{
		// Returns null when the key has never been set.
		return mPref.getStringSet(key, null);
	}

	public boolean getValueBoolean(String key)
	{
		return mPref.getBoolean(key, false);
	}

	public boolean getValueBooleanWithDefault(String key, boolean defval)
	{
		return mPref.getBoolean(key, defval);
	}

	public int getValueInt(String key)
	{
		return mPref.getInt(key, -1);
	}

	public long getValueLong(String key)
	{
		return mPref.getLong(key, -1);
	}

	public void remove(String key)
	{
		mPref.edit().remove(key).apply();
	}

	public void clear()
	{
		// commit writes synchronously and blocks the caller until the file is written, unlike the
		// apply used by the setters.
		mPref.edit().clear().commit();
	}

	public void putStringSet(String key, HashSet<String> hs)
	{
		// Stores a copy, so later changes the caller makes to hs do not alter the stored value.
		mPref.edit().putStringSet(key, new HashSet<String>(hs)).apply();
	}

	public void removeValue(String key)
	{
		// Same removal as remove, but committed synchronously instead of with apply.
		mPref.edit().remove(key).commit();
	}
}
