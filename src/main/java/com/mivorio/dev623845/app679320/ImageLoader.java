/*
 * Loads bitmaps from the app's assets on a background thread and returns them through callbacks
 * posted to a Handler. A call to load answers at once from the soft-reference cache, or queues a
 * request and starts the worker if none is draining the queue. The worker takes requests in order,
 * decodes misses at a target size, caches the result and posts it, and posts cache hits too. The
 * queue list's lock guards both the queue and the running flag.
 */
package com.mivorio.dev623845.app679320;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
    /**
     * Built in the constructor, so callbacks run on the thread that created the loader.
     */
    private final Handler handler;
    private final ArrayList<LoadRequest> queue;
    private final LoadWorker worker;
    final ImageCache cache;
    /**
     * Weak, so pending requests do not keep the context alive; once it is cleared, the worker
     * drops requests it would have to decode.
     */
    private WeakReference<Context> contextRef;
    /**
     * Replaced in load after it has been started, since a Thread can start only once.
     */
    private Thread thread;
    // Guarded by the queue's lock: true from the start of a worker until it finds the queue empty.
    private boolean running;

    /**
     * Must be called on a thread with a Looper, because the constructor creates a Handler;
     * callbacks are delivered on that thread.
     */
    public static ImageLoader create(Context context_) {
        return new ImageLoader(new SoftBitmapCache(), context_);
    }

    public interface LoadCallback {
        void onLoaded(BitmapDrawable image);
    }

    protected static interface ImageCache {
        Bitmap get(String url_);

        void put(String url_, Bitmap bitmap_);

        boolean contains(String url_);
    }

    /**
     * Holds bitmaps through soft references, so the VM may clear them under memory pressure while
     * the key stays; contains can then be true while get returns null, and callers check for that.
     */
    protected static final class SoftBitmapCache implements ImageCache {
        private final HashMap<String, SoftReference<Bitmap>> map;

        public SoftBitmapCache() {
            this.map = new HashMap<>();
        }

        public final Bitmap get(String url_) {
            return this.map.get(url_).get();
        }

        public final void put(String url_, Bitmap bitmap_) {
            this.map.put(url_, new SoftReference<>(bitmap_));
        }

        public final boolean contains(String url_) {
            return this.map.containsKey(url_);
        }
    }

    final class LoadRequest {
        final LoadCallback callback;
        final String url;

        public LoadRequest(String url_, LoadCallback callback_) {
            this.url = url_;
            this.callback = callback_;
        }
    }

    final class LoadWorker implements Runnable {
        /* Delivers an already cached bitmap, looked up again on the handler's thread. */
        class CachedResult implements Runnable {
            private LoadRequest request;

            CachedResult(LoadRequest loadRequest) {
                this.request = loadRequest;
            }

            public final void run() {
                if (this.request.callback != null) {
                    Bitmap bitmap = ImageLoader.this.cache.get(this.request.url);
                    if (bitmap != null) {
                        this.request.callback.onLoaded(new BitmapDrawable(bitmap));
                    }
                }
            }
        }

        /**
         * Carries the drawable made on the worker, so the callback gets it even if the cache entry
         * is cleared before this runs.
         */
        class DecodedResult implements Runnable {
            private BitmapDrawable drawable;
            private LoadRequest request;

            DecodedResult(BitmapDrawable bitmapDrawable, LoadRequest loadRequest) {
                this.drawable = bitmapDrawable;
                this.request = loadRequest;
            }

            public final void run() {
                if (this.request.callback != null) {
                    this.request.callback.onLoaded(this.drawable);
                }
            }
        }

        private LoadWorker() {
        }

        /**
         * Synchronizing on the shared worker keeps a replacement thread from draining the queue
         * alongside one that is still finishing. Each pass re-checks the queue through hasQueued,
         * which clears running once the queue is empty.
         */
        public final void run() {
            synchronized (this) {
                while (ImageLoader.this.hasQueued()) {
                    LoadRequest request;
                    synchronized (ImageLoader.this.queue) {
                        request = ImageLoader.this.queue.remove(0);
                    }
                    if (request != null) {
                        // A miss is either no entry or an entry whose soft reference was cleared;
                        // both are decoded again from the assets.
                        if (!ImageLoader.this.cache.contains(request.url) || ImageLoader.this.cache.get(request.url) == null) {
                            Context c = ImageLoader.this.contextRef != null ? ImageLoader.this.contextRef.get() : null;
                            if (c != null) {
                                try {
                                    InputStream stream = c.getResources().getAssets().open(request.url);
                                    try {
                                        // Example: if the decoder has no target yet and
                                        // getLongerSide gives 1920, both target width and height
                                        // become 1920.
                                        if (!BitmapDecoder.hasTargetSize()) {
                                            int longerSide = DisplayUtils.getLongerSide(c);
                                            if (longerSide > 0) {
                                                BitmapDecoder.targetHeight = longerSide;
                                                BitmapDecoder.targetWidth = longerSide;
                                            }
                                        }
                                        Bitmap decodeBitmap = BitmapDecoder.decode(stream, BitmapDecoder.getTargetWidth(), BitmapDecoder.getTargetHeight());
                                        if (decodeBitmap != null) {
                                            ImageLoader.this.cache.put(request.url, decodeBitmap);
                                            ImageLoader.this.handler.post(new DecodedResult(new BitmapDrawable(c.getResources(), decodeBitmap), request));
                                        }
                                    } finally {
                                        stream.close();
                                    }
                                } catch (IOException e) {
                                    // asset could not be read; skip this request
                                }
                            }
                        } else {
                            // Already cached, but still posted so the callback arrives on the
                            // handler's thread rather than on the worker.
                            ImageLoader.this.handler.post(new CachedResult(request));
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }

    private ImageLoader(ImageCache cache_, Context context_) {
        this.contextRef = null;
        this.worker = new LoadWorker();
        this.handler = new Handler();
        this.thread = new Thread(this.worker);
        this.cache = cache_;
        this.queue = new ArrayList<>();
        this.contextRef = new WeakReference<>(context_);
    }

    /** Under the queue's lock, so a load either sees the worker running or starts a new one. */
    final boolean hasQueued() {
        synchronized (this.queue) {
            this.running = this.queue.size() > 0;
            return this.running;
        }
    }

    /**
     * On a cache hit, returns a drawable at once and never calls the callback; otherwise returns
     * null, and the callback gets the image later, or never if decoding fails or the context is
     * gone.
     */
    public final BitmapDrawable load(String url_, LoadCallback callback_) {
        if (this.cache.contains(url_)) {
            Bitmap bm = this.cache.get(url_);
            if (bm != null) {
                return new BitmapDrawable(bm);
            }
        }
        synchronized (this.queue) {
            this.queue.add(new LoadRequest(url_, callback_));
            // A Thread can start only once; a running worker picks up the new entry itself, one
            // that has found the queue empty is replaced.
            if (this.thread.getState() != Thread.State.NEW) {
                if (this.running) {
                    return null;
                }
                this.thread = new Thread(this.worker);
            }
            // Set before start, so a load arriving before the worker's first check returns instead
            // of starting a second thread.
            this.running = true;
            this.thread.start();
        }
        return null;
    }
}
