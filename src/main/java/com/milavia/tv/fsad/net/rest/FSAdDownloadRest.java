/*
 * Downloads a file over HTTP, writes it to a path the caller gives, and reports the outcome
 * through an FSAdDownloadEntity. downloadFile checks its inputs and requests the body. On the IO
 * thread it copies the body to disk and fills in the entity's message, file and elapsed time, and
 * the subscriber then receives the entity on the main thread. HTTP failures and save failures
 * still arrive through onSuccess with a message. Errors raised by the request or the mapping step,
 * and empty inputs, reach onFailed instead.
 */
package com.milavia.tv.fsad.net.rest;

import android.text.TextUtils;
import android.util.Log;

import com.milavia.tv.fsad.net.FSAdDownloadSubscriber;
import com.milavia.tv.fsad.net.entity.FSAdDownloadEntity;
import com.milavia.tv.fsad.net.service.FSAdDownloadService;
import com.milavia.tv.fsnet.config.FSNetConfig;
import com.milavia.tv.fsnet.interceptor.FSNetCacheInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FSAdDownloadRest {

    private FSAdDownloadService mService;

    private static volatile FSAdDownloadRest _instance;

    public static FSAdDownloadRest instance() {
        if (_instance == null) {
            synchronized (FSAdDownloadRest.class) {
                if (_instance == null) {
                    _instance = new FSAdDownloadRest();
                }
            }
        }
        return _instance;
    }

    private FSAdDownloadRest() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
        builder.cache(new Cache(new File(FSNetConfig.getV2Cache()), 10485760L));
        builder.addInterceptor(new FSNetCacheInterceptor());

        mService = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("http://127.0.0.1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(FSAdDownloadService.class);
    }

    public void downloadFile(final String url, final String savePath, final FSAdDownloadSubscriber<FSAdDownloadEntity> subscriber) {
        // Empty input is reported synchronously on the caller's thread, not the main thread.
        // onError passes the subscriber's preset entity, which may be null, to onFailed.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            subscriber.onError(new Throwable("empty download uri or save path"));
        } else {
            mService.downloadFile(url)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<Response<ResponseBody>, FSAdDownloadEntity>() {
                        @Override
                        public FSAdDownloadEntity call(Response<ResponseBody> response) {
                            // A preset entity lets the caller carry its own fields, such as a
                            // start time, through the download; otherwise a new entity is built
                            // from the URL.
                            FSAdDownloadEntity entity = subscriber.entity;
                            if (entity == null) {
                                entity = new FSAdDownloadEntity(url);
                            }
                            // A non-2xx status stores the HTTP reason phrase and skips both the
                            // file write and the timing step.
                            if (response.errorBody() != null || !response.isSuccess()) {
                                entity.setRetMsg(response.message());
                            } else {
                                File file = writeFileToLocal(savePath, response.body());
                                if (file != null) {
                                    entity.setRetMsg("success");
                                    entity.setFile(file);
                                } else {
                                    entity.setRetMsg("save file error");
                                }
                                // A positive time is read as a start timestamp and replaced by the
                                // elapsed milliseconds: a start of 1000 with the clock at 1500
                                // stores 500. This step also runs when saving the file failed.
                                if (entity.getTime() > 0) {
                                    entity.setTime(System.currentTimeMillis() - entity.getTime());
                                }
                            }
                            return entity;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }


    /**
     * Streams the body to filePath in 4096-byte chunks and returns the file. It returns null if
     * opening, reading, writing or closing throws an IOException. An existing file at that path is
     * overwritten.
     */
    private File writeFileToLocal(String filePath, ResponseBody body) {
        try {
            File file = new File(filePath);
            byte[] fileReader = new byte[4096];

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
            } catch (IOException e1) {
                Log.e("FSAd", e1.getMessage());
                return null;
            } finally {
                // The finally block closes both streams even after the catch has returned null; a
                // failure while closing is caught by the outer handler.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            return file;
        } catch (IOException e) {
            Log.e("FSAd", e.getMessage());
            return null;
        }

    }

}
