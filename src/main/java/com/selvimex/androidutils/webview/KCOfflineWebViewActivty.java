/*
 * Displays a stored Couchbase document's offline copy in a WebView and lets the user download it
 * again. onCreate takes the current Document from the CDBOfflineDataHolder singleton, sets the
 * action-bar status icon from its "downloadStatus" record, builds the document's output directory
 * and loads its index.html from there. Links tapped in the page go through the WebViewClient. It
 * turns a query value into an attachment name, then opens a matching local file in another app,
 * loads another downloaded document, or falls back to the network. The download icon starts
 * DownloadHtmlManager, and the listener swaps the spinner back for the icon when the download
 * ends.
 */
package com.selvimex.androidutils.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.couchbase.lite.Document;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.androidutils.offline.DownloadHtmlManager;
import com.selvimex.androidutils.offline.DownloadListener;
import com.selvimex.couchbase.CDBOfflineDataHolder;
import com.selvimex.couchbase.CouchbaseHandler;

import java.io.File;
import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class KCOfflineWebViewActivty extends AppCompatActivity {

    private WebView webview;
    ProgressBar progressimg;
    TextView downloadimg,txt_back_arrow,text_webView_actionbar_title ,  txtLoading;
    /**
     * path holds the document's output directory and is set in onCreate. The code appends file
     * names to it directly, and the link handler derives attachment paths from it. koSelectedType
     * holds the document's doc-type value, which is used to find the folder of sibling documents.
     */
    String path, koSelectedType;
    /**
     * Set once in onCreate; setActionBarTitle and downloadOrUpdateDocument read the holder again
     * instead of using this field.
     */
    Document document;
    public Typeface typeFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so that the ActionBarTheme style applies
        // when the layout is inflated and getSupportActionBar returns a bar.
        setAppTheme();
        setContentView(R.layout.activity_webview_layout);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        txtLoading = (TextView) findViewById(R.id.txtLoading);
        ActionBar mAction = getSupportActionBar();
        // The custom view has to be installed before the getCustomView().findViewById lookups
        // below, or they would have no view to search.
        mAction.setCustomView(R.layout.webview_actionbar_layout);
        txt_back_arrow = (TextView) mAction.getCustomView().findViewById
                (R.id.text_backarrow_Image);
        text_webView_actionbar_title = (TextView) mAction.getCustomView().findViewById
                (R.id.text_webView_actionbar_title);

        downloadimg = (TextView) mAction.getCustomView().findViewById(R.id.img_Status);
        webview = (WebView) findViewById(R.id.webView1);

        txt_back_arrow.setTypeface(typeFace);
        downloadimg.setTypeface(typeFace);

        downloadimg.setVisibility(View.VISIBLE);
        progressimg = (ProgressBar) mAction.getCustomView().findViewById(R.id.progress_Status);
        // The spinner stays hidden until a download starts; downloadOrUpdateDocument and the
        // download listener toggle it against the icon so only one of the two is visible.
        progressimg.setVisibility(View.GONE);

        txt_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Passing only DISPLAY_SHOW_CUSTOM replaces every display option, so the default title and
        // home icon are hidden and only the custom layout shows.
        mAction.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The client is installed before any URL is loaded, so the first page and every link in it
        // already go through shouldOverrideUrlLoading.
        setUpWebView();

        // The holder must already contain a document before this activity starts, because document
        // is dereferenced here without a null check.
        document = CDBOfflineDataHolder.getInstance().getDocumentObj();
        koSelectedType = document.getProperty(CouchbaseHandler.getInstance().
                getCouchDBDocTypeKey()).toString();

        // A missing "downloadStatus" record counts as done, and "success" or an empty value (any
        // case) also shows the done icon; every other value shows the warning icon.
        if (CouchbaseHandler.getInstance().getCouchDBManager().getRecord(document,
                "downloadStatus") != null) {
            String downloadStatus = CouchbaseHandler.getInstance().
                    getCouchDBManager().getRecord(document,
                            "downloadStatus").toString();
            if (downloadStatus.equalsIgnoreCase("success") || (downloadStatus.equalsIgnoreCase(""))) {
                downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
                downloadimg.setTextColor(getResources().getColor(R.color.actionbar_download));
            } else {
                downloadimg.setText(R.string.ICON_WARNING);
                downloadimg.setTextColor(getResources().getColor(R.color.download_failed));
            }
        } else {
            downloadimg.setText(getResources().getString(R.string.ICON_DOWNLOAD_DONE));
        }

        // The directory is derived from the record's "type" and "id" values; both must be present,
        // since toString is called on each.
        path = CouchbaseHandler.getInstance().getOutputDirectoryPath(CouchbaseHandler.getInstance().
                getCouchDBManager().getRecord(document,
                        "type").toString(), (CouchbaseHandler.
                        getInstance().getCouchDBManager().getRecord(document,
                                "id").toString()), this);
        // getLocalPath returns a URL only when index.html is found. When only a PDF is found, this
        // first call opens it through openFile and returns null, so the second call is skipped and
        // the WebView stays empty.
        if (getLocalPath(path) != null) {
            webview.loadUrl(getLocalPath(path).toString());
        }


        setActionBarTitle();

        // Downloading needs a connection; without one a localized no-internet dialog appears
        // instead.
        downloadimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ConnectionManager.getInstance().isInternetAvailable(KCOfflineWebViewActivty.this)) {
                    downloadOrUpdateDocument();
                } else {
                    CommonUtilities.getInstance().showDialog(
                            KCOfflineWebViewActivty.this,
                            null,
                            getResources().getString(R.string.info),
                            LocalizationHelper.getInstance().getLocaleString(KCOfflineWebViewActivty.this,
                                    R.string.Msg_NoInternetConn,
                                    R.string.internetconnection_info),
                            "OK");
                }

            }
        });
    }


    /**
     * The title is the "title" property with its HTML stripped by Jsoup, followed by " - " and
     * "addlTitle_string" when that is non-empty. For example, "<b>Pump</b>" with "Rev 2" shows
     * "Pump - Rev 2". Without a title the text view keeps its layout text.
     */
    private void setActionBarTitle() {
        CDBOfflineDataHolder.getInstance().getOfflinSBList();
        Document document = CDBOfflineDataHolder.getInstance().getDocumentObj();
        if (document.getProperty("title") != null) {
            String addlTitle = "";
            if (document.getProperty("addlTitle_string") != null
                    && (!(document.getProperty("addlTitle_string").toString().isEmpty()))) {
                addlTitle = " - " + document.getProperty("addlTitle_string").toString();
            }

            String actionbarTitle = Jsoup.parse(document.getProperty("title").
                    toString()).text();
            text_webView_actionbar_title.setMaxLines(2);
            text_webView_actionbar_title.setEllipsize(TextUtils.TruncateAt.END);
            text_webView_actionbar_title.setText(actionbarTitle + addlTitle);
        }
    }

    /**
     * Collects the download parameters from the holder's current document, leaving each string
     * null when its property is absent. The spinner then replaces the icon until
     * onDownloadCompleted swaps them back. docType and brand are converted without null checks, so
     * the doc-type property and the offline object's brand must exist.
     */
    public void downloadOrUpdateDocument() {
        Document document = CDBOfflineDataHolder.getInstance().getDocumentObj();
        if (document != null) {
            progressimg.setVisibility(View.VISIBLE);
            downloadimg.setVisibility(View.GONE);

            String id = null;
            if (document
                    .getProperty("id") != null) {
                id = document
                        .getProperty("id")
                        .toString();
            }
            String content = null;
            if (document.getProperty("content") != null) {
                content = document
                        .getProperty("content")
                        .toString();
            }
            String source = null;
            if (document.getProperty("source") != null) {
                source = document.getProperty("source").toString();
            }
            String contentType = null;
            if (document
                    .getProperty("contentType") != null) {
                contentType = document.getProperty("contentType").toString();
            }
            String title = null;
            if (document
                    .getProperty("title") != null) {
                title = document.getProperty("title").toString();
            }
            String docType = document.getProperty(CouchbaseHandler
                    .getInstance().getCouchDBDocTypeKey()).toString();
            String accessURL = null;
            if (document
                    .getProperty("accessURL") != null) {
                accessURL = document
                        .getProperty("accessURL")
                        .toString();
            }

            String brand = CDBOfflineDataHolder.getInstance().getCDBOfflineObject().getBrand().toString();
            // The argument order here is not the order of the download call, which takes accessURL
            // before brand.
            startDownloadingHTMLPage(title, docType, id, brand, accessURL, contentType, content, source);

        }

    }

    /**
     * Forwards everything to DownloadHtmlManager with no extra argument in the null slot. The
     * listener only logs start and progress, and it updates the views on completion, which Android
     * allows only on the main thread.
     */
    private void startDownloadingHTMLPage(String title, String docType, String id, String brand, String accessURL, String contentType, String content, String source) {

        DownloadHtmlManager.getInstance()
                .download(this, title, docType, id, accessURL, brand, contentType, content, source, null, new DownloadListener() {

                    @Override
                    public void onDownloadStarted() {
                        Log.d("offline ", "onDownloadStarted ===== ");
                    }

                    @Override
                    public void onDownloadProgress(Integer downloadStatus) {
                        Log.d("offline ", "onDownloadProgress ===== ");
                    }

                    @Override
                    public boolean onDownloadCompleted(boolean status,
                                                       Object obj) {

                        Log.d("offline ", "WebView onDownloadCompleted = status = " + status);
                        progressimg.setVisibility(View.GONE);
                        downloadimg.setVisibility(View.VISIBLE);
                        // A successful download shows the done icon in white, while a failure
                        // restores the warning icon.
                        if (status == true) {
                            downloadimg.setText(R.string.ICON_DOWNLOAD_DONE);
                            downloadimg.setTextColor(getResources().getColor(R.color.white));

                        } else {
                            downloadimg.setText(R.string.ICON_WARNING);
                            downloadimg.setTextColor(getResources().getColor(R.color.download_failed));
                        }

                        // The received status is handed back unchanged as the listener's return
                        // value.
                        return status;
                    }

                });
    }

    private String getLocalPath(String path) {
        File f = new File(path);
        String html_file = "";
        File file[] = f.listFiles();
        if (file == null) {
            return null;
        }

        for (int i = 0; i < file.length; i++) {
            if (file[i].getName().equalsIgnoreCase("index.html")) {
                html_file = "file://" + path
                        + "index.html";
                return html_file;
            } else {

                if (file[i].getName().contains(".pdf")) {
                    html_file = "file://" + path
                            + file[i].getName();
                    // ".pdf" contains "pdf", so openFile sends it with the application/pdf MIME
                    // type.
                    openFile(path + file[i].getName(), ".pdf");
                    break;
                }
            }
        }
        return null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setUpWebView() {
        webview = (WebView) findViewById(R.id.webView1);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, so the loading text is hidden once the first
                // page is done.
                txtLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                try {
                    String attachmentname = getAttachmentName(url);
                    if (attachmentname != null && attachmentname.indexOf(' ') != -1) {
                        attachmentname = attachmentname.replaceAll(" ", "%20");
                    }
                    if (attachmentname != null) {

                        // Cuts the field path at its last '/', which drops only a trailing
                        // separator when path ends in one. The local path on the next line shadows
                        // the field and holds the attachment's full file path.
                        String attachmentFilePath = path.substring(0, path.lastIndexOf('/'));
                        String path = attachmentFilePath + "/" + attachmentname;
                        String lowerFileName = url.toLowerCase();

                        System.out.println(Uri.fromFile(new File(path)));
                        if (lowerFileName.contains(".pdf")) {
                            openFile(path, "pdf");
                        } else if (lowerFileName.contains(".doc")) {
                            openFile(path, "doc");
                        } else if (lowerFileName.contains(".docx")) {
                            openFile(path, "docx");
                        } else if (lowerFileName.contains(".xls")) {
                            openFile(path, "xls");
                        } else if (lowerFileName.contains(".jpeg") || lowerFileName.contains(".jpg")) {
                            openFile(path, "jpg");
                        } else if (lowerFileName.contains(".txt")) {
                            openFile(path, "txt");
                        } else if (lowerFileName.contains(".css")) {
                            openFile(path, "css");
                        } else if (lowerFileName.contains(".gif")) {
                            openFile(path, "gif");
                        } else if (lowerFileName.contains(".png")) {
                            openFile(path, "png");
                        } else if (lowerFileName.contains(".pptm")) {
                            openFile(path, "pptm");
                        } else if (lowerFileName.contains(".ppt")) {
                            openFile(path, "ppt");
                        } else if (lowerFileName.contains(".pptx")) {
                            openFile(path, "pptx");
                        } else if (lowerFileName.contains(".log")) {
                            openFile(path, "log");
                        } else if (lowerFileName.contains(".3gp") || lowerFileName.contains(".3g2")
                                || lowerFileName.contains(".mp4") || lowerFileName.contains(".vob")
                                || lowerFileName.contains(".avi") || lowerFileName.contains(".mov")
                                || lowerFileName.contains(".mkv") || lowerFileName.contains(".flv")) {
                            openFile(path, "3gp");
                        } else {
                            // Look for a downloaded copy of the linked document, otherwise load it online
                            String FileName = listFilesForFolder(CouchbaseHandler.
                                    getInstance().getSBTypeDirectory(koSelectedType,
                                    KCOfflineWebViewActivty.this), attachmentname);
                            // listFilesForFolder returns the first file in the doc-type folder
                            // whose name contains the attachment name, and the output directory
                            // for that name is then checked.
                            File outputDirectory = CouchbaseHandler.getInstance().
                                    getOutputDirectory(koSelectedType,
                                            FileName, KCOfflineWebViewActivty.this);

                            if (outputDirectory != null && outputDirectory.exists()) {
                                System.out.println("dev ===file Exists");
                                // The directory path gets a trailing '/' because getLocalPath
                                // appends "index.html" directly.
                                String html_file = getLocalPath(outputDirectory + "/");
                                view.loadUrl(html_file);
                                return true;
                            } else {

                                // Offline, only a toast appears, and returning true keeps the
                                // WebView on the current page.
                                if (ConnectionManager.getInstance().isInternetAvailable(KCOfflineWebViewActivty.this)) {
                                    view.loadUrl(url);
                                } else {
                                    Toast.makeText(KCOfflineWebViewActivty.this, "Please download the File to view", Toast.LENGTH_SHORT).show();
                                }

                            }

                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {

                    // Any exception falls back to loading the URL in this WebView. For example, a
                    // URL with no '/' and no "?id" makes getAttachmentName's substring throw.
                    view.loadUrl(url);
                    e.printStackTrace();
                    return true;
                }
            }

            // Matches by substring, so "Doc" also matches "Doc2", and the first hit in listing
            // order is returned. Returns null when the folder cannot be listed or nothing matches.
            public String listFilesForFolder(final File folder, String attachmentname) {
                File[] files = folder.listFiles();
                if (files == null) {
                    return null;
                }
                for (final File fileEntry : files) {
                    System.out.println("dev total file names===" + fileEntry.getName());
                    if (fileEntry.getName().contains(attachmentname)) {
                        return fileEntry.getName();
                    }
                }
                return null;
            }

            // Takes the text after the first "=" that follows the first '/', up to any '&', and
            // decodes %20 into spaces. Returns null when no "=" follows the slash. A URL whose
            // first '/' is at index 0 or absent takes the else branch, which starts at "?id".
            private String getAttachmentName(String url) {
                System.out.println("dev attachment url===" + url);
                int slashPos = url.indexOf("/");
                if (slashPos > 0)
                {
                    String part = url.substring(slashPos, url.length());

                    int equalsPos = part.indexOf("=");
                    if (equalsPos > 0) {
                        String name = part.substring(equalsPos + 1, part.length()).replace("%20", " ");
                        int amphasand = name.indexOf("&");
                        String uname = amphasand >= 0 ? name.substring(0, amphasand) : name;
                        System.out.println("dev attachment unamernamel===" + uname);

                        return uname;
                    } else {

                        return null;
                    }
                } else {
                    String attachmentname = url.substring(url.indexOf("?id"), url.length());
                    int fSlashPos = attachmentname.indexOf("=");

                    String name = attachmentname.substring(fSlashPos + 1, attachmentname.length()).replace("%20", " ");
                    int amphasand = name.indexOf("&");
                    String uname = amphasand >= 0 ? name.substring(0, amphasand) : name;
                    System.out.println("dev attachment name===" + uname);
                    return uname;

                }
            }


            private String _getRedirectUrl(String urltodown) {
                String cookieString = getCookie();
                final Connection.Response[] response = {null};
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("blah");
                        try {
                            Connection.Response res = Jsoup.connect(urltodown)
                                    .header("Cookie", cookieString)
                                    .followRedirects(true)
                                    .ignoreContentType(true)
                                    .execute();
                            response[0] = res;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
                return String.valueOf(response[0].url());
            }

        });
    }

    private void openFile(String url, String fileType) {


        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(url));
        if (fileType.contains("doc")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if (fileType.contains("pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if (fileType.contains("ppt")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if (fileType.contains("xls")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if (fileType.contains("jpg") || fileType.contains("png") || fileType.contains("gif")) {
            // Image file
            intent.setDataAndType(uri, "image/" + fileType);
        } else if (fileType.contains("txt") || fileType.contains("log")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if (fileType.contains("3gp")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            intent.setDataAndType(uri, "*/*");
        }

        // NO_HISTORY keeps the opened viewer out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // The chooser lets the user pick an app each time; when no app can open the file,
        // ActivityNotFoundException is caught and a toast appears instead.
        Intent j = Intent.createChooser(intent, "Open File");
        try {
            startActivity(j);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No application found to read", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads "app_cookie" from the private "USER_PREF" preferences and strips a leading "Cookie: "
     * so that only the value remains. For example, "Cookie: sid=1" becomes "sid=1". An empty
     * string is returned when nothing is stored.
     */
    private String getCookie() {
        SharedPreferences prefs = getSharedPreferences("USER_PREF", MODE_PRIVATE);
        String cookie = "";
        if (prefs != null) {
            cookie = prefs.getString(
                    "app_cookie"
                    , "");
            if (cookie.startsWith("Cookie: ")) {
                cookie = cookie.substring("Cookie: ".length());
            }
        }

        return cookie;
    }

    private void setAppTheme() {
        setTheme(R.style.ActionBarTheme);
    }

}
