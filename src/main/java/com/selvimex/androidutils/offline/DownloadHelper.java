/*
 * Saves a web page for offline use: fetches it with Jsoup, rewrites image and stylesheet
 * references to flat local file names, writes the HTML into a folder, then downloads the collected
 * images, attachments and CSS. initDownloadAndSaveData drives the work. The main page goes through
 * downloadHtmlAndParseLinks, whose parsing fills the shared grab lists, and
 * startDownloadingContents then drains them. Absolute anchors found on any page are queued in
 * htmlList, and those that yield a folder name are crawled into their own folders the same way.
 * The grab lists, title and success flag live on the instance and are never cleared, so a fresh
 * helper is needed to start with empty lists.
 */
package com.selvimex.androidutils.offline;

import android.content.Context;
import android.util.Log;

import com.selvimex.CommonUtilities;
import com.selvimex.couchbase.CouchbaseHandler;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.UnsupportedMimeTypeException;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.select.Elements;

public class DownloadHelper {


    String newdate;
    KCOfflineDataModel kcOfflineDataModel;
    /**
     * Characters outside this class become '_' in names from getFileName; the download-name
     * pattern below differs only by also keeping '%'.
     */
    private final Pattern fileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.]");
    private final Pattern downLoadFileNameReplacementPattern = Pattern.compile("[^a-zA-Z0-9-_\\.%]");
    private final String HTTP_REQUEST_TAG = "TAG";
    /**
     * Absolute links gathered while parsing, shared by every page of one download;
     * CopyOnWriteArrayList lets parsing append while these lists are being iterated.
     */
    public List<String> filesToGrab = new CopyOnWriteArrayList<>();
    public List<String> attchmentToGrab = new CopyOnWriteArrayList<>();
    public List<String> cssToGrab = new CopyOnWriteArrayList<>();
    /**
     * Absolute anchor hrefs from every fetched page, in discovery order; initDownloadAndSaveData
     * walks it by index, so pages found during the walk are visited too.
     */
    public List<String> htmlList = new CopyOnWriteArrayList<>();
    /**
     * Set to false by failed fetches and file downloads; nothing here sets it back to true.
     */
    boolean downloadStatus = true;
    HashMap<Boolean, String> hashmap;
    /**
     * Outcome of the main page fetch, then overwritten by each crawled page; once it is false,
     * later crawled pages are skipped.
     */
    boolean success;
    Download_Listener download_listener;
    List<KCOfflineDataModel> offlineList;
    List<KCOfflineDataModel> listofofflinedatas;
    private List<String> framesToGrab;
    /**
     * Last non-empty page title seen by parseHtmlForLinks, so a crawled page's title replaces the
     * main page's.
     */
    private String title = "";
    private Options options;
    private OkHttpClient client;
    /**
     * Name used for every crawled page and for a main page whose URL yields no file name.
     */
    private String indexname = "index.html";
    private String baseUrl;
    private String resultDetailsText;
    private String summaryText;
    private String url;
    private String contentType;
    private String brand;
    private String selectedid;
    private String selectedtype;
    private Context context;
    private String cookie;
    private String destinationDirectory;

    /**
     * Each helper gets its own OkHttp client and Options; the Options user agent is sent with
     * every file download.
     */
    public DownloadHelper() {
        this.framesToGrab = new CopyOnWriteArrayList<>();
        client = new OkHttpClient();
        options = new Options();
    }

    /**
     * Formats the current time in the device's default time zone as year, month, day, hour, minute
     * and second joined by hyphens, with Locale.US keeping the digits ASCII.
     */
    public static String getCurrentDateandTime() {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);
        String dateAsString = dateFormatGmt.format(new Date()).toString();
        return (dateAsString);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Runs one complete offline save and reports it. The destination folder must exist or be
     * creatable, otherwise null is returned before anything is fetched. With a null url nothing is
     * fetched and success keeps its prior value (false on a new helper). The model is built even
     * on failure, using the title from the last parsed page and a jobFilePath made of the
     * destination plus File.separator.
     */
    public DownloadDataModel initDownloadAndSaveData(Context context, final String baseUrl,
                                                     String cookie, String destinationDirectory, String url,
                                                     String brand, Download_Listener download_listener, String contentType,
                                                     String summarytext, String resultDetailstext, String selectedid, String selectedtype) {
        this.selectedid = selectedid;
        this.download_listener = download_listener;
        this.brand = brand;
        this.context = context;
        this.url = url;
        this.baseUrl = baseUrl;
        this.contentType = contentType;
        this.summaryText = summarytext;
        this.resultDetailsText = resultDetailstext;
        this.cookie = cookie;
        this.selectedtype = selectedtype;
        {
            System.out.println("raj selectedid  : " + this.selectedid);
            System.out.println("raj outputDirPath  : " + destinationDirectory);


            File outputDir = new File(destinationDirectory);
            if (!outputDir.exists() && !outputDir.mkdirs())
                return null;

            if (url != null)
                success = downloadHtmlAndParseLinks(url, destinationDirectory, true, cookie, baseUrl);
            else
                Log.e("offline ", "offline url is null....");

            // Assets are fetched only when the page itself was saved or handed off as a document.
            if (success) {
                startDownloadingContents(destinationDirectory, outputDir);
            }


            // size() is read on every pass because downloadHtmlAndParseLinks appends to htmlList,
            // so links found on crawled pages are crawled in turn, breadth-first.
            for (int i = 0; i < htmlList.size(); i++) {
                if (htmlList.get(i) != null) {
                    if (htmlList.get(i).toString().startsWith("http")) {
                        System.out.println("=========arun html filenames Check========");
                        // The folder name comes from the query value after the first '=' up to
                        // '&'; hrefs without '&' give null and are skipped.
                        String htmlfileName = getFileNameFromUrl(htmlList.get(i).toString());
                        if (htmlfileName != null) {
                            File baseFolder = CouchbaseHandler.getInstance().getOutputDirectory(selectedtype, htmlfileName, this.context);
                            if (baseFolder.exists()) {
                                System.out.println("arun ===file Exists");
                            }
                            File outputDir1 = new File(CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, htmlfileName, this.context));
                            // mkdirs returns false when the folder already exists, so each folder
                            // name is fetched at most once per run, which also stops pages that
                            // link to each other from looping.
                            if (outputDir1.mkdirs() && outputDir1.exists()) {
                                if (success) {
                                    // Crawled pages are saved as index.html in their own folder.
                                    // The grab lists are not cleared, so the following call also
                                    // downloads files gathered from earlier pages into this
                                    // folder.
                                    success = downloadHtmlAndParseLinks(htmlList.get(i).toString(), CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, htmlfileName, this.context), false, cookie, baseUrl);
                                    startDownloadingContents(CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, htmlfileName, this.context), outputDir1);
                                }
                                System.out.println("htmls========" + CouchbaseHandler.getInstance().getOutputDirectoryPath(selectedtype, htmlfileName, this.context));
                            }
                        }
                    }
                }
            }

            System.out.println("=========arun html filenames Check finished========");

        }

        String jobFilePath;

        this.listofofflinedatas = new ArrayList<KCOfflineDataModel>();
        File val = new File(destinationDirectory);
        jobFilePath = val.getPath() + File.separator;

        String result = "";
        result = getTitle();
        newdate = getCurrentDateandTime();
        System.out.println("Date = " + newdate);

        System.out.println("raj === Background download of document id " + selectedid + "is finished........");


        try {
            // The model stores brands as an array; here it holds the single brand passed in.
            String[] brandList = {brand};
            kcOfflineDataModel = new KCOfflineDataModel(selectedtype, selectedid, result, resultDetailsText, url, contentType, summaryText, brandList, "", "", "", "", jobFilePath,
                    newdate, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadDataModel downloadDataModel = new DownloadDataModel();
        downloadDataModel.setKcOfflineDataModel(kcOfflineDataModel);

        downloadDataModel.setDownloadStatus(success);
        return downloadDataModel;

    }


    /**
     * Drains the grab lists into one page's folder. Plain files are downloaded directly,
     * attachments through the URL reached after redirects, and stylesheets are fetched, rewritten
     * and saved. The for loops iterate CopyOnWriteArrayList snapshots, so links added during a
     * loop, such as images and imports found while parsing CSS, are only fetched by a later call.
     */
    private void startDownloadingContents(String destinationDirectory, File outputDir) {
        Iterator<String> frameIterator = framesToGrab.iterator();
        while (frameIterator.hasNext()) {
            Log.d("offline ", "FRAME TO GRAB@  == "
                    + frameIterator.next());
            try {
                downloadHtmlAndParseLinks(frameIterator.next(), destinationDirectory, true, cookie, baseUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Download files
        for (String url : filesToGrab) {
            getFileName(url);
            // A null name argument is what makes DownloadFilesTask download; the local name then
            // comes from getDLFileName.
            DownloadFilesTask(url, outputDir, null);
        }

        // Attachment files

        for (String url : attchmentToGrab) {
            Log.d("offline ", "attchmentToGrab@ == " + url);
            String attachFileName = getAttachmentName(url);
            Log.d("offline ", "Saving Att file@: " + attachFileName);
            // Downloading the address reached after redirects means the file is named from that
            // final URL's last path segment; a failed lookup returns null and the attachment is
            // skipped.
            String url_redirect = _getRedirectUrl(url, cookie);
            Log.d("offline ", "url_redirect == " + url_redirect);
            if (url_redirect != null) {
                DownloadFilesTask(url_redirect, outputDir, null);
            }
        }


        // CSS files

        for (String url : cssToGrab) {
            _downloadCssAndParse(url, destinationDirectory, cookie);
        }

    }

    private String getFileNameFromUrl(String url) {
        String attachmentName = null;
        try {
            int filepath = url.indexOf("/");
            if (filepath > 0) {
                String filenamelast = url.substring(filepath, url.length());

                int filenamepath = filenamelast.indexOf("=");
                attachmentName = filenamelast.substring(filenamepath + 1, filenamelast.length());
                attachmentName = attachmentName.replace("%20", " ");
                int endofattachment = attachmentName.indexOf("&");

                if (endofattachment >= 0) {
                    attachmentName = attachmentName.substring(0, endofattachment);

                    System.out.println("arun attachment unamernamel===" + attachmentName);
                } else {
                    attachmentName = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return attachmentName;

    }

    /**
     * Fetches one stylesheet, rewrites its url() references to local names and saves it in
     * destinationDir under getFileName(url). A failed fetch clears downloadStatus and writes
     * nothing, and an existing file with that name is left untouched.
     */
    public void _downloadCssAndParse(String url, String destinationDir, String cookie) {
        Log.d("offline ", "Each-CSS url == " + url);
        String filename = getFileName(url);
        File cssFile = new File(destinationDir, filename);
        try {
            Log.d("offline ", "Getting CSS file: " + filename);
            String cssContent = "";
            Log.d("offline ", "cookie CSS file: " + cookie);
            try {
                // ignoreContentType lets the body be read whatever type the server reports; the
                // cookie goes only to the site's own hosts, see cookieForUrl.
                cssContent = Jsoup.connect(url).header("Cookie", cookieForUrl(url, cookie)).ignoreContentType(true).execute().body();
                Log.d("offline ", "CSS File HTML=>   " + cssContent);
            } catch (IOException e) {
                downloadStatus = false;
                e.printStackTrace();
                return;
            }

            Log.d("offline ", "Processing CSS file: " + filename);
            // Relative url() targets are resolved against this stylesheet's own URL.
            cssContent = _parseCssForLinks(cssContent, url);
            Log.d("offline ", "Saving CSS file: " + filename);
            saveStringToFile(cssContent, cssFile);
        } catch (IOException e) {
            Log.d("offline ", "Error while CSS file saving: " + e);
            e.printStackTrace();

        }
    }

    /**
     * Requests the URL with redirects followed and returns the address finally reached, or null
     * when the request fails, in which case downloadStatus is also cleared.
     */
    public String _getRedirectUrl(String url, String cookie) {
        String url_redirect = null;
        Log.d("offline ", "cookie " + cookie);
        Connection.Response response = null;
        try {
            response = Jsoup.connect(url)
                    .header("Cookie", cookieForUrl(url, cookie))
                    .followRedirects(true).ignoreContentType(true).execute();
        } catch (IOException e) {
            downloadStatus = false;
            Log.d("offline ", "excep  " + e.getMessage());
            e.printStackTrace();
        }
        if (response != null) {
            url_redirect = String.valueOf(response.url());

            Log.d("offline ", "url_redirect " + url_redirect);
            return url_redirect;
        }

        return url_redirect;
    }

    public String getAttachmentName(String url) {
        String filenamelast = url.substring(url.indexOf(url.contains("?") ? "?" : ""), url.length());


        int filenamepath = filenamelast.indexOf("=");

        String attachmentName = filenamelast.substring(filenamepath + 1, filenamelast.length());


        attachmentName = attachmentName.replace("%20", " ");


        int endofattachment = attachmentName.indexOf("&");

        if (endofattachment != -1) {
            attachmentName = attachmentName.substring(0, endofattachment);
        }
        return attachmentName;
    }

    /**
     * Direct download util: fetches a URL with OkHttp into the destination folder,
     * naming the file after the URL. The download only runs when the desired
     * file name argument is null.
     */
    public void DownloadFilesTask(String url, File destinationDir, String f) {

        if (f == null) {


            String attachmentName = getDLFileName(url);


            File newFile = new File(destinationDir, attachmentName);


            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("User-Agent", getOptions().getUserAgent())
                    .tag(HTTP_REQUEST_TAG)
                    .build();
            // Failures in the call and the copy, including unsuccessful responses rejected by
            // saveBody, only clear downloadStatus; nothing is rethrown to the caller.
            try {

                saveBody(client.newCall(request).execute(), newFile, url);
                return;
            } catch (IllegalArgumentException e) {
                downloadStatus = false;
                IOException exc = new IOException(
                        "File download failed, URL: "
                                + url
                                + ", Output file path: " + newFile.getPath());
                return;
            } catch (IOException c) {
                downloadStatus = false;
                IOException exc = new IOException(
                        "File download failed, URL: "
                                + url
                                + ", Output file path: " + newFile.getPath());

            }

        }
    }

    /**
     * Streams a successful response's body into the file; any other response code is an
     * IOException. The file, the stream and the body are closed whatever happens.
     */
    static void saveBody(Response res, File file, String url) throws IOException {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Checked before the file is opened, so an unsuccessful response leaves no empty file
            // behind.
            if (!res.isSuccessful()) {
                throw new IOException("Unexpected response code " + res.code() + ", URL: " + url);
            }
            is = res.body().byteStream();
            fos = new FileOutputStream(file);
            // Copies in 32 KiB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[32 * 1024];
            int bytesRead = -1;
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            fos.flush();
            // flushes buffer to file
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } finally {
                res.body().close();
            }
        }
    }

    // Derived from URL, for construction of output filename.
    public String getFileName(String url) {
        if (url != null) {
            String filename = url.substring(url.lastIndexOf('/') + 1);
            if (filename.trim().length() == 0) {
                // A URL ending in '/' has an empty last segment, so its hash code, possibly
                // negative, is used as the name.
                filename = String.valueOf(url.hashCode());
            }
            if (filename.contains("?")) {
                String removedSlashInUrl = filename.substring(0, filename.indexOf("?"));
                if (removedSlashInUrl.equals("") && filename.contains("?"))
                    filename = filename.substring(filename.lastIndexOf('=') + 1);
                else
                    filename = removedSlashInUrl;
            }
            // Every disallowed character, including '%' and spaces, becomes '_'.
            return fileNameReplacementPattern.matcher(filename).replaceAll("_");
        } else {
            return null;
        }
    }

    /**
     * Fetches one page, queues its absolute anchors in htmlList, rewrites it through
     * parseHtmlForLinks and saves it in destinationDir. The main page is named from its URL, and
     * crawled pages are always named index.html. Returns true when the page was saved or was one
     * of the listed document types passed to DownloadFilesTask, and false on a fetch or save
     * failure.
     */
    private boolean downloadHtmlAndParseLinks(String url, String destinationDir, boolean isMainIndexFile, String cookie, String baseurl) {
        System.out.println("raj url" + url);
        String filename = indexname;

        if (isMainIndexFile) {
            if (getFileName(url) != null) {
                filename = getFileName(url);
            } else
                filename = indexname;
        }
        if (url != null) {
            if (url.endsWith("/"))
                url += filename;
        }
        File htmlFile;

        try {
            String htmlContent = "";
            Document doc = null;
            try {

                if (url != null && url.startsWith("http")) {
                    System.out.println("without baseURL--------------- " + url);
                } else {
                    // A url not starting with 'http' is treated as relative to the site and
                    // prefixed with baseurl.
                    url = baseurl + url;
                    System.out.println(" with base URL--------------- " + url);
                }
                System.out.println("URL--------------- " + url);
                doc = Jsoup.connect(url).header("Cookie", cookieForUrl(url, cookie).trim()).get();
                Elements links = doc.select("a[href]");
                for (Element link : links) {
                    // Only hrefs already written as absolute 'http' links are queued; the raw
                    // attribute is compared, so relative anchors are never crawled.
                    if (link.attr("href").startsWith("http") && !htmlList.contains(link.attr("href"))) {

                        htmlList.add(link.attr("href"));
                        System.out.println("html urls--------------- " + link.attr("href"));
                    }
                }
                htmlContent = doc.html();

                doc.outputSettings().escapeMode(Entities.EscapeMode.extended);
            } catch (UnsupportedMimeTypeException e) {
                if (e.getMimeType().equalsIgnoreCase("application/pdf")
                        || e.getMimeType().equalsIgnoreCase("application/x-download")
                        || e.getMimeType().equalsIgnoreCase("application/msword")
                        || e.getMimeType().equalsIgnoreCase("application/vnd.ms-powerpoint")
                        || e.getMimeType().equalsIgnoreCase("application/vnd.ms-excel")
                ) {
                    File outputDir = new File(destinationDir);
                    DownloadFilesTask(url, outputDir, null);
                    return true;
                }
                downloadStatus = false;
                return false;

            } catch (IOException e) {
                downloadStatus = false;
                e.printStackTrace();
                return false;
            }
            // Parsing here also fills filesToGrab, attchmentToGrab and cssToGrab for the following
            // startDownloadingContents call.
            htmlContent = parseHtmlForLinks(htmlContent, url);

            htmlFile = new File(destinationDir, filename);
            saveStringToFile(htmlContent, htmlFile);

            return true;

        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes with the platform default charset; an existing file is never overwritten, so the
     * first content saved under a name keeps it.
     */
    private void saveStringToFile(String contentToSave, File outputFile) throws IOException {
        if (outputFile.exists())
            return;

        outputFile.createNewFile();
        FileOutputStream fos = new FileOutputStream(outputFile);
        try {
            fos.write(contentToSave.getBytes());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Parses the page with url as base URI so 'abs:' attributes resolve against it, records the
     * title, queues attachments and images, and rewrites image sources and embedded style blocks
     * to local names. It returns the rewritten HTML.
     */
    private String parseHtmlForLinks(String html, String url) {
        String _html = "";

        Document doc = Jsoup.parse(html, url);
        doc.outputSettings().escapeMode(Entities.EscapeMode.extended);
        if (doc != null && !doc.title().isEmpty() && doc.title() != null) {

            setTitle(doc.title());

        }


        Log.d("offline ", "Processing HTML...");


        getOptions().saveFrames();
        getOptions().saveOther();
        getOptions().saveScripts();


        if (getOptions().saveAttachments()) {

            Elements filesAttachments = doc.select("a[href]");
            Log.d("offline ", "Got " + filesAttachments.size() + " Attachments Links");

            for (Element link : filesAttachments) {
                // Each anchor is rewritten to its absolute form with spaces escaped as %20, so
                // links in the saved page still point online; those whose URL contains
                // 'attachment' in any case are queued for download.
                String url_attachment = link.attr("abs:href").replaceAll(" ", "%20");
                link.attr("href", url_attachment);
                if (url_attachment.toLowerCase().indexOf("attachment".toLowerCase()) != -1) {
                    if (!attchmentToGrab.contains(url_attachment)) {
                        addLinkToList(url_attachment, attchmentToGrab);
                    }
                }
            }
        }
        if (getOptions().saveImages()) {
            Elements imageTags = doc.select("img");
            Elements imageLinks = doc.select("img[src]");
            System.out.println("arun====image links size" + imageLinks.size());
            Log.d("offline ", "Got " + imageLinks.size()  + " image elements");
            for (Element img : imageLinks) {
                String src = img.attr("src");
                if (!src.startsWith("http")) {
                    // relative image paths are resolved against the main page URL
                    int endof = this.url.lastIndexOf('/');
                    String baseLink = this.url.substring(0, endof + 1);
                    src = CommonUtilities.getInstance().getBaseURL(context) + baseLink + src;
                }

                // The img is pointed at its local flat name only when its src is first queued; a
                // later img whose src is already in the list keeps its original src.
                if (!filesToGrab.contains(src)) {

                    addLinkToList(src, filesToGrab);
                    img.attr("src", getFileName(src));
                }
            }
        }

        getOptions().saveVideo();
        getOptions().makeLinksAbsolute();


        // url() targets in these blocks resolve against the page URL, and the rewritten text
        // replaces the block's first data node.
        Elements stylesheets = doc.select("style[type=text/css]");

        Log.d("offline ", "Got " + stylesheets.size() + " embedded stylesheets, parsing CSS");
        for (Element styleElement : stylesheets) {
            String cssToParse1 = styleElement.data();
            Log.d("offline ", "cssToParse2222!! " + styleElement.attr("abs:href"));
            cssToParse1 = _parseCssForLinks(cssToParse1, url);
            // A style element without a data node has nothing to replace and is left as it is.
            if (styleElement.dataNodes().size() != 0) {
                DataNode styleData = styleElement.dataNodes().get(0);
                styleData.setWholeData(cssToParse1);
            }
        }
        _html = doc.outerHtml();


        return _html;
    }

    private String _parseCssForLinks(String css, String url) {
        Matcher m = Pattern
                .compile(
                        "url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)"
                                + "\\s*['\"]*\\s*\\)").matcher(css);
        Log.d("offline ", "Parsing CSS ");
        while (m.find()) {
            String extractedUrl = m.group().replaceAll(
                    "url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)",
                    "$2");
            // Only references containing '/' are renamed; a bare name is left as written.
            if (extractedUrl.contains("/"))
                css = css.replace(m.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)", "$2"), getFileName(m.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)", "$2")));
            addLinkToList(
                    m.group().replaceAll(
                            "url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)",
                            "$2").trim(), url,
                    filesToGrab);
        }

        // group(3) is the import target, read up to the next space or quote; only the quoted form
        // matches, not @import url(...).
        m = Pattern.compile(
                "@(import\\s*['\"])" + "()" + "([^ '\"]*)").matcher(css);
        m.reset();

        while (m.find()) {

            String extractedUrl = m.group().replaceAll(
                    "url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)",
                    "$2");
            if (extractedUrl.contains("/"))
                css = css.replace(m.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)", "$2"), getFileName(m.group().replaceAll("url(\\s*\\(\\s*['\"]*\\s*)" + "(.*?)" + "\\s*['\"]*\\s*\\)", "$2")));
            addLinkToList(
                    m.group(3).trim(), url,
                    cssToGrab);
        }
        return css;
    }

    /**
     * Keeps only links starting with 'http' and skips duplicates.
     */
    private void addLinkToList(String link, List<String> list) {
        if (isLinkValid(link) && !list.contains(link))
            list.add(link);
    }

    private void addLinkToList(String link, String baseLink, List<String> list) {

        if (link.startsWith("data:image")) {
            return;
        }

        String fullLink;
        try {
            fullLink = new URL(new URL(baseLink), link).toString();
        } catch (MalformedURLException e) {
            return;
        }
        if (isLinkValid(fullLink) && !list.contains(fullLink))
            list.add(fullLink);
    }

    /**
     * Decides whether the session cookie goes with a request. It is sent to any target when
     * neither baseUrl nor the page URL has a host; otherwise only targets whose host equals either
     * one, ignoring case, get it, and every other target gets an empty string.
     */
    private String cookieForUrl(String target, String cookie) {
        String baseHost = hostOf(baseUrl);
        String pageHost = hostOf(this.url);
        if (baseHost == null && pageHost == null) {
            return cookie;
        }
        String host = hostOf(target);
        if (host != null && (host.equalsIgnoreCase(baseHost) || host.equalsIgnoreCase(pageHost))) {
            return cookie;
        }
        return "";
    }

    /**
     * Returns null for a null or malformed link and for one with an empty host, so relative paths
     * never match in cookieForUrl.
     */
    private String hostOf(String link) {
        if (link == null) {
            return null;
        }
        try {
            String host = new URL(link).getHost();
            return (host == null || host.length() == 0) ? null : host;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * Accepts only non-empty links that start with 'http', which includes https.
     */
    private boolean isLinkValid(String link) {
        if (link != null && link.length() != 0) {
            if (!link.startsWith("http"))
                return false;

            return true;
        } else
            return false;
    }

    /**
     * Same naming as getFileName except that '%' survives; DownloadFilesTask names its saved files
     * with it.
     */
    public String getDLFileName(String url) {
        if (url != null) {
            String filename = url.substring(url.lastIndexOf('/') + 1);
            if (filename.trim().length() == 0) {
                filename = String.valueOf(url.hashCode());
            }
            if (filename.contains("?")) {
                String removedSlashInUrl = filename.substring(0, filename.indexOf("?"));
                if (removedSlashInUrl.equals("") && filename.contains("?"))
                    filename = filename.substring(filename.lastIndexOf('=') + 1);
                else
                    filename = removedSlashInUrl;
            }
            return downLoadFileNameReplacementPattern.matcher(filename).replaceAll("_");
        } else {
            return null;
        }
    }
}
