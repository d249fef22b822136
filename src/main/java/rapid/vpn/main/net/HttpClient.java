/*
 * Sends one JSON POST per call over HttpURLConnection and returns the whole reply body as text.
 * The connection is opened, written, checked and read in that order. It is always disconnected in
 * the finally block. send is a plain alias for post.
 */
package rapid.vpn.main.net;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Posts a JSON body to the app's API server and returns the reply text. Any failure (bad URL, no
 * connection, timeout, a status other than 2xx) gives "".
 */
public class HttpClient {

    public static String post(String url, String body, Context context) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows five seconds to connect and ten for each read. A slower server ends in the
            // catch and gives "".
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Getting the output stream opens the connection and sends the headers, so every
            // setting above has to come first.
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Integer division keeps the hundreds digit: 204 gives 2 and passes, while 301 or 404
            // give 3 or 4 and return "".
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            InputStream in = connection.getInputStream();
            try {
                // The \A delimiter makes the whole body one token, and an empty body gives "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                in.close();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String send(String url, String body, Context context) {
        return post(url, body, context);
    }
}
