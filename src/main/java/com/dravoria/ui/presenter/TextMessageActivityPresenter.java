/*
 * Sends conversation changes to the remote API off the UI thread and reports the outcome back to a
 * TextMessageActivityView. The presenter holds the view strongly until release, while each task
 * copies its inputs and keeps only a weak reference, so a screen that has been collected is
 * skipped rather than updated. Two boolean guards block a second status update or a second send
 * while one is in flight. The presenter never clears them itself, so the view must call
 * resetIsUpdatingStatus or resetIsCreating after handling a result before another request can
 * start.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.TextMessageActivityView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextMessageActivityPresenter {

    private TextMessageActivityView view;
    private boolean isUpdatingStatus;
    private boolean isCreating;

    public TextMessageActivityPresenter(TextMessageActivityView view) {
        this.view = view;
    }

    /**
     * Drops the strong reference so the presenter no longer keeps the view alive; tasks already
     * running still reach it through their weak references while it is not collected.
     */
    public void release() {
        if (view != null)
            view = null;
    }

    public void updateConversationStatus(String status, long conversationId, String convoType) {
        // Ignored while an earlier status update is pending, so two quick taps start one task and
        // the second call returns here.
        if (isUpdatingStatus) return;
        isUpdatingStatus = true;
        UpdateConversationStatusAsyncTask updateConversationStatusAsyncTask =
                new UpdateConversationStatusAsyncTask(view, status, conversationId, convoType);
        updateConversationStatusAsyncTask.execute();
    }

    public void updateConversation(long conversationId, String firstName, String lastName, String mobile, String message, String type) {
        // Same guard for sends: a second call before resetIsCreating returns without starting a
        // task.
        if (isCreating) return;
        isCreating = true;
        UpdateConversationAsyncTask task = new UpdateConversationAsyncTask
                (view, conversationId, firstName, lastName, mobile, message, type);
        task.execute();
    }

    /**
     * Must be called by the view once a send result is handled; without it every later
     * updateConversation call returns at once.
     */
    public void resetIsCreating() {
        isCreating = false;
    }

    public void resetIsUpdatingStatus() {
        isUpdatingStatus = false;
    }

    /**
     * Changes a conversation's status and passes the value stored under changedStatusConvo back to
     * the view. An UnauthorizedException is kept in a field rather than thrown so onPostExecute
     * can act on it on the UI thread.
     */
    private static class UpdateConversationStatusAsyncTask extends AsyncTask<Void, Void, LinkedHashMap> {
        private static final String TAG = UpdateConversationAsyncTask.class.getSimpleName();
        private WeakReference<TextMessageActivityView> reference;
        private String status;
        private long conversationId;
        private String convoType;
        /**
         * Set only in doInBackground; non-null means the request was refused as unauthorized and
         * the view is logged out instead of updated.
         */
        private UnauthorizedException exception;

        UpdateConversationStatusAsyncTask(TextMessageActivityView view, String status, long conversationId, String convoType) {
            reference = new WeakReference<>(view);
            this.status = status;
            this.conversationId = conversationId;
            this.convoType = convoType;
        }

        @Override
        protected void onPreExecute() {
            TextMessageActivityView view = reference.get();
            if (view == null) return;
            view.showProgress("Updating status...");
        }

        @Override
        protected LinkedHashMap doInBackground(Void... voids) {
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                // A null API is treated as a signed-out state: the view is hidden from progress
                // and logged out, and the task returns null.
                if (api != null)
                    return api.conversationOperations().updateConversationStatus(String.valueOf(conversationId), status, convoType);
                else {
                    TextMessageActivityView view = reference.get();
                    if (view != null) {
                        view.hideProgress();
                        view.doLogout("UpdateConversationStatusAsyncTask - doInBackground");
                    }
                }

            } catch (UnauthorizedException ue) {
                exception = ue;
            } catch (Exception ex) {
                // Any other failure is only printed, so onPostExecute gets null and passes a null
                // status to the view.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(LinkedHashMap map) {
            TextMessageActivityView view = reference.get();
            // The unauthorized case is checked before the null-view check so the warning is logged
            // even when the screen is gone.
            if (exception != null) {
                Log.w(TAG, exception.getMessage());
                if (view != null) {
                    view.hideProgress();
                    view.doLogout("UpdateConversationStatusAsyncTask - onPostExecute");
                }
                return;
            }
            if (view == null) return;
            view.hideProgress();
            // Only the changedStatusConvo entry is used, converted with toString; a null map or a
            // missing key yields null.
            view.updateConversationStatus(map != null && map.get("changedStatusConvo") != null ?
                    map.get("changedStatusConvo").toString() : null);
        }
    }

    /**
     * Creates or updates a conversation with the given contact details and message text, passing
     * null as the first argument to createOrUpdateConversation. Every exception caught here is
     * only printed and ends as a null result, with no logout.
     */
    private static class UpdateConversationAsyncTask extends AsyncTask<Void, Void, Map> {
        private WeakReference<TextMessageActivityView> reference;
        private long conversationId;
        private String firstName;
        private String lastName;
        private String mobile;
        private String message;
        private String type;

        UpdateConversationAsyncTask(TextMessageActivityView view, long conversationId, String firstName,
                                    String lastName, String mobile, String message, String type) {
            reference = new WeakReference<>(view);
            this.conversationId = conversationId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.mobile = mobile;
            this.message = message;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            TextMessageActivityView view = reference.get();
            if (view == null) return;
            view.showProgress("Sending...");
        }

        @Override
        protected Map<String, Object> doInBackground(Void... voids) {
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    return api.conversationOperations().createOrUpdateConversation(null, String.valueOf(conversationId),
                            message,
                            mobile,
                            firstName,
                            lastName, type);
                } else {
                    TextMessageActivityView view = reference.get();
                    if (view != null) {
                        view.hideProgress();
                        view.doLogout("UpdateConversationAsyncTask - doInBackground");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map conversation) {
            TextMessageActivityView view = reference.get();
            if (view == null) return;
            view.hideProgress();
            // The conversation list is refreshed only when the reply has CONNECTED equal to Yes;
            // any other reply, or null, just hides the progress indicator.
            if (conversation != null && conversation.get("CONNECTED") != null && conversation.get("CONNECTED").equals("Yes"))
                view.updateConversationList(conversation);
        }
    }
}
