/*
 * Builds Apache HTTP clients with fixed timeouts: 15 seconds to connect and 30 seconds of waiting
 * for data while reading.
 */
package talrelio.hsup.pa.common.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ClientFactory {
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    /** A new client with connect and read timeouts; the caller shuts it down. */
    public static DefaultHttpClient create(Context context) {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        // The socket timeout limits each wait for data, not the whole transfer.
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        return client;
    }
}
