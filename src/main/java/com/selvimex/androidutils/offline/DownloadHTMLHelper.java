/*
 * Mirrors a web page for offline use: it fetches an HTML page with Jsoup, rewrites its stylesheet,
 * image and attachment links to local file paths, and saves it, then downloads the queued assets
 * and follows absolute links found on the page into per-page folders. Parsing fills the shared
 * queues htmlList, cssToGrab, filesToGrab and attchmentToGrab, and startDownloadingContents drains
 * them into one directory per selected type, skipping files already on disk.
 * initDownloadAndSaveData is the entry point and must run first, because it sets the context,
 * type, main URL and cookie that the other methods read. Fetch failures clear downloadStatus
 * instead of throwing. The run ends by writing or updating a Couchbase Lite document that
 * describes the download.
 */
package com.selvimex.androidutils.offline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import models.UserSessionInfo;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public class DownloadHTMLHelper {
    DownloadService.DownloadHTMLAndGetLnksTask aTask;
    /**
     * When naming saved files, characters outside this set become underscores, so the space in "my
     * file.css" gives "my_file.css".
     */
    private final Pattern fileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.]");
    /**
     * Same as fileNameReplacementPattern but also keeps '%', so getDLFileName leaves escapes such
     * as "%20" in downloaded file names.
     */
    private final Pattern downLoadFileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.%]");
    private final String HTTP_REQUEST_TAG = "TAG";
    /**
     * These queues are appended to while loops iterate them; a CopyOnWriteArrayList for-each runs
     * over a snapshot, so entries added during a pass are only visited by the next pass.
     */
    public List<String> filesToGrab = new CopyOnWriteArrayList();
    public List<String> attchmentToGrab = new CopyOnWriteArrayList();
    public List<String> htmlList = new CopyOnWriteArrayList();
    public List<String> cssToGrab = new CopyOnWriteArrayList();
    /**
     * Result of the latest page download; once it is false, startInnerLinksDownload skips every
     * remaining page.
     */
    boolean success;
    /**
     * Cleared by any failed CSS, redirect or file fetch and reset only in initDownloadAndSaveData;
     * combined with success it becomes the stored "Success" or "Failure" status.
     */
    boolean downloadStatus = true;
    boolean first = true;
    boolean firstStage = true;
    Context context;
    private String indexname = "index.html";
    private String title = "";
    private String selectedid;
    private String url;
    private List<String> framesToGrab = new CopyOnWriteArrayList();
    private OkHttpClient client;
    DownloadListener downloadlistener;
    private String titleFromList;
    private String contentType;
    private String summaryText;
    private String resultDetailsText;
    private String destinationDirectory;
    private String cookie;
    private UserSessionInfo userSessionInfo;
    List<KCOfflineDataModel> offlineList;
    List<KCOfflineDataModel> listofofflinedatas;
    HashMap<Boolean, String> hashmap;
    String newdate;
    private String selectedtype;
    private String brand;
    private boolean downloadOnlyCommonFiles;
    /**
     * Checked between inner pages and before saving metadata; set from outside through
     * cancelDownloading.
     */
    private boolean cancelDownload;
    private Options options = new Options();
    /**
     * Main page folder, also used as the target for frame downloads.
     */
    String outputDirPath;

    /**
     * One OkHttpClient serves every binary download made by this helper.
     */
    public DownloadHTMLHelper() {
        super();
        client = new OkHttpClient();
    }

    /**
     * Builds a new formatter on each call and produces day-month-year with 24-hour time; Locale.US
     * keeps the digits and separators fixed regardless of the device locale.
     */
    public static String getCurrentDateandTime() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
        Date date = new Date();
        return df.format(date);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void cancelDownloading(boolean cancel) {
        this.cancelDownload = cancel;
    }

    /**
     * Runs the whole download synchronously and returns a one-entry map whose key is the main page
     * result and whose value is the timestamp. The value is null when the output folder cannot be
     * created, and any exception while writing metadata yields false with the timestamp.
     */
    public HashMap<Boolean, String> initDownloadAndSaveData(Context context, String titleText, String
            strUrl, String brand, DownloadListener downloadListener,
                                                            String contenttype, String summarytext, boolean
                                                                    downloadonlycommonfiles,
                                                            String resultdetailstext, String id, DownloadService.DownloadHTMLAndGetLnksTask task, int position, String selectedtype) {

        this.context = context;
        this.selectedid = id.trim();
        // The title is cleared before titleFromList copies it, so titleFromList holds an empty
        // string for this run.
        this.title = "";
        this.downloadlistener = downloadListener;
        this.brand = brand;
        this.url = strUrl;
        this.titleFromList = this.title;
        this.contentType = contenttype;
        this.summaryText = summarytext;
        this.downloadOnlyCommonFiles = downloadonlycommonfiles;
        this.resultDetailsText = resultdetailstext;
        this.aTask = task;
        this.selectedtype = selectedtype;
        this.downloadStatus = true;

        // The cookie must be loaded before any fetch, because cookieFor and the Jsoup calls read
        // it.
        setCookie(context);

        // selectedtype and context are assigned above, and this call needs both to build the path.
        setDestinationDirectory(brand, strUrl, selectedid);
        Log.d("offline ", "Init Download " + strUrl);
        outputDirPath = getDestinationDirectory();
        Log.d("offline ", "destinationDirectory@ " + destinationDirectory);
        @SuppressLint("SdCardPath") File outputDir = null;
        if (outputDirPath != null) {
            outputDir = new File(outputDirPath);
        }
        if (outputDir != null && !outputDir.exists()) {
            if (!outputDir.mkdirs()) {
                Log.d("offline ", "File " + outputDirPath + "could not be created");
                hashmap = new HashMap<>();
                hashmap.put(false, null);
                return hashmap;
            }
        }

        // With a null URL, success is not reassigned and keeps whatever value this instance last
        // had.
        if (strUrl != null) {
            success = downloadHtmlAndParseLinks(strUrl, outputDirPath, true, task);
        } else {
            Log.e("offline ", "offline url is null....");
        }

        Log.d("offline ", "success ?   == " + success);
        if (success) {
            // Drains the assets queued by the main page into the shared type directory.
            startDownloadingContents(CouchbaseHandler.getInstance().getSBTypeDirectory(selectedtype, this.context));
        }
        if (!downloadOnlyCommonFiles) {
            // htmlList.size() is read on every pass, so links found on inner pages are appended
            // and crawled in this same loop until the list is exhausted or the download is
            // cancelled.
            for (int i = 0; i < htmlList.size(); i++) {
                if (htmlList.get(i) != null && htmlList.get(i).toString().startsWith("http")) {
                    if (!cancelDownload) {
                        startInnerLinksDownload(htmlList.get(i), i);
                    } else {
                        task.doProgressTextUpdate("cancelled ");
                        break;
                    }
                }
            }
        } else {
            // In common-files mode only the first link is visited, and only for the shared assets
            // it queues.
            if (htmlList != null && !htmlList.isEmpty()) {
                startInnerLinksDownload(htmlList.get(0), 0);
            }
        }

        Log.d("offline ", "Finishing file downloads...");

        listofofflinedatas = new ArrayList<>();

        String selectedFolder = getDestinationDirectory();
        // The trailing separator is kept, and this path is stored as the offlineFileUrl property.
        String destdir = new File(selectedFolder).getPath() + File.separator;

        newdate = getCurrentDateandTime();
        if (!cancelDownload) {
            task.doProgressTextUpdate("Finishing... ");
        }
        try {


            ArrayList<String> folders = new ArrayList<>();
            folders.add(brand);
            userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(context);
            String masterId = userSessionInfo.getEmail().toString();
            // This local shadows the field: the document is marked "Success" only if the main page
            // loaded and no fetch failed, while the returned map uses success alone.
            boolean downloadStatus = success && this.downloadStatus;
            // A title parsed from a page during the download wins; titleText is used only when
            // none was found.
            if (getTitle().equalsIgnoreCase("") || getTitle() == null) {
                setTitle(titleText);
            }

            // Metadata is written only when the USE_COUCHDB feature is enabled and the run was not
            // common-files only.
            if (AccessControlManager.getInstance().isFeatureIncluded(this.context, "USE_COUCHDB")) {

                if (!downloadOnlyCommonFiles) {
                    // With this argument order, master_Id gets an empty string, loginId gets the
                    // session email and offlineFileUrl gets destdir. The title property comes from
                    // titleText directly, not from the parsed page title.
                    Map<String, Object> props = getPropertyValues(selectedtype, selectedid, titleText, resultdetailstext, strUrl,
                            contenttype, summarytext, folders, "", "", "", masterId, destdir, newdate, downloadStatus);
                    List<Document> sbDocuments = new ArrayList<>();
                    String sbDocumentName = CouchbaseHandler.getInstance().getSBNameFromSBType(selectedtype);

                    sbDocuments = CouchbaseHandler.getInstance().getSBDocuments(sbDocumentName);
                    Document sbDocument = null;

                    int sbDoc = 0;
                    if (sbDocuments != null) {

                        // Every existing document whose id matches, ignoring case, is updated; a
                        // new one is created only when none matched.
                        for (int i = 0; i < sbDocuments.size(); i++) {
                            if (selectedid.equalsIgnoreCase(sbDocuments.get(i).getProperty("id").toString())) {
                                sbDoc++;
                                CouchbaseHandler.getInstance().updateDocument(sbDocuments.get(i), props);
                            }
                        }
                        if (sbDoc == 0) {
                            sbDocument = CouchbaseHandler.getInstance().createKCDocument(this.context, props);
                        }

                    } else {
                        sbDocument = CouchbaseHandler.getInstance().createKCDocument(this.context, props);

                    }
                    // deleteDocument receives the document created in this run; it is null when
                    // existing documents were updated instead.
                    if (cancelDownload) {
                        CouchbaseHandler.getInstance().getCouchDBManager().deleteDocument(sbDocument);
                    }
                }
            }



        } catch (Exception e) {
            // Any failure in the metadata step, such as a null session email, returns false keyed
            // with the timestamp.
            e.printStackTrace();
            hashmap = new HashMap<>();
            hashmap.put(false, newdate);
            return hashmap;
        }

        hashmap = new HashMap<>();
        hashmap.put(success, newdate);
        return hashmap;
    }

    /**
     * Downloads one linked page into its own folder, named by getFileNameFromUrl, then drains any
     * assets that page queued. File.mkdirs returns false for a folder that already exists, so a
     * page whose folder exists is skipped.
     */
    private void startInnerLinksDownload(String htmlLink, int j) {
        String fileName = getFileNameFromUrl(htmlLink);
        if (fileName != null) {
            CouchbaseHandler.getInstance().getOutputDirectory(selectedtype, fileName, context).exists();

            File sbDir = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, fileName, context));
            if (sbDir.mkdirs() && sbDir.exists()) {
                if (success) {
                    // Inner pages are saved as index.html because isFrame is false.
                    success = downloadHtmlAndParseLinks(htmlLink, CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, fileName, context), false, aTask);
                    if (downloadOnlyCommonFiles) {
                        FileUtils.deleteRawFolder(sbDir);
                    } else {
                        // Integer percentage from the link index; for example, j = 3 of 12 links
                        // gives 25.
                        aTask.onProgressUpdate(j * 100 / htmlList.size());

                    }
                    // This runs even when the page just failed, draining whatever the queues hold.
                    startDownloadingContents(CouchbaseHandler.getInstance().getSBTypeDirectory(selectedtype, context));
                }
            }
        }
    }

    private String getFileNameFromUrl(String htmlLink) {
        int i = -1;
        if (htmlLink.contains(CommonUtilities.getInstance().getBaseURL(context)) && selectedtype.contains("_MNL")) {
            i = htmlLink.lastIndexOf("/");
            if (i > 0) {
                return htmlLink.substring(i, htmlLink.length()).replace(".html", "").replace("/", "");
            }
        } else {
            i = htmlLink.indexOf("/");
            if (i > 0) {
                String substring = htmlLink.substring(i, htmlLink.length());
                i = substring.indexOf("=");
                substring = substring.substring(i + 1, substring.length());
                substring = substring.replace("%20", " ");
                i = substring.indexOf("&");
                if (i >= 0) {
                    return substring.substring(0, i);
                }

            }
        }
        return null;
    }

    /**
     * Drains the queues in a fixed order: frames, then images and other files, then attachments,
     * then stylesheets. Any file already present in the type directory is skipped, which also
     * avoids refetching across runs. Files that CSS parsing adds during the last loop are fetched
     * only on the next call.
     */
    private void startDownloadingContents(File rootFolder) {

        for (String frame : framesToGrab) {
            Log.d("offline ", "FRAME TO GRAB@  == " + frame);
            try {
                if (!isFileExist(context, selectedtype, getFileName(frame))) {
                    downloadHtmlAndParseLinks(frame, outputDirPath, true, aTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (String imageUrl : filesToGrab) {
            String downloadfilename = getFileName(imageUrl);
            if (!isFileExist(context, selectedtype, downloadfilename)) {
                DownloadFilesTask(imageUrl, rootFolder, downloadfilename);
                aTask.doProgressTextUpdate("Saving file: " + downloadfilename);
                // Reports progress by indexOf; entries are unique because addLinkToList refuses
                // duplicates.
                aTask.doProgress(filesToGrab.indexOf(imageUrl), filesToGrab.size());
            }
        }

        for (String url : attchmentToGrab) {
            Log.d("offline ", "attchmentToGrab@ == " + url);
            // The saved name comes from the original URL, while the bytes come from wherever that
            // URL redirects.
            String filename = getAttachmentName(url);
            Log.d("offline ", "Saving Att file@: " + filename);
            if (!isFileExist(context, selectedtype, filename)) {
                String url_redirect = _getRedirectUrl(url);
                Log.d("offline ", "url_redirect == " + url_redirect);

                // This is null only when the queued URL was empty; after a failed lookup the
                // original URL is used.
                if (url_redirect != null) {
                    DownloadFilesTask(url_redirect, rootFolder, filename);
                    Log.e("attachments download ", "url_redirect == " + url_redirect);
                }
            }
        }

        for (String cssUrl : cssToGrab) {
            String cssFileName = getFileName(cssUrl);
            if (!isFileExist(context, selectedtype, cssFileName)) {
                // The stylesheet is saved under the type directory, and any url() or import it
                // references is queued.
                _downloadCssAndParse(cssUrl, rootFolder.getAbsolutePath(), aTask);
            }
        }
        Log.d("offline ", "success after files download = .." + success);
    }

    /**
     * Packs the metadata for one downloaded item. A null contentType is stored as an empty string,
     * and the boolean status becomes "Success" or "Failure".
     */
    private Map<String, Object> getPropertyValues(String sbtype, String id, String strTitle, String source, String accessURL, String contentType,
                                                  String content, ArrayList<String> foldersList, String brandStrings, String
                                                          productStrings,
                                                  String masterId, String loginId, String filePath, String newdate, boolean downloadStatus) {
        ArrayList<String> newfoldersList = checkBrands(sbtype, id, foldersList);
        String downloadStatusstr;
        if (downloadStatus) {
            downloadStatusstr = "Success";
        } else {
            downloadStatusstr = "Failure";
        }
        String title = strTitle;
        // In effect, an empty title is replaced by titleFromList.
        if ((strTitle != null && strTitle.isEmpty()) || (strTitle != null && strTitle.equals("") && titleFromList != null)) {
            title = titleFromList;
        }
        Map<String, Object> props = new HashMap<>();
        props.put("id", id);
        props.put("title", title);
        props.put("source", source);
        props.put("accessURL", accessURL);
        if (contentType != null) {
            props.put("contentType", contentType);
        } else {
            props.put("contentType", "");
        }
        props.put("content", content);
        props.put("brand_strings", brandStrings);
        props.put("folders", newfoldersList);
        props.put("product_strings", productStrings);
        props.put("master_Id", masterId);
        props.put("loginId", loginId);
        props.put("offlineFileUrl", filePath);
        props.put("timeStamp", newdate);
        props.put("downloadStatus", downloadStatusstr);
        props.put("type", sbtype);
        return props;
    }

    /**
     * Keeps the folder list already stored on a matching document when it holds more than one
     * folder, so an item filed under several folders keeps them; otherwise the supplied list, here
     * just the brand, is used. A matching document without a folders property makes size() throw,
     * and initDownloadAndSaveData's catch turns that into a false result.
     */
    private ArrayList<String> checkBrands(String selectedSBType, String id, ArrayList<String> foldersList) {
        ArrayList<String> foldersList1 = new ArrayList<>();
        String sbDocumentName = CouchbaseHandler.getInstance().getSBNameFromSBType(selectedSBType);
        List<Document> sbDocuments = CouchbaseHandler.getInstance().getSBDocuments(sbDocumentName);
        if (sbDocuments != null && sbDocuments.size() > 0) {
            for (int i = 0; sbDocuments.size() > i; i++) {
                if (sbDocuments.get(i).getProperty("id").toString().equalsIgnoreCase(id)) {
                    foldersList1 = (ArrayList) sbDocuments.get(i).getProperty("folders");
                    if (foldersList1.size() > 1) {
                        return foldersList1;
                    }
                }
            }
        }


        return foldersList;
    }

    /**
     * Fetches a stylesheet with content-type checks off, rewrites its url() and import paths to
     * flat file names, and saves it as cssFileName under baseDirPath. saveStringToFile leaves an
     * existing file untouched.
     */
    public void _downloadCssAndParse(String cssUrl, String baseDirPath, DownloadService.DownloadHTMLAndGetLnksTask aTask2) {
        if (cssUrl != null && !cssUrl.isEmpty()) {
            Log.d("offline ", "Each-CSS url == " + cssUrl);
            String cssFileName = getFileName(cssUrl);
            File cssFile = new File(baseDirPath, cssFileName);
            try {
                Log.d("offline ", "Getting CSS file: " + cssFileName);
                String html = "";
                String cookie = getCookie();
                Log.d("offline ", "cookie CSS file: " + cookie);

                try {
                    html = Jsoup.connect(cssUrl).header("Cookie", cookieFor(cssUrl)).ignoreContentType(true).execute().body();
                    Log.d("offline ", "CSS File HTML=>   " + html);
                } catch (Exception e) {
                    // A failed fetch marks the run as failed and saves nothing.
                    downloadStatus = false;
                    e.printStackTrace();
                    return;
                }

                aTask2.doProgressTextUpdate("Getting CSS file: " + cssFileName);

                Log.d("offline ", "Processing CSS file: " + cssFileName);
                String processedCss = _parseCssForLinks(html, cssUrl);
                aTask2.doProgressTextUpdate("Processing CSS file: " + cssFileName);

                Log.d("offline ", "Saving CSS file: " + cssFileName);
                saveStringToFile(processedCss, cssFile);
                aTask2.doProgressTextUpdate("Saving CSS file: " + cssFileName);

            } catch (Exception u) {
                Log.d("offline ", "Error while CSS file saving: " + u);
                u.printStackTrace();
            }
        }
    }

    /**
     * Returns the final URL after following redirects. It returns the input URL if the request
     * fails, and null for a null or empty input.
     */
    public String _getRedirectUrl(String url) {
        String cookie = getCookie();
        Log.d("offline ", "cookie " + cookie);
        String url_redirect = null;

        if (url != null && !url.isEmpty()) {
            Connection.Response response = null;
            try {
                response = Jsoup.connect(url).header("Cookie", cookieFor(url)).followRedirects(true).ignoreContentType(true).execute();
            } catch (Exception e) {
                downloadStatus = false;
                Log.d("offline ", "excep  " + e.getMessage());

                e.printStackTrace();
                url_redirect = url;
            }

            if (response != null) {
                url_redirect = String.valueOf(response.url());
                Log.d("offline ", "url_redirect " + url_redirect);
            }
        }

        return url_redirect;
    }

    public String getAttachmentName(String imageUrl) {
        String attachmentName = "";
        if (imageUrl != null && !imageUrl.isEmpty()) {
            int endindex;
            if (imageUrl.contains("?")) {
                endindex = imageUrl.indexOf("?");
            } else {
                // indexOf("") is 0, so when there is no query the whole URL is scanned.
                endindex = imageUrl.indexOf("");
            }

            String name = imageUrl.substring(endindex, imageUrl.length());
            int index = name.indexOf("=");
            int lastindex = name.length();
            attachmentName = name.substring(index + 1, lastindex);
            attachmentName = attachmentName.replace("%20", " ");

            int i = attachmentName.indexOf("&");
            if (i != -1)


                attachmentName = attachmentName.substring(0, i);
            if (attachmentName.contains("http")) {
                return attachmentName = getDLFileName(imageUrl);
            }
        }

        return attachmentName;
    }

    /**
     * Fetches one URL with OkHttp and hands the response to DownloadHelper.saveBody. A null
     * attfilename means the name is derived from the URL with getDLFileName. Errors are logged and
     * recorded in downloadStatus, never thrown.
     */
    public void DownloadFilesTask(String imageUrl, File dir, String attfilename) {

        String downloadfilename;
        if (attfilename == null) {
            downloadfilename = getDLFileName(imageUrl);
        } else {
            downloadfilename = attfilename;
        }
        File file = new File(dir, downloadfilename);

        Request request = new Request.Builder()
                .url(imageUrl).addHeader("User-Agent", getOptions().getUserAgent())
                .tag(HTTP_REQUEST_TAG).build();
        try {
            // The name is built from URL text, so the canonical target must lie inside dir; a name
            // that resolves upward, such as "..", is rejected.
            if (dir != null && !isInsideDirectory(dir, file)) {
                throw new IOException("Output file path outside of folder: " + file.getPath());
            }
            DownloadHelper.saveBody(client.newCall(request).execute(), file, imageUrl);
            Log.d("offline ", "downloaded...");

        } catch (Exception e) {
            downloadStatus = false;
            e.printStackTrace();
            Log.e("offline ", "download failed", new IOException("File download failed, " +
                    "URL: " + imageUrl + ", " +
                    "Output file path: " + file.getPath()));
        }


    }

    /**
     * Appending the separator stops a sibling such as "/data/files2/x" from matching the base
     * "/data/files".
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Sends the stored cookie only to the base-URL host or the main page's host. Other hosts, or a
     * URL that cannot be parsed, get an empty cookie. The method reads url, so it works only after
     * initDownloadAndSaveData has set it.
     */
    private String cookieFor(String link) {
        try {
            String baseHost = new URL(CommonUtilities.getInstance().getBaseURL(context)).getHost();
            String host = new URL(link).getHost();
            if (host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase(new URL(url).getHost())) {
                return getCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Fetches one page, queues its links and assets, and saves the rewritten HTML under
     * baseDirPath. Returns true when the page or a supported binary document was saved, and false
     * on a fetch or save failure.
     */
    private boolean downloadHtmlAndParseLinks(String documentUrl, String baseDirPath, boolean isFrame, DownloadService.DownloadHTMLAndGetLnksTask aTask2) {
        try {
            String filename = indexname;
            // A frame is named after the main page URL, not documentUrl; a normal page is saved as
            // index.html.
            if (isFrame) {
                if (getFileName(url) != null) {
                    filename = getFileName(url);
                } else {
                    filename = indexname;
                }
            }
            String html = "";
            if (documentUrl != null && documentUrl.endsWith("/")) {
                documentUrl += filename;
            }

            String cookie = getCookie();
            String baseUrl = "";
            try {
                if (documentUrl != null && documentUrl.startsWith("http")) {
                    baseUrl = documentUrl;
                } else {
                    // Relative URLs are resolved by prefixing the configured base URL.
                    baseUrl = CommonUtilities.getInstance().getBaseURL(context) + documentUrl;
                }
                org.jsoup.nodes.Document doc = Jsoup.connect(baseUrl).header("Cookie", cookieFor(baseUrl)).get();

                Elements jsoupHrefs = doc.select("a[href]");
                for (final Element href : jsoupHrefs) {
                    String hrefString = href.attr("href");
                    // Only absolute http or https anchors are queued for crawling, each one once.
                    if (hrefString.startsWith("http") && !htmlList.contains(href.attr("href"))) {

                        htmlList.add(href.attr("href"));

                        href.attr("abs:href");
                    }

                }
                html = doc.html();
                doc.outputSettings().escapeMode(Entities.EscapeMode.extended);

            } catch (UnsupportedMimeTypeException content) {

                // Jsoup refuses non-HTML responses with this exception, and the listed document
                // types are saved as binary files instead. Any other type leaves html empty and
                // falls through, so an empty page is processed and saved.
                if (content.getMimeType().equalsIgnoreCase("application/pdf")
                        || content.getMimeType().equalsIgnoreCase("application/x-download")
                        || content.getMimeType().equalsIgnoreCase("application/msword")
                        || content.getMimeType().equalsIgnoreCase("application/vnd.ms-powerpoint")
                        || content.getMimeType().equalsIgnoreCase("application/vnd.ms-excel")) {
                    File basedir = new File(baseDirPath);
                    if (isFrame)
                        aTask2.doProgressTextUpdate("Saving file: " + filename);
                    else
                        aTask2.doProgressTextUpdate("Getting file");

                    // A null name makes DownloadFilesTask derive the name from baseUrl.
                    DownloadFilesTask(baseUrl, basedir, null);
                    return true;
                } else {
                    content.printStackTrace();
                }
            } catch (Exception e) {
                downloadStatus = false;
                e.printStackTrace();
                return false;
            }

            if (isFrame)
                aTask2.doProgressTextUpdate("Getting HTML frame file: " + filename);
            else
                aTask2.doProgressTextUpdate("Getting main HTML file");

            // documentUrl is the base for resolving relative links, so the "abs:" lookups depend
            // on it being absolute.
            String processedHtml = parseHtmlForLinks(html, documentUrl);
            org.jsoup.nodes.Document docimg = Jsoup.parse(processedHtml);
            if (docimg != null) {
                Elements docImages = docimg.getElementsByTag("img");
                // Rewrites every image source to an absolute path in the type directory;
                // parseHtmlForLinks has already reduced new images to bare file names, so "a.png"
                // becomes "<type dir>/a.png".
                for (Element imgElem : docImages) {
                    String srcweb = imgElem.attr("src");
                    if (srcweb != null) {
                        String path = getFilePath(context, selectedtype, srcweb);
                        imgElem.attr("src", path);
                    }
                }
                processedHtml = docimg.html();
            }

            if (isFrame)
                aTask2.doProgressTextUpdate("Processing HTML frame file: " + filename);
            else
                aTask2.doProgressTextUpdate("Processing main HTML file");

            // Existing files are not overwritten, so a page saved earlier keeps its old content.
            File file = new File(baseDirPath, filename);

            if (isFrame)
                aTask2.doProgressTextUpdate("Saving HTML frame file: " + filename);
            else
                aTask2.doProgressTextUpdate("Saving main HTML file");

            saveStringToFile(processedHtml, file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the text only if the file does not exist yet; synchronized so that two callers on
     * this instance cannot both write it. Bytes use the platform default charset.
     */
    private synchronized void saveStringToFile(String fileContent, File file) throws IOException {
        if (file.exists()) {
            return;
        }

        file.createNewFile();
        FileOutputStream oStream = new FileOutputStream(file);
        try {
            oStream.write(fileContent.getBytes());
            oStream.flush();
        } finally {
            oStream.close();
        }
    }

    /**
     * Parses the page against htmlUrl so that "abs:" attributes resolve, and records the page
     * title. It then queues stylesheets, attachments and images according to the Options flags,
     * rewrites their links to local names, processes inline CSS and returns the rewritten HTML.
     */
    private String parseHtmlForLinks(String html, String htmlUrl) {
        org.jsoup.nodes.Document doc = Jsoup.parse(html, htmlUrl);
        doc.outputSettings().escapeMode(org.jsoup.nodes.Entities.EscapeMode.extended);
        if (doc != null && !doc.title().isEmpty() && doc.title() != null) {
            setTitle(doc.title());
        }
        Log.d("offline ", "Processing HTML...");

        getOptions().saveFrames();

        // Linked stylesheets are collected only while fewer than two CSS URLs are queued, so once
        // that count is reached later pages add none.
        if (cssToGrab != null && cssToGrab.size() < 2) {
            Elements jsoupCSSHrefs = doc.select("link[href]");
            Log.d("offline ", "Got " + jsoupCSSHrefs.size() + " link elements with a href attribute");
            for (final Element link : jsoupCSSHrefs) {
                String linkURLVal = link.attr("abs:href");
                if (link.attr("rel").equals("stylesheet")) {
                    if (!cssToGrab.contains(linkURLVal)) {
                        Log.d("offline ", "cssToParse111!! " + link.attr("abs:href"));
                        // A new stylesheet's href is pointed at its absolute path in the type
                        // directory; a repeated one keeps its original href.
                        this.cssToGrab.add(link.attr("abs:href"));
                        String downloadFile = getFileName(linkURLVal);
                        String path = getFilePath(context, selectedtype, downloadFile);
                        link.attr("href", path);
                    }
                }
            }
        }

        if (getOptions().saveOther()) {

        }

        if (getOptions().saveScripts()) {

        }
        if (getOptions().saveAttachments()) {
            Elements jsoupDLHrefs = doc.select("a[href]");
            Log.d("offline ", "Got " + jsoupDLHrefs.size() + " Attachments Links");
            for (final Element dllinks : jsoupDLHrefs) {
                // Every anchor is made absolute with spaces encoded, and those whose URL contains
                // "attachment" in any case are queued.
                String abshref = dllinks.attr("abs:href").replaceAll(" ", "%20");
                dllinks.attr("href", abshref);
                if ((abshref.toLowerCase().indexOf("attachment".toLowerCase()) != -1)) {
                    if (!attchmentToGrab.contains(abshref)) {
                        addLinkToList(abshref, attchmentToGrab);
                    }
                }
            }
        }
        if (getOptions().saveImages()) {
            Elements jsoupImages = doc.select("img");
            Elements smallImages = doc.select("img[src]");
            Log.d("offline ", "Got " + smallImages.size() + " image elements");
            for (final Element image : smallImages) {
                String srcValue = image.attr("src");
                // Relative sources use Jsoup's abs:src. If that is empty, they are built from the
                // base URL plus the main URL's folder, so url "docs/a/page.html" with src
                // "img/x.png" gives the base URL + "docs/a/img/x.png".
                if (!srcValue.startsWith("http")) {
                    String absSrc = image.attr("abs:src");
                    if (!absSrc.isEmpty()) {
                        srcValue = absSrc;
                    } else {
                        String baseUrl = url.substring(0, url.lastIndexOf('/') + 1);
                        srcValue = CommonUtilities.getInstance().getBaseURL(context) + baseUrl + srcValue;
                    }
                }
                if (!filesToGrab.contains(srcValue)) {
                    addLinkToList(srcValue, filesToGrab);
                    String downloadFile = getFileName(srcValue);
                    // Only an image's first occurrence is rewritten to its bare file name;
                    // downloadHtmlAndParseLinks later prefixes it with the type directory.
                    image.attr("src", downloadFile);
                }
            }
        }

        if (getOptions().saveVideo()) {

        }

        if (getOptions().makeLinksAbsolute()) {

        }

        // Only style blocks marked type text/css are processed, and each one's first data node is
        // replaced with the rewritten CSS.
        Elements cssInHtml = doc.select("style[type=text/css]");
        Log.d("offline ", "Got " + cssInHtml.size() + " embedded stylesheets, parsing CSS");
        for (Element embeddedCss : cssInHtml) {
            String cssData = embeddedCss.data();
            Log.d("offline ", "cssToParse2222!! " + embeddedCss.attr("abs:href"));
            String cssProcessed = _parseCssForLinks(cssData, htmlUrl);
            if (embeddedCss.dataNodes().size() != 0)
                embeddedCss.dataNodes().get(0).setWholeData(cssProcessed);
        }
        return doc.outerHtml();
    }

    private String _parseCssForLinks(String cssText, String lnkUrl) {
        String regX = "@(import\\s*['\"])()([^ '\"]*)";
        Pattern pattern = Pattern.compile("url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)");
        Matcher matcher = pattern.matcher(cssText);
        Log.d("offline ", "Parsing CSS ");
        while (matcher.find()) {
            // Group 2 is the path inside url(...). It is replaced only when it contains '/', and
            // String.replace changes every occurrence of it.
            if ((matcher.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)", "$2")).contains("/")) {
                cssText = cssText.replace(matcher.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)", "$2"), getFileName(matcher.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)", "$2")));
            }

            addLinkToList(
                    matcher.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)(.*?)\\s*['\"]*\\s*\\)", "$2").trim(),
                    lnkUrl, filesToGrab);

        }

        // Only quoted imports such as @import "theme/x.css" match here, and group 3 is the path up
        // to a space or quote. These are queued as stylesheets; @import url(...) was already taken
        // by the first loop as a file.
        pattern = Pattern.compile(regX);
        matcher = pattern.matcher(cssText);
        matcher.reset();
        while (matcher.find()) {
            String importPath = matcher.group(3);
            if (importPath.contains("/")) {
                cssText = cssText.replace(importPath, getFileName(importPath));
            }
            addLinkToList(
                    importPath.trim(),
                    lnkUrl, cssToGrab);
        }
        return cssText;
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Skips inline data images, resolves linkUrl against baseUrl, and adds the result only if it
     * is an http(s) URL not already present. A malformed base or link is dropped.
     */
    private void addLinkToList(String linkUrl, String baseUrl, List<String> listToAdd) {
        if (linkUrl.startsWith("data:image")) // Do not download embedded images.
            return;

        String correctedLinkUrl = null;

        try {
            URL url = new URL(new URL(baseUrl), linkUrl);
            correctedLinkUrl = url.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }

        if (isLinkValid(correctedLinkUrl) && !listToAdd.contains(correctedLinkUrl)) {
            listToAdd.add(correctedLinkUrl);
        }
    }

    /**
     * Used where the URL is already absolute.
     */
    private void addLinkToList(String correctedLinkUrl, List<String> listToAdd) {
        if (isLinkValid(correctedLinkUrl) && !listToAdd.contains(correctedLinkUrl)) {
            listToAdd.add(correctedLinkUrl);
        }
    }

    /**
     * Accepts any string starting with "http", which covers both http and https.
     */
    private boolean isLinkValid(String lnkUrl) {
        if (lnkUrl == null || lnkUrl.length() == 0) {
            return false;
        }

        if (!lnkUrl.startsWith("http")) {
            return false;
        }
        return true;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    /**
     * Slashes in the id become underscores so that it forms one path segment; for example, "a/b"
     * becomes "a_b". Both branches build the same path, and selectedtype and context must already
     * be set.
     */
    public void setDestinationDirectory(String brand, String url, String selectedId) {
        selectedId = selectedId.replace("/", "_");
        if (brand != null) {
            destinationDirectory = CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, selectedId, context);
        } else {
            destinationDirectory = CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, selectedId, context);
        }
    }


    public String getFileName(String fromUrl) {
        String result = null;

        if (fromUrl != null) {
            int index = fromUrl.lastIndexOf('/');
            String name = fromUrl.substring(index + 1);
            if (name.trim().length() == 0)
                name = String.valueOf(fromUrl.hashCode());
            if (name.contains("?")) {
                String beforeQuery = name.substring(0, name.indexOf("?"));
                if (beforeQuery.equals("") && name.contains("?")) {
                    index = name.lastIndexOf('=');
                    name = name.substring(index + 1);
                } else {
                    name = beforeQuery;
                }
            }
            Matcher matcher = fileNameReplacementPattern.matcher(name);
            name = matcher.replaceAll("_");
            result = name;
        }

        return result;
    }

    /**
     * Same steps as getFileName, but '%' survives, so "My%20Doc.pdf" stays as it is where
     * getFileName gives "My_20Doc.pdf".
     */
    public String getDLFileName(String fromUrl) {
        String result = null;
        if (fromUrl != null) {
            int index = fromUrl.lastIndexOf('/');
            String name = fromUrl.substring(index + 1);
            if (name.trim().length() == 0)
                name = String.valueOf(fromUrl.hashCode());
            if (name.contains("?")) {
                String beforeQuery = name.substring(0, name.indexOf("?"));
                if (beforeQuery.equals("") && name.contains("?")) {
                    index = name.lastIndexOf('=');
                    name = name.substring(index + 1);
                } else {
                    name = beforeQuery;
                }
            }

            Matcher matcher = downLoadFileNameReplacementPattern.matcher(name);
            name = matcher.replaceAll("_");
            result = name;
        }

        return result;
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * Loads the saved cookie from the "USER_PREF" preferences. A missing value yields an empty
     * string, and a stored "Cookie: a=1" becomes "a=1".
     */
    public void setCookie(Context context) {
        String cookie = "";
        final SharedPreferences pref = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        if (pref != null) {
            cookie = pref.getString("app_cookie", "");
            String command = "Cookie: ";
            boolean flag = cookie.startsWith(command);
            // If the value carries the header prefix - remove it
            if (flag) {
                cookie = cookie.substring(command.length(), cookie.length());
            }
        }
        this.cookie = cookie;
    }

    /**
     * All assets of one type share one flat directory, so same-named files from different pages
     * map to the same path and the first one saved is kept.
     */
    private boolean isFileExist(Context context, String selectedType, String fileName) {
        File sbFolder = CouchbaseHandler.getInstance().getSBTypeDirectory(selectedType, context);
        return new File(sbFolder + "/" + fileName).exists();

    }

    /**
     * Builds the absolute local path that rewritten HTML links point to, under the same directory
     * that isFileExist checks.
     */
    private String getFilePath(Context context, String selectedType, String fileName) {
        File sbFolder = CouchbaseHandler.getInstance().getSBTypeDirectory(selectedType, context);
        return new File(sbFolder + "/" + fileName).getAbsolutePath();
    }
}
