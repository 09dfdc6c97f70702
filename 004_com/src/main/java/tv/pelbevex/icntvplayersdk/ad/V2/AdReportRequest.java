/*
 * Sends one blocking HTTP GET to the given URL with 5-second connect and read timeouts and returns
 * the response body. It returns null on a malformed URL or an I/O failure. The body is read line
 * by line and joined without separators, so "a\nb" comes back as "ab". On every path, the finally
 * block closes the reader if it was opened and disconnects the connection.
 */
package tv.pelbevex.icntvplayersdk.ad.V2;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@NBSInstrumented
public class AdReportRequest {
    private static final String TAG = "HttpRequest";

    public static String adReport(String url) {
        HttpURLConnection connection = null;
        BufferedReader bufferedReader = null;
        InputStream is = null;
        try {
            URL urlPath = new URL(url);
            connection = (HttpURLConnection) NBSInstrumentation.openConnection(urlPath
                    .openConnection());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // An HTTP error status makes getInputStream throw an IOException. The method then
            // returns null instead of the error body.
            connection.setRequestMethod("GET");
            connection
                    .setRequestProperty("Content-Type",
                            "application/json; charset=UTF-8");
            is = connection.getInputStream();
            // InputStreamReader without a charset decodes with the platform default, whatever
            // Content-Type header was set above.
            bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
