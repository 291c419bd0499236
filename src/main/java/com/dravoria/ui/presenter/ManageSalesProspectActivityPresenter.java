/*
 * Backs the sales-prospect editing screen with the same pattern as the repair-order presenter:
 * each public method starts an AsyncTask that holds the view through a WeakReference. Saving
 * writes the prospect to the local database and, for an existing prospect with a server id, also
 * sends it to the server. An UnauthorizedException from that call ends in doLogout. Removal
 * changes a row's status through RepairOrderDbAdapter rather than deleting it. Loading and number
 * validation report to the view only when there is something to show.
 */
package com.dravoria.ui.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SalesProspect;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.ManageSalesProspectActivityView;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ManageSalesProspectActivityPresenter {

    /**
     * Set to null by release. Tasks created after that wrap a null reference and skip their
     * callbacks.
     */
    private ManageSalesProspectActivityView view;

    public ManageSalesProspectActivityPresenter(ManageSalesProspectActivityView view) {
        this.view = view;
    }

    public void release(){
        this.view = null;
    }

    /**
     * The view hears back only through setErrorMobile, and only for a rejected number. No progress
     * indicator is shown.
     */
    public void validateNumber(String number){
        new ValidateNumberAsyncTask(this.view).execute(number);
    }

    /**
     * isForUpdate chooses between updating salesProspectId and inserting a new row. The server is
     * updated only for an existing prospect with salesProspectServerId above 0. Nothing prevents
     * two saves from running at once.
     */
    public void updateSalesProspects(SalesProspect salesProspect, boolean isForUpdate, long salesProspectId, long salesProspectServerId){
        new UpdateSalesProspectsAsyncTask(this.view, isForUpdate, salesProspectId, salesProspectServerId).execute(salesProspect);
    }

    /**
     * The task is given no view, so the caller gets no callback and failures are only printed.
     */
    public void removeSalesProspect(long id){
        new RemoveSalesProspectAsyncTask().execute(id);
    }

    /**
     * loadInitialSpData is called only when a prospect was found and loaded without error.
     */
    public void loadData(long salesProspectId){
        new LoadDataAsyncTask(this.view).execute(salesProspectId);
    }

    private static class UpdateSalesProspectsAsyncTask extends AsyncTask<SalesProspect, Void, SalesProspect>{

        private static final String TAG = UpdateSalesProspectsAsyncTask.class.getSimpleName();
        private UnauthorizedException exception;
        private WeakReference<ManageSalesProspectActivityView> reference;
        private boolean isUpdate;
        private long salesProspectId;
        private long salesProspectServerId;

        UpdateSalesProspectsAsyncTask(ManageSalesProspectActivityView view, boolean isUpdate, long salesProspectId, long salesProspectServerId){
            this.reference = new WeakReference<>(view);
            this.isUpdate = isUpdate;
            this.salesProspectId = salesProspectId;
            this.salesProspectServerId = salesProspectServerId;
        }

        @Override
        protected void onPreExecute() {
            ManageSalesProspectActivityView v = this.reference.get();
            if(v == null){return;}
            v.showProgress("Saving...");
        }

        @Override
        protected SalesProspect doInBackground(SalesProspect... salesProspects) {
            // Only the first argument is saved; updateSalesProspects always passes exactly one.
            SalesProspect salesProspect = salesProspects[0];
            long localId = -1;
            // try-with-resources closes the adapter on every path, including the early return and
            // any exception.
            try(SalesProspectDbAdapter dbAdapter = new SalesProspectDbAdapter()){
                if(this.isUpdate){
                    dbAdapter.update(this.salesProspectId, salesProspect);
                    // The local id is set on the object so the view receives the prospect with its
                    // row id. The insert branch does the same with the new id.
                    salesProspect.setId(this.salesProspectId);
                    if(this.salesProspectServerId > 0){
                        salesProspect.setServerId(this.salesProspectServerId);
                        RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                        if(api == null){
                            // The view hides progress and logs out here, but the locally updated
                            // prospect is still returned. onPostExecute then hides progress again
                            // and calls onSalesProspectUpdate.
                            ManageSalesProspectActivityView v = this.reference.get();
                            if(v != null){
                                v.hideProgress();
                                v.doLogout("UpdateSalesProspectsAsyncTask - doInBackground");
                            }
                        }else {
                            // The response is not read. A failure other than UnauthorizedException
                            // is only printed, and the locally updated prospect is still returned.
                            try {
                                api.salesOrderOperations().updateSalesOrder(salesProspect);
                            }catch (Exception e){
                                // UnauthorizedException is rethrown to the outer catch, which
                                // records it so onPostExecute logs out. The local update has
                                // already been written by then.
                                if(e instanceof UnauthorizedException){
                                    throw e;
                                }
                                e.printStackTrace();
                            }
                        }
                    }
                }else{
                    localId = dbAdapter.insert(salesProspect);
                    salesProspect.setId(localId);
                }
                return salesProspect;
            }catch (UnauthorizedException uE){
                exception = uE;
            }catch (Exception e){
                e.printStackTrace();
            }
            // Reached only after an exception, so null tells onPostExecute that the save failed.
            return null;
        }

        @Override
        protected void onPostExecute(SalesProspect salesProspect) {
            ManageSalesProspectActivityView v = this.reference.get();
            if(this.exception != null){
                Log.w(TAG, this.exception.getMessage());
                if(v != null){
                    v.hideProgress();
                    v.doLogout("UpdateSalesProspectsAsyncTask - onPostExecute");
                }
            }else {
                if (v == null) {
                    return;
                }
                v.hideProgress();
                // On a failed save, progress is hidden but no callback follows, so the view shows
                // no error message.
                if(salesProspect != null) {
                    v.onSalesProspectUpdate(salesProspect);
                }
            }
        }
    }

    private static class RemoveSalesProspectAsyncTask extends AsyncTask<Long, Void, Void>{

        @Override
        protected Void doInBackground(Long... longs) {
            // The row is loaded by the given id through RepairOrderDbAdapter and its status set to
            // STATUS_REMOVED. A null load throws, and the exception is only printed.
            try(RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter()) {
                RepairOrder ro = dbAdapter.load(longs[0]);
                ro.setOrderStatusKey("STATUS_REMOVED");
                dbAdapter.updateOrderStatus(longs[0], ro.getOrderStatusKey());
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    private static class LoadDataAsyncTask extends AsyncTask<Long, Void, SalesProspect>{

        private WeakReference<ManageSalesProspectActivityView> reference;

        LoadDataAsyncTask(ManageSalesProspectActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected SalesProspect doInBackground(Long... longs) {
            SalesProspect salesProspect;
            try(SalesProspectDbAdapter dbAdapter = new SalesProspectDbAdapter()){
                salesProspect = dbAdapter.load(longs[0]);
            }catch (Exception e){
                e.printStackTrace();
                // The variable is assigned in every branch, and null tells onPostExecute to skip
                // the view.
                salesProspect = null;
            }
            return salesProspect;
        }

        @Override
        protected void onPostExecute(SalesProspect salesProspect) {
            ManageSalesProspectActivityView v = this.reference.get();
            if(v == null){return;}
            if(salesProspect != null ){
                v.loadInitialSpData(salesProspect);
            }
        }
    }

    private static class ValidateNumberAsyncTask extends AsyncTask<String, Void, Map<String, Object>>{

        private WeakReference<ManageSalesProspectActivityView> reference;
        private static final String TAG = ValidateNumberAsyncTask.class.getSimpleName();
        private UnauthorizedException exception;

        ValidateNumberAsyncTask(ManageSalesProspectActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected Map<String, Object> doInBackground(String... strings) {
            String number = strings[0];
            Map<String, Object> response = null;
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if(api == null){
                    ManageSalesProspectActivityView v = this.reference.get();
                    if(v != null){
                        v.doLogout("ValidateNumberAsyncTask - doInBackground");
                    }
                }else {
                    // The same validateNumber endpoint used by the repair-order screen checks the
                    // prospect's mobile number.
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
            ManageSalesProspectActivityView v = this.reference.get();
            if(this.exception != null){
                Log.w(TAG, exception.getMessage());
                if(v != null){
                    // hideProgress is called though this task never shows progress. Then the view
                    // logs out.
                    v.hideProgress();
                    v.doLogout("ValidateNumberAsyncTask - onPostExecute");
                }
            }else {
                if (v == null) {
                    return;
                }
                if (stringObjectMap != null) {
                    // Only the first entry's value is checked. "INVALID" and "OPTED_OUT" set an
                    // error, and any other value leaves the view untouched.
                    Map.Entry<String, Object> entry = stringObjectMap.entrySet().iterator().next();
                    if (entry.getValue().toString().equals("INVALID")) {
                        v.setErrorMobile("The mobile number provided is invalid.");
                    } else if (entry.getValue().toString().equals("OPTED_OUT")) {
                        v.setErrorMobile("The number you have provided has opted out.");
                    }
                }
            }
        }
    }

}
