/*
 * Drives the sales prospect list screen. Searches fetch a page from the server API, pass it
 * through the local prospect table, and hand the returned list to the view; the presenter also
 * deletes prospects locally and checks a failed upload's media before a retry. Each job runs in a
 * static AsyncTask that holds the view only through a WeakReference, so a task that finishes after
 * the screen is gone skips its callbacks. The isSearching and isChecking flags block overlapping
 * work, and nothing in this class clears them except the reset methods. loadMore reuses the
 * RoSearchHelper that searchProspects builds, so a search has to run first.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.dao.FailUploadInfoDbAdapter;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.RoSearchHelper;
import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.SearchResults;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.SalesProspectsActivityView;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SalesProspectsActivityPresenter {
    /**
     * release sets this to null, and a task started after that wraps a null reference, so every
     * callback it makes is skipped.
     */
    private SalesProspectsActivityView view;

    /**
     * Both searchProspects and loadMore set this flag. Only resetProgress or resetIsSearching
     * clears it; no task does.
     */
    private boolean isSearching;
    private boolean isChecking;
    /**
     * This stays null until the first searchProspects, and loadMore dereferences it without a
     * check.
     */
    private RoSearchHelper searchHelper;
    /**
     * The keyword is kept between calls, so a null keyword in searchProspects reuses the previous
     * one. It starts empty.
     */
    private String mSearchKeyword = "";

    /**
     * searchProspects accepts only "ALL", "MY" or "NEW" here; any other value makes it throw.
     */
    private String currentRoOption;

    public SalesProspectsActivityPresenter(SalesProspectsActivityView view, String currentRoOption) {
        this.view = view;
        this.currentRoOption = currentRoOption;
    }

    public void release() {
        this.view = null;
    }

    /**
     * The filter and keyword of the last search stay as they were. Only the page changes and reset
     * is cleared, so the view receives updateRoList(result, false) and a plain progress indicator.
     */
    public void loadMore(int nextPage) {
        if (isSearching)
            return;

        isSearching = true;

        // onPostExecute reads this flag back from the helper to decide whether the view replaces
        // or extends its list.
        searchHelper.setReset(false);
        searchHelper.setPage(nextPage);
        new SearchSalesProspectsAsyncTask(view, searchHelper, false, false).execute();
    }

    public void resetProgress() {
        this.isSearching = false;
    }

    /**
     * No flag guards this and no view callback follows, so a failed delete is only printed.
     */
    public void deleteProspect(SalesProspect salesProspect) {
        new DeleteRepairOrderAsyncTask().execute(salesProspect);
    }

    /**
     * Every call builds a new helper at page 1. For example, searchProspects(null, "brake", false)
     * after an earlier "MY" search uses MY_RO with the search word "brake".
     */
    public void searchProspects(String type, String keyword, boolean isRefresher) {
        if (isSearching)
            return;

        isSearching = true;

        if (type != null)
            this.currentRoOption = type;

        if (keyword != null)
            this.mSearchKeyword = keyword;

        // A switch on a String throws NullPointerException when currentRoOption is still null,
        // which happens when both the constructor argument and type are null.
        switch (currentRoOption) {
            case "ALL":
                searchHelper = new RoSearchHelper(1, "ALL_OPEN");
                break;

            case "MY":
                searchHelper = new RoSearchHelper(1, "MY_RO");
                break;

            case "NEW":
                searchHelper = new RoSearchHelper(1, "MY_RO", "STATUS_NEW");
                break;

            default:
                throw new IllegalStateException("Unknown type:" + currentRoOption);
        }

        searchHelper.setSearchWord(mSearchKeyword);
        // A reset tells the view to replace its current list instead of adding to it.
        searchHelper.setReset(true);

        // When isRefresher is true, the task shows no progress dialog, but it still calls
        // hideProgress when it finishes.
        new SearchSalesProspectsAsyncTask(view, searchHelper, true, isRefresher).execute();
    }

    /**
     * The type is not used here. It is passed unchanged to view.onRetry when the check finds
     * nothing uploaded.
     */
    public void checkFailUploadBeforeRetry(SalesProspect salesProspect, String type) {
        if (isChecking)
            return;

        isChecking = true;
        new CheckFailUploadAsyncTask(view, salesProspect, type).execute();
    }

    public void resetChecking() {
        this.isChecking = false;
    }

    public void resetIsSearching() {
        this.isSearching = false;
    }

    /**
     * The class is static so that it holds no reference to the presenter. Only the first parameter
     * is read, and a null prospect is ignored.
     */
    private static class DeleteRepairOrderAsyncTask extends AsyncTask<SalesProspect, Void, Void> {

        @Override
        protected Void doInBackground(SalesProspect... params) {
            SalesProspect sp = params[0];

            if (sp != null) {
                // try-with-resources closes the adapter even when delete throws.
                try (
                        SalesProspectDbAdapter dbAdapter = new SalesProspectDbAdapter()
                ) {
                    dbAdapter.delete(sp.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }

    private static class SearchSalesProspectsAsyncTask extends AsyncTask<Void, Void, SearchResults<SalesProspect>> {

        private static final String TAG = SearchSalesProspectsAsyncTask.class.getSimpleName();
        /**
         * The reference is weak so that a pending search does not keep a closed screen alive.
         */
        private WeakReference<SalesProspectsActivityView> reference;
        private boolean reset;
        private boolean refresh;
        private RoSearchHelper roSearchHelper;
        /**
         * doInBackground writes this field and noApi, and onPostExecute reads them. AsyncTask
         * makes background writes visible on the main thread.
         */
        private UnauthorizedException unauthorizedException;
        private boolean noApi;

        SearchSalesProspectsAsyncTask(SalesProspectsActivityView view, RoSearchHelper roSearchHelper, boolean reset, boolean refresh) {
            this.reference = new WeakReference<>(view);
            this.reset = reset;
            this.refresh = refresh;
            this.roSearchHelper = roSearchHelper;
        }

        @Override
        protected void onPreExecute() {
            if (!refresh) {
                SalesProspectsActivityView view = reference.get();
                if (view == null)
                    return;

                // A new search shows a message, while a page load passes null.
                if (reset)
                    view.showProgress("Retrieving sales prospect from the server.");
                else
                    view.showProgress(null);
            }
        }

        @Override
        protected SearchResults<SalesProspect> doInBackground(Void... params) {
            // Latitude and longitude default to empty strings when they are not stored.
            String latitude = SharedPreferencesUtils.getInstance().
                    getValueStringWithDefault("com.dravoria.sharedprefs.latitude", "");
            String longitude = SharedPreferencesUtils.getInstance().
                    getValueStringWithDefault("com.dravoria.sharedprefs.longitude", "");
            String technicianId = String.valueOf(SharedPreferencesUtils.getInstance().
                    getValueLong("com.dravoria.sharedprefs.technicianId"));

            // Only the status key, filter and search word are copied from the built RepairOrder.
            // The page number goes to the API separately.
            RepairOrder template = roSearchHelper.buildRo();

            SalesProspect spTemplate = new SalesProspect();
            spTemplate.setOrderStatusKey(template.getOrderStatusKey());
            spTemplate.setFilterBy(template.getFilterBy());
            spTemplate.setSearchWord(template.getSearchWord());

            try {
                RepairVideo repairVideo = RepairVideoMainApplication.getInstance().getApi();
                if (repairVideo != null) {
                    SearchResults<SalesProspect> result = repairVideo.salesOrderOperations().
                            getSalesProspects(spTemplate, latitude, longitude, technicianId, roSearchHelper.getPage());

                    if (result != null && result.getResults() != null) {
                        SalesProspectDbAdapter dbAdapter = new SalesProspectDbAdapter();
                        // The view receives the list that insertFromDashboard returns, not the raw
                        // server list.
                        List<SalesProspect> salesProspectList = dbAdapter.insertFromDashboard(result.getResults());

                        dbAdapter.close();

                        if (salesProspectList != null) {
                            result.setResults(salesProspectList);
                            return result;
                        } else {
                            // Each null path, including exceptions, reaches updateRoList as a null
                            // result.
                            return null;
                        }
                    } else {
                        return null;
                    }
                } else {
                    // A missing API instance is handled as a logged-out state on the main thread.
                    noApi = true;
                }
            } catch (UnauthorizedException e) {
                unauthorizedException = e;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(SearchResults<SalesProspect> result) {
            SalesProspectsActivityView view = reference.get();

            // The checks run in this order: unauthorized first, then missing API, then the normal
            // result. A logout therefore wins over any list update.
            if (unauthorizedException != null) {
                Log.w(TAG, unauthorizedException.getMessage());

                // The warning is still logged when the view is gone, but no logout happens.
                if (view != null) {
                    view.hideProgress();
                    view.doLogout("SearchSalesProspectsAsyncTask - onPostExecute");
                }
            } else if (noApi) {
                if (view != null) {
                    view.hideProgress();
                    view.doLogout("SearchSalesProspectsAsyncTask - doInBackground");
                }
            } else {
                if (view == null)
                    return;

                view.hideProgress();
                // This reads the flag from the helper object at completion time, not the task's
                // own reset field.
                view.updateRoList(result, roSearchHelper.isReset());
            }
        }
    }

    /**
     * A null result means the prospect may be retried. Any string is a message for the view.
     */
    private static class CheckFailUploadAsyncTask extends AsyncTask<Void, Void, String> {
        private SalesProspect salesProspect;
        private String orderType;
        private WeakReference<SalesProspectsActivityView> reference;

        CheckFailUploadAsyncTask(SalesProspectsActivityView view, SalesProspect salesProspect, String orderType) {
            this.reference = new WeakReference<>(view);
            this.salesProspect = salesProspect;
            this.orderType = orderType;
        }

        @Override
        protected void onPreExecute() {
            SalesProspectsActivityView view = reference.get();
            if (view == null)
                return;

            view.showProgress(null);
        }

        @Override
        protected String doInBackground(Void... params) {
            String errorMessage = null;
            try (
                RepairOrderDbAdapter roDbAdapter = new RepairOrderDbAdapter()
            ) {
                // A prospect that is still uploading is refused before any media is read.
                if (roDbAdapter.isUploading(salesProspect.getId())) {
                    errorMessage = "Prospect is already uploading.";
                } else {
                    ArrayList<String> ids = new ArrayList<>();

                    try (
                            MediaInfoDbAdapter dbAdapter = new MediaInfoDbAdapter()
                    ) {
                        // Each id is parsed as a long. A non-numeric id, or a prospect without
                        // fail-upload data, throws and ends in the "Files are invalid" message.
                        for (String id : salesProspect.getFailUpload().getMediaInfoIds()) {
                            if (dbAdapter.isMediaExistNotUploaded(Long.parseLong(id)))
                                ids.add(id);
                        }

                        FailUploadInfoDbAdapter failUploadInfoDbAdapter = new FailUploadInfoDbAdapter();
                        // For example, stored ids [1,2,3] where 2 and 3 are still not uploaded
                        // gives ids [2,3]. Its size of 2 differs from 3, so the record is
                        // rewritten with [2,3]. If all three are pending, the sizes match, nothing
                        // is written, and the result is null.
                        if (ids.isEmpty()) {
                            // ALL In server, delete local to refresh list
                            failUploadInfoDbAdapter.delete(salesProspect.getFailUpload().getId());
                            errorMessage = "Video files were uploaded.";
                        } else if (ids.size() != salesProspect.getFailUpload().getMediaInfoIds().size()) {
                            // SOME In server, update local fail upload info to include only the ids that were not uploaded yet
                            failUploadInfoDbAdapter.update(new FailUpload(salesProspect.getFailUpload().getId(),
                                    ids,
                                    salesProspect.getFailUpload().getConditionKey(),
                                    salesProspect.getFailUpload().isFbChecked(),
                                    salesProspect.getFailUpload().isYtChecked(),
                                    salesProspect.getFailUpload().getRepairOrderId()));
                            errorMessage = "Some video files were uploaded.";
                        } // else NONE In server, go to retry flow

                        failUploadInfoDbAdapter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMessage = "Error on Retry. Files are invalid.";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This outer catch covers failures in RepairOrderDbAdapter itself, including
                // isUploading.
                errorMessage = "Error on Retry. Data is invalid.";
            }
            return errorMessage;
        }

        @Override
        protected void onPostExecute(String result) {
            SalesProspectsActivityView view = reference.get();
            if (view == null)
                return;

            view.hideProgress();

            // The "uploaded" messages also go to updateList, which refreshes the list instead of
            // retrying. isChecking is not cleared here.
            if (result == null) {
                view.onRetry(salesProspect, orderType);
            } else {
                view.updateList(result);
            }
        }
    }
}
