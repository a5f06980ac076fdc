/*
 * Downloads a URL into a DownloadTarget and resumes from the bytes the target already holds when
 * the server allows it. download checks connectivity, builds one client through ClientFactory and
 * calls downloadOnce repeatedly, shutting the client's connection manager down at the end. It
 * retries transient failures and stops early on HTTP error statuses or illegal argument/state
 * errors. downloadOnce issues a single GET, with a Range header when the target already has data,
 * and streams the body to the target. It reports progress to the listener every 50 reads and
 * checks the final size against the expected length.
 */
package talrelio.hsup.pa.common.net;

import android.content.Context;

import talrelio.hsup.pa.callback.ProgressListener;
import talrelio.hsup.pa.download.DownloadTarget;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Downloader {

    // Makes up to trycnt attempts. Returns 0 on success, 5 when the network
    // stayed down, 6 when the attempts failed, 7 when nothing could start,
    // -1 when no attempt was made.
    public static int download(Context context, String pkgname,
                               DownloadTarget target, String url, ProgressListener l, int trycnt) {
        // A null target returns 7 before any client is created.
        if (target == null) {
            return 7;
        }
        DefaultHttpClient httpClient = null;
        // Stays 7 if the network is down at the start or the client cannot be built. It drops to
        // -1 only when attempts are about to begin, so a trycnt of zero or less returns -1.
        int retcode = 7;
        try {
            if (NetworkChecker.isConnected(context)) {
                httpClient = ClientFactory.create(context);
                if (httpClient == null) {
                    return retcode;
                }
                retcode = -1;
                for (int count = 0; count < trycnt; ++count) {
                    try {
                        // When the network is down, waits 10 seconds once and checks again. If it
                        // is still down, the attempt is spent and 5 is recorded, which a later
                        // failing attempt may replace with 6.
                        if (!NetworkChecker.isConnected(context)) {
                            Thread.sleep(10000);
                        }
                        if (!NetworkChecker.isConnected(context)) {
                            retcode = 5;
                            continue;
                        }
                    } catch (Throwable e) {
                    }
                    int rc;
                    try {
                        rc = downloadOnce(context, pkgname,
                                httpClient, url, target, l);
                    } catch (Throwable e) {
                        // An exception from downloadOnce uses up the attempt and leaves retcode as
                        // it was, so if every attempt throws the result stays -1.
                        continue;
                    }
                    if (rc == 0) {
                        return 0;
                    }
                    retcode = 6;
                    // HTTP 4xx/5xx statuses and illegal argument/state errors end the loop. Code 2
                    // goes on to the next attempt, which resumes from the target's new size.
                    if (rc == 1 || rc == 3) {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (httpClient != null) {
                try {
                    // Releases the client's connections whether the loop returned, broke or ran
                    // out of attempts.
                    httpClient.getConnectionManager().shutdown();
                } catch (Throwable e) {
                }
            }
        }
        return retcode;
    }

    // Returns 0 when the file is complete, 1 on an HTTP 4xx/5xx status,
    // 3 on an illegal argument or state, else 2.
    private static int downloadOnce(Context context, String pkgname,
                                    HttpClient httpClient, String url, DownloadTarget target,
                                    ProgressListener listener) {
        HttpGet httpGet = null;
        InputStream in = null;
        FileOutputStream out = null;
        RandomAccessFile file = null;
        try {
            // Each read fills at most 1024 bytes, so a progress notice comes after at most 51200
            // bytes.
            byte[] buffer = new byte[1024];
            // Bytes the target already holds; a positive value turns this into a resume request.
            long offset = target.getSize();
            long max = 0;
            StatusLine status = null;
            httpGet = new HttpGet(url);
            if (offset > 0) {
                String range = String.format("bytes=%d-", offset);
                // Asks for everything from offset onward; offset 1000 gives "bytes=1000-".
                httpGet.setHeader("RANGE", range);
            }
            HttpResponse response = httpClient.execute(httpGet);
            status = response.getStatusLine();
            // Length of this response body only, negative when the server does not state it.
            max = response.getEntity().getContentLength();
            int statusCode = status.getStatusCode();
            if (offset > 0) {
                if (statusCode == HttpStatus.SC_OK) {
                    // A 200 to a range request means the whole file is coming, so writing starts
                    // over through openOutput instead of seeking.
                    offset = 0;
                } else if (statusCode == HttpStatus.SC_PARTIAL_CONTENT && max >= 0) {
                    // A 206 body holds only the remainder, so the total is rebuilt: offset 1000
                    // and a body of 4000 give max 5000. An unknown length stays negative.
                    max += offset;
                } else if (statusCode < HttpStatus.SC_OK
                        || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                    // Any other non-2xx status ends the attempt: a 404 gives 1 and a 302 gives 2.
                    // A 2xx other than 200 or 206 keeps the resume path.
                    return (statusCode >= 400 && statusCode < 600) ? 1 : 2;
                }
            } else if (statusCode < HttpStatus.SC_OK
                    || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                return (statusCode >= 400 && statusCode < 600) ? 1 : 2;
            }
            int tmpcnt = 0;
            int blockcnt = 0;
            // Counts from the start of the file, so percentages on a resume cover the whole file.
            long readbytes = (offset > 0 ? offset : 0);
            // Start of the first speed interval; each progress notice moves it and startbytes to
            // the current time and byte count.
            long starttime = System.currentTimeMillis();
            long startbytes = 0;
            int lstspd = 0;
            int speed = 0;
            in = response.getEntity().getContent();
            if (offset > 0) {
                try {
                    // Mode "rw" opens the existing file without truncating it, and the seek places
                    // writing after the stored bytes.
                    file = new RandomAccessFile(target.getFile(), "rw");
                    file.seek(offset);
                    while (true) {
                        tmpcnt = in.read(buffer);
                        // read returns -1 at end of stream; zero is also taken as the end.
                        if (tmpcnt <= 0) {
                            break;
                        }
                        file.write(buffer, 0, tmpcnt);
                        if (listener != null) {
                            // readbytes advances only when a listener exists, since it feeds
                            // nothing but the progress figures.
                            readbytes += tmpcnt;
                            if (++blockcnt % 50 == 0) { // notify every 50 reads
                                // Without a known total length, the percentage is reported as a
                                // fixed 50 with speed 0.
                                if (max <= 0) {
                                    try {
                                        listener.onProgress(pkgname, 50, 0);
                                    } catch (Throwable e) {
                                    }
                                } else {
                                    long now = System
                                            .currentTimeMillis();
                                    long tmptime = now - starttime;
                                    starttime = now;
                                    long tmpbytes = readbytes
                                            - startbytes;
                                    // With readbytes 2500 and max 5000, this gives 50 percent.
                                    int percent = (int) (100L * readbytes / max);
                                    if (tmptime > 0) {
                                        try {
                                            // Bytes per second since the last notice: 51200 bytes
                                            // in 500 ms gives 102400.
                                            speed = (int) (tmpbytes * 1000L / tmptime);
                                        } catch (Throwable th) {
                                            speed = lstspd;
                                        }
                                    } else {
                                        // Two notices in the same millisecond report speed 0
                                        // instead of dividing by zero.
                                        speed = 0;
                                    }
                                    try {
                                        listener.onProgress(pkgname, percent,
                                                speed);
                                    } catch (Throwable e) {
                                    }
                                    lstspd = speed;
                                    startbytes = readbytes;
                                }
                            }
                        }
                    }
                    // A file larger than the expected length cannot match, so the target is reset
                    // and 2 lets download retry. An unknown length is accepted as complete. A
                    // shorter file returns 2, and the next attempt resumes from it.
                    long targetSize = target.getSize();
                    if (max >= 0 && targetSize > max) {
                        target.reset();
                        return 2;
                    } else if (max < 0 || max == target.getSize()) {
                        return 0;
                    } else {
                        return 2;
                    }
                } catch (IllegalArgumentException e) {
                    // Code 3 makes download stop retrying.
                    return 3;
                } catch (IllegalStateException e) {
                    return 3;
                } catch (Throwable e) {
                    return 2;
                } finally {
                    // Closes whatever was opened even when the loop throws; close failures are
                    // ignored and do not change the returned code.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Throwable th) {
                    }
                    try {
                        if (file != null) {
                            file.close();
                        }
                    } catch (Throwable th) {
                    }
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Throwable th) {
                    }
                }
            } else {
                try {
                    // Fresh write, used when the target held no data or the server ignored the
                    // range.
                    out = target.openOutput();
                    while (true) {
                        tmpcnt = in.read(buffer);
                        if (tmpcnt <= 0) {
                            break;
                        }
                        out.write(buffer, 0, tmpcnt);
                        // Same progress and speed logic as the resume path, except that readbytes
                        // starts at 0.
                        if (listener != null) {
                            readbytes += tmpcnt;
                            if (++blockcnt % 50 == 0) { // notify every 50 reads
                                if (max <= 0) {
                                    try {
                                        listener.onProgress(pkgname, 50, 0);
                                    } catch (Throwable e) {
                                    }
                                } else {
                                    long now = System
                                            .currentTimeMillis();
                                    long tmptime = now - starttime;
                                    starttime = now;
                                    long tmpbytes = readbytes
                                            - startbytes;
                                    int percent = (int) (100L * readbytes / max);
                                    if (tmptime > 0) {
                                        try {
                                            speed = (int) (tmpbytes * 1000L / tmptime);
                                        } catch (Throwable th) {
                                            speed = lstspd;
                                        }
                                    } else {
                                        speed = 0;
                                    }
                                    try {
                                        listener.onProgress(pkgname, percent,
                                                speed);
                                    } catch (Throwable e) {
                                    }
                                    lstspd = speed;
                                    startbytes = readbytes;
                                }
                            }
                        }
                    }
                    long targetSize = target.getSize();
                    if (max >= 0 && targetSize > max) {
                        target.reset();
                        return 2;
                    } else if (max < 0 || max == target.getSize()) {
                        return 0;
                    } else {
                        return 2;
                    }
                } catch (IllegalArgumentException e) {
                    return 3;
                } catch (IllegalStateException e) {
                    return 3;
                } catch (Throwable e) {
                    return 2;
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Throwable th) {
                    }
                    try {
                        if (file != null) {
                            file.close();
                        }
                    } catch (Throwable th) {
                    }
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // Catches failures that happen before streaming begins. An illegal URL rejected by the
            // HttpGet constructor gives 3, and an I/O error from execute falls to the Throwable
            // case and gives 2.
            return 3;
        } catch (IllegalStateException e) {
            return 3;
        } catch (Throwable e) {
            return 2;
        } finally {
            if (httpGet != null) {
                try {
                    // Aborting releases the request's connection even when the body was not fully
                    // read.
                    httpGet.abort();
                } catch (Throwable th) {
                }
            }
        }
    }

}
