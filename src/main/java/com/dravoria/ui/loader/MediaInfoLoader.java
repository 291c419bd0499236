package com.dravoria.ui.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dravoria.dao.FailUploadInfoDbAdapter;
import com.dravoria.dao.MediaInfoDbAdapter;
import com.dravoria.entity.FailUpload;
import com.dravoria.entity.MediaInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Instances of this class load the media info and failed uploads of an order from the repository on a
 * background thread and cache the results.
 */
public class MediaInfoLoader {

    /**
     * Used to deliver the outcome back to the requester.
     */
    public interface Callback {
        /**
         * wasCached is true only for a cache hit delivered synchronously. Results of a finished
         * load arrive on the main thread with wasCached false.
         */
        void onLoaded(boolean wasCached, long id, List<MediaInfo> media, List<FailUpload> fails);
    }

    /**
     * LIFO, so the most recent request is loaded first. The worker waits on this stack, so pushes
     * must hold its lock and notify.
     */
    private final Stack<Job> jobQueue = new Stack<>();
    private final WorkerThread<Job> worker;
    private final MediaInfoDbAdapter mediaInfoDbAdapter = new MediaInfoDbAdapter();
    private final FailUploadInfoDbAdapter failUploadInfoDbAdapter = new FailUploadInfoDbAdapter();
    private final SelectionCache cache = new SelectionCache();

    /**
     * Delivers finished jobs on the main thread, then returns each job to the pool.
     */
    private final Handler uiReportHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof Job) {
                Job j = (Job) msg.obj;
                if (j.callback != null) {
                    j.callback.onLoaded(false, j.id, j.media, j.fails);
                    j.recycle();
                }
            }
        }
    };

    /**
     * Ten jobs are preallocated. When the pool is empty, new jobs are made, and every recycled job
     * is pushed back, so the pool can grow past ten.
     */
    private final Stack<Job> jobPool = new Stack<>();

    public MediaInfoLoader() {
        synchronized (jobPool) {
            for (int i = 0; i < 10; ++i) {
                jobPool.push(new Job());
            }
        }
        this.worker = new WorkerThread<Job>("media-status", jobQueue) {
            public void evaluateJob(Job job) throws Exception {
                doJob(job);
            }
        };
        this.worker.start();
    }
    /**
     * Clients call this method to get the {@link MediaInfo media} of the given id. Cached values are delivered
     * immediately; otherwise a load is queued and the callback is invoked again once it finishes.
     *
     * @param id
     *         Order id
     * @param cb
     *         Callback
     */
    public void loadProperties(long id, final Callback cb) {
        List<MediaInfo> media = cache.getMedia(id);
        List<FailUpload> fails = cache.getFails(id);
        // A hit needs a cached media list. The fails list comes from the same cache entry.
        if (media != null) {
            // On a hit, the callback runs synchronously on the caller's thread.
            cb.onLoaded(true, id, media, fails);
        } else {
            // No load can be queued after release.
            if (worker.isReleased()) throw new IllegalStateException("Already released");
            // On a miss, cb is called twice: once now with empty lists, and again on the main
            // thread once the load finishes.
            Job j = getJobInstance(id, cb);
            synchronized (jobQueue) {
                jobQueue.push(j);
                jobQueue.notify();
            }
            // Provide caller with no-state value (and let him know that the value is not cached).
            cb.onLoaded(false, id, new ArrayList<>(), new ArrayList<>());
        }
    }

    public void clearCachedValues() {
        this.cache.clear();
    }
    /**
     * This instance is no longer needed. Release all resources and terminate potentially running threads.
     */
    public void release() {
        this.worker.release();
        this.mediaInfoDbAdapter.close();
        this.failUploadInfoDbAdapter.close();
    }

    private void doJob(Job next) throws Exception {
        List<MediaInfo> media = this.mediaInfoDbAdapter.findMediaInfoByOrderId(next.id);
        List<FailUpload> fails = this.failUploadInfoDbAdapter.findFailUploadByOrderId(next.id);

        // The results are also stored in the job so the handler can pass them to the callback.
        cache.cache(next.id, next.media = media, next.fails = fails);

        uiReportHandler.obtainMessage(0, next).sendToTarget();
    }

    /**
     * To reduce the effort in creating instances, the implementation re-uses pooled job objects.
     */
    private Job getJobInstance(long id, Callback cb) {
        synchronized (jobPool) {
            if (jobPool.empty()) {
                return new Job(id, cb);
            } else {
                final Job job = jobPool.pop();
                job.setup(id, cb);
                return job;
            }
        }
    }

    private class Job {

        /** Order id */
        long id;
        Callback callback;
        List<MediaInfo> media;
        List<FailUpload> fails;

        Job() {
        }

        Job(long id, Callback cb) {
            this.callback = cb;
            this.id = id;
        }

        void setup(long id, Callback cb) {
            this.callback = cb;
            this.id = id;
        }

        void recycle() {
            synchronized (jobPool) {
                this.callback = null;
                this.id = 0;
                jobPool.push(this);
            }
        }

    }

    /**
     * ids, media and fails share one index per order id, and count always equals ids.size().
     * Entries are only appended or replaced until clear.
     */
    private class SelectionCache {

        private int count = 0;
        private final List<Long> ids = new LinkedList<>();
        private final List<List<MediaInfo>> media = new ArrayList<>(200);
        private final List<List<FailUpload>> fails = new ArrayList<>(200);

        public synchronized void clear() {
            count = 0;
            ids.clear();
            media.clear();
            fails.clear();
        }

        synchronized List<MediaInfo> getMedia(long id) {
            int i = -1;
            for (int j = 0; j < count; ++j) {
                // Unboxes the stored Long, so ids compare by value.
                if (ids.get(j) == id) {
                    i = j;
                    break;
                }
            }
            return i >= 0 ? media.get(i) : null;
        }

        synchronized List<FailUpload> getFails(long id) {
            int i = -1;
            for (int j = 0; j < count; ++j) {
                if (ids.get(j) == id) {
                    i = j;
                    break;
                }
            }
            return i >= 0 ? fails.get(i) : null;
        }

        synchronized void cache(long id, List<MediaInfo> media, List<FailUpload> fails) {
            int i = -1;
            for (int j = 0; j < count; ++j) {
                if (ids.get(j) == id) {
                    i = j;
                    break;
                }
            }
            if (i >= 0) {
                this.media.set(i, media);
                this.fails.set(i, fails);
            } else {
                ids.add(id);
                this.media.add(media);
                this.fails.add(fails);
                ++count;
            }
        }
    }
}
