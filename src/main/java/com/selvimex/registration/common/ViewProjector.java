package com.selvimex.registration.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.registration.activity.WebviewActivity;

import java.io.File;
import java.io.FileNotFoundException;

/** This class is used to render the content on the screen as per the document type. **/
public class ViewProjector {
    private static ViewProjector ourInstance = new ViewProjector();

    public static ViewProjector getInstance() {
        return ourInstance;
    }
    private ViewProjector() {

    }
    /** Shows in webview if supported format **/
    private final String GOOGLE_SUPPORT_URL="http://docs.google.com/gview?embedded=true&url=";
    public void showInWebView(String docName, String generatedFileName) {
        String url;
        // Only the part after the last dot of the generated name decides the route, compared
        // ignoring case, so "A.JPG" is opened from local storage.
        String ext = FileUtils.getExtension(generatedFileName);
        if(ext.equalsIgnoreCase("png")||ext.equalsIgnoreCase("jpg")||ext.equalsIgnoreCase("jpeg")||ext.equalsIgnoreCase("gif")||ext.equalsIgnoreCase("txt")) {
            //Open image and text files from local storage in webview
            url = "file:///"+RegistrationSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() +"/"+ generatedFileName;
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), WebviewActivity.class);
            intent.putExtra("url", url);
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
        } else {//Open other documents through the Google viewer in webview
            // Both names are URL encoded, so spaces or ampersands in them keep the query string.
            url = "https://attachments.example/attachment/file?generatedFileName=" + Uri.encode(generatedFileName) + "&fileName=" + Uri.encode(docName);
            // The whole attachment URL, encoded, becomes the value of the viewer's url parameter.
            url = GOOGLE_SUPPORT_URL + Uri.encode(url);
            Intent intent = new Intent(RegistrationSpecs.getInstance().getActivityInstance(), WebviewActivity.class);
            intent.putExtra("url", url);
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(intent);
        }
    }
    /** Opens the file in available applications to view content**/
    public void openFile(String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = null;
        // The file is resolved inside the app's private files directory, the same place the web
        // view branch reads from.
        String fileToOpen = RegistrationSpecs.getInstance().getActivityInstance().getFilesDir().getPath().toString() + "/" + fileName;
        try {
            file = new File(fileToOpen);
            // A missing file is created empty so the view intent still has a file to point at;
            // failures are only printed and the method carries on.
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extension is taken from the file URI string, so the file name shapes the lookup.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // The viewer reads the file through the app's FileProvider, with read permission granted.
        Uri fileUri = FileProvider.getUriForFile(RegistrationSpecs.getInstance().getActivityInstance(),
                RegistrationSpecs.getInstance().getActivityInstance().getPackageName() + ".provider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // An empty extension or one with no known MIME type falls back to the generic type "text/*".
        if (!extension.equalsIgnoreCase("") && type != null) {
            intent.setDataAndType(fileUri, type);
        } else {
            intent.setDataAndType(fileUri, "text/*");
        }
        try {
            // The chooser lets the user pick a viewer; when no activity matches, the exception is
            // printed and nothing opens.
            RegistrationSpecs.getInstance().getActivityInstance().startActivity(Intent.createChooser(intent, "Choose an Application:"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
