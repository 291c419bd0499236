/*
 * Backs the repair-order editing screen. Each public method starts a one-shot AsyncTask that does
 * database and/or API work off the main thread and then reports to the view through its callbacks.
 * The tasks are static nested classes that hold the view only through a WeakReference, so their
 * callbacks are skipped once the view has been collected. Two flags, isUpdating and isValidating,
 * block a second update or job-number validation until the view calls resetUpdating or
 * resetValidation. All four tasks that fetch the API handle call doLogout when it is null. The
 * create, update and mobile-validation tasks also call doLogout on UnauthorizedException.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.entity.DealerAdvisors;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.ServiceAdvisor;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.ManageRepairOrderActivityView;
import com.dravoria.utils.SecurityUtil;
import com.dravoria.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ManageRepairOrderActivityPresenter {

    /**
     * Set to null by release. Tasks created after that wrap a null reference, so their view
     * callbacks are all skipped.
     */
    private ManageRepairOrderActivityView view;
    /**
     * Set before the update task starts and cleared only by resetUpdating. No task clears it, so
     * later updates are silently ignored until the view resets it.
     */
    private boolean isUpdating;
    private boolean isValidating;

    public ManageRepairOrderActivityPresenter(ManageRepairOrderActivityView view) {
        this.view = view;
    }

    /**
     * Only the presenter's strong reference is dropped. Tasks already running keep their own
     * WeakReference and can still call back while the view stays reachable elsewhere.
     */
    public void release(){
        if(this.view != null){
            this.view = null;
        }
    }

    /**
     * A repairOrderId of -1 inserts a new local row; any other value updates that row. A
     * repairOrderServerId above 0 also sends the update to the server.
     */
    public void updateOrCreateRepairOrder(long repairOrderId, long repairOrderServerId, RepairOrder ro){
        if(this.isUpdating){return;}
        this.isUpdating = true;
        new UpdateOrCreateRepairOrderAsyncTask(this.view, repairOrderId, repairOrderServerId, ro).execute();
    }

    /**
     * Not guarded by a flag, so each call inserts its own local row and posts it to the server.
     */
    public void createRepairOrder(RepairOrder ro){
        new CreateRepairOrderAsyncTask(this.view, ro).execute();
    }

    /**
     * Reports only through setMobileError, and only for the two rejected states. A valid number
     * produces no callback.
     */
    public void validateNumber(String number){
        new ValidateMobileNumberAsyncTask(this.view).execute(number);
    }

    /**
     * The row is not deleted; its status is set to STATUS_REMOVED.
     */
    public void removeRoById(long id){
        new RemoveRoAsyncTask(this.view).execute(id);
    }

    public void loadSavedRoData(long id){
        new LoadSavedRoDataAsyncTask(this.view).execute(id);
    }

    /**
     * onUpdate decides the result when a local order already has this number. onSave is only
     * handed back to the view in idIsUnique.
     */
    public void validateJobServiceNumber(String jobServiceNumber, boolean onSave, boolean onUpdate){
        if(this.isValidating){return;}
        this.isValidating = true;
        new ValidateJobServiceNumberAsyncTask(this.view, onSave, onUpdate).execute(jobServiceNumber);
    }

    public void getServiceAdvisors(){
        new GetServiceAdvisorsTask(this.view).execute();
    }

    public void resetValidation(){
        this.isValidating = false;
    }

    public void resetUpdating(){
        this.isUpdating = false;
    }



    private static class GetServiceAdvisorsTask extends AsyncTask<Void, Void, ArrayList<ServiceAdvisor>>{

        private WeakReference<ManageRepairOrderActivityView> reference;

        GetServiceAdvisorsTask(ManageRepairOrderActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected ArrayList<ServiceAdvisor> doInBackground(Void... voids) {
            // The dealer id is read from shared preferences under this key. A missing advisor
            // list, or missing dealer advisors, yields the empty list created on the next line, so
            // the view never receives null.
            DealerAdvisors dealerAdvisors = SecurityUtil.getAdvisorList(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId"));
            ArrayList<ServiceAdvisor> al = new ArrayList<>();
            if(dealerAdvisors != null){
                if(dealerAdvisors.getServiceAdvisors() != null) {
                    al = dealerAdvisors.getServiceAdvisors();
                }
            }
            return al;
        }

        @Override
        protected void onPostExecute(ArrayList<ServiceAdvisor> serviceAdvisorArrayList) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(v == null){return;}
            v.updateServiceAdvisors(serviceAdvisorArrayList);
        }
    }


    private static class CreateRepairOrderAsyncTask extends AsyncTask<Void, Void, Map>{

        /**
         * Set in doInBackground and read in onPostExecute. It routes the view to doLogout instead
         * of the normal result callback.
         */
        private UnauthorizedException exception;
        /**
         * Checked first in onPostExecute. When getApi returned null, nothing was written locally,
         * and the view logs out instead of receiving a result.
         */
        private boolean noApi;
        private static final String TAG = CreateRepairOrderAsyncTask.class.getSimpleName();
        private WeakReference<ManageRepairOrderActivityView> reference;
        private RepairOrder ro;

        CreateRepairOrderAsyncTask(ManageRepairOrderActivityView view, RepairOrder ro){
            this.reference = new WeakReference<>(view);
            this.ro = ro;
        }

        @Override
        protected void onPreExecute() {
            ManageRepairOrderActivityView v = this.reference.get();
            if(v == null){return;}
            v.showProgress("Saving...");
        }

        @Override
        protected Map doInBackground(Void... voids) {
            Map m = new LinkedHashMap();
            // -1 means no local row exists yet. The catch below marks the row failed only when an
            // insert actually happened.
            long localId = -1;
            try{
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if(api == null){
                    noApi = true;
                }else {
                    RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter();
                    try {
                    // The local row is written before the server call, so the order survives a
                    // failed request; its status is adjusted afterwards.
                    ro.setType("REPAIR_ORDER");
                    ro.setIsFromServer(0);
                    localId = dbAdapter.insert(ro);
                    ro.setId(localId);
                    // Storing the id right after the insert means the map carries it even when the
                    // server call throws. The outer catches still return m.
                    m.put("id", localId);
                    Map response = api.repairOrderOperations().createRepairOrder(ro, -1L);
                    Log.d(TAG, "Response:" + response);
                    if (response != null && response.get("command") != null && response.get("command") instanceof Map) {
                        Map command = (Map) response.get("command");
                        // The server id arrives as a Double and is narrowed to int, so 1234.0 is
                        // stored as 1234. A missing id or orderStatus throws, which lands in the
                        // catch that marks the row STATUS_FAILED.
                        double serverId = (Double) command.get("id");
                        Log.d(TAG, "Setting server id to " + serverId);
                        dbAdapter.updateServerId(ro.getId(), (int) serverId);
                        Map orderStatus = (Map) command.get("orderStatus");
                        String statusKey = orderStatus.get("key").toString();
                        dbAdapter.updateOrderStatus(ro.getId(), statusKey);
                    } else {
                        // The server returned no command map. The local row is kept but marked
                        // failed.
                        dbAdapter.updateOrderStatus(ro.getId(), "STATUS_FAILED");
                    }
                    } catch (Exception e) {
                        if (localId != -1) {
                            dbAdapter.updateOrderStatus(localId, "STATUS_FAILED");
                        }
                        // The exception is rethrown so the outer catch can record an
                        // UnauthorizedException for logout. Any other exception is printed there
                        // and m is still returned.
                        throw e;
                    } finally {
                        dbAdapter.close();
                    }
                }
                // When api is null, nothing is inserted and "id" stays -1. If an exception is
                // thrown, this line is skipped; "id" was already added once the row was inserted.
                m.put("id", localId);
            }catch (UnauthorizedException uE){
                exception = uE;
            }catch (Exception e){
                e.printStackTrace();
            }
            return m;
        }

        /**
         * Failures other than UnauthorizedException still reach onRepairOrderUpdatedOrCreated. The
         * map then holds the local id if the insert succeeded, or is empty if the insert itself
         * threw.
         */
        @Override
        protected void onPostExecute(Map map) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(this.noApi){
                if(v != null){
                    v.hideProgress();
                    v.doLogout("CreateRepairOrderAsyncTask - doInBackground");
                }
                return;
            }
            if(this.exception != null){
                Log.w(TAG, exception.getMessage());
                if(v != null){
                    v.hideProgress();
                    v.doLogout("CreateRepairOrderAsyncTask - onPostExecute");
                }
            }else{
                if(v == null){return;}
                v.hideProgress();
                v.onRepairOrderUpdatedOrCreated(map);
            }
        }
    }

    private static class UpdateOrCreateRepairOrderAsyncTask extends AsyncTask<Void, Void, Map>{

        private static final String TAG = UpdateOrCreateRepairOrderAsyncTask.class.getSimpleName();
        private WeakReference<ManageRepairOrderActivityView> reference;
        private UnauthorizedException exception;
        private boolean noApi;
        /**
         * -1 selects the insert branch, which replaces this field with the new local id. The later
         * status update and the map's "id" then use that id.
         */
        private long repairOrderId;
        private long repairOrderServerId;
        private RepairOrder ro;

        UpdateOrCreateRepairOrderAsyncTask(ManageRepairOrderActivityView view, long repairOrderId, long repairOrderServerId, RepairOrder ro){
            this.reference = new WeakReference<>(view);
            this.repairOrderId = repairOrderId;
            this.repairOrderServerId = repairOrderServerId;
            this.ro = ro;
        }

        @Override
        protected void onPreExecute() {
            ManageRepairOrderActivityView v = this.reference.get();
            if(v == null){return;}
            v.showProgress("Saving...");
        }

        @Override
        protected Map doInBackground(Void... voids) {
            Map m = new LinkedHashMap();
            try{
                RepairOrderDbAdapter adapter = new RepairOrderDbAdapter();
                try {
                // Marks the row as edited locally, whichever branch runs.
                ro.setIsFromServer(0);
                if(this.repairOrderId != -1){
                    adapter.update(this.repairOrderId, ro);
                    // if repairOrderServerId > 0, then it's been saved before in the server
                    // so try to update it in the server
                    if(this.repairOrderServerId > 0){
                        ro.setServerId(this.repairOrderServerId);
                        RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                        if(api == null){
                            noApi = true;
                        }else {
                            // The server's response map replaces m and "id" is added to it later,
                            // so the view sees the server fields plus the local id. A null
                            // response is replaced by an empty map below.
                            m = api.repairOrderOperations().updateRepairOrder(ro);
                        }
                    }
                }else{
                    ro.setType("REPAIR_ORDER");
                    this.repairOrderId = adapter.insert(ro);
                }
                // Runs for both update and insert, copying the order's own status key onto the
                // row. If getApi was null, the local update and this step still complete before
                // the view logs out.
                adapter.updateOrderStatus(this.repairOrderId, ro.getOrderStatusKey());
                } finally {
                    adapter.close();
                }
                if(m == null){
                    m = new LinkedHashMap();
                }
                // For example, a new order inserted as row 57 yields {"id": 57}. An update of row
                // 12 yields the server map plus "id" = 12.
                m.put("id", this.repairOrderId);
            }catch (UnauthorizedException uE){
                exception = uE;
            }catch (Exception e){
                e.printStackTrace();
            }
            return m;
        }

        /**
         * Because noApi is checked first, the view logs out even though the local write already
         * succeeded.
         */
        @Override
        protected void onPostExecute(Map map) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(this.noApi){
                if(v != null){
                    v.hideProgress();
                    v.doLogout("UpdateOrCreateRepairOrderAsyncTask - doInBackground");
                }
                return;
            }
            if(this.exception != null){
                Log.w(TAG, this.exception.getMessage());
                if(v != null){
                    v.hideProgress();
                    v.doLogout("UpdateOrCreateRepairOrderAsyncTask - onPostExecute");
                }
            }else {
                if (v == null) {
                    return;
                }
                v.hideProgress();
                v.onRepairOrderUpdatedOrCreated(map);
            }
        }
    }

    private static class RemoveRoAsyncTask extends AsyncTask<Long, Void, Boolean> {

        private WeakReference<ManageRepairOrderActivityView> reference;

        RemoveRoAsyncTask(ManageRepairOrderActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected Boolean doInBackground(Long... longs) {
            // A null from load makes setOrderStatusKey throw. That exception is only printed.
            long roId = longs[0];
            try {
                RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter();
                RepairOrder ro = dbAdapter.load(roId);
                ro.setOrderStatusKey("STATUS_REMOVED");
                dbAdapter.updateOrderStatus(roId, ro.getOrderStatusKey());
                dbAdapter.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            // The result is always null and onPostExecute ignores it, so the view is told of
            // removal whether or not the write succeeded.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(v == null){return;}
            v.onRoRemoved();
        }
    }

    private static class LoadSavedRoDataAsyncTask extends AsyncTask<Long, Void, RepairOrder> {

        private WeakReference<ManageRepairOrderActivityView> reference;

        LoadSavedRoDataAsyncTask(ManageRepairOrderActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected RepairOrder doInBackground(Long... longs) {
            long roId = longs[0];
            RepairOrder ro = null;
            try {
                RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter();
                // ro stays null if loading throws, and onRoSaved then receives null.
                ro = dbAdapter.load(roId);
                dbAdapter.close();
            }catch (Exception e){
                e.printStackTrace();
            }
            return ro;
        }

        @Override
        protected void onPostExecute(RepairOrder repairOrder) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(v == null){return;}
            v.onRoSaved(repairOrder);
        }
    }

    private static class ValidateMobileNumberAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {

        private WeakReference<ManageRepairOrderActivityView> reference;
        private static final String TAG = ValidateMobileNumberAsyncTask.class.getSimpleName();
        private UnauthorizedException exception;

        ValidateMobileNumberAsyncTask(ManageRepairOrderActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected Map<String, Object> doInBackground(String... strings) {
            String number = strings[0];
            Map<String, Object> response = null;
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if(api == null){
                    // With no API, the view is told to log out here and response stays null, so
                    // onPostExecute sets no error.
                    ManageRepairOrderActivityView v = this.reference.get();
                    if(v != null){
                        v.doLogout("ValidateMobileNumberAsyncTask - doInBackground");
                    }
                }else {
                    response = api.repairOrderOperations().validateNumber(number);
                }
            }catch (UnauthorizedException uE){
                exception = uE;
            }catch (Exception e){
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Map<String, Object> stringObjectMap) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(this.exception != null){
                Log.w(TAG, exception.getMessage());
                if(v != null){
                    // hideProgress is called even though this task never shows progress.
                    v.hideProgress();
                    v.doLogout("ValidateMobileNumberAsyncTask - onPostExecute");
                }
            }else {
                if (v == null) {
                    return;
                }
                if (stringObjectMap != null) {
                    // Only the first entry's value is examined. "INVALID" and "OPTED_OUT" set an
                    // error message; any other value leaves the field's error as it was.
                    Map.Entry<String, Object> entry = stringObjectMap.entrySet().iterator().next();
                    if (entry.getValue().toString().equals("INVALID")) {
                        v.setMobileError("The mobile number provided is invalid.");
                    } else if (entry.getValue().toString().equals("OPTED_OUT")) {
                        v.setMobileError("The number you have provided has opted out.");
                    }
                }
            }
        }
    }

    private static class ValidateJobServiceNumberAsyncTask extends AsyncTask<String, Void, Boolean>{

        private WeakReference<ManageRepairOrderActivityView> reference;
        private boolean onSave;
        private boolean onUpdate;
        /**
         * Both stay -1 unless a local order with the same job/service number is found.
         */
        private long existedRepairOrderId = -1;
        private long existedOwnerId = -1;

        ValidateJobServiceNumberAsyncTask(ManageRepairOrderActivityView view, boolean onSave, boolean onUpdate){
            this.reference = new WeakReference<>(view);
            this.onSave = onSave;
            this.onUpdate = onUpdate;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String jobServiceNumber = strings[0];
            // null marks a failed check, which the view receives as errorDuringValidation.
            Boolean response = null;
            try{
                RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter();
                RepairOrder repairOrderRelatedToId;
                try {
                    repairOrderRelatedToId = dbAdapter.loadByJobServiceNumber(jobServiceNumber);
                } finally {
                    dbAdapter.close();
                }
                // A local order with the same number counts as valid only when editing (onUpdate);
                // otherwise the number is treated as taken. Its id and owner go to the view, which
                // tells the order being edited from another. The server is asked only when no
                // local order matches.
                if(repairOrderRelatedToId != null){
                    existedRepairOrderId = repairOrderRelatedToId.getId();
                    existedOwnerId = repairOrderRelatedToId.getServiceAdvisorId();
                    response = this.onUpdate;
                }else{
                    RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                    if(api == null){
                        ManageRepairOrderActivityView v = this.reference.get();
                        if(v != null){
                            v.doLogout("ValidateJobServiceNumberAsyncTask - doInBackground");
                        }
                    }else {
                        // The server is asked about this dealer's numbers, with the dealer id
                        // taken from shared preferences. A null answer is passed on as a failed
                        // check.
                        Boolean unique = api.repairOrderOperations().isRepairOrderUnique(SharedPreferencesUtils.getInstance().getValueString("com.dravoria.sharedprefs.dealerId"), jobServiceNumber);
                        if (unique == null) {
                            return null;
                        }
                        return unique;
                    }
                }
            }catch (Exception e){
                // Every exception, including UnauthorizedException, ends here. It yields null and
                // errorDuringValidation rather than a logout.
                e.printStackTrace();
            }
            return response;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            ManageRepairOrderActivityView v = this.reference.get();
            if(v == null){return;}
            // isValidating is not cleared here; the view must call resetValidation before another
            // check can start.
            if(aBoolean == null){
                v.errorDuringValidation();
            }else {
                v.idIsUnique(aBoolean, this.onSave, this.existedRepairOrderId, this.existedOwnerId);
            }
        }
    }

}
