package com.dravoria.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.dravoria.R;
import com.dravoria.databinding.ActivityMobileDebugBinding;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.fragment.SupportFragment;

/**
 * Diagnostics screen opened outside the main tabs (from registration): hosts SupportFragment,
 * passing the "is_registration" extra on as its argument.
 */
public class MobileDebugActivity extends BaseActivity {

	public static final String ARG_IS_REGISTRATION = "is_registration";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityMobileDebugBinding binding = ActivityMobileDebugBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		setSupportActionBar(binding.toolbar.getRoot());
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getString(R.string.app_name));
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.icon_go_back);
		}

		// On re-creation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putBoolean(ARG_IS_REGISTRATION, getIntent().getBooleanExtra(ARG_IS_REGISTRATION, false));
			SupportFragment fragment = new SupportFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
