package com.dravoria.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dravoria.R;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.broadcasting.impl.ActiveMessageCountReceiver;
import com.dravoria.firebase.GTFirebaseMessagingService;
import com.dravoria.messaging.chat.AllChannelListFragment;
import com.dravoria.messaging.chat.ChatClientManager;
import com.dravoria.messaging.chat.ChatDisabledFragment;
import com.dravoria.ui.activity.base.AppTypes;
import com.dravoria.ui.activity.base.BaseActivity;
import com.dravoria.ui.fragment.MessagesFragment;
import com.dravoria.ui.fragment.RepairOrdersFragment;
import com.dravoria.ui.fragment.SalesProspectsFragment;
import com.dravoria.ui.fragment.SupportFragment;
import com.dravoria.utils.AnalyticsUtils;
import com.dravoria.utils.SharedPreferencesUtils;
import com.dravoria.widget.CustomViewPager;

import java.util.Set;

/**
 * Main screen: a bottom navigation bar drives a non-swipeable pager whose page set depends on the
 * app mode chosen in onCreate.
 */
public class MainDravoRiaActivity extends BaseActivity
{
    private AppTypes.AppMode appMode;
    private boolean mIsDravoriaChatEnabled;
    private AllChannelListFragment mAllChannelListFragment;
    private String userId;
    private String mJobServiceNumber;
    private String mChannelUID;
    private final ActiveMessageCountReceiver activeMessageCountReceiver = new ActiveMessageCountReceiver(this::onActiveMessageCount);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dravoria);

        AnalyticsUtils.pushEvent(this, "event_login", "The user is logged in.");

        userId = String.valueOf(SharedPreferencesUtils.getInstance().getValueLong("com.dravoria.sharedprefs.technicianId"));
        String appType = SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.appType");
        Set<String> technicianRole = SharedPreferencesUtils.getInstance().getValueStringSet("com.dravoria.sharedprefs.technicianRole");
        boolean chatEnabled = SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isChatEnabled");
        // Sales app types always get the messages layout. Service users get it only when chat is
        // enabled and they hold one of the three listed roles. A missing role set falls through to
        // SERVICE_SIMPLE.
        if ("SALES".equals(appType) || "SALES_SHARED".equals(appType))
            appMode = AppTypes.AppMode.SALES_WITH_MESSAGES;
        else if (chatEnabled && technicianRole != null && (technicianRole.contains("Dealer Admin") || technicianRole.contains("Service Dashboard") || technicianRole.contains("Service Manager")))
            appMode = AppTypes.AppMode.SERVICE_WITH_MESSAGES;
        else
            appMode = AppTypes.AppMode.SERVICE_SIMPLE;


        mIsDravoriaChatEnabled = SharedPreferencesUtils.getInstance().getValueBoolean("com.dravoria.sharedprefs.isDravoRiaChatEnabled");

        setupToolbar();

        int selectItemId = R.id.action_list;

        // A "goTo" extra chooses the starting tab. Without it, the list tab is shown.
        if (getIntent() != null && getIntent().hasExtra("goTo")) {
            int goTo = getIntent().getIntExtra("goTo", R.id.action_list);
            //Go to the chat window
            if (goTo == R.id.action_chat) {
                // The channel is only stored here. It is handed to the channel list when the chat
                // page is first selected, so it must be set before setupUI runs.
                mChannelUID = getIntent().getStringExtra("channelTitle");
                ChatClientManager chatClientManager = RepairVideoMainApplication.getInstance().getChatClientManager();
                if (chatClientManager != null)
                    chatClientManager.shutdown();
                // Any existing chat client is shut down before the chat tab is selected.
                selectItemId = goTo;
            } else if (goTo == GTFirebaseMessagingService.ACTION_INSPECTION)
                // keeps the list tab selected and remembers the job to open
                mJobServiceNumber = getIntent().getStringExtra("jobServiceNumber");
            else
                selectItemId = goTo;
        }

        // Must run after appMode and mChannelUID are set. Selecting the tab fires the pager
        // listener, which reads both.
        setupUI(selectItemId);

        // Registration and the unregister in onDestroy use the same condition. appMode is assigned
        // only in onCreate, so the two calls always pair up.
        if (appMode != AppTypes.AppMode.SERVICE_SIMPLE)
            activeMessageCountReceiver.register(this);

		FirebaseMessaging.getInstance().subscribeToTopic("general");
	}

    public void setAllChannelListFragment(AllChannelListFragment fragment)
    {
        mAllChannelListFragment = fragment;
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Hides the keyboard before navigating. A throwaway View stands in when nothing has focus,
        // so the call has a view to ask for a token.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) {
            view = new View(this);
        }
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // While a channel list fragment is attached, up navigation goes to it instead of the exit
        // prompt.
        if (mAllChannelListFragment != null)
            mAllChannelListFragment.onBackPressed();
        else
            onBackPressed();

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (appMode != AppTypes.AppMode.SERVICE_SIMPLE)
            activeMessageCountReceiver.unRegister(this);
    }

    @Override
    public void onBackPressed()
    {
        // No dialog is built once the activity is finishing.
        if (isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(MainDravoRiaActivity.this);
        builder.setMessage(R.string.exit_message).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.yes,
                (dialog, which) ->
                {
                    // Calls the superclass directly so the confirmed exit skips this prompt.
                    MainDravoRiaActivity.super.onBackPressed();
                }).create().show();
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
            }
        }
    }

    private void setupUI(int itemId)
    {
        CustomViewPager viewPager = findViewById(R.id.view_pager);
        if (viewPager != null)
        {
            // Swiping is off, so pages change only through the bottom navigation.
            viewPager.setPagingEnabled(false);
            setupViewPager(viewPager);
        }

        BottomNavigationView navView = findViewById(R.id.bottom_navigation);

        if (appMode == AppTypes.AppMode.SALES_SIMPLE)
        {
            navView.inflateMenu(R.menu.bottom_navigation_menu_sales);
            setupBadge(navView);
        }
        else if (appMode == AppTypes.AppMode.SALES_WITH_MESSAGES)
        {
            navView.inflateMenu(R.menu.bottom_navigation_menu_sales_messages);
            setupBadge(navView);
        }
        else if (appMode == AppTypes.AppMode.SERVICE_WITH_MESSAGES)
        {
            navView.inflateMenu(R.menu.bottom_navigation_menu_service_messages);
            setupBadge(navView);
       }
        else
            navView.inflateMenu(R.menu.bottom_navigation_menu_service);

        // Page indices must match ViewPagerAdapter.getItem. With messages: 0 support, 1 messages,
        // 2 list, 3 chat. Simple modes: 0 support, 1 list, 2 chat.
        navView.setOnNavigationItemSelectedListener((MenuItem item) ->
        {
            switch (item.getItemId())
            {
				case R.id.action_messages: {
					viewPager.setCurrentItem(1);
					break;
				}

                case R.id.action_list: {
                    if (appMode != AppTypes.AppMode.SERVICE_SIMPLE && appMode != AppTypes.AppMode.SALES_SIMPLE)
                        viewPager.setCurrentItem(2);
                    else
                        viewPager.setCurrentItem(1);
                    break;
                }

                case R.id.action_chat: {
                    if (appMode != AppTypes.AppMode.SERVICE_SIMPLE && appMode != AppTypes.AppMode.SALES_SIMPLE)
                        viewPager.setCurrentItem(3);
                    else
                        viewPager.setCurrentItem(2);
                    break;
                }

                case R.id.action_support: {
                    viewPager.setCurrentItem(0);
                    break;
                }
            }
            return true;
        });

        // Fires the listener above, so the pager moves to the matching page.
        navView.setSelectedItemId(itemId);
    }

    private void setupBadge(BottomNavigationView navigation)
    {
        // The badge is attached to the second menu item and starts invisible until a count
        // arrives.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigation.getChildAt(0);
        BottomNavigationItemView itemView = ((BottomNavigationItemView) menuView.getChildAt(1));
        LayoutInflater.from(this).inflate(R.layout.notification_badge, itemView, true);
        TextView badgeTextView = findViewById(R.id.badge_text_view);
        if (badgeTextView != null)
            badgeTextView.setVisibility(View.INVISIBLE);
    }

    private void setupViewPager(ViewPager viewPager)
    {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// The limit equals the page count, so every page is kept alive when switching tabs.
		viewPager.setOffscreenPageLimit(appMode.getFragmentCount());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
            @Override
            public void onPageSelected(int position)
            {
                int selectedPagePosition;

                // Chat page index: 3 when a messages page exists, otherwise 2.
                if (appMode != AppTypes.AppMode.SERVICE_SIMPLE && appMode != AppTypes.AppMode.SALES_SIMPLE)
                    selectedPagePosition = 3;
                else
                    selectedPagePosition = 2;

                if (position == selectedPagePosition && mIsDravoriaChatEnabled)
                {
                    // When chat is enabled, getItem returns an AllChannelListFragment at this
                    // position, so the cast holds. The pending channel is passed once and then
                    // cleared, so later visits do not reopen it.
                    // After recreation the pager shows the fragment restored by the fragment
                    // manager, so that one is preferred over a new adapter instance.
                    AllChannelListFragment allChannelListFragment = findRestoredChannelList();
                    if (allChannelListFragment == null)
                        allChannelListFragment = (AllChannelListFragment) adapter.getItem(position);
                    allChannelListFragment.setChannelUIDAndDialog(mChannelUID);
                    mChannelUID = null;
                }

                Log.d("TAG:", "pos="+position);
            }
        });
    }

    private AllChannelListFragment findRestoredChannelList()
    {
        for (Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof AllChannelListFragment)
                return (AllChannelListFragment) fragment;
        return null;
    }

    public void updateMessageCount(final String messageCount)
    {
        TextView badgeTextView = findViewById(R.id.badge_text_view);
        if (badgeTextView != null)
        {
            // Null, empty and "0" all hide the badge.
            if (!TextUtils.isEmpty(messageCount) && !messageCount.equals("0"))
            {
				badgeTextView.setText(messageCount);
                badgeTextView.setVisibility(View.VISIBLE);
            }
            else
                badgeTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void onActiveMessageCount(Intent intent)
    {
        String messageCount = intent.getStringExtra("activeMessageCount");
        updateMessageCount(messageCount);
    }

    public AppTypes.AppMode getAppMode()
    {
        return appMode;
    }

    /**
     * Returns the stored technician id as text. If the preference is absent, this is whatever
     * getValueLong falls back to.
     */
    public String getUserId_2()
    {
        return userId;
    }

    /**
     * Set only when the activity was opened with goTo ACTION_INSPECTION. Callers clear it with
     * resetJobServiceNumber after use.
     */
    public String getJobServiceNumber()
    {
        return mJobServiceNumber;
    }

    public void resetJobServiceNumber()
    {
        mJobServiceNumber = null;
    }

    /**
     * Builds page fragments lazily by position according to appMode and the chat flag.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * Caches each fragment, so repeated getItem calls for a position return the same instance.
         */
        private final SparseArray<Fragment> mFragmentList = new SparseArray<>();

        ViewPagerAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public Fragment getItem(int position)
        {
            if (mFragmentList.get(position) == null)
            {
                switch (position)
                {
                    case 0:
                        mFragmentList.put(position, new SupportFragment());
                        break;

                    case 1:
                        if (appMode == AppTypes.AppMode.SERVICE_SIMPLE)
                            mFragmentList.put(position, new RepairOrdersFragment());
                        else if (appMode == AppTypes.AppMode.SALES_SIMPLE)
                            mFragmentList.put(position, new SalesProspectsFragment());
                        else
                            mFragmentList.put(position, new MessagesFragment());
                        break;

                    case 2:
                        if (appMode == AppTypes.AppMode.SERVICE_WITH_MESSAGES)
                            mFragmentList.put(position, new RepairOrdersFragment());
                        else if (appMode == AppTypes.AppMode.SALES_WITH_MESSAGES)
                            mFragmentList.put(position, new SalesProspectsFragment());
                        else if (mIsDravoriaChatEnabled)
                            mFragmentList.put(position, new AllChannelListFragment());
                        else
                            mFragmentList.put(position, new ChatDisabledFragment());
                        break;

                    case 3:
                        if (mIsDravoriaChatEnabled)
                            mFragmentList.put(position, new AllChannelListFragment());
                        else
                            mFragmentList.put(position, new ChatDisabledFragment());
                        break;

                    default:
                        // Only positions 0 to 3 exist, so getFragmentCount must never exceed 4.
                        throw new RuntimeException("Unexpected fragment index:" + position);
                }
            }

            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return appMode.getFragmentCount();
        }

    }
}
