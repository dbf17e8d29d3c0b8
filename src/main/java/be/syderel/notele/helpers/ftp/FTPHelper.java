/*
 * Uploads a reporter's files over FTP on one background thread, reporting a progress label and
 * percentage per file and a final success flag to an FTPListener. initialize must run before
 * uploadFiles, which queues a task that sends the files in list order and stops at the first
 * failure. Videos go through a client for the video server and all other types through a client
 * for the XML-and-picture server; each client is logged in on first use and then reused. Remote
 * images are first downloaded into a cache file, and after the loop both clients are closed and
 * the temporary cache files deleted.
 */
package be.syderel.notele.helpers.ftp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import be.syderel.notele.models.reporter.NewArticleInfo;
import be.syderel.notele.models.reporter.Reporter;
import be.syderel.notele.models.reporter.ReporterFile;
import be.syderel.notele.models.reporter.ReporterFileType;
import be.syderel.notele.models.reporter.Topic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamAdapter;

public class FTPHelper {

    /**
     * Sent in list order; a file's position in this list also suffixes the remote name of XML
     * files.
     */
    private ArrayList<ReporterFile> filesToUpload;
    private Context context;
    private Reporter reporter;
    private NewArticleInfo uploadInfo;
    /**
     * Created by initialize; calling uploadFiles or deInitialize before it fails with a
     * NullPointerException.
     */
    private ExecutorService executorService;
    private FTPClient ftpClientVideos;
    /**
     * These supply the remote name prefix, and their count sets how many temporary XML files are
     * deleted.
     */
    private List<Topic> selectedTopics;
    private FTPClient ftpClientImages;
    /**
     * Prepended to every remote file name; stays empty unless a topic has a non-empty prefix.
     */
    private String prefix;

    public FTPHelper(
            Context context,
            Reporter reporter,
            NewArticleInfo uploadInfo,
            ArrayList<ReporterFile> filesToUpload,
            List<Topic> topics
    ) {
        this.context = context;
        this.reporter = reporter;
        this.uploadInfo = uploadInfo;
        this.filesToUpload = filesToUpload;
        this.prefix = "";
        this.selectedTopics = topics;
    }

    public void initialize() {
        this.executorService = Executors.newSingleThreadExecutor();
    }

    /**
     * shutdownNow interrupts a running upload and discards queued ones; a shut-down executor
     * accepts no more tasks, so initialize must run again before another upload.
     */
    public void deInitialize() {
        this.executorService.shutdownNow();
    }

