package com.solrovia.retal.network;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Blocking HTTP calls for RequestTask (run on its worker thread). Each call returns the response
 * body, or "" on any failure (no connection, timeout, HTTP error status).
 */
public class HttpWorkClass {
    static final int TIMEOUT = 15000;

    String strUrl;
    Bundle params;

    public HttpWorkClass(String strUrl, Bundle params) {
        this.strUrl = strUrl;
        this.params = params;
    }

    /**
     * POSTs every Bundle entry as an application/x-www-form-urlencoded field, the value turned into
     * text with String.valueOf (so Long values work too). An empty Bundle posts an empty body.
     */
    public String callHttpPost() {
        try {
            StringBuilder body = new StringBuilder();
            for (String key : params.keySet()) {
                if (body.length() > 0)
                    body.append('&');
                body.append(URLEncoder.encode(key, "UTF-8"));
                body.append('=');
                body.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            return call("POST", "application/x-www-form-urlencoded; charset=UTF-8", body.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * POSTs the JSON text as the body.
     */
    public String callHttpPostWithJson(JSONObject json) {
        return call("POST", "application/json; charset=UTF-8", json.toString());
    }

    public String callHttpGetWithUrl() {
        return call("GET", null, null);
    }

    String call(String method, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (body != null) {
                byte[] data = body.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) > 0)
                bos.write(buffer, 0, count);
            is.close();
            return bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
