/*
 * Checks whether a remote image has changed by comparing its HTTP Content-Length header against
 * the value stored for that URL in UrlImageManagerDB. The public checkUpdateImage builds a Handler
 * on the calling thread and then starts a worker thread, which sends a HEAD request and passes the
 * header to the private overload. The overload updates the database and posts a Message back
 * through that Handler. The Handler then calls onChange with the URL plus timestamp, or onUnChange
 * when the bundle carries no "message" string.
 */
package com.vellelia.mylife.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.vellelia.mylife.helper.UrlImageManagerDB;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UrlImageManager {

    public static String TAG = UrlImageManager.class.getSimpleName();
    /**
     * Replaced on every public checkUpdateImage call, so a later call redirects messages from an
     * earlier worker that has not yet finished.
     */
    private Handler handler;
    private Context mContext;
    private MyLifeProfileListener listener;
    /**
     * Written by the worker thread; holds null when the server sends no Content-Length header.
     */
    private String contentLength;

    public UrlImageManager(Context context) {
        super();
        mContext = context;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so call this from a thread
     * that has one, such as the main thread. The handler is built before the worker starts so that
     * it exists when the worker posts.
     */
    public void checkUpdateImage(final String urlImage, final long timestamp) {

        initHandler();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    URL url = new URL(urlImage);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    // HEAD fetches only headers, which is all the size comparison needs.
                    connection.setRequestMethod("HEAD");
                    contentLength = connection.getHeaderField("Content-Length");
                    checkUpdateImage(urlImage, contentLength, timestamp);

                } catch (MalformedURLException e) {
                    // A failed request passes a null length, which takes the same branches as a
                    // missing header.
                    checkUpdateImage(urlImage, null, timestamp);
                    e.printStackTrace();
                } catch (IOException e) {
                    checkUpdateImage(urlImage, null, timestamp);
                    e.printStackTrace();
                } finally {
                    Thread.interrupted();
                }

            }
        });
        thread.start();
    }

    /**
     * The stored row's first element is the saved length. For example, a saved "2048" against a
     * header "2048" gives onUnChange, while against "4096" the row is updated and onChange
     * receives the URL followed by the timestamp digits.
     */
    private void checkUpdateImage(final String urlImage, String contentLength, long timestamp) {
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();

        UrlImageManagerDB urlImageManagerDB = new UrlImageManagerDB(mContext);
        String data[] = urlImageManagerDB.queryData(urlImage);
        // A URL with no stored row is recorded and always reported as changed, even when the
        // length is null.
        if (data == null) {
            urlImageManagerDB.insert(urlImage, contentLength, Long.toString(timestamp));
            bundle.putString("message", urlImage + Long.toString(timestamp));
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else if (data[0] != null && contentLength != null) {
            if (data[0].equals(contentLength)) {
                // do nothing
                msg.setData(bundle);
                handler.sendMessage(msg);

            } else if (!data[0].equals(contentLength)) {
                // do update with url image
                urlImageManagerDB.updateData(urlImage, contentLength, Long.toString(timestamp));
                bundle.putString("message", urlImage + timestamp);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } else if (contentLength == null) {
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else if (data[1] != null) {
            // do update with url image
            urlImageManagerDB.updateData(urlImage, contentLength, Long.toString(timestamp));
            bundle.putString("message", urlImage + timestamp);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    private void initHandler() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // A missing "message" key is the unchanged signal; every changed path sets it.
                String url = msg.getData().getString("message");
                if (url != null) {
                    listener.onChange(url);
                } else {
                    listener.onUnChange();
                }
            }
        };
    }

    public void setMyLifeProfileListener(MyLifeProfileListener listener) {
        this.listener = listener;
    }

    public interface MyLifeProfileListener {
        public void onChange(String url);

        public void onUnChange();
    }



}
