/*
 * Background sweep of the external cache directory, run on its own thread by ExternalCache. It
 * first deletes files that owner.isExpired reports as too old. Then, when a positive size limit is
 * set, it deletes the oldest remaining files until their combined length fits under owner.maxSize.
 * It reads the owner's directory, maxSize and isExpired, so those must be set before the thread
 * starts.
 */
package talrelio.hsup.pa.cache.storage;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

class CacheTrimmer implements Runnable {
    final ExternalCache owner;

    CacheTrimmer(ExternalCache owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {

            File directoryReference = new File(owner.directory);

            if (directoryReference.exists() || directoryReference.mkdirs()) {

                File[] files = directoryReference.listFiles();

                if (files != null) {
                    List<File> sortedFiles = new LinkedList<File>();

                    long totalSpace = 0;

                    for (int i = 0; i < files.length; i++) {

                        File file = files[i];

                        // An expired file that deletes is skipped; one that fails to delete falls
                        // through and still counts toward the total size.
                        if (owner.isExpired(file)) {
                            // delete file and continue
                            // 当文件已经过期,删除文件
                            try {
                                if (file.delete()) {
                                    continue;
                                }
                            } catch (Throwable innerE) {
                            }
                            // couldn't delete so count as a file taking up
                            // space
                        }

                        // With maxSize at or below zero nothing is measured or listed, so the size
                        // loop below has nothing to remove.
                        if (owner.maxSize != -1 && owner.maxSize > 0) {

                            totalSpace += file.length();

                            // Insertion sort by lastModified keeps sortedFiles oldest first; a
                            // file tied with an existing entry goes before it.
                            if (sortedFiles.size() > 0) {
                                boolean inserted = false;
                                for (int j = 0; j < sortedFiles.size(); j++) {
                                    File sorted = sortedFiles.get(j);
                                    if (file.lastModified() <= sorted
                                            .lastModified()) {
                                        sortedFiles.add(j, file);
                                        inserted = true;
                                        break;
                                    }
                                }
                                // newest file so far goes to the end
                                if (!inserted) {
                                    sortedFiles.add(file);
                                }
                            } else {
                                sortedFiles.add(file);
                            }
                        }

                        // prevent from hogging disk
                        // 延迟防止打搅硬盘
                        try {
                            Thread.sleep(100);
                        } catch (Throwable innerE) {
                        }
                    }

                    // Removes the oldest files first. With the 300 MB limit
                    // ExternalCache.getInstance uses and files of 120, 100 and 150 MB from oldest
                    // to newest, the total of 370 MB drops to 250 MB once the 120 MB file goes,
                    // and the loop stops.
                    while (totalSpace > owner.maxSize && sortedFiles.size() > 0) {
                        File remove = sortedFiles.get(0);
                        totalSpace -= remove.length();
                        sortedFiles.remove(0);
                        try {
                            remove.delete();
                        } catch (Throwable eInner) {
                        }
                    }
                }
            }

        } catch (Throwable e) {
        }
    }
}
