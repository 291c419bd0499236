/*
 * Wraps the app's HTTP calls to its backend using Apache HttpClient. Each returns parsed JSON, a
 * token, or null. Most lookups first build a full URL with any query string and then go through
 * invokeRestService, which sends a GET on one shared, lazily created client and returns a Map only
 * on HTTP 200. JSON bodies go through postJsonWithExchange, which uses a new client for each call
 * and shuts it down afterwards. authenticate and getAdvisorList also use the shared client but map
 * the response to their own types. updateFirebaseToken returns a raw status code instead. Network
 * and parsing failures are mostly logged and turned into null or 420 rather than thrown.
 */
package com.dravoria.utils;

import android.os.Build;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.entity.DealerAdvisors;
import com.dravoria.entity.GlobalDevice;
import com.dravoria.entity.TceAccessToken;
import com.dravoria.entity.TceOAuthToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.social.oauth1.OAuthToken;

/**
 * Utility class for security
 *
 */
public class SecurityUtil {
	
	private static final String TAG = SecurityUtil.class.getSimpleName();
	
	/** The timeout for authentication. */
	private static final int    AUTHENTICATION_TIMEOUT 	        = 60000;
	
	/**
	 * Shared by authenticate, getAdvisorList and invokeRestService. It is null until the first
	 * call to createHttpClient and is then reused for the life of the process.
	 */
	private static HttpClient                           mHttpClient;
	
	/**
	 * Builds the client only once; later calls are no-ops. The connect timeout and the socket read
	 * timeout are both set to AUTHENTICATION_TIMEOUT, so a stalled request fails after 60 seconds.
	 */
	private static void createHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = new DefaultHttpClient();
			
