/*
 * Opens stored attachments either inside an in-app web view or in an external viewer that the user
 * picks. One shared instance is used. showInWebView sends images and text to a local file URL and
 * all other types to a remote document-viewer URL. The two openFile overloads share the serialFile
 * field: the three-argument form points it at a gallery subdirectory and, if that exists, calls
 * the two-argument form. That form resolves the file against serialFile and then clears it, so
 * later calls fall back to the app's files directory. Text files whose content starts with "CLOUD"
 * go to a web view instead of an app chooser.
 */
package com.selvimex.androidutils.attachments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.webview.WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class ViewProjector {

    private static ViewProjector ourInstance = new ViewProjector();
    /**
     * Parent directory for the next two-argument openFile call; null means the app's files
     * directory. That call clears it after building the URI.
     */
    File serialFile;

    private final String GOOGLE_SUPPORT_URL="http://docs.google.com/gview?embedded=true&url=";

    public static ViewProjector getInstance() {
        return ourInstance;
    }

    private ViewProjector() {

    }

    /**
     * Returns the text after the last dot, or "" when there is no dot or the last dot is the first
     * character. For example, "a.b.pdf" gives "pdf", while "notes" and ".log" both give "". The
     * dot is searched in the whole string, path separators included.
     */
    public static String getFileExtension(final String fileURL)
    {
        if ((fileURL.lastIndexOf(".") == -1) || (fileURL.lastIndexOf(".")== 0))
            return "";
        return fileURL.substring(fileURL.lastIndexOf(".") + 1);
    }
    public void showInWebView( final String fileName, String generatedFileName,
                               AppCompatActivity fileActivity)
    {
        String fileURL = "https://files.example/attachment/file?generatedFileName="
                + Uri.encode(generatedFileName) + "&fileName=" + Uri.encode(fileName);
        // The extension comes from the generated name, not the display name, so the stored file's
        // type decides which viewer is used.
        String fileExtension = FileUtils.getExtension(generatedFileName);

        // Images and text are loaded from local storage; other types go through the Google document viewer
        if(fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif") ||
                        fileExtension.equalsIgnoreCase("txt"))
        {
            File filesDir = fileActivity.getFilesDir();
            // The canonical-path check stops a generated name such as "../x" from resolving
            // outside the files directory; in that case nothing is opened.
            if (!isInsideDirectory(filesDir, new File(filesDir, generatedFileName))) {
                return;
            }
            String filePath = "file:///" ;
            filePath += filesDir.getPath().toString()+'/'+generatedFileName;
            fileURL = filePath;
            Intent intent =  new Intent(fileActivity, WebviewActivity.class);
            intent.putExtra("url", fileURL);
            fileActivity.startActivity(intent);
        }
        else
        {
            // Any other type is encoded as the url parameter of the document-viewer prefix, so the
            // remote viewer fetches the attachment itself.
            fileURL = GOOGLE_SUPPORT_URL + Uri.encode(fileURL);
            Intent intent =  new Intent(fileActivity, WebviewActivity.class);
            intent.putExtra("url", fileURL);
            fileActivity.startActivity(intent);
        }

    }

    /**
     * True only when the canonical target lies strictly below baseDir. The trailing separator
     * rejects the directory itself and any sibling that shares its prefix, e.g. base "/d/files"
     * with target "/d/files2/x". Any IOException while resolving yields false.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = file.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void openFile(String fileURL,AppCompatActivity fileActivity,String filePath){

        // Creates mizedir/gallery under the files directory on first use; the results of mkdirs
        // are not checked.
        File dirFile = new File(fileActivity.getFilesDir(),"mizedir");
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        dirFile=new File(dirFile,"gallery");
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        // The stored name is treated as a directory, and the two-argument call opens fileURL
        // inside it. If that directory does not exist, nothing is opened and the field is cleared.
        serialFile=new File(dirFile,filePath);
        if(serialFile.exists()){
            openFile(fileURL,fileActivity);
        }else{
            serialFile=null;
        }
    }

    public void openFile(String fileURL,AppCompatActivity fileActivity) {
        Intent urlIntent = new Intent(Intent.ACTION_VIEW);
        File file = null;
        try {
            // A missing file is created empty so that FileProvider can still produce a URI.
            // Creation errors are only printed, and the method carries on.
            if( serialFile!=null ) {
                file = new File(serialFile,fileURL);
            }else{
                file = new File(fileActivity.getFilesDir(), fileURL);
            }
            if(!file.exists()){
                file.createNewFile();
            }

        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        String extension = FilenameUtils.getExtension(fileURL);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        final Uri uri;
        if( serialFile!=null ){
            uri = FileProvider.getUriForFile(fileActivity,
                    fileActivity.getPackageName() +".provider", file);
        }else{
            uri = FileProvider.getUriForFile(fileActivity, fileActivity.getPackageName()+".provider", file);
        }
        // Cleared here so the gallery directory does not carry over into the next call on this
        // shared instance.
        serialFile=null;
        urlIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        urlIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // MimeTypeMap may not know "mov", so the QuickTime type is supplied by hand.
        if(mime == null && extension != null && (extension.equalsIgnoreCase("mov") || extension.equalsIgnoreCase(".mov")) )
            mime = "video/quicktime";

        // Files with no extension, an unknown type, or an extension containing "log" are offered
        // to text viewers; for example, "trace.log" becomes text/plain.
        if( extension.equalsIgnoreCase("") || mime == null || extension.contains("log") ) {
            urlIntent.setDataAndType(uri, "text/plain");
        }else{
            urlIntent.setDataAndType(uri, mime);
        }
        final PackageManager pm = fileActivity.getPackageManager();
        // Before the chooser appears, each app that can handle the intent is granted read and
        // write access to the URI, on top of the read flag set on the intent.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(urlIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            fileActivity.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {

            // This helper, not FilenameUtils, decides whether the txt/log branch runs. So a name
            // like ".log" (the helper returns "") goes straight to the chooser, even though it was
            // typed as text/plain above.
            String fileExtensionName=getFileExtension(fileURL);
            if(fileExtensionName.equalsIgnoreCase("txt") || fileExtensionName.equalsIgnoreCase("log")) {

                StringBuilder text = new StringBuilder();
                try {
                    BufferedReader br = new BufferedReader(new FileReader(file));
                    String line;

                    while ((line = br.readLine()) != null) {
                        text.append(line);
                        text.append('\n');
                    }
                    br.close();
                    // Text files starting with "CLOUD" hold a URL to open in the web view
                    if(text.toString().startsWith("CLOUD"))
                    {
                        System.out.println("sam Open file in webview " + text.toString());
                        // substring(6) drops the five letters of "CLOUD" plus one separator
                        // character. For example, "CLOUD:abc" gives "abc" followed by the newline
                        // the read loop appended.
                        System.out.println("sam URL " + text.toString().substring(6));
                        // Uses the web view screen from the webview package with its ACCESS_URL
                        // and WEBVIEW_TITLE extras, not the local WebviewActivity that
                        // showInWebView uses.
                        Intent intent = new Intent(fileActivity, WebViewActivity.class);
                        intent.putExtra("ACCESS_URL", text.toString().substring(6));
                        intent.putExtra("WEBVIEW_TITLE", "");
                        fileActivity.startActivity(intent);
                    }
                else
                {
                    Intent intent = Intent.createChooser(urlIntent,"Choose an Application:");
                    fileActivity.startActivity(intent);
                }
                }
                catch (IOException e) {
                    // Read errors are only logged, and no viewer is opened.
                    System.out.println("sam Open file in webview "+e.toString());
                }

            }
            else {
                Intent intent = Intent.createChooser(urlIntent, "Choose an Application:");
                fileActivity.startActivity(intent);
            }

        } catch (ActivityNotFoundException e) {
            // If no activity can show the chooser, the exception is printed and the method returns
            // without opening anything.
            e.printStackTrace();
        }
    }
}
