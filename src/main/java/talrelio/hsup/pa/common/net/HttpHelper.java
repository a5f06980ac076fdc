/*
 * Fetches a URL as a string, by GET or by POST of a URL-encoded form, and decodes the body as
 * UTF-8. fetchString and fetchForm are the entry points. Each request builds its own client
 * through ClientFactory, and the request is aborted and the client shut down when done. Any
 * failure or non-2xx status yields null.
 */
package talrelio.hsup.pa.common.net;

import android.content.Context;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

    public static String fetchString(Context context, String url) {
        // A null form selects GET.
        return fetchForm(context, url, null);
    }



    /**
     * A non-null form, even an empty one, is sent by POST. Exceptions from the helpers are
     * swallowed, so the caller gets either a string or null.
     */
    public static String fetchForm(Context context, String url,
                                   List form) {
        String content = null;
        try {
            if (form != null) {
                content = postForm(context, url, form, HTTP.UTF_8);
            } else {
                content = getWithCharset(context, url, HTTP.UTF_8);
            }
        } catch (Throwable th) {
        }
        return content;
    }

    private static String getWithCharset(Context context, String url,
                                         String charset) {
        // A null url returns null without creating a client.
        if (url == null) {
            return null;
        }
        if (charset == null) {
            charset = HTTP.UTF_8;
        }
        DefaultHttpClient client = null;
        HttpGet get = null;
        try {
            client = ClientFactory.create(context);
            get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 2xx body is read; a 3xx, 4xx or 5xx response returns null just as an
                // exception does.
                if (statusCode >= HttpStatus.SC_OK
                        && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    return EntityUtils.toString(
                            response.getEntity(), charset);
                }
            }
        } catch (Throwable th) {
        } finally {
            // Abort runs before shutdown so the connection is freed even when the body was not
            // consumed. The client belongs to this call alone, so shutting it down touches no
            // other request.
            if (get != null) {
                try {
                    get.abort();
                } catch (Throwable e) {
                }
            }
            if (client != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

    private static String postForm(Context context, String url,
                                   List form, String charset) {
        if (url == null) {
            return null;
        }

        if (charset == null) {
            charset = HTTP.UTF_8;
        }

        DefaultHttpClient client = null;
        HttpPost post = null;
        try {
            client = ClientFactory.create(context);
            post = new HttpPost(url);
            // A null or empty form sends a POST with no body.
            if (form != null && form.size() > 0) {
                // UrlEncodedFormEntity encodes the list's name/value pairs with the given charset.
                HttpEntity entity = new UrlEncodedFormEntity(form, charset);
                post.setEntity(entity);
            }
            HttpResponse response = client.execute(post);
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode >= HttpStatus.SC_OK
                        && statusCode < HttpStatus.SC_MULTIPLE_CHOICES) {
                    return EntityUtils.toString(
                            response.getEntity(), charset);
                }
            }
        } catch (Throwable th) {
        } finally {
            if (post != null) {
                try {
                    post.abort();
                } catch (Throwable e) {
                }
            }
            if (client != null) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (Throwable e) {
                }
            }
        }
        return null;
    }

}
