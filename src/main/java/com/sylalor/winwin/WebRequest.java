package com.sylalor.winwin;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * The server call the screens' AsyncTasks make: POSTs the form data when there is any (a GET
 * otherwise) and keeps the answer in Content, or the failure in Error, for onPostExecute.
 */
public abstract class WebRequest extends AsyncTask<String, Void, Void> {
    protected String data;
    protected String Content;
    protected String Error = null;

    @Override
    protected Void doInBackground(String... urls) {
        try {
            Content = send(urls[0], data);
        } catch (Exception ex) {
            Error = ex.getMessage();
        }
        return null;
    }

    public static String send(String address, String data) throws IOException {
        URLConnection conn = new URL(address).openConnection();
        if (data != null) {
            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.close();
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
