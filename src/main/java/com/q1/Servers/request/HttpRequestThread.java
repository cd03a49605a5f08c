/*
 * Posts a JSON body, on its own thread, to the URL that ServerUtil.getUrl gives for an action, and
 * reads the whole reply. Unlike the form-based request threads, it takes a ready JSONObject and
 * has no handler or callback, so the reply text is only written to the log. Any failure is printed
 * and swallowed.
 */
package com.q1.Servers.request;

import android.util.Log;

import com.q1.Servers.ServerAction;
import com.q1.Servers.util.ServerUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class HttpRequestThread extends Thread {
    private ServerAction action;
    private JSONObject params;

    public HttpRequestThread(ServerAction action, JSONObject params) {
        this.action = action;
        this.params = params;
    }

    public final void run() {
        Log.d("Q1SDK", this.params.toString());
        StringBuffer sb = new StringBuffer();
        InputStreamReader in = null;
        InputStream input = null;
        BufferedReader br = null;
        OutputStreamWriter out = null;
        try {
            URL accountServer = new URL(ServerUtil.getUrl(this.action));
            HttpURLConnection conn = (HttpURLConnection) accountServer.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // POST together with setDoOutput lets the JSON be written as the request body, and
            // getOutputStream opens the connection.
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            conn.setRequestProperty("Charsert", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/json");
            out = new OutputStreamWriter(conn.getOutputStream());
            out.write(this.params.toString());
            out.flush();
            // Reading the input stream waits for the reply; an HTTP error status makes it throw,
            // which lands in the catch.
            input = conn.getInputStream();
            in = new InputStreamReader(input);
            br = new BufferedReader(in);
            // Lines are joined with no separator because readLine drops line breaks; e.g. "{" and
            // "}" on two lines become "{}".
            while (true) {
                String data = br.readLine();
                if (data == null) {
                    Log.d("Q1SDK", new StringBuilder(String.valueOf(sb.toString())).append("  ").toString());
                    break;
                }
                sb.append(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was opened, the writer first and then the reader
            // chain down to the raw stream. A throw from one close skips the ones after it.
            try {
                if (out != null) {
                    out.close();
                }
                if (br != null) {
                    br.close();
                }
                if (in != null) {
                    in.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