    /**
     * Returns at once; every listener callback arrives on the executor thread, not the caller's.
     */
    public void uploadFiles(FTPListener listener) {
        this.executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean success = true;
                    setupPrefix();
                    // The index is the position in the whole list, not among XML files: for image,
                    // XML, XML the XML files get suffixes _1 and _2.
                    for (int i = 0; i < filesToUpload.size(); i += 1) {
                        ReporterFile file = filesToUpload.get(i);
                        // Each file first reports 0% under its type's progress label before any
                        // byte is sent.
                        listener.onFTPUploadProgress(
                                context.getString(file.getType().getProgressResource()),
                                0
                        );
                        // XML files are uploaded with their index as a name suffix
                        success = uploadReporterFile(
                                file,
                                listener,
                                file.getType().equals(ReporterFileType.XML) ? i : -1
                        );
                        if (!success) {
                            break;
                        }
                    }
                    // The break only leaves the loop, so cleanup also runs after a failed file,
                    // and the listener then gets false.
                    closeFtpClients();
                    deleteFileIfExist("tempImage.jpg");
                    // Clears tempXml0.xml onward, one file per selected topic: three topics remove
                    // indices 0 to 2.
                    for (int i = 0; i < selectedTopics.size(); i += 1) {
                        deleteFileIfExist("tempXml" + i + ".xml");
                    }
                    listener.onFTPUploadFinished(success);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFTPUploadFinished(false);
                }
            }
        });
    }

    /**
     * The last topic with a non-empty prefix wins: prefixes null, "A", "B" give "B".
     */
    private void setupPrefix() {
        for(Topic topic : this.selectedTopics) {
            if (topic.getPrefix() != null && !topic.getPrefix().equals("")) {
                this.prefix = topic.getPrefix();
            }
        }
    }

    /**
     * Succeeds only when a client is available, the source file is obtained and storeFile reports
     * success; an IOException yields false.
     */
    private boolean uploadReporterFile(
            ReporterFile reporterFile,
            FTPListener listener,
            int index
    ) {
        try {
            FTPClient client = getFTPClientForFile(reporterFile);
            if (client == null) {
                return false;
            }
            // Remote images are downloaded into the cache first; every other type is read from its
            // local URI path.
            final File fileToUpload = reporterFile.getType().equals(ReporterFileType.REMOTE_IMAGE)
                    ? getFileFromUrl(reporterFile.getURI())
                    : new File(reporterFile.getURI())
            ;
            if (fileToUpload == null) {
                return false;
            }
            // Set anew for each file so progress carries the label of the file being sent.
            client.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                    // Percent of the local file sent so far: 512 KiB of a 2 MiB file gives 25.
                    int percent = (int) (totalBytesTransferred * 100 / fileToUpload.length());
                    listener.onFTPUploadProgress(
                            context.getString(reporterFile.getType().getProgressResource()),
                            percent
                    );
                }
            });
            FileInputStream in = new FileInputStream(fileToUpload);

            String seqId = this.reporter.getSeqId();

            // Same split as the client choice: videos go to the video server's directory,
            // everything else to the XML-and-picture one.
            String directory = reporterFile.getType() == ReporterFileType.VIDEO
                    ? this.uploadInfo.getToFtpVideo().getDirectory()
                    : this.uploadInfo.getToFtpXmlAndPicture().getDirectory();

            // For directory "in", prefix "TV_", sequence id "42" and XML file "a.xml" at index 1,
            // the path is "/in/TV_42_1.xml"; with index -1 it would be "/in/TV_42.xml". Remote
            // images always end in .jpg because their cache file does.
            boolean result = client.storeFile(
                    "/" + directory + "/" + this.prefix + seqId + (index != -1 ? "_" + index : "") + "." + FilenameUtils.getExtension(fileToUpload.getName()),
                    in
            );
            in.close();
            // A refused store fails this file, which stops the whole upload loop.
            if (!result) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Connects and logs in lazily, then reuses the same client for later files of that kind; a
     * failed login disconnects and leaves the field null so the next file retries.
     */
    private FTPClient getFTPClientForFile(ReporterFile reporterFile) {
        try {
            if (reporterFile.getType() == ReporterFileType.VIDEO) {
                if (this.ftpClientVideos == null) {
                    this.ftpClientVideos = new FTPClient();
                    this.ftpClientVideos.connect(this.uploadInfo.getToFtpVideo().getHost());
                    boolean loginResult = this.ftpClientVideos.login(
                        this.uploadInfo.getToFtpVideo().getLogin(),
                        this.uploadInfo.getToFtpVideo().getPassword()
                    );
                    if (loginResult) {
                        // Passive mode and binary type are set once here and carry over to every
                        // later file on this client; binary transfer keeps images and video
                        // byte-exact.
                        this.ftpClientVideos.enterLocalPassiveMode();
                        this.ftpClientVideos.setFileType(FTP.BINARY_FILE_TYPE);
                        return this.ftpClientVideos;
                    }
                    this.ftpClientVideos.disconnect();
                    this.ftpClientVideos = null;

                    return null;
                }
                return this.ftpClientVideos;
            } else {
                if (this.ftpClientImages == null) {
                    this.ftpClientImages = new FTPClient();
                    this.ftpClientImages.connect(this.uploadInfo.getToFtpXmlAndPicture().getHost());
                    boolean loginResult = this.ftpClientImages.login(
                            this.uploadInfo.getToFtpXmlAndPicture().getLogin(),
                            this.uploadInfo.getToFtpXmlAndPicture().getPassword()
                    );
                    if (loginResult) {
                        this.ftpClientImages.enterLocalPassiveMode();
                        this.ftpClientImages.setFileType(FTP.BINARY_FILE_TYPE);
                        return this.ftpClientImages;
                    }
                    this.ftpClientImages.disconnect();
                    this.ftpClientImages = null;

                    return null;
                }
                return this.ftpClientImages;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Redownloads and re-encodes the picture as JPEG at quality 100 into the shared cache file,
     * overwriting any earlier one; returns null on I/O failure or when the download is no image.
     */
    private File getFileFromUrl(String url) {
        try {
            URL pictureUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) pictureUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            if (bitmap == null) {
                return null;
            }
            File output = new File(context.getCacheDir(), "tempImage.jpg");
            output.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(output);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            return output;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Logs out, then disconnects, whichever clients were opened; one never needed stays null and
     * is skipped.
     */
    private void closeFtpClients() throws IOException {
        if (this.ftpClientVideos != null) {
            this.ftpClientVideos.logout();
            this.ftpClientVideos.disconnect();
        }
        if (this.ftpClientImages != null) {
            this.ftpClientImages.logout();
            this.ftpClientImages.disconnect();
        }
    }

    /**
     * Names resolve inside the app cache directory; a missing file is ignored.
     */
    private void deleteFileIfExist(String path) {
        File output = new File(context.getCacheDir(), path);
        if (output.exists()) {
            output.delete();
        }
    }
}
