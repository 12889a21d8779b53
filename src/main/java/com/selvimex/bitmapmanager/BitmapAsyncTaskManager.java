/*
 * Uploads a byte array as an attachment on a background thread and hands the server's MizeResponse
 * to the listener given to AsyncTaskManager. The upload goes through the PDI manager from
 * PdiFactory. Any exception during the upload is printed, and the task yields null.
 */
package com.selvimex.bitmapmanager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.pdimanager.PdiFactory;

public class BitmapAsyncTaskManager extends AsyncTaskManager {

    String fileName = null;
    byte bytes[];
    String fileExtension;
    AsyncTaskListener listener;
    AppCompatActivity context;


    /**
     * Used by BitmapManager when the caller supplies only an extension, so fileName stays at its
     * initial value.
     */
    public BitmapAsyncTaskManager(AppCompatActivity context,Bundle bundle,byte[] bytes,String fileExtension,AsyncTaskListener resultListener) {
        super(context,bundle,resultListener);
        this.context = context;
        this.bytes = bytes;
        this.fileExtension = fileExtension;
    }

    /**
     * Used when the caller also supplies a file name; a null name leaves the field as it was.
     */
    public BitmapAsyncTaskManager(AppCompatActivity context,Bundle bundle,byte[] bytes,String fileName,String fileExtension,AsyncTaskListener resultListener) {
        super(context,bundle,resultListener);
        this.context = context;
        this.bytes = bytes;
        if(fileName != null){
            this.fileName = fileName;
        }
        this.fileExtension = fileExtension;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    @Override
    protected MizeResponse doInBackground(Void... voids) {
        try {
          // The upload name is the file name and extension joined by a dot, e.g. "photo" and "jpg"
          // give "photo.jpg".
          return PdiFactory.getMZPDIManager().uploadAttachment(bytes,fileName+"."+fileExtension);
        }catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in uploading attachments: "+e);
        }
        return null;
    }

    @Override
    public void onPostExecute(MizeResponse result) {
        super.onPostExecute(result);
    }
}
