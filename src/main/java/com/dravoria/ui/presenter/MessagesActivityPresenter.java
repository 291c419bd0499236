/*
 * Presenter for a messages screen that turns a filter option and keyword into conversation search
 * criteria. It runs searches and message fetches on AsyncTasks and hands the results back to the
 * view, which each task holds only through a weak reference. searchConversation builds a fresh
 * search helper, and loadMore then reuses that helper with a new page, so a search must run before
 * loadMore. getMessages skips overlapping fetches through a flag that only resetIsGettingMessages
 * clears. Both tasks log the user out through the view when no API object exists or the server
 * reports UnauthorizedException.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.ConversationSearchHelper;
import com.dravoria.entity.SearchResults;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.MessagesActivityView;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MessagesActivityPresenter {

    /**
     * These four strings are the only filter options the switch in searchConversation accepts; any
     * other value makes it throw IllegalStateException.
     */
    public static final String MY = "MY";
    public static final String ALL = "ALL";
    public static final String ALL_ACTIVE = "ALL ACTIVE";
    public static final String MY_ACTIVE = "MY ACTIVE";

    private MessagesActivityView view;

    private ConversationSearchHelper conversationSearchHelper;

    private boolean isGettingMessages;

    /**
     * The filter and keyword are kept between calls, so later searches without new values reuse
     * them.
     */
    private String mCurrentFilterOption = MY_ACTIVE;
    private String mSearchKeyword = "";

    public MessagesActivityPresenter(MessagesActivityView view) {
        this.view = view;
    }

    /**
     * Tasks already running keep their own weak reference to the view, so clearing this field does
     * not stop them from delivering results.
     */
    public void release() {
        if (this.view != null) {
            this.view = null;
        }
    }

    /**
     * A null filter or keyword keeps the stored value; for example, searchConversation(null,
     * "pump", email, true) reruns the current filter with keyword "pump".
     */
    public void searchConversation(String currentFilterOption, String searchKeyword, String myUserEmail, boolean refreshTask) {
        // Filters
        if (currentFilterOption != null) {
            mCurrentFilterOption = currentFilterOption;
        }

        if (searchKeyword != null) {
            mSearchKeyword = searchKeyword;
        }

        // A null stored filter, which setCurrentFilterOption allows, makes this string switch
        // throw NullPointerException.
        switch (mCurrentFilterOption) {
            case MY: {
                conversationSearchHelper = new ConversationSearchHelper(1, "My Messages", myUserEmail, "", mSearchKeyword);
                break;
            }
            // The active variants pass the status "Open", while MY and ALL pass an empty status.
            case MY_ACTIVE: {
                conversationSearchHelper = new ConversationSearchHelper(1, "My Messages", myUserEmail, "Open", mSearchKeyword);
                break;
            }
            case ALL: {
                conversationSearchHelper = new ConversationSearchHelper(1, "ALL", myUserEmail, "", mSearchKeyword);
                break;
            }
            case ALL_ACTIVE: {
                conversationSearchHelper = new ConversationSearchHelper(1, "All Open", myUserEmail, "Open", mSearchKeyword);
                break;
            }
            default: {
                throw new IllegalStateException("Unknown type:" + mCurrentFilterOption);
            }
        }

        // A new search is flagged as a reset, whereas loadMore flags its page requests as not a
        // reset.
        conversationSearchHelper.setReset(true);

        // refreshTask decides whether the view's refresh indicator or its progress dialog is used
        // for this search.
        new SearchSalesProspectMessagesAsyncTask(view, refreshTask).execute(conversationSearchHelper);
    }

    public String getCurrentFilterOption() {
        return mCurrentFilterOption;
    }

    public void setCurrentFilterOption(String currentFilterOption) {
        mCurrentFilterOption = currentFilterOption;
    }

    public void getMessages(Conversation conversation) {
        // While a fetch is marked as running, further calls return at once; the task never clears
        // the flag itself, so the view must call resetIsGettingMessages.
        if (this.isGettingMessages) {
            return;
        }
        this.isGettingMessages = true;

        new GetMessagesAsyncTask(view, conversation).execute();
    }

    public void resetIsGettingMessages() {
        this.isGettingMessages = false;
    }

    /**
     * This reuses and mutates the helper from the last searchConversation call; with no prior
     * search the helper is null and this throws NullPointerException.
     */
    public void loadMore(int nextPage) {
        conversationSearchHelper.setReset(false);
        conversationSearchHelper.setPage(nextPage);

        new SearchSalesProspectMessagesAsyncTask(view, false).execute(conversationSearchHelper);
    }

    private static class SearchSalesProspectMessagesAsyncTask extends AsyncTask<ConversationSearchHelper, Boolean, SearchResults<Conversation>> {

        private static final String TAG = SearchSalesProspectMessagesAsyncTask.class.getSimpleName();
        /**
         * The weak reference lets the view be collected while the task runs, so every callback
         * checks it for null.
         */
        private WeakReference<MessagesActivityView> reference;
        private UnauthorizedException unauthorizedException;
        private boolean refresh;
        private boolean noApi;

        SearchSalesProspectMessagesAsyncTask(MessagesActivityView view, boolean refreshTask) {
            reference = new WeakReference<>(view);
            refresh = refreshTask;
        }

        @Override
        protected void onPreExecute() {
            // A refresh relies on the view's refresh indicator, so the progress dialog is shown
            // only for other searches.
            if (!refresh) {
                MessagesActivityView view = reference.get();
                if (view == null) {
                    return;
                }

                view.showProgress("Retrieving messages...");
            }
        }

        @Override
        protected SearchResults<Conversation> doInBackground(ConversationSearchHelper... conversationSearchHelpers) {
            ConversationSearchHelper conversationSearchHelper = conversationSearchHelpers[0];

            try {
                Conversation searchCriteria = conversationSearchHelper.buildConversation();

                // Location values default to empty strings, and the technician id is read as a
                // long and sent as its decimal string.
                String latitude = SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.latitude", "");
                String longitude = SharedPreferencesUtils.getInstance().getValueStringWithDefault("com.dravoria.sharedprefs.longitude", "");
                String technicianId = String.valueOf(SharedPreferencesUtils.getInstance().getValueLong("com.dravoria.sharedprefs.technicianId"));
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    return api.conversationOperations().getConversations(searchCriteria, latitude, longitude, technicianId, conversationSearchHelper.getPage());
                } else {
                    // With no API object the task returns null, and onPostExecute turns this flag
                    // into a logout.
                    noApi = true;
                }
            } catch (UnauthorizedException exception) {
                this.unauthorizedException = exception;
            } catch (Exception exception) {
                // Other failures are only printed, so onPostExecute passes a null result to
                // setSearchResults.
                exception.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(SearchResults<Conversation> conversationSearchResults) {
            // With no API, or when the task was unauthorized, the user is logged out before any
            // results are delivered. The logout tag tells the two apart.
            if (noApi || unauthorizedException != null) {
                // Only the unauthorized case has an exception message to log.
                if (unauthorizedException != null) {
                    Log.w(TAG, unauthorizedException.getMessage());
                }

                MessagesActivityView view = reference.get();
                if (view != null) {
                    if (refresh) {
                        view.stopRefresh();
                    } else {
                        view.hideProgress();
                    }

                    // The tag names the stage that failed: doInBackground for a missing API
                    // object, onPostExecute for an unauthorized response.
                    view.doLogout(noApi ? "SearchSalesProspectMessagesAsyncTask - doInBackground"
                            : "SearchSalesProspectMessagesAsyncTask - onPostExecute");
                }
                return;
            }

            MessagesActivityView view = reference.get();
            if (view == null) {
                return;
            }

            // The UI indicator that is cleared matches the one started, either the refresh
            // indicator or the progress dialog.
            if (refresh) {
                view.stopRefresh();
            } else {
                view.hideProgress();
            }

            view.setSearchResults(conversationSearchResults);
        }
    }

    /**
     * The result is a raw LinkedHashMap that onPostExecute converts into a Conversation.
     */
    private static class GetMessagesAsyncTask extends AsyncTask<Void, Conversation, LinkedHashMap> {

        private static final String TAG = GetMessagesAsyncTask.class.getSimpleName();
        private WeakReference<MessagesActivityView> reference;
        private UnauthorizedException unauthorizedException;
        private Conversation conversation;
        private boolean noApi;

        GetMessagesAsyncTask(MessagesActivityView view, Conversation conversation) {
            this.conversation = conversation;
            reference = new WeakReference<>(view);
        }

        @Override
        protected LinkedHashMap doInBackground(Void... voids) {
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    // A null conversation throws here; the general catch below only prints it, and
                    // the task returns null.
                    return api.conversationOperations().getMessages(this.conversation.getId());
                } else {
                    noApi = true;
                }
            } catch (UnauthorizedException exception) {
                this.unauthorizedException = exception;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(LinkedHashMap messageMap) {
            MessagesActivityView view = reference.get();

            // The missing-API branch logs out without calling hideProgress, unlike the
            // unauthorized branch below.
            if (noApi) {
                if (view != null) {
                    view.doLogout("GetMessagesAsyncTask - doInBackground");
                }
                return;
            }

            if (unauthorizedException != null) {
                Log.w(TAG, unauthorizedException.getMessage());

                // The task was unauthorized
                if (view != null) {
                    view.hideProgress();

                    view.doLogout("GetMessagesAsyncTask - onPostExecute");
                }
                return;
            }

            // After the error branches, a collected view means there is nowhere to deliver the
            // messages.
            if (view == null) {
                return;
            }

            try {
                Gson gson = new Gson();
                // The map goes through JSONObject to a JSON string, which Gson parses into a new
                // Conversation that replaces the task's field. Any failure is printed, and
                // setMessages is then not called.
                conversation = gson.fromJson(new JSONObject(messageMap).toString(), Conversation.class);
                view.setMessages(conversation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
