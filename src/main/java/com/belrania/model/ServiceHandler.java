package com.belrania.model;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Blocking HTTP call that returns the response body as text. It must run off the main thread;
 * the callers use it from AsyncTask.doInBackground.
 */
public class ServiceHandler {

    /**
     * Method code for POST. The callers pass 1 for GET; every code other than 2 is sent as GET.
     */
    private static final int POST = 2;

    public ServiceHandler() {
    }

    /**
     * The status code is not checked, so an error page
     * is returned like any other body. A network or protocol failure returns null.
     */
    public String makeServiceCall(String url, int method) {
        String response = null;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse;
            if (method == POST) {
                httpResponse = httpClient.execute(new HttpPost(url));
            } else {
                httpResponse = httpClient.execute(new HttpGet(url));
            }
            HttpEntity httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                response = EntityUtils.toString(httpEntity, "UTF-8");
            }
        } catch (ClientProtocolException e) {
            Log.e("ServiceHandler", "Protocol error: " + url, e);
        } catch (IOException e) {
            Log.e("ServiceHandler", "Request failed: " + url, e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return response;
    }
}
