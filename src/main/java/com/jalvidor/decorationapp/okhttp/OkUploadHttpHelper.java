/*
 * Builds a multipart form body holding one file and wraps it so each chunk written to the network
 * reports progress. It then sends the request through OkHttpHelper.request, so the result goes
 * down the same SimpleCallback path as get and post. Progress is turned into a whole percentage
 * and posted to the main looper of the given context.
 */
package com.jalvidor.decorationapp.okhttp;

import android.content.Context;
import android.os.Handler;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Multipart upload of one file under a form field, reporting the percentage sent.
 */
public class OkUploadHttpHelper {

    private static OkUploadHttpHelper mInstance;

    public static synchronized OkUploadHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkUploadHttpHelper();
        }
        return mInstance;
    }

    public <T> void upload(String url, Context context, File file, String formField,
                           final OnProgressListener onProgressListener, SimpleCallback<T> callback) {
        // writeTo runs on OkHttp's thread, so this handler moves each progress report onto the
        // main thread before the listener sees it.
        final Handler handler = new Handler(context.getMainLooper());
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart(formField, file.getName(), fileBody)
                .build();
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long written, long total, boolean done) {
                // Percentage of bytes sent: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
                // Multiplying before dividing keeps whole percents in long arithmetic. With no
                // usable length (total 0 or less), it shows 0 until done, then 100.
                final int progress = total > 0 ? (int) (written * 100 / total) : (done ? 100 : 0);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProgressListener.onProgress(progress);
                    }
                });
            }
        };
        Request request = new Request.Builder().url(url)
                .post(new ProgressRequestBody(body, listener)).build();
        // Reuses the shared client and callback handling, so onBeforeRequest, onResponse and
        // onSuccess or onError behave exactly as for get and post.
        OkHttpHelper.getInstance().request(request, callback);
    }

    /** Wraps a body and reports (bytes written, content length, done) as it is written. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody mBody;
        private final ProgressListener mListener;

        ProgressRequestBody(RequestBody body, ProgressListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return mBody.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            // Passes each write on to the real sink and counts the bytes only after the real sink
            // has accepted them.
            Sink counting = new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // done becomes true once the running count reaches the reported length.
                    mListener.onProgress(written, total, written == total);
                }
            };
            // Buffered so the inner body can write as usual. The flush pushes the last buffered
            // bytes through the counting sink; without it, the final chunk and its progress report
            // would never be written.
            BufferedSink buffered = Okio.buffer(counting);
            mBody.writeTo(buffered);
            buffered.flush();
        }
    }
}
