/*
 * Holds a target URL built from the given address through AbstractAdapter.address, writes
 * form-encoded parameters and reads back a text reply. Neither connection nor output is opened
 * here: callers must set both first, then call writeParams before readResponse, because
 * readResponse closes the stream and the connection.
 */
package app.actions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Minimal HttpURLConnection wrapper that sends key=value form data. */
public class HttpFormRequest {

    public final URL url;
    public HttpURLConnection connection;
    public OutputStream output;

    public HttpFormRequest(String address) throws MalformedURLException {
        this.url = new URL(AbstractAdapter.address(address));
    }

    public String readResponse() throws IOException {
        StringBuilder response = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without separators, so a reply of "a", newline, "b" comes
                // back as "ab".
                response.append(line);
            }
        } finally {
            // Runs even when reading fails, so the connection and output are always released.
            this.connection.disconnect();
            this.output.close();
        }
        return response.toString();
    }

    public HttpFormRequest writeParams(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        String separator = "";
        // Keys and values are form-encoded as UTF-8, in the map's iteration order. For example,
        // {a=1, b=x&y} sends "a=1&b=x%26y".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            query.append(separator)
                    .append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            // The separator becomes & only after the first pair, so the query never starts with
            // it.
            if (separator.isEmpty()) {
                separator = "&";
            }
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(this.output, StandardCharsets.UTF_8));
        writer.write(query.toString());
        // Closing the writer flushes the query and also closes output.
        writer.close();
        // Returning this allows chaining such as writeParams(params).readResponse().
        return this;
    }
}
