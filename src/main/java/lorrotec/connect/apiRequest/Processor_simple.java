/*
 * Runs one HTTP GET off the main thread and passes the response body, or a JSON error object, to a
 * Dispatcher along with the request source. doInBackground reads the whole body line by line. On
 * any exception it returns a serialized HandleException instead, so onPostExecute always delivers
 * a non-null string through the same onResultReceived call.
 */
package lorrotec.connect.apiRequest;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import lorrotec.connect.callbacks.Dispatcher;
import lorrotec.connect.razorPay.HandleException;
import lorrotec.connect.razorPay.RequestSource;

public class Processor_simple extends AsyncTask<String, Void, String> {

    Dispatcher mDispatcher;
    /**
     * Passed back with every result so that one dispatcher can tell which request finished; it
     * also starts each log tag.
     */
    RequestSource from;
    Gson gson = new Gson();

    public Processor_simple(Dispatcher mDispatcher, RequestSource from) {
        this.mDispatcher = mDispatcher;
        this.from = from;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {

        String result;

        try {
            // Only the first URL is used. Calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException, which the final catch reports as "Exception".
            URL url = new URL(urls[0]);

            Log.e(from.toString() + " API: ", urls[0]);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the read timeout is set: a read that stalls for more than 15000 ms raises
            // SocketTimeoutException.
            conn.setReadTimeout(15000);
            conn.connect();

            BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder total = new StringBuilder();
            String line;

            // readLine strips line terminators, so '\n' is added back after each line; a non-empty
            // body therefore always ends with a newline.
            while ((line = r.readLine()) != null)
                total.append(line).append('\n');
            result = total.toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
            return dispatchException("MalformedException");
        } catch (SocketTimeoutException e) {
            // This handler must stay before the IOException one because SocketTimeoutException
            // extends IOException; in the other order, timeouts would be reported as "Connection
            // Error.".
            e.printStackTrace();
            return dispatchException("Connection Timed out. This might occur due to slow Internet Connection.");
        } catch (IOException e) {
            e.printStackTrace();
            return dispatchException("Connection Error.");
        } catch (NullPointerException e) {
            e.printStackTrace();
            return dispatchException("NullPointerException");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return dispatchException("IllegalStateException");
        } catch (Exception e) {
            e.printStackTrace();
            return dispatchException("Exception");
        }

        return result;
    }

    /**
     * Wraps msg in a HandleException, serializes it to JSON with Gson and returns it as the task
     * result, so errors reach the dispatcher as an ordinary string.
     */
    private String dispatchException(String msg) {
        Log.e(from.toString() + " Error: ", gson.toJson(new HandleException(msg)));
        return gson.toJson(new HandleException(msg));
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Log.e(from.toString(), result);
        // AsyncTask runs this on the main thread, and response bodies and error JSON both arrive
        // through this single call.
        mDispatcher.onResultReceived(from, result);
    }
}