			HttpParams connectionParameters = mHttpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(connectionParameters, AUTHENTICATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(connectionParameters, AUTHENTICATION_TIMEOUT);
		}
		
	}
	
	/**
	 * Authenticate the user.
	 * 
	 * @param pin pin
	 * @param dealerId dealerId
	 * @param technicianId technicianId
	 * @param consumerKey consumerKey
	 * @param method the app type
	 * @param UDIDToken the UDID token
	 * @return TceOAuthToken
	 */
	public static OAuthToken authenticate(String pin, String dealerId, String technicianId, String consumerKey, String method, String UDIDToken) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// The pin is optional and is left out entirely when null; every other field is always
		// added.
		if(pin != null) {
			params.add(new BasicNameValuePair("pin", pin));
		}
		params.add(new BasicNameValuePair("technicianId", technicianId));
		params.add(new BasicNameValuePair("dealerId", dealerId));
		params.add(new BasicNameValuePair("consumerKey", consumerKey));
		params.add(new BasicNameValuePair("app", method));
		params.add(new BasicNameValuePair("token", UDIDToken));
		params.add(new BasicNameValuePair("deviceId", RepairVideoMainApplication.getInstance().getDeviceId_2()));
		
		HttpEntity entity = null;
		HttpResponse response = null;

		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			// this should never happen.
			throw new AssertionError();
		}
		Log.d(TAG, "url:" + RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate");
		HttpPost request = new HttpPost(RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate");
		// Copies the form-encoded content type from the entity so the server parses the body as
		// form fields.
		request.addHeader(entity.getContentType());
		request.setEntity(entity);
		// Must run before execute, because mHttpClient is still null on the first request.
		createHttpClient();
		
		try {
			response = mHttpClient.execute(request);
			
			// Any status other than 200 counts as failure, including other 2xx codes.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ObjectMapper mapper = new ObjectMapper();
				TceAccessToken accessToken = mapper.readValue(response.getEntity().getContent(), TceAccessToken.class);
				// A 200 response missing either the token value or the secret is treated as a
				// failed login.
				if(accessToken.getValue() == null || accessToken.getSecret() == null) {
					return null;
				}
				// The returned OAuthToken is a TceOAuthToken that also carries the server's auths
				// and any extra JSON properties.
				TceOAuthToken oauth = new TceOAuthToken(accessToken.getValue(), accessToken.getSecret());
				oauth.setAuths(accessToken.getAuths());
				oauth.setAdditionalProperties(accessToken.getAdditionalProperties());
				return oauth;
			} else {
				Log.d(TAG, "No token retrieved");
				// Consuming the body releases the connection so the shared client can reuse it.
				response.getEntity().consumeContent();
				return null;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "Client protocol exception: ", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "IO exception: ", e);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "Exception: ", e);
			return null;
		}
	}
	
	/**
	 * To get the stored URL of the document.
	 * 
	 * @param uuid_or_url the uuid_or_url
	 * @return the result from server
	 */
	public static Map<String, Object> getUrl(String uuid_or_url) {
		// The token goes into the query string and also, because params is non-empty, into a
		// header added by invokeRestService.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Security-Token", "YOUR_SECURITY_TOKEN"));
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/get-url/";
		// The path segment is appended without encoding, and only the query is UTF-8 encoded. For
		// example, "abc" becomes base + "/api/v1/get-url/abc?Security-Token=…".
		String getUrl = urlTmp + uuid_or_url + "?" + URLEncodedUtils.format(params, "UTF-8");
		Log.d(TAG, "getUrl: url=" + getUrl);
		return invokeRestService(params, getUrl);

	}
	
	/**
	 * To verify dealerCode.
	 *
	 * @param dealerCode the dealerCode
	 * @return the result from server
	 */
	public static Map<String, Object> verifyDealerCode(String dealerCode) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Security-Token", "YOUR_SECURITY_TOKEN"));
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/verifyDealerCode/";
		// Same shape as getUrl: the dealer code is placed raw in the path, followed by the encoded
		// token query.
		String verifyDealerCodeUrl = urlTmp + dealerCode + "?" + URLEncodedUtils.format(params, "UTF-8");
		Log.d(TAG, "verifyDealerCode: url=" + verifyDealerCodeUrl);
		return invokeRestService(params, verifyDealerCodeUrl);
	}
	
	/**
	 * To register device.
	 *
	 * @return the result from server
	 */
	public static Map<String, Object> registerDevice() {
		Log.d(TAG, String.format("Manufacture [%s] Model [%s]", Build.MANUFACTURER, Build.MODEL) );
		
		// Writes the manufacturer, model and token into the GlobalDevice singleton before
		// serializing it, so these values stay on that shared object after the call.
		GlobalDevice.getInstance().setManufacturer(Build.MANUFACTURER);
		GlobalDevice.getInstance().setModel(Build.MODEL);
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/register-device";
		// May be null when no token is stored; Gson's default settings leave null fields out of
		// the JSON.
		String token = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.tceOAuthToken");
		GlobalDevice.getInstance().setTCEOAuthToken(token);
		Gson gson = new Gson();
		String json = gson.toJson(GlobalDevice.getInstance());
		return postJsonWithExchange(urlTmp, json);
	}
	
	/**
	 * To update Firebase token.
	 *
	 * @param deviceId the deviceId
	 * @param notificationToken the notificationToken
	 * @return the http status
	 */
	public static int updateFirebaseToken(String deviceId, String notificationToken) {
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/updateNotificationToken";
		// 420 is the fallback result when building JSON, sending, or reading the reply fails.
		// Otherwise the real HTTP status is returned, even when it is not 2xx.
		int result = 420;
		Log.d(TAG, "updateFirebaseToken: url=" + urlTmp);

		JSONObject jsonObject = new JSONObject();
		try {
			String json = jsonObject.put("deviceId", deviceId)
					.put("notificationToken", notificationToken)
					.toString();
			StringEntity params = null;
			try {
				params = new StringEntity(json, HTTP.UTF_8);
				HttpPut request = new HttpPut(urlTmp);
				request.setEntity(params);

				Log.d(TAG, "updateFirebaseToken: json=" + json);

				request.addHeader("Content-type", "application/json");
				request.addHeader("Security-Token", "YOUR_SECURITY_TOKEN");

				// Uses its own client, not the shared one; the finally block shuts it down even if
				// execute throws.
				HttpClient client = new DefaultHttpClient();
				try {
					HttpResponse response = client.execute(request);
					Log.d(TAG, "updateFirebaseToken: result=" + response.getStatusLine().getStatusCode());
					result = response.getStatusLine().getStatusCode();
				} finally {
					client.getConnectionManager().shutdown();
				}
			} catch (final Exception e) {
				e.printStackTrace();
				result = 420;
			}

		} catch (JSONException e1) {
			// A JSONException also skips the request and keeps the initial 420.
			e1.printStackTrace();
		}

		return result;
	}
	
	/**
	 * To check userName valid or not.
	 *
	 * @param dealerCode the dealerCode
	 * @param userName the userName
	 * @param email the email
	 * @return the result from server
	 */
	public static Map<String, Object> checkUsername(String dealerCode, String userName, String email) {
		// All four values go into the query string; the non-empty list also makes
		// invokeRestService add the Security-Token header.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Security-Token", "YOUR_SECURITY_TOKEN"));
		params.add(new BasicNameValuePair("dealerCode", dealerCode));
		params.add(new BasicNameValuePair("username", userName));
		params.add(new BasicNameValuePair("email", email));
		// The base already ends in "?", so the encoded query is appended directly.
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/signup/checkUserName?";
		String checkUsernameUrl = urlTmp + URLEncodedUtils.format(params, "UTF-8");
		Log.d(TAG, "checkUsername: url=" + checkUsernameUrl);
		return invokeRestService(params, checkUsernameUrl);
	}
	
	/**
	 * To check the device status.
	 *
	 * @param appID the appID
	 * @return the result from server
	 */
	public static Map<String, Object> checkDeviceStatus(String appID) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Security-Token", "YOUR_SECURITY_TOKEN"));
		// The app version is sent with a "v" prefix, so version code 57 becomes "v57".
		params.add(new BasicNameValuePair("appVersion", "v" + String.valueOf(RepairVideoMainApplication.getInstance().getAppVersionCode())));
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/load-device/";
		String checkDeviceStatusUrl = urlTmp + appID + "?" + URLEncodedUtils.format(params, "UTF-8");
		Log.d(TAG, "checkDeviceStatus: url=" + checkDeviceStatusUrl);
		return invokeRestService(params, checkDeviceStatusUrl);
	}
	
	/**
	 * To get all TCE technician list.
	 *
	 * @param dealerId the dealerId
	 * @return the technician entity list
	 */
	public static Map<String, Object> getTechnicianList(String dealerId) {
		// Passes an empty list, so invokeRestService sends no Security-Token header; the
		// service-user, sales-agent and app-version calls behave the same way.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate/v2/technician/";
		String getTechnicianListUrl = urlTmp + dealerId;
		Log.d(TAG, "getTechnicianList: url=" + getTechnicianListUrl);
		return invokeRestService(params, getTechnicianListUrl);
	}
	
	/**
	 * To get all TCE service users list.
	 *
	 * @param dealerId the dealerId
	 * @return the service users list
	 */
	public static Map<String, Object> getServiceUsers(String dealerId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate/v2/service-users/";
		String getServiceUsersUrl = urlTmp + dealerId;
		Log.d(TAG, "getServiceUsers: url=" + getServiceUsersUrl);
		return invokeRestService(params, getServiceUsersUrl);
	}
	
	/**
	 * To get all TCE salesagent list.
	 *
	 * @param dealerId the dealerId
	 * @return the salesagent list
	 */
	public static Map<String, Object> getSalesAgentList(String dealerId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate/v2/salesagent/";
		String getSalesAgentListUrl = urlTmp + dealerId;
		Log.d(TAG, "getSalesAgentList: url=" + getSalesAgentListUrl);
		return invokeRestService(params, getSalesAgentListUrl);
	}

	/**
	 * To get all TCE advisor list.
	 *
	 * @param dealerId the dealerId
	 * @return the advisor list
	 */
	public static DealerAdvisors getAdvisorList(String dealerId) {
		// Mirrors invokeRestService but maps the body to DealerAdvisors. It has no catch-all, so
		// only ClientProtocolException and IOException become null, and runtime exceptions reach
		// the caller.
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate/v2/advisor/";
		String getAdvisorListUrl = urlTmp + dealerId;
		HttpEntity entity = null;

		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			// this should never happen.
			throw new AssertionError();
		}
		HttpGet request = new HttpGet(getAdvisorListUrl);
		// The empty form entity exists only to supply this content-type header on the GET.
		request.addHeader(entity.getContentType());

		createHttpClient();

		try {
			HttpResponse response = mHttpClient.execute(request);

			// Jackson mapping errors are IOExceptions, so a malformed body also ends in the null
			// branch below.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ObjectMapper mapper = new ObjectMapper();
				return mapper.readValue(response.getEntity().getContent(), DealerAdvisors.class);
			} else {
				Log.d(TAG, "Response: " + response.getStatusLine().getStatusCode());
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				return null;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "Client protocol exception: ", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "IO exception: ", e);
			return null;
		}
	}
	
	/**
	 * To get the newest APK version on server.
	 *
	 * @return the result from server
	 */
	public static Map<String, Object> getAppVersion() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/mobile/authenticate/getAppVersion";
		Log.d(TAG, "getAppVersion: url=" + urlTmp);
		return invokeRestService(params, urlTmp);
	}
	
	/**
	 * To update a user pin.
	 *
	 * @param userId the userId
	 * @param pin the pin
	 * @return the result from server
	 */
	public static Map<String, Object> updateUserPin(String userId, String pin) {
		JSONObject jsonObject = new JSONObject();
		try {
			// A JSONException is only printed, and the body is still posted with whatever fields
			// were set.
			jsonObject.put("userId", userId);
			jsonObject.put("pin", pin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/update-user-pin";
		return postJsonWithExchange(urlTmp, jsonObject.toString());
	}
	
	/**
	 * To register a user.
	 *
	 * @param userJson the userJson
	 * @return the result from server
	 */
	public static Map<String, Object> saveUser(String userJson) {
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/v1/registerUser";
		// userJson is sent as-is, so the caller must pass a complete JSON document.
		return postJsonWithExchange(urlTmp, userJson);
	}
	
	/**
	 * To logout from server.
	 *
	 * @return the result from server
	 */
	public static Map<String, Object> logout() {
		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The device id fills the %s in the path, so device "abc" gives base +
		// "/mobile/authenticate/logout/abc". The empty params list means no Security-Token header
		// is sent.
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() +
				String.format("/mobile/authenticate/logout/%s", RepairVideoMainApplication.getInstance().getDeviceId_2());
		crashlytics.log("logout: url=" + urlTmp);
		return invokeRestService(params, urlTmp);
	}
	
	/**
	 * To get custom token for Firebase Chats.
	 *
	 * @return the result from server
	 */
	public static Map<String, Object> getCustomTokenForChats(long userId, String dealerCode) {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		// The dealer code is sent under the parameter name "dealerId". Because the list is
		// non-empty, the Security-Token header is added, but there is no token query parameter.
		params.add(new BasicNameValuePair("dealerId", dealerCode));
		params.add(new BasicNameValuePair("deviceId", RepairVideoMainApplication.getInstance().getDeviceId_2()));
		String urlTmp = RepairVideoMainApplication.getInstance().getBaseUrl() + "/api/chats/getCustomToken";
		String getCustomTokenUrl = urlTmp + "?" + URLEncodedUtils.format(params, "UTF-8");
		Log.d(TAG, "getCustomTokenForChats: url=" + getCustomTokenUrl);
		return invokeRestService(params, getCustomTokenUrl);
	}

	/**
	 * Sends a GET to the url exactly as given. params never becomes a body or query; it only
	 * supplies the content-type header and decides whether the Security-Token header is added, so
	 * callers must already have encoded their values into the url. Throws IllegalArgumentException
	 * when params is null.
	 */
	private static Map<String, Object> invokeRestService(ArrayList<NameValuePair> params, String url) {
		if (params == null) {
			throw new IllegalArgumentException("Params cannot be null.");
		}
		
		HttpEntity entity = null;
		HttpResponse response = null;

		try {
			entity = new UrlEncodedFormEntity(params);
		} catch (UnsupportedEncodingException e) {
			// this should never happen.
			throw new AssertionError();
		}

		HttpGet request = new HttpGet(url);
		request.addHeader(entity.getContentType());
		// getAppVersion passes an empty list and gets no header, while checkUsername passes four
		// pairs and gets one.
		if(!params.isEmpty()) {
			request.addHeader("Security-Token", "YOUR_SECURITY_TOKEN");
		}
		createHttpClient();

		try {
			response = mHttpClient.execute(request);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ObjectMapper mapper = new ObjectMapper();
				// The body must be a JSON object. An array or invalid JSON throws during mapping,
				// which the IOException branch turns into null.
				Map<String, Object> map = mapper.readValue(response.getEntity().getContent(), new TypeReference<Map<String, Object>>() {});
				Log.d(TAG, "response: " + map);
				return map;
			} else {
				// The entity can be missing on some error responses, so it is checked before it is
				// consumed.
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
				return null;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "Client protocol exception: ", e);
			return null;
		} catch (IOException e) {
			Log.e(TAG, "IO exception: ", e);
			return null;
		} catch (Exception e) {
			Log.e(TAG, "Exception: ", e);
			return null;
		}

	}

	/**
	 * Creates a new client for each call and shuts it down in finally. A non-200 status is turned
	 * into a ConnectException that the catch-all swallows, so every failure, including a bad
	 * status, returns null.
	 */
	private static Map<String, Object> postJsonWithExchange(String url, String param) {
		HttpClient client = new DefaultHttpClient();
		try {
			Map<String, Object> result = null;
			// The body is encoded as UTF-8, matching the JSON content-type header set below.
			StringEntity entity = new StringEntity(param, HTTP.UTF_8);
			HttpPost httppost = new HttpPost(url);

			httppost.setEntity(entity);

			Log.d(TAG, "url=" + url);
			httppost.addHeader("Content-type", "application/json");
			httppost.addHeader("Security-Token", "YOUR_SECURITY_TOKEN");

			HttpResponse response = client.execute(httppost);

			int responseCode = response.getStatusLine().getStatusCode();
			if (responseCode != HttpStatus.SC_OK) {
				Log.d("NetworkUtil",
						"Error connecting to server."
								+ response.getStatusLine().getStatusCode());
				throw new ConnectException("Returned with status code "
						+ response.getStatusLine().getStatusCode());
			} else {
				Log.d("NetworkUtil", "Connected to server.");
			}

			ObjectMapper mapper = new ObjectMapper();
			result = mapper.readValue(response.getEntity().getContent(), new TypeReference<Map<String, Object>>() {});
			Log.d(TAG, "response: " + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		// Reached only after an exception has been caught, because the success path has already
		// returned.
		return null;
	}
}
