/*
 * Probes a URL with a body-less POST. It returns "success" when the server answers 200 or 204, and
 * an empty string for any other status or after any Exception or Error. Each call opens its own
 * connection with 3-second connect and read timeouts and always disconnects it.
 */
package rapid.vpn.main.net;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPinger {
    public static String ping(String url) {
        String result = "";
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setReadTimeout(3000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            // Only the status code is checked and nothing is written to the body, so a redirect or
            // a 500 gives an empty result.
            boolean success = httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK || httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT;
            if (success) {
                result = "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error ignored) {
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return result;
    }
}
