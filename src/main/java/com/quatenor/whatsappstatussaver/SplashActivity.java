/*
 * Shows a splash screen for three seconds, then moves to MainActivity, and meanwhile may fetch a
 * remote sheet that switches ads on or off. When a network is connected, onCreate starts
 * SheetFetchTask, which posts an empty request in the background and returns the response text;
 * onPostExecute passes it to parseSheet on the main thread, which writes AdFlags. The delayed
 * switch to MainActivity runs independently of that fetch, and onDestroy drops it if the activity
 * goes away first.
 */
package com.quatenor.whatsappstatussaver;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {

    private final int splashDelay = 3000;
    /**
     * Created during construction on the main thread, so posted runnables run there and can start
     * activities.
     */
    private final Handler handler = new Handler();

    /**
     * Returns true as soon as any network the ConnectivityManager lists is in the CONNECTED state;
     * a missing service or an empty or null list gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        if (isNetworkAvailable(this)) {

            SheetFetchTask sheetFetchTask = new SheetFetchTask();
            sheetFetchTask.execute();
        }

        // Fires after 3000 ms whether or not the fetch finished; a late result still updates
        // AdFlags after MainActivity is open. Leaving the splash first cancels it (onDestroy).
        handler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this,
                        MainActivity.class);
                Bundle bundle = ActivityOptions.makeCustomAnimation(
                        SplashActivity.this, R.anim.left_to_right2,
                        R.anim.right_to_left2).toBundle();
                SplashActivity.this.startActivity(intent, bundle);
                // Finishing removes the splash from the back stack, so Back from MainActivity does
                // not return to it.
                SplashActivity.this.finish();
            }
        }, splashDelay);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private class SheetFetchTask extends AsyncTask<String, Void, String> {
            /**
             * Stays null unless the whole request and read succeed, so a failure returns null.
             */
            private String responseBody = null;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(String... params) {

                HttpURLConnection conn = null;
                DataOutputStream dos = null;
                BufferedInputStream inputStream;

                try {

                    // The address comes from the sheet.url system property, with a built-in
                    // default when it is unset.
                    URL url = new URL(System.getProperty("sheet.url", "https://spreadsheets.google.com/tq?key=YOUR_SPREADSHEET_KEY"));
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setUseCaches(false);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    dos = new DataOutputStream(conn.getOutputStream());
                    dos.flush();
                    // Opening and closing the output stream with nothing written sends the POST
                    // with an empty body.
                    dos.close();

                    int status = conn.getResponseCode();

                    // Statuses of 400 and above deliver their body on the error stream, so the
                    // read still gets the server's text.
                    if (status >= HttpURLConnection.HTTP_BAD_REQUEST)
                        inputStream = new BufferedInputStream(conn.getErrorStream());
                    else
                        inputStream = new BufferedInputStream(conn.getInputStream());

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = null;
                    StringBuffer response = new StringBuffer();
                    while ((line = bufferedReader.readLine()) != null) {
                        response.append(line);
                        // readLine strips line endings, so a '\r' is appended after each line to
                        // keep the line boundaries in one string.
                        response.append('\r');
                    }
                    bufferedReader.close();


                    responseBody = response.toString();

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return responseBody;
            }

            protected void updateProgress(Void... values) {
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                updateProgress(values);
            }

            @Override
            protected void onPostExecute(String result) {

                // Runs on the main thread; a null result from a failed fetch makes parseSheet
                // throw inside its own try, leaving AdFlags as they were.
                parseSheet(result);
            }
    }

    protected void parseSheet(String responseBody) {

        try {

            // Keeps the text from the second '{' up to, but not including, the last '}'; for
            // example "f({a:{b}})" has its second '{' at index 5 and its last '}' at 8, giving
            // "{b}".
            String jsonStr = responseBody.substring(responseBody.indexOf("{", responseBody.indexOf("{") + 1), responseBody.lastIndexOf("}"));
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray rows = jsonObj.getJSONArray("rows");
            // Every row rewrites both flags, so the last row that parses decides them; a row
            // missing a cell or its "v" value throws and ends the loop, keeping what earlier rows
            // set.
            for (int i = 0; i < rows.length(); i++) {


                JSONObject r = rows.getJSONObject(i);
                JSONArray c = r.getJSONArray("c");

                String col1 = c.getJSONObject(0).getString("v");
                String col2 = c.getJSONObject(1).getString("v");

                // Only the exact text "No" turns an ad off; any other value, such as "no" or
                // "yes", turns it on.
                if(col1.equals("No")){
                    AdFlags.bannerAdEnabled = "No";
                } else {
                    AdFlags.bannerAdEnabled = "Yes";
                }

                if(col2.equals("No")){
                    AdFlags.fullscreenAdEnabled = "No";
                } else {
                    AdFlags.fullscreenAdEnabled = "Yes";
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
