/*
 * Uploads local files one at a time and hands each result to the app's upload receiver.
 * addPendingFile queues a task on a single worker thread. The task posts the raw file bytes, reads
 * the JSON reply and posts the outcome back to the main thread through a Handler, so receivers
 * never run on the worker. Files finish in the order they were queued, because the executor has
 * only one thread.
 */
package com.dorlaria.file;

import android.os.Handler;
import android.os.Looper;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传队列：依次把文件传到 MP_UPLOAD_URL，结果交给应用的 UploadFileReceiveManager
 */
public class UploadQueueMgr {

    private static UploadQueueMgr instance;

    /**
     * One worker thread, so a slow upload holds back the later ones instead of running beside
     * them.
     */
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UploadQueueMgr getInstance() {
        if (instance == null) {
            instance = new UploadQueueMgr();
        }
        return instance;
    }

    /** Queues the file's upload; the receiver then gets its web path, or null when it failed, on the main thread. */
    public void addPendingFile(final MpPhysicalFiles file) {
        queue.execute(new Runnable() {
            @Override
            public void run() {
                String webPath = null;
                Request request = new Request.Builder().url(UrlConstants.MP_UPLOAD_URL)
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), new File(file.localPath)))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    JSONObject json = new JSONObject(response.body().string());
                    // Only errCode "S" counts as success; any other code, an unreadable reply or a
                    // missing webPath leaves webPath null, which the receiver takes as a failure.
                    if ("S".equals(json.optString("errCode"))) {
                        webPath = json.getString("webPath");
                    }
                } catch (Exception e) {
                    LogUtils.e("upload " + file.localPath + ": " + e);
                }
                final String uploaded = webPath;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        BaseApp.getInstance().getUploadFileReceiveManager().onUploadComplete(file, uploaded);
                    }
                });
            }
        });
    }
}
