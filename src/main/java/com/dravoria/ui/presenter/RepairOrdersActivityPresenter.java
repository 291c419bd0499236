/*
 * Runs the repair-order list screen's searches and row actions in the background and reports each
 * result back through RepairOrdersActivityView callbacks. It holds one shared RoSearchHelper,
 * created by repairOptionSelected or startSearchByWord, that loadMore and refreshList later
 * mutate; before either call they do nothing. Searches and the service-advisor lookup share the
 * isLoading flag, and the failed-upload check has its own isChecking flag. Neither flag is cleared
 * by a task, so the view must call resetProgress or resetChecking before another guarded call can
 * start. Each task is a static AsyncTask holding the view only through a WeakReference, and it
 * skips its callbacks once that view is gone.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.dao.FailUploadInfoDbAdapter;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.Customer;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.RoSearchHelper;
import com.dravoria.entity.SearchResults;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.RepairOrdersActivityView;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RepairOrdersActivityPresenter {

    private static final String TAG = RepairOrdersActivityPresenter.class.getSimpleName();

    /**
     * Captured by each task at creation; after release, newly started tasks get an empty reference
     * and skip every callback.
     */
    private RepairOrdersActivityView view;

    /**
     * Set by startSearch and retrieveServiceAdvisor and cleared only by resetProgress, so while it
     * is true those two calls return without doing anything.
     */
    private boolean isLoading;
    private boolean isChecking;
    /**
     * The helper is reused, not copied, so the page, reset, word and filter changes made by
     * loadMore and refreshList carry over into every later search.
     */
    private RoSearchHelper lastSearchHelper;
    private String lastSearchWord = "";
    private String lastSearchFilter = "";
    /**
     * Holds one of ALL, NEW, REJECTED or MY as read by setSearchHelper; the NEW default only
     * labels the option until a helper is built.
     */
    private String currentRoOption = "NEW";


    public RepairOrdersActivityPresenter(RepairOrdersActivityView view){
        this.view = view;
    }


    /**
     * The reset flag is read from the helper here and handed to the task, so the view can tell a
     * fresh list from an added page; doRefresh suppresses the progress display in onPreExecute.
     */
    private void startSearch(RoSearchHelper searchHelper, boolean doRefresh){
        if (isLoading) return;
        isLoading = true;
        lastSearchHelper = searchHelper;
        new SearchRepairOrdersAsyncTask(view, searchHelper!=null&&searchHelper.isReset(), doRefresh).execute(lastSearchHelper);
    }


    /**
     * Tasks already started keep their own weak references and can still call back until the view
     * is collected.
     */
    public void release(){
        if (view!=null) view = null;
    }


    public void resetProgress(){
        isLoading = false;
    }


    /**
     * For example, with the helper on page 2, loadMore(3) fetches page 3, while loadMore(2) or a
     * second loadMore(3) after that returns without a request.
     */
    public void loadMore(int page){
        // Only a page beyond the current one is fetched, so repeated calls for the same page do
        // nothing. While a search runs, the page is left as it is, so it can be asked for again.
        // reset is cleared so the results are marked as an added page.
        if (!isLoading && lastSearchFilter != null && lastSearchHelper != null && lastSearchHelper.getPage() < page) {
            lastSearchHelper.setReset(false);
            lastSearchHelper.setPage(page);
            startSearch(lastSearchHelper, false);
        }
    }


    /**
     * Returns to page 1 with reset set, so the results replace the list. A null argument keeps the
     * previous filter or word, while an empty string replaces it. The search runs with doRefresh
     * true, so no progress message is shown.
     */
    public void refreshList(String filterBy, String searchWord){
        if (lastSearchHelper == null) return;

        lastSearchHelper.setPage(1);
        lastSearchHelper.setReset(true);

        if (filterBy != null) {
            lastSearchFilter = filterBy;
            lastSearchHelper.setSearchFilter(lastSearchFilter);
        }

        if (searchWord != null) {
            lastSearchWord = searchWord;
            lastSearchHelper.setSearchWord(lastSearchWord);
        }

        startSearch(lastSearchHelper, true);
    }


    /**
     * Shares isLoading with the searches, so a lookup cannot start while a search is running, and
     * a search cannot start while a lookup is running.
     */
    public void retrieveServiceAdvisor(RepairOrder ro){
        if (isLoading) return;
        isLoading = true;

        new RetrieveServiceAdvisorId(view).execute(ro);
    }


    /**
     * Not guarded by any flag and reports nothing back to the view.
     */
    public void deleteRepairOrder(RepairOrder repairOrder){
        new DeleteRepairOrderAsyncTask().execute(repairOrder);
    }


    /**
     * Builds a new helper for the option on page 1, with the search word and filter cleared.
     */
    public void repairOptionSelected(String option){
        currentRoOption = option;
        setSearchHelper(option, "", "");

        if (!isLoading) startSearch(lastSearchHelper,false);
    }


    /**
     * ALL queries ALL_OPEN, NEW and REJECTED query MY_DEALER with a status constant, and MY
     * queries MY_RO; each of them starts on page 1, and the helper is marked as reset.
     */
    private void setSearchHelper(String roType, String text, String filter){
        lastSearchWord = text;
        lastSearchFilter = filter;

        if("ALL".equals(roType))
            lastSearchHelper = new RoSearchHelper(1, "ALL_OPEN", text, filter);
        else if ("NEW".equals(roType))
            lastSearchHelper = new RoSearchHelper(1, "MY_DEALER", "STATUS_NEW", text, filter);
        else if ("REJECTED".equals(roType))
            lastSearchHelper = new RoSearchHelper(1, "MY_DEALER", "STATUS_REJECTED", text, filter);
        else if ("MY".equals(roType))
            lastSearchHelper = new RoSearchHelper(1, "MY_RO", text, filter);

        lastSearchHelper.setReset(true);
    }


    public String getCurrentRoOption(){
        return currentRoOption;
    }

    /**
     * Returns the word of the current search, which is empty right after an option is picked.
     */
    public String setSearchedWord(){
        return lastSearchWord;
    }

    /**
     * Forces the ALL option, so a text search always runs against the ALL_OPEN scope, whatever
     * option was showing before.
     */
    public void startSearchByWord(String text, String filter){
        currentRoOption = "ALL";
        setSearchHelper(currentRoOption, text, filter);
         if (!isLoading) startSearch(lastSearchHelper, false);
    }


    // CHECK FAIL UPLOADS BEFORE RETRY

    public void checkFailUploadBeforeRetry(RepairOrder repairOrder, String option){
        // Kept apart from isLoading, so a retry check can run alongside a search; it stays true
        // until resetChecking is called.
        if (isChecking) return;
        isChecking = true;

        new CheckFailUploadAsyncTask(view, repairOrder, option).execute();
    }


    public void resetChecking(){ isChecking = false; }


    /*****************************************************
     *               Static Method Classes              *
     *****************************************************/

    private static class SearchRepairOrdersAsyncTask extends AsyncTask<RoSearchHelper, Boolean, SearchResults<RepairOrder>> {

        private WeakReference<RepairOrdersActivityView> reference;
        private boolean reset;
        private boolean refresh;
        /**
         * Set on the background thread and read in onPostExecute, where it causes a logout.
         */
        private UnauthorizedException exception;
        /**
         * Set when the application has no API instance; onPostExecute treats it like an
         * unauthorized response.
         */
        private boolean noApi;

        SearchRepairOrdersAsyncTask(RepairOrdersActivityView receiver, boolean reset, boolean refresh){
            reference = new WeakReference<>(receiver);
            this.reset = reset;
            this.refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            RepairOrdersActivityView repairOrderView = reference.get();
            if (repairOrderView == null) return;

            // A refresh shows no progress at all, a reset shows the labelled message, and an added
            // page shows progress without text.
            if (!refresh) {
                if (reset) repairOrderView.showProgress("Retrieving Repair Orders...");
                else repairOrderView.showProgress(null);
            }
        }

        @Override
        protected SearchResults<RepairOrder> doInBackground(RoSearchHelper... searchHelpers) {
            RoSearchHelper searchHelper = searchHelpers[0];
            Log.d(TAG, "Searching for: " + searchHelper.toString());

            try {
                // The query is sent as a RepairOrder built from the helper, together with the
                // stored location, technician id and page.
                RepairOrder repairOrder = searchHelper.buildRo();
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api==null) {
                    // Handled as a logged-out state on the main thread.
                    noApi = true;
                } else {
                    // Location values default to empty strings, and the technician id is turned
                    // into a String from the stored long.
                    String lat = SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                            "com.dravoria.sharedprefs.latitude", "");
                    String lng = SharedPreferencesUtils.getInstance().getValueStringWithDefault(
                            "com.dravoria.sharedprefs.longitude", "");
                    String techId = String.valueOf(SharedPreferencesUtils.getInstance().getValueLong(
                            "com.dravoria.sharedprefs.technicianId"));

                    SearchResults<RepairOrder> results = api.repairOrderOperations().getRepairOrders(
                            repairOrder, lat, lng, techId, searchHelper.getPage());

                    // A null body or null list returns null, which onPostExecute reports as "No
                    // data retrieved".
                    if (results == null || results.getResults() == null) return null;

                    // An empty list is returned as it is, without opening the database.
                    if (results.getResults().size() > 0) {

                        RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();

                        for(RepairOrder repairOrderFromServer: results.getResults()) {

                            // Each server order is matched to a local row by server id, so a local
                            // row is updated if one exists and created if not.
                            RepairOrder repairOrderLocal = adapter.loadByServerId(repairOrderFromServer.getId());
                            if(repairOrderLocal != null) {

                                // The returned server object takes on the local row's ids and
                                // upload flags, so the list entry points at the local row.
                                repairOrderFromServer.setIdForList(repairOrderLocal.getId());
                                repairOrderFromServer.setIsUploading(repairOrderLocal.getIsUploading());
                                repairOrderFromServer.setIsFromServer(repairOrderLocal.getIsFromServer());
                                repairOrderFromServer.setServerId(repairOrderLocal.getServerId());
                                repairOrderFromServer.setId(repairOrderLocal.getId());

                                // skipUpdate is forced to false only when the local row has no job
                                // number yet; otherwise it keeps whatever value came from the
                                // server.
                                if (TextUtils.isEmpty(repairOrderLocal.getJobServiceNumber()))
                                    repairOrderFromServer.setSkipUpdate(false);

                                // The local row is refreshed with the server's job number,
                                // customer details, amount, conversation, sync fields and VIN. A
                                // missing local customer is created first, but the customer fields
                                // are copied only when the server sends a customer.
                                repairOrderLocal.setJobServiceNumber(repairOrderFromServer.getJobServiceNumber());
                                Customer customerLocal = repairOrderLocal.getCustomer();
                                Customer customerServer = repairOrderFromServer.getCustomer();
                                if (customerLocal == null) {
                                    customerLocal = new Customer();
                                    repairOrderLocal.setCustomer(customerLocal);
                                }
                                if(customerServer != null) {
                                    customerLocal.setLastName(customerServer.getLastName());
                                    customerLocal.setFirstName(customerServer.getFirstName());
                                    customerLocal.setEmail(customerServer.getEmail());
                                    customerLocal.setMobileNumber(customerServer.getMobileNumber());
                                }
                                repairOrderLocal.setOriginalAmount(repairOrderFromServer.getOriginalAmount());
                                repairOrderLocal.setConversation(repairOrderFromServer.getConversation());
                                repairOrderLocal.setFirebaseSync(repairOrderFromServer.getFirebaseSync());
                                repairOrderLocal.setFirebaseUid(repairOrderFromServer.getFirebaseUid());
                                repairOrderLocal.setVin(repairOrderFromServer.getVin());

                                // The update is keyed by the server order's id after it was
                                // overwritten with the local row's id just above.
                                adapter.update(repairOrderFromServer.getId(), repairOrderLocal);

                            } else {

                                // A server order with no local row gets a new row, flagged as
                                // coming from the server and typed REPAIR_ORDER.
                                RepairOrder roDb = new RepairOrder();
                                roDb.setIsFromServer(1);

                                roDb.setType("REPAIR_ORDER");
                                roDb.setServerId(repairOrderFromServer.getId());
                                roDb.setJobServiceNumber(repairOrderFromServer.getJobServiceNumber());
                                roDb.setOriginalAmount(repairOrderFromServer.getOriginalAmount());
                                roDb.setFirebaseSync(repairOrderFromServer.getFirebaseSync());
                                roDb.setFirebaseUid(repairOrderFromServer.getFirebaseUid());
                                roDb.setVin(repairOrderFromServer.getVin());

                                if(repairOrderFromServer.getCustomer() != null) {
                                    Customer customer = new Customer();
                                    customer.setFirstName(repairOrderFromServer.getCustomer().getFirstName());
                                    customer.setLastName(repairOrderFromServer.getCustomer().getLastName());
                                    customer.setEmail(repairOrderFromServer.getCustomer().getEmail());
                                    customer.setMobileNumber(repairOrderFromServer.getCustomer().getMobileNumber());
                                    roDb.setCustomer(customer);
                                }


                                // Only the object returned to the view has its video id cleared;
                                // the stored row never receives that field.
                                repairOrderFromServer.setYoutubeVideoId("");
                                roDb.setConversation(repairOrderFromServer.getConversation());
                                long id = adapter.insert(roDb);

                                // serverId must be set before setId overwrites the id. For
                                // example, with server id 57 and an insert that returns 12, the
                                // object ends with serverId 57, id 12 and idForList 12, and
                                // skipUpdate is true.
                                repairOrderFromServer.setServerId(repairOrderFromServer.getId());
                                repairOrderFromServer.setId(id);
                                repairOrderFromServer.setSkipUpdate(true);
                                repairOrderFromServer.setIdForList(id);

                            }
                        }

                        adapter.close();
                    }

                    return results;
                }
            } catch(UnauthorizedException e) {
                exception = e;
            } catch (Exception e) {
                Log.e(TAG, "Error encountered while retrieving repair orders. ", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(SearchResults<RepairOrder> repairOrders) {
            RepairOrdersActivityView repairOrderView = reference.get();
            if(exception != null) {
                Log.w(TAG, exception.getMessage());
                if(repairOrderView != null) {
                    repairOrderView.hideProgress();
                    repairOrderView.doLogout("SearchRepairOrdersAsyncTask - onPostExecute");
                }
            } else if (noApi) {
                if(repairOrderView != null) {
                    repairOrderView.hideProgress();
                    repairOrderView.doLogout("SearchRepairOrdersAsyncTask - doInBackground");
                }
            } else {
                if (repairOrderView == null) return;
                repairOrderView.hideProgress();

                if (repairOrders != null)
                    repairOrderView.updateRoList(repairOrders, reset);
                else
                    repairOrderView.showToast("No data retrieved. Please try again later.");
            }
        }
    }


    private static class RetrieveServiceAdvisorId extends AsyncTask<RepairOrder, Void, String> {

        private WeakReference<RepairOrdersActivityView> reference;
        private RepairOrder repairOrder;
        private UnauthorizedException exception;

        RetrieveServiceAdvisorId (RepairOrdersActivityView view){
            reference = new WeakReference<>(view);
        }

        @Override
        protected String doInBackground(RepairOrder... repairOrders) {
            // Kept in a field so onPostExecute can pass the same order to the view.
            repairOrder = repairOrders[0];
            try {
                // An order without a server id (0) is never sent, so the task falls through to
                // "-1".
                if (repairOrder != null && repairOrder.getServerId() != 0L) {
                    RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                    if (api==null) {
                        RepairOrdersActivityView detailView = reference.get();
                        if(detailView!=null) {
                            detailView.doLogout("RetrieveServiceAdvisorId - doInBackground");
                        }
                    } else {
                        LinkedHashMap<String, Object> fieldsMap = api.repairOrderOperations().getServiceAdvisorIdFromServer(repairOrder.getServerId());
                        // The owner id is read from the response map by its "ownerId" key and
                        // turned into a String; a missing map or key also ends in "-1".
                        if (fieldsMap != null && fieldsMap.get("ownerId") != null)
                            return fieldsMap.get("ownerId").toString();
                    }
                }
            } catch (UnauthorizedException e) {
                exception = e;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "-1";
        }

        @Override
        protected void onPostExecute(String ownerId) {
            RepairOrdersActivityView rovView = reference.get();

            if (exception != null) {
                Log.w(TAG, exception.getMessage());
                if (rovView != null) {
                    rovView.hideProgress();
                    rovView.doLogout("RetrieveServiceAdvisorId - onPostExecute");
                }
            } else {
                if (rovView == null) return;
                // The order is always opened: a failed lookup gives "-1", which parses to -1, and
                // an empty id also becomes -1L. Progress is not hidden here, and isLoading is not
                // cleared here either.
                rovView.onRepairOrderClicked(repairOrder,
                        TextUtils.isEmpty(ownerId) ? -1L : Long.parseLong(ownerId));
            }
        }
    }


    private static class DeleteRepairOrderAsyncTask extends AsyncTask<RepairOrder, Void, Void> {

        DeleteRepairOrderAsyncTask(){}

        @Override
        protected Void doInBackground(RepairOrder... repairOrders) {
            RepairOrder ro = repairOrders[0];

            if (ro != null) {
                try {
                    // The order row is deleted first, by its local id, and its media are then
                    // looked up by that same id.
                    long id = ro.getId();
                    RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
                    adapter.delete(id);
                    adapter.close();

                    MediaInfoDbAdapter adapterMediaInfo = new MediaInfoDbAdapter();
                    List<MediaInfo> mediaInfoList = adapterMediaInfo.findMediaInfoByOrderId(ro.getId());

                    if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
                        for (MediaInfo mi : mediaInfoList) {
                            // Only media not yet uploaded are removed, both the video and
                            // thumbnail files and the row. Uploaded media rows and their files
                            // stay.
                            if (mi.getDateUploaded() == null) {
                                // Null or blank paths are skipped, and the result of each file
                                // deletion is ignored.
                                if (mi.getFullPath() != null && !TextUtils.isEmpty(mi.getFullPath().trim())) {
                                    File file = new File(mi.getFullPath());
                                    if (file.exists())
                                        file.delete();
                                }
                                if (mi.getThumbnailPath() != null && !TextUtils.isEmpty(mi.getThumbnailPath().trim())) {
                                    File file = new File(mi.getThumbnailPath());
                                    if (file.exists())
                                        file.delete();
                                }
                                adapterMediaInfo.delete(mi.getId());
                            }
                        }
                    }
                    adapterMediaInfo.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
    }


    /**
     * Decides whether a failed upload should really be retried: null from the background step
     * means retry, and any String is a message explaining why not.
     */
    private static class CheckFailUploadAsyncTask extends AsyncTask<Void, Void, String> {

        private WeakReference<RepairOrdersActivityView> reference;
        private RepairOrder ro;
        private String option;


        CheckFailUploadAsyncTask(RepairOrdersActivityView view, RepairOrder ro, String option) {
            reference = new WeakReference<>(view);
            this.ro = ro;
            this.option = option;
        }

        @Override
        protected void onPreExecute() {
            RepairOrdersActivityView viewCheck = reference.get();
            if (viewCheck == null) return;

            viewCheck.showProgress(null);
        }

        @Override
        protected String doInBackground(Void... params) {

            String textResult = null;

            try (RepairOrderDbAdapter repairOrderDbAdapter = new RepairOrderDbAdapter()){
                // An order that is still uploading is never retried.
                if (repairOrderDbAdapter.isUploading(ro.getId()))
                    textResult = "Video uploading is in progress.";
                else {

                    ArrayList<String> mediaIds = new ArrayList<>();
                    try(MediaInfoDbAdapter mediaDbAdapter = new MediaInfoDbAdapter()) {
                        // Keeps only the ids of media that still exist and are not yet uploaded;
                        // each stored id must parse as a long.
                        for (String id : ro.getFailUpload().getMediaInfoIds())
                            if (mediaDbAdapter.isMediaExistNotUploaded(Long.parseLong(id)))
                                mediaIds.add(id);

                        FailUploadInfoDbAdapter failUploadInfoDbAdapter = new FailUploadInfoDbAdapter();
                        // If every file has since been uploaded, the failed-upload record is
                        // deleted and no retry happens.
                        if (mediaIds.isEmpty()) {
                            failUploadInfoDbAdapter.delete(ro.getFailUpload().getId());
                            textResult = "Video files were uploaded.";
                        } else if (mediaIds.size() != ro.getFailUpload().getMediaInfoIds().size()) {
                            failUploadInfoDbAdapter.update(new FailUpload(ro.getFailUpload().getId(), mediaIds,
                                    ro.getFailUpload().getConditionKey(), ro.getFailUpload().isFbChecked(),
                                    ro.getFailUpload().isYtChecked(), ro.getFailUpload().getRepairOrderId()));
                            textResult = "Some video files were uploaded.";
                        }
                        failUploadInfoDbAdapter.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure in the media checks gives the "Files are invalid" message,
                        // while a failure opening the order adapter or checking the upload state
                        // gives "Data is invalid" below.
                        return "Error on Retry. Files are invalid.";
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
                return "Error on Retry. Data is invalid.";
            }

            return textResult;
        }

        @Override
        protected void onPostExecute(String error) {
            RepairOrdersActivityView viewCheck = reference.get();
            if (viewCheck == null) return;
            viewCheck.hideProgress();

            if (error == null)
                viewCheck.onRetry(ro, option);
            else
                viewCheck.updateList(error);
        }
    }
}
