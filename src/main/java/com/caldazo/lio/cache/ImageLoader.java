/*
 * Loads images into ImageViews through three tiers: an in-memory LRU cache sized to an eighth of
 * the heap, decoded files from DiskCache, and an HTTP download on a five-thread pool. displayImage
 * checks memory and then disk on the caller's thread, and queues a LoadTask only when both miss.
 * That task downloads the image, falls back to disk, posts the result to the view's thread, and
 * then stores the bitmap either on disk or in memory. The view's tag holds the URL it last showed
 * and decides whether a late result may still be drawn.
 */
package com.caldazo.lio.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * Sizes are in kilobytes, as MemoryCache.sizeOf reports them; LoadTask locks on this object
     * before caching.
     */
    LruCache<String, Bitmap> memoryCache;
    DiskCache diskCache;
    private Context context;
    private ExecutorService executor;
    /**
     * Optional; when set, MemoryCache passes each removed entry to it.
     */
    CacheListener listener;

    public ImageLoader(Context context) {
        this.context = context;
        this.diskCache = new DiskCache(context);
        this.executor = Executors.newFixedThreadPool(5);

        // Heap limit in kilobytes, the same unit as MemoryCache.sizeOf; for example, a 256 MB heap
        // gives 262144 KB and a cache of 32768 KB.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        this.memoryCache = new MemoryCache(this, cacheSize);
    }

    /**
     * Decodes the file, downsampled by a power of two; returns null when the file is missing or
     * decoding throws.
     */
    Bitmap decodeFile(File file) {
        Bitmap bitmap = null;
        try {
            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixel memory.
            options.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(file);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int width = options.outWidth, height = options.outHeight;
            int scale = 1;

            // Halves while both halves stay at least 512; for 3000x2000, one pass gives 1500x1000
            // and scale 2, then 500 < 512 stops the loop.
            while (true) {
                if (width / 2 < 512 || height / 2 < 512) {
                    break;
                }
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            // New options clear inJustDecodeBounds, and the file is reopened because the first
            // stream was read and closed.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            in = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (FileNotFoundException e) {
        } catch (Throwable t) {
        }

        return bitmap;
    }

    /**
     * Wraps the arguments in an ImageRequest and queues a LoadTask on the pool, returning at once.
     */
    private void submitLoad(String url, ImageView imageView, DisplayCallback callback, boolean persistent, View spinnerView) {
        ImageRequest request = new ImageRequest(this, url, imageView, callback, persistent, spinnerView);
        this.executor.submit(new LoadTask(this, request));
    }

    /**
     * Fetches and decodes a URL on the calling thread, following one 301, 302 or 303 redirect by
     * hand; any exception yields null.
     */
    final Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;

        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK) {
                if (response == HttpURLConnection.HTTP_MOVED_TEMP
                        || response == HttpURLConnection.HTTP_MOVED_PERM
                        || response == HttpURLConnection.HTTP_SEE_OTHER) {

                    // redirected, follow the new location once
                    String newUrl = conn.getHeaderField("Location");
                    // The first connection is closed before the redirect target opens, and conn is
                    // reassigned so that the finally block closes the second one.
                    conn.disconnect();

                    conn = (HttpURLConnection) new URL(newUrl).openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                }
            }

            // A second redirect or any other status is not followed; the stream is read as is, and
            // an exception here also ends in null.
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
        } finally {
            // Runs on both success and failure, closing whichever connection is current.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return bitmap;
    }

    /**
     * Checks memory only; disk and network are not touched.
     */
    public Bitmap getBitmap(String url) {
        return memoryCache.get(url);
    }

    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the bitmap only when the key is absent, so an existing entry is never replaced.
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        String key = url;

        // LoadTask calls this while it holds the memoryCache lock, so the check and the put happen
        // together relative to other LoadTasks.
        boolean notCached = (this.getBitmap(key) == null);

        // only if not in cache already
        if (notCached) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Touches the view directly, so it runs on the UI thread; a null url or view fails at once,
     * which requires a non-null callback.
     */
    public void displayImage(String url, ImageView imageView, DisplayCallback callback, boolean persistent, View spinnerView) {

        if (url == null || imageView == null) {
            callback.onFailure();
            return;
        }

        // Clears the previous image first, so a reused view shows plain white while this request
        // is pending.
        imageView.setImageBitmap(null);
        imageView.setBackgroundColor(Color.WHITE);

        Bitmap bitmap = this.getBitmap(url);

        if (bitmap != null) {  // found in memory cache
            // On a memory hit, the bitmap is drawn only if the view's tag already equals this URL;
            // otherwise only the callback receives it.
            String tagUrl = (String) imageView.getTag();

            if (tagUrl != null && tagUrl.equals(url)) {
                imageView.setImageBitmap(bitmap);
                imageView.setTag(url);
            }
            callback.onSuccess(bitmap);

        } else {
            // Decodes synchronously on the calling thread; a disk hit is drawn and tags the view
            // but is not added to the memory cache.
            bitmap = decodeFile(this.diskCache.fileFor(url));
            if (bitmap != null) {  // found in disk cache
                imageView.setImageBitmap(bitmap);
                imageView.setTag(url);
                callback.onSuccess(bitmap);
            } else {  // need to download
                // The tag is not set here, so ShowResult draws the downloaded bitmap only if the
                // view's tag already matches this URL.
                submitLoad(url, imageView, callback, persistent, spinnerView);
            }
        }
    }

    /**
     * Same as displayImage, but with a callback that ignores both outcomes.
     */
    public void displayImageDefault(String url, ImageView imageView, boolean persistent, View spinnerView) {
        DisplayCallback callback = new NoopCallback(this);
        displayImage(url, imageView, callback, persistent, spinnerView);
    }


    /**
     * Writes the memory-cached bitmap as a PNG to the private file il_temp and returns its path,
     * overwriting the file on each call; returns null on a cache miss or a write failure.
     */
    public String saveToTempFile(String url) {
        String outStr = null;
        File outFile = null;
        Bitmap bitmap = this.getBitmap(url);

        if (bitmap != null) {
            try {
                FileOutputStream out = this.context.openFileOutput("il_temp", Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                outFile = this.context.getFileStreamPath("il_temp");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (outFile != null) {
                outStr = outFile.getPath();
            }
        }

        return outStr;
    }
}
