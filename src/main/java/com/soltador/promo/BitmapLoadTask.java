/*
 * Loads a promo or app image as a Bitmap on a background thread, keeping a per-app file cache.
 * loadPromoImage or loadAppImage sets appId, which selects the cache subdirectory, then executes
 * the task with a URL built by CrossPromoUtil. doInBackground passes that URL to loadBitmap, and
 * onPostExecute forwards the bitmap and any recorded error message to the constructor's listener.
 * Each cache file is named with CrossPromoUtil.toHexUpper of the URL. Both entry points call
 * execute, so one instance serves exactly one load.
 */
package com.soltador.promo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.soltador.store.log.SoltadorLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

    private BitmapListener listener;
    private String errorMessage;
    /**
     * Written before execute and read by loadBitmap on the worker thread to pick the cache
     * directory.
     */
    private String appId;

    public BitmapLoadTask(BitmapListener listener) {
        this.listener = listener;

    }

    // Uses the cached file when it is present, fresh and decodable; otherwise downloads it into the cache.
    protected Bitmap loadBitmap(String... params) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(params[0]);

            SoltadorLog.logTaggedInfo("CrossPromo", (new StringBuilder("Trying to load URL: ")).append(url).append(" (").append(CrossPromoUtil.toHexUpper(url)).append(")").toString());
            File file = new File(CrossPromoUtil.getPromoSubdirectory(appId), CrossPromoUtil.toHexUpper(url));
            // A file that exists but is expired or fails to decode falls through to the download
            // below, which overwrites it.
            if (file.exists()) {
                SoltadorLog.logTaggedInfo("CrossPromo", "is present in Cache? YES");
                if (!CrossPromoUtil.isCacheExpired(file)) {
                    SoltadorLog.logTaggedInfo("CrossPromo", "is Cache Expired? NO");
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (bitmap != null) {
                        SoltadorLog.logTaggedInfo("CrossPromo", "is valid Bitmap? YES");
                        return bitmap;
                    }
                    SoltadorLog.logTaggedInfo("CrossPromo", "is valid Bitmap? NO");
                } else {
                    SoltadorLog.logTaggedInfo("CrossPromo", "is Cache Expired? YES");
                }
            } else {
                SoltadorLog.logTaggedInfo("CrossPromo", "is present in Cache? NO");
                // Creates an empty file. If the download then fails, that empty file remains,
                // decodes to null on the next call and so triggers another download.
                file.createNewFile();
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            SoltadorLog.logTaggedInfo("CrossPromo", "save to cache");
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the file, the stream and the connection even when reading
            // throws. That exception then reaches the catch blocks below.
            try {
                byte[] byteArray = new byte[1024];
                int byteCount;
                // read returns -1 at end of stream, and each write copies only the byteCount bytes
                // just read into the 1024-byte buffer.
                while ((byteCount = input.read(byteArray)) > -1) {
                    fos.write(byteArray, 0, byteCount);
                }
            } finally {
                fos.close();
                input.close();
                connection.disconnect();
            }
            SoltadorLog.logTaggedInfo("CrossPromo", "create bitmap from file");
            // Decoding from the saved file can still give null for non-image bytes, and
            // errorMessage then stays unset.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (IOException e) {
            SoltadorLog.logError("CrossPromo", e.getMessage());
            SoltadorLog.logException(e);
            errorMessage = e.getMessage();
        } catch (Exception e) {
            SoltadorLog.logError("CrossPromo", e.getMessage());
            SoltadorLog.logException(e);
            errorMessage = e.getMessage();
        }
        // Any exception ends here with null and errorMessage set to the exception's message.
        return null;
    }

    protected void deliverBitmap(Bitmap result) {

        if (listener != null) {
            listener.onBitmapLoaded(result, errorMessage);
        }
    }

    public void loadPromoImage(PromoConfig promoEntry, int index) {
        appId = promoEntry.name;
        execute(CrossPromoUtil.buildImageUrl(promoEntry, index));
    }

    public void loadAppImage(RewardApp app) {
        appId = app.name;
        execute(CrossPromoUtil.buildAppUrl(app));
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);

    }
}
