/*
 * Runs local database work for the video screen on background tasks: loading a media record for
 * preview, inserting or deleting media records, and marking a repair order or sales prospect as
 * recorded. Each task opens its own DB adapter in a try-with-resources block, so the adapter is
 * closed after every call, and failures are printed rather than reported. Only the preview load
 * returns data to the view, through a weak reference; the other operations give no callback, so
 * the caller cannot tell when or whether they succeed.
 */
package com.dravoria.ui.presenter;

import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SalesProspect;
import com.dravoria.ui.view.VideoActivityView;
import com.dravoria.youtube.util.AsyncTask;

import java.lang.ref.WeakReference;

public class VideoActivityPresenter {
    private VideoActivityView view;

    public VideoActivityPresenter(VideoActivityView view) {
        this.view = view;
    }

    public void release() {
        view = null;
    }

    /**
     * Ids of zero or below skip the database and clear the preview at once, for example
     * getVideoForPreview(0) calls setMediaForPreview(null) directly; after release the view is
     * null and nothing is called.
     */
    public void getVideoForPreview(long mediaId) {
        if (mediaId > 0)
            new GetVideoForPreviewAsyncTask(view).execute(mediaId);
        else if (view != null)
            view.setMediaForPreview(null);
    }

    public void saveMediaInfo(MediaInfo mediaInfo) {
        new SaveMediaInfoAsyncTask().execute(mediaInfo);
    }

    public void deleteMediaInfo(long mediaId) {
        new DeleteMediaInfoAsyncTask().execute(mediaId);
    }

    public void updateOrderStatus(long recordedRepairOrderId) {
        new UpdateOrderStatusAsyncTask().execute(recordedRepairOrderId);
    }

    public void updateSalesProspect(long prospectId) {
        new UpdateSalesProspectAsyncTask().execute(prospectId);
    }


    // Static AsyncTask classes
    private static class UpdateSalesProspectAsyncTask extends AsyncTask<Long, Void, Void> {

        /**
         * Loads the prospect by id, sets its status key to STATUS_RECORDED and writes the whole
         * record back; only the first id passed to execute is used.
         */
        @Override
        protected Void doInBackground(Long... roIds) {
            try (SalesProspectDbAdapter db = new SalesProspectDbAdapter()) {
                // A null result from load makes the next line throw, which the catch prints before
                // the task ends.
                SalesProspect salesProspect = db.load(roIds[0]);
                salesProspect.setOrderStatusKey("STATUS_RECORDED");
                db.update(roIds[0], salesProspect);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Marks a repair order as recorded by writing only the status key through updateOrderStatus
     * rather than the full record.
     */
    private static class UpdateOrderStatusAsyncTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... roIds) {
            try (RepairOrderDbAdapter db = new RepairOrderDbAdapter()) {
                RepairOrder ro = db.load(roIds[0]);
                RepairOrder.OrderStatus orderStatus = new RepairOrder.OrderStatus();
                orderStatus.setKey("STATUS_RECORDED");
                orderStatus.setValue(RepairOrder.orderStatusMap.get("STATUS_RECORDED"));
                ro.setOrderStatusKey("STATUS_RECORDED");
                db.updateOrderStatus(roIds[0], ro.getOrderStatusKey());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Loads one MediaInfo by id; any exception yields null, which the view receives the same way
     * as a cleared preview.
     */
    private static class GetVideoForPreviewAsyncTask extends AsyncTask<Long, Void, MediaInfo> {
        private WeakReference<VideoActivityView> reference;
        GetVideoForPreviewAsyncTask(VideoActivityView view) {
            reference = new WeakReference<>(view);
        }

        @Override
        protected MediaInfo doInBackground(Long... mediaId) {
            try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
                return db.load(mediaId[0]);
            } catch(Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(MediaInfo mediaInfo) {
            VideoActivityView view = reference.get();
            // Skips the callback once the view has been collected.
            if (view == null) return;
            view.setMediaForPreview(mediaInfo);
        }
    }

    private static class DeleteMediaInfoAsyncTask extends AsyncTask<Long, Void, Void> {

        @Override
        protected Void doInBackground(Long... mediaIds) {
            try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
                db.delete(mediaIds[0]);
            }  catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Replaces the stored record keyed by the MediaInfo's own id with its current fields.
     */
    public static class UpdateMediaInfoAsyncTask extends AsyncTask<MediaInfo,Void,Void> {
        @Override
        protected Void doInBackground(MediaInfo... medias) {
            try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
                db.update(medias[0].getId(), medias[0]);
            }  catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Inserts the given record; saveMediaInfo starts it with one MediaInfo, and only the first
     * argument is stored.
     */
    public static class SaveMediaInfoAsyncTask extends AsyncTask<MediaInfo,Void,Void> {
        @Override
        protected Void doInBackground(MediaInfo... medias) {
            try (MediaInfoDbAdapter db = new MediaInfoDbAdapter()) {
                db.insert(medias[0]);
            }  catch(Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
