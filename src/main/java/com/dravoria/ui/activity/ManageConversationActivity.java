package com.dravoria.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.entity.Conversation;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.utils.FormattingUtils;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts a text conversation with a customer, optionally tied to a repair order.
 */
public class ManageConversationActivity extends BaseActivity
{
	private EditText mFirstName;
	private EditText mLastName;
	private EditText mMobile;
	private EditText mMessage;
    private String mOrderType, mMobileExtra, mLastNameExtra, mFirstNameExtra;
    private Long mId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_conversation);

        getArguments();
        setupUi();
	}

    private void getArguments()
    {
        mFirstNameExtra = getIntent().getStringExtra("firstName");
        mLastNameExtra = getIntent().getStringExtra("lastName");
        mMobileExtra = getIntent().getStringExtra("mobile");
        mOrderType = getIntent().getStringExtra("orderType");
        // -1 means no repair order. It later selects a null id and flag "-1" when creating the
        // conversation.
        mId = getIntent().getLongExtra("repairOrderId", -1);
    }

    private void setupUi()
    {
        setupToolbar();

        mFirstName = findViewById(R.id.coFirstName);
        mLastName = findViewById(R.id.coLastName);
        mMobile = findViewById(R.id.coMobile);
        mMessage = findViewById(R.id.coMessage);

        // Prefilled values come from the caller and are locked against editing.
        if(!TextUtils.isEmpty(mFirstNameExtra))
        {
            mFirstName.setText(mFirstNameExtra);
            mFirstName.setEnabled(false);
        }

        if(!TextUtils.isEmpty(mLastNameExtra))
        {
            mLastName.setText(mLastNameExtra);
            mLastName.setEnabled(false);
        }

        if(!TextUtils.isEmpty(mMobileExtra))
        {
            mMobile.setText(mMobileExtra);
            mMobile.setEnabled(false);
        }

        TextView fromDealer = findViewById(R.id.fromDealer);
        fromDealer.setText(String.format("From %s:",SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.dealerName", "")));

        // On focus loss, the number is formatted and checked by the server. The result sets an
        // error on the mobile field.
        mMobile.setOnFocusChangeListener((view, hasFocus) ->
        {
            if (!hasFocus)
            {
                String mobileNumber = mMobile.getText().toString();
                mobileNumber = FormattingUtils.formatPhoneNumber(ManageConversationActivity.this, mobileNumber);
                if (!TextUtils.isEmpty(mobileNumber))
                {
                    ValidateNumberAsyncTask validateNumberAsyncTask = new ValidateNumberAsyncTask(ManageConversationActivity.this);
                    validateNumberAsyncTask.execute(mobileNumber);
                }
            }
        });

        findViewById(R.id.sendMessage).setOnClickListener((View v) ->
        {
            // Sending is blocked while the mobile field shows an error from validation.
            if (mMobile == null || mMobile.getText().length() == 0 || mMobile.getError() != null)
                showAlertDialog("Please specify mobile number");
            else if (mMessage == null || mMessage.getText().length() == 0)
                showAlertDialog("Please add a message");
            else
                clickSendMessage();

        });

        final ScrollView mainLayout = findViewById(R.id.activityRoot);
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
            }
        });

    }

    private void setupToolbar()
    {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        if (myToolbar != null)
        {
            setSupportActionBar(myToolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null)
            {
                supportActionBar.setTitle(SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.dealerName", getString(R.string.app_name)));
                supportActionBar.setSubtitle(SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.technicianName", ""));

                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every menu item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    public void showAlertDialog(String msg)
    {
		// No dialog is built once the activity is finishing.
		if (isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    private void clickSendMessage()
    {
        if (checkNetwork())
        {
            // The server receives the formatted phone number, not the raw text.
            CreateConversationAsyncTask createConversationAsyncTask = new CreateConversationAsyncTask(ManageConversationActivity.this, mFirstName.getText().toString(),
                    mLastName.getText().toString(), FormattingUtils.formatPhoneNumber(ManageConversationActivity.this, mMobile.getText().toString()),
                    mMessage.getText().toString(), mOrderType, mId);
            createConversationAsyncTask.execute();
        }

    }

	/**
	 * Passing null clears the field's error.
	 */
	private void setError(String message)
	{
		mMobile.setError(message);
	}

	/**
	 * Static and holding the activity only weakly, so a running request does not keep a closed
	 * screen reachable.
	 */
	private static class CreateConversationAsyncTask extends AsyncTask<Void, Void, LinkedHashMap>
	{
		private static final String TAG = CreateConversationAsyncTask.class.getSimpleName();

		private WeakReference<ManageConversationActivity> reference;
		private UnauthorizedException mE;
		String firstName;
		String lastName;
		String mobile;
		String message;
		String type;
		Long idRO;


		CreateConversationAsyncTask(ManageConversationActivity activity, String firstName, String lastName, String mobile, String message, String type, Long idRO)
		{
			reference = new WeakReference<>(activity);
			this.firstName = firstName;
			this.lastName = lastName;
			this.mobile = mobile;
            this.message = message;
			this.type = type;
			this.idRO = idRO;
		}

        @Override
		protected void onPreExecute()
		{
			ManageConversationActivity activity = reference.get();
			if (activity == null)
				return;
			activity.showProgress();
		}

		@Override
		protected LinkedHashMap doInBackground(Void... voids)
		{
			try
			{
				RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
				if (api != null)
				{
                    String id;
                    String flag;

                    // An existing repair order sends its id with flag "0". Without one, a null id
                    // is sent with flag "-1".
                    if (idRO != -1)
                    {
                        id = String.valueOf(idRO);
                        flag = "0";
                    }
                    else
                    {
                        id = null;
                        flag = "-1";
                    }

                    return api.conversationOperations().createOrUpdateConversation(id, flag, message, mobile, firstName, lastName, type);
				}
				else
				{
					// A missing API client is treated as a lost session and logs the user out.
					ManageConversationActivity activity = reference.get();
					if (activity != null)
					{
						activity.hideProgress();
						activity.doLogout("CreateConversationAsyncTask - doInBackground");
					}
				}
			} catch (UnauthorizedException e)
			{
				mE = e;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(LinkedHashMap map)
		{
			ManageConversationActivity activity = reference.get();

			// An authorization failure is checked first and ends in logout. Other failures return
			// null and show the generic error.
			if (mE != null)
			{
				Log.w(TAG, mE.getMessage());
				if (activity != null)
				{
					activity.hideProgress();
					activity.doLogout("CreateConversationAsyncTask - onPostExecute");
				}
				return;
			}

			if (activity == null)
				return;
			activity.hideProgress();
            // Success requires "CONNECTED" to equal "Yes". A null map from any caught exception
            // falls to the error dialog.
            if (map != null && map.get("CONNECTED") != null && map.get("CONNECTED").equals("Yes"))
                activity.startConversation(map);
            else
				activity.showAlertDialog("There was an error in sending the message. Please try again later.");
		}
	}

	/**
	 * Converts the "conversation" entry with Jackson, opens TextMessageActivity and closes this
	 * screen. If the entry is missing, the screen stays as it is. Conversion errors are recorded
	 * to Crashlytics.
	 */
	private void startConversation(Map map)
	{
		try
		{
			if (map.get("conversation") != null)
			{
				ObjectMapper mapper = new ObjectMapper();
				Conversation conversation = mapper.convertValue(map.get("conversation"), Conversation.class);
				startActivity(new Intent(this, TextMessageActivity.class).putExtra("conversation", conversation).putExtra("repairOrderId", mId));
				finish();
			}
		} catch (Exception e)
		{
            FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
	}


	private void hideProgress()
	{
		dismissProgressDialog();
	}

	private void showProgress()
	{
		showProgressDialog("Sending...");
	}

	/**
	 * Checks a phone number with the server and marks the mobile field with the result.
	 */
	private static class ValidateNumberAsyncTask extends AsyncTask<String, Void, Map<String, Object>>
	{
		private static final String TAG = ValidateNumberAsyncTask.class.getSimpleName();
		private WeakReference<ManageConversationActivity> reference;
		private UnauthorizedException mE;

		ValidateNumberAsyncTask(ManageConversationActivity activity)
		{
			reference = new WeakReference<>(activity);
		}

		@Override
		protected Map<String, Object> doInBackground(String... phoneNumbers)
		{
			try
			{
				RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
				if (api != null)
				{
					// Only the first number passed to execute is checked.
					return api.repairOrderOperations().validateNumber(phoneNumbers[0]);
				}
				else
				{
					ManageConversationActivity activity = reference.get();
					if (activity != null)
					{
						activity.doLogout("ValidateNumberAsyncTask - doInBackground");
					}
				}
			} catch (UnauthorizedException e)
			{
				mE = e;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Map<String, Object> map)
		{
			ManageConversationActivity activity = reference.get();
			if (mE != null)
			{
				Log.w(TAG, mE.getMessage());
				if (activity != null)
				{
					activity.hideProgress();
					activity.doLogout("ValidateNumberAsyncTask - onPostExecute");
				}
				return;
			}
			if (activity == null)
				return;

			if (map != null)
			{
				// only the first entry of the response carries the validation status
				Map.Entry entry = (Map.Entry) map.entrySet().iterator().next();
				// Only INVALID and OPTED_OUT set an error.
				if (entry.getValue().toString().equals("INVALID"))
					activity.setError("The mobile number provided is invalid.");
				else if (entry.getValue().toString().equals("OPTED_OUT"))
					activity.setError("The number you have provided has opted out.");
				else
					activity.setError(null);
			}
			else
				activity.setError(null);
		}
	}
}
