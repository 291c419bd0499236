/*
 * Presenter for a repair order details screen that runs each piece of database and server work on
 * an AsyncTask and passes the result back to a view interface. Each public method starts one task
 * and hands it the current view. The task keeps the view only through a weak reference and checks
 * it in every callback, so a screen that has gone away is skipped. Local records come from the
 * repair order, media and sales prospect database adapters. Comments, condition flags and
 * conversations go through the application's API object, and a missing API or an
 * UnauthorizedException leads to the view's logout. The only presenter state is the view and a
 * flag that blocks overlapping comment posts.
 */
package com.dravoria.ui.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dravoria.RepairVideoMainApplication;
import com.dravoria.api.RepairVideo;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.dao.RepairOrderDbAdapter;
import com.dravoria.dao.SalesProspectDbAdapter;
import com.dravoria.entity.Conversation;
import com.dravoria.entity.MediaInfo;
import com.dravoria.entity.RepairOrder;
import com.dravoria.entity.SalesProspect;
import com.dravoria.entity.TextMessage;
import com.dravoria.exception.UnauthorizedException;
import com.dravoria.ui.view.RepairOrderDetailsActivityView;
import com.dravoria.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class RepairOrderDetailsActivityPresenter {

    /**
     * Status codes handed to view.commentIsPosted. Uploaded means the server accepted the comment
     * and it was also stored locally. Saved means it was stored locally only. Failed covers a
     * rejected upload, a missing API or any exception.
     */
    public static final int STATUS_UPLOADED = 0;
    public static final int STATUS_FAILED = 1;
    public static final int STATUS_SAVED = 2;
    private static final String TAG = RepairOrderDetailsActivityPresenter.class.getSimpleName();
    /**
     * Set to null by release(). Tasks started after that wrap null, so their callbacks return
     * without doing anything.
     */
    private RepairOrderDetailsActivityView view;
    /**
     * True from postComment until the view calls setCommentIsPosted. While it is set, further
     * postComment calls return without starting a task, so the view must reset it after each
     * result or no later comment can be posted.
     */
    private boolean isPostingComment;

    public RepairOrderDetailsActivityPresenter(RepairOrderDetailsActivityView view) {
        this.view = view;
    }

    /**
     * Drops only the presenter's view; tasks already running keep their own weak reference and
     * still report if the view is alive.
     */
    public void release() {
        if(this.view != null){
            this.view = null;
        }
    }

    /**
     * Type "SALES" (exact, case-sensitive match) loads a SalesProspect with the given id; any
     * other value, including null, loads a RepairOrder. Both results reach view.setRepairOrder, as
     * null if loading failed.
     */
    public void init(long mRepairOrderId, String type) {
        if("SALES".equals(type)){
            GetSalesProspectAsyncTask task = new GetSalesProspectAsyncTask(view);
            //noinspection unchecked
            task.execute(mRepairOrderId);
        } else {
            GetRepairOrderProspectAsyncTask task = new GetRepairOrderProspectAsyncTask(view);
            //noinspection unchecked
            task.execute(mRepairOrderId);
        }
    }

    public void initVideoList(long mRepairOrderId, boolean takeVideoIfEmpty) {
        InitVideoListAsyncTask task = new InitVideoListAsyncTask(view, takeVideoIfEmpty);
        //noinspection unchecked
        task.execute(mRepairOrderId);
    }

    /**
     * The validation result arrives as a message string in view.onRepairOrderValidated; an empty
     * string means the order may be sent.
     */
    public void dispatchCompleteRepairOrder(long mRepairOrderId, boolean alreadyIsUploading, Set<String> mSelectedMedia) {
        ValidateRepairOrderAsyncTask task = new ValidateRepairOrderAsyncTask(view, mRepairOrderId, alreadyIsUploading, mSelectedMedia);
        //noinspection unchecked
        task.execute();
    }

    /**
     * A roServerId of -1 keeps every message of the fetched conversation; any other value keeps
     * only that order's messages.
     */
    public void getConversation(Conversation conversation, long roServerId) {
        new GetConversationAsyncTask(view, conversation, roServerId).execute();
    }

    public void checkIfShowRepairConditionEnabled(String condition_key){
        CheckIfShowRepairConditionEnabled task = new CheckIfShowRepairConditionEnabled(view);
        //noinspection unchecked
        task.execute(condition_key);
    }

    /**
     * Decides whether sending should put the order up for review; the answer reaches
     * view.setForReview.
     */
    public void initSendRoButtonText(long mRepairOrderId, Set<String> mSelectedMedia) {
        InitSendRoButtonAsyncTask task = new InitSendRoButtonAsyncTask(view, mSelectedMedia);
        //noinspection unchecked
        task.execute(mRepairOrderId);
    }

    /**
     * s is the media record id as a decimal string. The task parses it with Long.valueOf, so a
     * non-numeric value ends in the catch and no removal callback.
     */
    public void deleteSelectedMedia(String s, Context context) {
        DeleteSelectedMediaAsyncTask task = new DeleteSelectedMediaAsyncTask(view, context);
        //noinspection unchecked
        task.execute(s);
    }

    /**
     * The flag is set before the task starts and cleared only by setCommentIsPosted, so two quick
     * taps post only once.
     */
    public void postComment(long mRepairOrderId, String comment, MediaInfo media) {
        if(this.isPostingComment)
            return;

        this.isPostingComment = true;

        AddCommentAsyncTask task = new AddCommentAsyncTask(view, mRepairOrderId, comment, media);
        //noinspection unchecked
        task.execute();
    }

    /**
     * Posts a comment for one media item. It sends the comment to the server when both the order
     * and the photo are known there, otherwise it stores it locally, and it reports one of the
     * STATUS_ codes together with the media object.
     */
    private static class AddCommentAsyncTask extends AsyncTask<Void, Void, Integer> {

        private WeakReference<RepairOrderDetailsActivityView> reference;
        private long repairOrderId;
        private String comment;
        private MediaInfo media;

        AddCommentAsyncTask(RepairOrderDetailsActivityView view, long repairOrderId, String comment, MediaInfo media) {
            this.reference = new WeakReference<>(view);
            this.repairOrderId = repairOrderId;
            this.comment = comment;
            this.media = media;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.showProgress("Posting...");
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            try {
                RepairOrder repairOrder = new RepairOrderDbAdapter().load(repairOrderId);

                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    // A server upload needs both a server id above zero and a non-empty photo
                    // uuid. For example, an order with server id 0 takes the else branch, saves
                    // the comment only in the local database and returns STATUS_SAVED.
                    if (repairOrder.getServerId() > 0 && !TextUtils.isEmpty(media.getPhotoInfo().getUuid())) {
                        boolean uploaded = api.repairOrderOperations().addCommentToRepairOrder(String.valueOf(repairOrder.getServerId()), media.getPhotoInfo().getUuid(), media.getOrder(), comment);
                        // The local row and the media object change only after the server accepted
                        // the comment, so a rejected upload leaves the stored comment as it was.
                        if (uploaded) {
                            MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter();
                            mediaInfoDbAdapter.saveComment(media.getId(), comment);
                            mediaInfoDbAdapter.close();
                            media.setComment(comment);

                            return STATUS_UPLOADED;
                        } else {
                            return STATUS_FAILED;
                        }
                    } else {
                        MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter();
                        mediaInfoDbAdapter.saveComment(media.getId(), comment);
                        mediaInfoDbAdapter.close();
                        media.setComment(comment);

                        return STATUS_SAVED;
                    }
                } else {
                    // With no API object the session is treated as gone. The view is asked to hide
                    // progress and log out, and the method then falls through to STATUS_FAILED.
                    RepairOrderDetailsActivityView view = reference.get();
                    if (view != null) {
                        view.hideProgress();
                        view.doLogout("AddCommentAsyncTask - doInBackground");
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a network or database error, is only printed and ends in
                // STATUS_FAILED.
                e.printStackTrace();
            }

            return STATUS_FAILED;
        }

        @Override
        protected void onPostExecute(Integer status) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.hideProgress();
            // media carries the new comment only on the uploaded and saved paths; on failure it
            // keeps its old one.
            view.commentIsPosted(status, media);
        }
    }

    public void setCommentIsPosted(){
        this.isPostingComment = false;
    }

    /**
     * Deletes one media record and its files. It returns the id string when the record was found
     * and no exception occurred, and null otherwise, in which case the view is not told.
     */
    private static class DeleteSelectedMediaAsyncTask extends AsyncTask<String, Void, String> {

        private final WeakReference<RepairOrderDetailsActivityView> reference;
        private final Context mContext;

        DeleteSelectedMediaAsyncTask(RepairOrderDetailsActivityView view, Context context) {
            this.reference = new WeakReference<>(view);
            this.mContext = context;
        }

        @Override
        protected String doInBackground(String... strings) {
            String s = strings[0];
            try (MediaInfoDbAdapter adapter = new MediaInfoDbAdapter()) {
                MediaInfo info = adapter.load(Long.valueOf(s));
                if(info == null){
                    s = null;
                } else {
                    // Files are removed only for media not yet uploaded and with a non-blank path,
                    // and only when the path contains the app's package name. Any other path is
                    // left on disk and a warning is logged.
                    if((info.getFullPath()!=null && !TextUtils.isEmpty(info.getFullPath().trim()) && info.getDateUploaded() == null)) {
                        if(mContext!=null && info.getFullPath().contains(mContext.getPackageName())) {
                            File f = new File(info.getFullPath());
                            if (f.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                f.delete();
                            }
                        } else {
                            Log.w(TAG, "You can't delete external files.");
                        }
                    }

                    // The thumbnail follows the same three conditions as the full file, checked
                    // separately, so one can be deleted while the other stays.
                    if ((info.getThumbnailPath()!=null && !TextUtils.isEmpty(info.getThumbnailPath().trim()) && info.getDateUploaded() == null)) {
                        if(mContext!=null && info.getThumbnailPath().contains(mContext.getPackageName())) {
                            File f = new File(info.getThumbnailPath());
                            if (f.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                f.delete();
                            }
                        } else {
                            Log.w(TAG, "You can't delete external thumbnail files.");
                        }
                    }

                    // Uploaded media keep their database row. s is still returned in that case, so
                    // the view removes the item from its list anyway.
                    if (info.getDateUploaded() == null) {
                        adapter.delete(Long.valueOf(s));
                        // When this deletion leaves the order with an empty media list, the
                        // order's video quality is cleared. A null list from the adapter leaves it
                        // unchanged.
                        List<MediaInfo> list = adapter.findMediaInfoByOrderId(info.getRepairOrderId());
                        if(list!=null && list.isEmpty()){
                            RepairOrderDbAdapter repairOrderDbAdapter = new RepairOrderDbAdapter();
                            repairOrderDbAdapter.updateVideoQuality(info.getRepairOrderId(), null);
                            repairOrderDbAdapter.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            }
            return s;
        }

        @Override
        protected void onPostExecute(String s) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;
            if(s!=null)
                view.onMediaRemoved(s);
        }
    }

    private static class InitSendRoButtonAsyncTask extends AsyncTask<Long, Void, Boolean> {

        private final WeakReference<RepairOrderDetailsActivityView> reference;
        private final Set<String> selectedMedia;

        InitSendRoButtonAsyncTask(RepairOrderDetailsActivityView view, Set<String> selectedMedia) {
            this.reference = new WeakReference<>(view);
            this.selectedMedia = selectedMedia;
        }

        @Override
        protected Boolean doInBackground(Long... longs) {
            long id = longs[0];
            boolean result = false;

            Set<String> hashSet = SharedPreferencesUtils.getInstance().getValueStringSet("com.dravoria.sharedprefs.authsSet");
            String review = SharedPreferencesUtils.getInstance().getValueStringWithDefault(".salesVideoReview", "none");

            // Any stored authorization set, or a review setting that is missing or "none", means
            // no review. For example, review "all_ss" with no auths set goes on to the checks
            // below.
            if(hashSet != null || (review == null || "none".equalsIgnoreCase(review)))
                return false;

            // In "all_ss" mode the video type comes from the order's customer video. Without one,
            // it comes from the media record whose id the selected set's iterator yields first. If
            // the type is one of the four listed below, review is required at once.
            if("all_ss".equalsIgnoreCase(review)){
                String videoType = "";
                try (RepairOrderDbAdapter dbAdapter = new RepairOrderDbAdapter()) {
                    RepairOrder repairOrder = dbAdapter.load(id);
                    if (repairOrder.getCustomerVideo() == null) {
                        MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter();
                        if (!selectedMedia.isEmpty()) {
                            Iterator<String> iterator = selectedMedia.iterator();
                            videoType = mediaInfoDbAdapter.load(Long.parseLong(iterator.next())).getVideoType();
                        }
                        mediaInfoDbAdapter.close();
                    }else {
                        videoType = repairOrder.getCustomerVideo().getVideoType();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (videoType != null && (videoType.equals("PRE_DELIVERY") || videoType.equals("SALES_AGENT_INTRO") || videoType.equals("TESTIMONIAL") || videoType.equals("EVERGREEN"))){
                    return true;
                }
            }
            // Otherwise the sales prospect with the same id decides: without contact details
            // review is required, and with them only when the setting is "all". For example,
            // review "all_ss" with type "TESTIMONIAL" gives true. Review "all_ss" with another
            // type and a prospect that has contact details gives false.
            try (SalesProspectDbAdapter dbAdapter = new SalesProspectDbAdapter()) {
                SalesProspect salesProspect = dbAdapter.load(id);

                if (salesProspect.hasContactDetails()) {
                    if ("all".equalsIgnoreCase(review)) {
                        result = true;
                    }
                } else {
                    result = true;
                }
            } catch (Exception e) {
                // A failed prospect load yields false, so the button is not put into review mode.
                e.printStackTrace();
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;
            view.setForReview(result);
        }
    }

    /**
     * Checks whether an order can be sent and returns a user-facing message, which is empty when
     * sending may proceed.
     */
    private static class ValidateRepairOrderAsyncTask extends AsyncTask<String, Void, String> {

        private final WeakReference<RepairOrderDetailsActivityView> reference;
        private final long mRepairOrderId;
        private final boolean alreadyIsUploading;
        private final Set<String> mSelectedMedia;

        ValidateRepairOrderAsyncTask(RepairOrderDetailsActivityView view, long mRepairOrderId, boolean alreadyIsUploading, Set<String> mSelectedMedia) {
            this.reference = new WeakReference<>(view);
            this.mRepairOrderId = mRepairOrderId;
            this.alreadyIsUploading = alreadyIsUploading;
            this.mSelectedMedia = mSelectedMedia;
        }

        @Override
        protected String doInBackground(String... s) {
            RepairOrder repairOrder = null;
            List<MediaInfo> videos = null;
            List<MediaInfo> photos = null;

            try (RepairOrderDbAdapter adapter = new RepairOrderDbAdapter()) {
                repairOrder = adapter.load(mRepairOrderId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (repairOrder != null) {
                try (MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter()) {
                    // With a null or empty selection both lists stay null. Orders without a server
                    // id then get "No video selected." and the others get "No media recorded."
                    if (mSelectedMedia != null && !mSelectedMedia.isEmpty()) {
                        // media type 0 = videos, 1 = photos
                        videos = mediaInfoDbAdapter.getMediaInfoByOrderIdTypeListOfIds(mRepairOrderId, 0, new ArrayList<>(mSelectedMedia));
                        photos = mediaInfoDbAdapter.getMediaInfoByOrderIdTypeListOfIds(mRepairOrderId, 1, new ArrayList<>(mSelectedMedia));
                    }

                    Log.d(TAG, "videos: " + videos);
                    Log.d(TAG, "photos: " + photos);

                    Log.d(TAG, "serverId: " + repairOrder.getServerId());

                    // Orders not yet on the server need at least one selected video. For example,
                    // server id 0 with only photos selected returns "No video selected." Orders
                    // already on the server may send photos alone.
                    if (repairOrder.getServerId() <= 0) {
                        if (videos == null || videos.isEmpty()) {
                            return "No video selected.";
                        }
                    }

                    if (photos != null && !photos.isEmpty() || videos != null && !videos.isEmpty()) {
                        // Sending is blocked only when the stored order is marked uploading (value
                        // 1) and the caller also reports an upload in progress.
                        if (repairOrder.getIsUploading() == 1 && alreadyIsUploading) {
                            return "Video uploading is in progress.";
                        } else {
                            return "";
                        }
                    } else {
                        return "No media recorded.";
                    }
                } catch (Exception e) {
                    // An exception while reading media falls through to the final empty string.
                    e.printStackTrace();
                }
            } else {
                return "Repair order does not exist.";
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.onRepairOrderValidated(s);
        }
    }

    /**
     * Loads the order's media list and keeps only entries whose file still exists on disk.
     */
    private static class InitVideoListAsyncTask extends AsyncTask<Long, Void, List<MediaInfo>> {

        private final WeakReference<RepairOrderDetailsActivityView> reference;
        private final boolean takeVideoIfEmpty;

        InitVideoListAsyncTask(RepairOrderDetailsActivityView view, boolean takeVideoIfEmpty) {
            this.reference = new WeakReference<>(view);
            this.takeVideoIfEmpty = takeVideoIfEmpty;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.showProgress("Loading...");
        }

        @Override
        protected List<MediaInfo> doInBackground(Long... longs) {
            long id = longs[0];
            List<MediaInfo> mediaInfoList;
            try (MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter()) {
                mediaInfoList = mediaInfoDbAdapter.findMediaInfoByOrderId(id);

                // No records gives null, while records whose files are all gone give an empty
                // list. The view receives whichever one results.
                if (mediaInfoList != null && !mediaInfoList.isEmpty()) {
                    List<MediaInfo> copy = new ArrayList<>();
                    for (MediaInfo info : mediaInfoList) {
                        // new File throws on a null path, so a single record without a path sends
                        // the whole result to null through the catch.
                        File mediaFile = new File(info.getFullPath());
                        if (mediaFile.exists()) {
                            copy.add(info);
                        }
                    }

                    mediaInfoList = copy;
                } else {
                    mediaInfoList = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mediaInfoList = null;
            }

            return mediaInfoList;
        }

        @Override
        protected void onPostExecute(List<MediaInfo> videoList) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.hideProgress();
            view.initVideoList(videoList);
        }
    }

    /**
     * Loads one repair order by id; any exception delivers null to the view.
     */
    private static class GetRepairOrderProspectAsyncTask extends AsyncTask<Long, Void, RepairOrder> {

        private final WeakReference<RepairOrderDetailsActivityView> reference;

        GetRepairOrderProspectAsyncTask(RepairOrderDetailsActivityView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected RepairOrder doInBackground(Long... longs) {
            long id = longs[0];
            RepairOrder repairOrder;
            try (RepairOrderDbAdapter adapter = new RepairOrderDbAdapter()) {
                repairOrder = adapter.load(id);
            } catch (Exception e) {
                e.printStackTrace();
                repairOrder = null;
            }
            return repairOrder;
        }

        @Override
        protected void onPostExecute(RepairOrder repairOrder) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.setRepairOrder(repairOrder);
        }
    }

    /**
     * Loads a sales prospect by id and hands it to the same setRepairOrder callback the repair
     * order task uses.
     */
    private static class GetSalesProspectAsyncTask extends AsyncTask<Long, Void, SalesProspect> {

        private WeakReference<RepairOrderDetailsActivityView> reference;

        GetSalesProspectAsyncTask(RepairOrderDetailsActivityView view) {
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected SalesProspect doInBackground(Long... longs) {
            long id = longs[0];
            SalesProspect salesProspect;
            try (SalesProspectDbAdapter adapter = new SalesProspectDbAdapter()) {
                salesProspect = adapter.load(id);
            } catch (Exception e) {
                e.printStackTrace();
                salesProspect = null;
            }
            return salesProspect;
        }

        @Override
        protected void onPostExecute(SalesProspect salesProspect) {
            RepairOrderDetailsActivityView view = reference.get();
            if(view == null)
                return;

            view.setRepairOrder(salesProspect);
        }
    }

    /**
     * Asks the server whether a repair condition key is enabled and shows or hides that section.
     */
    private static class CheckIfShowRepairConditionEnabled extends AsyncTask<String, Void, Boolean> {

        private WeakReference<RepairOrderDetailsActivityView> reference;
        /**
         * Set on the worker thread and read in onPostExecute, which runs after doInBackground, so
         * the logout for this case happens on the main thread.
         */
        private UnauthorizedException unauthorizedException;

        CheckIfShowRepairConditionEnabled(RepairOrderDetailsActivityView view){
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            String condition_key = strings[0];
            Boolean result = null;
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if (api != null) {
                    Map<String, String> data = api.repairOrderOperations().isRepairConditionEnabled(condition_key);

                    // result stays null unless the response has an ENABLED entry. Its value counts
                    // as true ignoring case, so "TRUE" gives true and "yes" gives false.
                    if(data!=null && data.get("ENABLED")!=null){
                        String r = data.get("ENABLED");
                        result = r != null && r.equalsIgnoreCase("true");
                    }
                } else {
                    RepairOrderDetailsActivityView view = reference.get();
                    if(view != null) {
                        view.doLogout("CheckIfShowRepairConditionEnabled - doInBackground");
                    }
                }
            } catch (UnauthorizedException e) {
                this.unauthorizedException = e;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            RepairOrderDetailsActivityView view = reference.get();
            // An authorization failure takes priority over the result: progress is hidden, the
            // view logs out, and showRepairCondition is not called.
            if(unauthorizedException != null) {
                Log.w(TAG, unauthorizedException.getMessage());
                if(view != null) {
                    view.hideProgress();
                    view.doLogout("CheckIfShowRepairConditionEnabled - onPostExecute");
                }
            } else {
                if(view == null)
                    return;


                // result may be null when the key was absent or the call failed.
                view.showRepairCondition(result);
            }
        }
    }

    /**
     * Fetches a conversation's messages by the given conversation's id and hands the view a
     * conversation narrowed to one repair order.
     */
    private static class GetConversationAsyncTask extends AsyncTask<Void, Conversation, LinkedHashMap> {

        private Conversation conversation;
        private final long roServerId;
        private WeakReference<RepairOrderDetailsActivityView> reference;
        /**
         * Captured in doInBackground so that onPostExecute can log the user out instead of opening
         * the conversation.
         */
        private UnauthorizedException unauthorizedException;

        GetConversationAsyncTask(RepairOrderDetailsActivityView view, Conversation conversation, long roServerId) {
            this.conversation = conversation;
            this.roServerId = roServerId;
            this.reference = new WeakReference<>(view);
        }

        @Override
        protected LinkedHashMap doInBackground(Void... voids) {
            LinkedHashMap response = null;
            try {
                RepairVideo api = RepairVideoMainApplication.getInstance().getApi();
                if(api != null) {
                    response = api.conversationOperations().getMessagesFromRO(this.conversation.getId());
                } else {
                    RepairOrderDetailsActivityView view = reference.get();
                    if(view != null) {
                        view.doLogout("GetConversationAsyncTask - doInBackground");
                    }
                }
            } catch (UnauthorizedException e) {
                this.unauthorizedException = e;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(LinkedHashMap response) {
            RepairOrderDetailsActivityView view = reference.get();
            if(unauthorizedException != null) {
                Log.w(TAG, unauthorizedException.getMessage());
                if(view != null) {
                    view.hideProgress();
                    view.doLogout("GetConversationAsyncTask - onPostExecute");
                }
            } else {
                if((view==null))
                    return;

                try {
                    Gson gson = new Gson();
                    // The raw map is turned into JSON and parsed into a Conversation. If that
                    // fails, the conversation passed to the constructor is used unchanged.
                    this.conversation = gson.fromJson(new JSONObject(response).toString(), Conversation.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // keep only the messages that belong to this repair order
                if(roServerId!=-1) {
                    // Example: with roServerId 42 and messages for orders 42, 7 and none, only the
                    // message for 42 remains. The list is changed in place through its iterator.
                    Iterator<TextMessage> iterator = conversation.getMessages().iterator();
                    while (iterator.hasNext()) {
                        TextMessage msg = iterator.next();
                        if (msg.getOrderId() == null || msg.getOrderId() != roServerId) {
                            iterator.remove();
                        }
                    }
                }

                view.updateAndOpenConversation(conversation);
            }
        }
    }
}
