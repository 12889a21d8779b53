/*
 * Shows an attachment using the activity held in ServicePlanSpecs, so ServicePlanSpecs must be
 * initialised first. showInWebView opens images and text files saved in the app's files directory
 * directly in WebviewActivity. It sends every other type to an embedded document viewer pointed at
 * a server download URL. openFile instead offers the local file to any installed app that can open
 * it.
 */
package com.selvimex.serviceplan.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.attachments.WebviewActivity;

import java.io.File;
import java.io.FileNotFoundException;

public class ViewProjector
{
    /**
     * Eager single instance; the class keeps no other state.
     */
    private static ViewProjector ourInstance = new ViewProjector();

    private ViewProjector()
    {
    }

    public static ViewProjector getInstance()
    {
        return ourInstance;
    }

    /**
     * Prefix of the embedded document viewer; the encoded target URL is appended to it.
     */
    private final String GOOGLE_SUPPORT_URL = "http://docs.google.com/gview?embedded=true&url=";

    public void showInWebView(String inputDocumentName, String outputDocumentName)
    {
        // Only the output name's extension picks the branch; the input name is used only in the
        // remote URL.
        String ext = FileUtils.getExtension(outputDocumentName);

        // The comparison ignores case, so "photo.JPG" takes the local branch, while "report.pdf"
        // goes to the remote viewer.
        if(ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("txt"))
        {
            String filePath =  "file:///"+ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getFilesDir().getPath().toString()+"/"+outputDocumentName;

            Intent webViewIntent = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), WebviewActivity.class);
            webViewIntent.putExtra("url" , filePath);
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().startActivity(webViewIntent);
        }
        else
        {

            // Both names are URL encoded before being concatenated into the query string.
            String finalUrl = "https://attachments.example/attachment/file?generatedFileName=" +Uri.encode(outputDocumentName) + "&fileName=" + Uri.encode(inputDocumentName);

            // The whole server URL is encoded a second time, so its own ? and & stay inside the
            // viewer's url parameter instead of splitting it.
            String totalUrl = GOOGLE_SUPPORT_URL + Uri.encode(finalUrl);
            Intent refresh = new Intent(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(), WebviewActivity.class);
            refresh.putExtra("url", totalUrl);
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().startActivity(refresh);
        }


    }

    public void openFile(String outputDocumentName)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        // The file is resolved in the app's internal files directory, the same place showInWebView
        // reads from.
        String filePath = ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getFilesDir().getPath().toString()+"/"+outputDocumentName;
        File myFile = null;
        try
        {
            myFile = new File(filePath);

            // A missing file is created empty, so the chosen app receives an empty file. Errors
            // are printed, and the method goes on.
            if(!myFile.exists())
                myFile.createNewFile();

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        MimeTypeMap mime = MimeTypeMap.getSingleton();

        // The extension comes from the file URI; for example, "report.pdf" gives "pdf", which maps
        // to application/pdf.
        String ext=MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(myFile).toString());

        String type = mime.getMimeTypeFromExtension(ext);

        // The viewer reads the file through the app's FileProvider, with read permission granted.
        Uri fileUri = FileProvider.getUriForFile(ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance(),
                ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().getPackageName() + ".provider", myFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // An empty extension or an unknown MIME type both fall back to the type "text/plain", so the
        // intent always carries a non-null type.
        if(ext.equalsIgnoreCase(""))
        {
            intent.setDataAndType(fileUri, "text/plain");
        }
        else
        {
            intent.setDataAndType(fileUri, type);

            if(type == null)
                intent.setDataAndType(fileUri, "text/plain");
        }

        try
        {
            // Wrapping the intent in a chooser shows the app picker each time. If no app can
            // handle it, the exception is printed and nothing opens.
            ServicePlanSpecs.getServicePlanSpecsInstance().getActivityInstance().startActivity(intent.createChooser(intent, "Choose an Application:"));
        }
        catch (ActivityNotFoundException anf)
        {
            anf.printStackTrace();
        }
    }
}
