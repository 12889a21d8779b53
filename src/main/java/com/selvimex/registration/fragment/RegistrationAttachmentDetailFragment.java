/*
 * Shows the attachments of the current product registration as a horizontal row of tiles. When the
 * registration has attachments, a background task on the MizeAsyncTask thread pool downloads each
 * one through BitmapManager into an in-memory map keyed by file name, behind a non-cancelable
 * progress dialog. After the task finishes, each downloaded file is written to app-private storage
 * and gets a tile: a scaled bitmap for image types, or a type icon otherwise. Tapping a tile opens
 * WebviewActivity or an external viewer chooser. The left arrow returns to the warranty detail
 * screen.
 */
package com.selvimex.registration.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.WebviewActivity;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RegistrationAttachmentDetailFragment extends  Fragment  {

    private LinearLayout mainLayout;
    private ImageView leftArrow;
    private BitmapManager bitmapManager;
    /**
     * Filled on the background thread and read on the main thread after the task completes;
     * HashMap iteration does not keep attachment order, and a repeated file name overwrites the
     * earlier bytes.
     */
    private Map<String,byte[]> mMapImages;
    private LinearLayout imagesLayout;
    private ProductRegistration productRegistration;
    private FragmentTransaction fragmentTransaction;
    public static String fragmentName="attachmentsScreen";
    /**
     * Selects the tap action: true opens WebviewActivity through showInWebView, false sends the
     * stored file to an external app through openFile.
     */
    private boolean showInwebView =true;

    private NavigationHandler navigationHandler;

    public  RegistrationAttachmentDetailFragment(){
        // The map belongs to the fragment instance, so entries from an earlier view creation of
        // the same instance stay in it and are shown again.
        mMapImages=new HashMap<String,byte[]>();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(
                R.layout.registration_attachment_detail, container, false);


        bitmapManager=new BitmapManager(getActivity());
        mainLayout=(LinearLayout)rootView.findViewById(R.id.mainLayout);
        leftArrow =(ImageView)rootView.findViewById(R.id.leftArrow);
        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        // With no registration or no attachments, no task runs and the screen shows no attachment
        // row at all.
        if(productRegistration!=null && productRegistration.getAttachments()!=null && productRegistration.getAttachments().size()>0){
            downloadAttachments();
        }

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RegistrationWarrantyDetailFragment fragment=new RegistrationWarrantyDetailFragment();
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),getFragmentManager(),getFragmentTransaction(),fragment,null);

            }
        });

        return rootView;

    }

    private void downloadAttachments() {
        RegistrationAttachmentDetailFragment.DownloadAttachment downloadAttachment = new RegistrationAttachmentDetailFragment.DownloadAttachment();
        // executeOnExecutor with the shared pool lets this download run alongside other tasks
        // instead of waiting on AsyncTask's serial default executor.
        downloadAttachment.executeOnExecutor(MizeAsyncTask.THREAD_POOL);

    }

    private class DownloadAttachment extends AsyncTask<Void ,Void,Void> {

        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The arguments make the dialog indeterminate and non-cancelable, so the user waits
            // until onPostExecute dismisses it.
            progress =ProgressDialog.show(getActivity(),null,null,true,false);
            progress.setContentView(R.layout.progress);
            TextView progresstextview=(TextView)progress.findViewById(R.id.txtLoading);
            progress.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progress.dismiss();
            System.out.println(mMapImages.size());
            // Runs on the main thread after every download has finished, so displayAttachments
            // sees the complete map.
            displayAttachments();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // Attachments download one after another; a failure is swallowed in
            // downloadAttachment, so the remaining attachments still download.
            for(int i =0;i<productRegistration.getAttachments().size();i++){
                downloadAttachment(productRegistration.getAttachments().get(i).getUrl(),productRegistration.getAttachments().get(i).getName());
            }

            return null;
        }
    }
    /**
     * The map key is the name reported by the returned FileAttachment, not the fileName argument;
     * a null result adds nothing.
     */
    public void downloadAttachment(String url,String fileName){
        try {
            FileAttachment fileAttachment = bitmapManager.downloadBitmap(url,fileName);
            if(fileAttachment!=null){
                mMapImages.put(fileAttachment.getFileName(),fileAttachment.getInputStream());
            }
        } catch (Exception e) {
            System.out.println("Exception in downloading the images");
        }
    }
    public void displayAttachments(){
        Iterator<Map.Entry<String,byte[]>> entries= mMapImages.entrySet().iterator();

        // A new row is built on each call and appended to mainLayout, so a second call adds a
        // second row.
        imagesLayout=new LinearLayout(getActivity());
        imagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        imagesLayout.setHorizontalScrollBarEnabled(true);
        HorizontalScrollView scrollView=new HorizontalScrollView(getActivity());
        scrollView.addView(imagesLayout);
        mainLayout.addView(scrollView);
        while (entries.hasNext()) {
            final Map.Entry<String,byte[]> entry =entries.next();
            // Each file is written to private storage before its tile exists, so the tap handlers
            // can find it under the files directory by the same name.
            copyInputStreamToFile((AppCompatActivity) getActivity(), entry.getValue(),entry.getKey());
            addBitMap(entry.getKey(),entry.getValue());
        }
    }
    public void addBitMap(String fileName,byte[] byteArray){
        FrameLayout frameLayout=new FrameLayout(getActivity());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageView imageView=new ImageView(getActivity());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(200,200));
        imageView.setPadding(10,0,0,10);

        // The extension is matched case-insensitively, e.g. "Photo.JPG" gives "JPG" and is decoded
        // as a bitmap; an unlisted extension such as "zip" leaves the ImageView empty.
        String fileExtension=getFileExtension(fileName);
        if(fileExtension.equalsIgnoreCase("png")||
                fileExtension.equalsIgnoreCase("jpg")||fileExtension.equalsIgnoreCase("jpeg")
                ||fileExtension.equalsIgnoreCase("gif") ){
            Bitmap bitmap = BitmapManager.bytesToBitMap(byteArray,240,240);
            imageView.setImageBitmap(bitmap);
        }else{
            if(fileExtension.equalsIgnoreCase("txt")){
                imageView.setImageResource(R.drawable.registratrion_txt_icon);
            }else if(fileExtension.equalsIgnoreCase("docx")||fileExtension.equalsIgnoreCase("doc")){
                imageView.setImageResource(R.drawable.registration_docx);
            }else if(fileExtension.equalsIgnoreCase("pdf")){
                imageView.setImageResource(R.drawable.registration_pdf_icon);
            }else if(fileExtension.equalsIgnoreCase("xlsx") || fileExtension.equalsIgnoreCase("xls")){
                imageView.setImageResource(R.drawable.registration_xlsx);
            }else if(fileExtension.equalsIgnoreCase("css")){
                imageView.setImageResource(R.drawable.registration_css_icon);
            }else if(fileExtension.equalsIgnoreCase("xml")){
                imageView.setImageResource(R.drawable.registration_xml_icon);
            }
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileName is captured per tile, so each tile opens its own file.
                if(showInwebView)
                    showInWebView(fileName);
                else
                    openFile(fileName);
            }
        });

        LinearLayout crossLayout=new LinearLayout(getActivity());
        crossLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        crossLayout.setGravity(Gravity.RIGHT);

        Button cross = new Button(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(43,43);
        // The 180 left margin places the 43-by-43 close button near the right edge of the 200-wide
        // image in the overlaid layout.
        layoutParams.setMargins(180,0,10,0);
        cross.setPadding(180,0,10,0);
        cross.setLayoutParams(layoutParams);
        cross.setGravity(Gravity.RIGHT);
        cross.setBackgroundResource(R.drawable.icon_close);
        crossLayout.addView(cross);
        frameLayout.addView(imageView);
        frameLayout.addView(crossLayout);
        imagesLayout.addView(frameLayout);
    }
    public void copyInputStreamToFile(final AppCompatActivity appCompatActivity,byte[] imageFileContent, String name) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name; write and open errors are
            // printed and swallowed, and the stream is closed in finally either way.
            out = appCompatActivity.openFileOutput(name, Activity.MODE_PRIVATE);
            out.write(imageFileContent, 0, imageFileContent.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void openFile(String fileName) {

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        File file = null;
        String filePath = getActivity().getFilesDir().getPath().toString() + "/" + fileName;
        try {
            file = new File(filePath);
            // An empty file is created when none exists, so FileProvider still has a file to map
            // even if the earlier write failed.
            if (!file.exists()) {
                file.createNewFile();
            }

       } catch (FileNotFoundException e) {
            e.printStackTrace();
       } catch (Exception e) {
            e.printStackTrace();
        }

        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(fileExtension);
        // The viewer reads the file through the app's FileProvider, with read permission granted.
        Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (fileExtension.equalsIgnoreCase("") || type == null) {


            intent.setDataAndType(fileUri, "text/*");

        } else {
            intent.setDataAndType(fileUri, type);


        }

        try {

            // The chooser lets the user pick a viewer; if no activity can handle the intent, the
            // exception is printed and nothing opens.
            startActivity(Intent.createChooser(intent, "Choose an Application:"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
    }

    public void showInWebView(String fileName){
        String generatedUrl=null;
        if(getFileExtension(fileName).equalsIgnoreCase("png")||
                getFileExtension(fileName).equalsIgnoreCase("jpg")||getFileExtension(fileName).equalsIgnoreCase("jpeg")
                ||getFileExtension(fileName).equalsIgnoreCase("gif") || getFileExtension(fileName).equalsIgnoreCase("txt")){
            generatedUrl = "file:///"+getActivity().getFilesDir().getPath().toString() + "/" +fileName ;
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url",generatedUrl);
            startActivity(intent);
        }else{
            generatedUrl = "https://attachments.example/attachment/file?generatedFileName="+Uri.encode(fileName)+"&fileName="+Uri.encode(getFileName(fileName));
            String extension = "http://docs.google.com/gview?embedded=true&url=";
            generatedUrl = extension+Uri.encode(generatedUrl);
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("url",generatedUrl);
            startActivity(intent);
        }

    }
    /**
     * Returns the name of the attachment whose URL equals the given name ignoring case; the last
     * match wins and the result is null when none matches.
     */
    private String getFileName(String generatedName){
        String fileName = null;
        for(int i=0;i<productRegistration.getAttachments().size();i++){
            if(productRegistration.getAttachments().get(i).getUrl()!=null && productRegistration.getAttachments().get(i).getUrl().equalsIgnoreCase(generatedName)){
                fileName=productRegistration.getAttachments().get(i).getName();
            }
        }
        return fileName;
    }
    private static String getFileExtension(String fileName) {
        // No dot, or a dot only at position 0, gives ""; "a.b.pdf" gives "pdf", ".env" gives "",
        // and "file." gives "".
        return (-1 == fileName.lastIndexOf(".") || 0 == fileName.lastIndexOf("."))
                ? "" : fileName.substring(fileName.lastIndexOf(".")+1);
    }

    private FragmentTransaction getFragmentTransaction() {
        // A new transaction is started on every call, because a committed transaction cannot be
        // reused for the next navigation.
        return getFragmentManager().beginTransaction();
    }
}
