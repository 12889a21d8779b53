/*
 * Runs OCR on an image through the ocr Client behind a non-cancelable progress dialog.
 * doInBackground takes an image path and an output file name, registers an installation id once,
 * uploads the image, polls the task and downloads its text into the app's private files.
 * onPostExecute then reads result.txt, strips punctuation into the shared Serialvalue, clears the
 * chosen fragment's static flag_ocr and passes the text to its updateResults. status picks the
 * fragment type: "New" means AgcoNewInspectionFormFragment and anything else means
 * AgcoInspectionInfoFragment, and the fragment passed in must be that type for the cast to work.
 */
package com.selvimex.pdi.agco.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selvimex.common.MizeUtil;
import com.selvimex.pdi.agco.AgcoInspectionInfoFragment;
import com.selvimex.pdi.agco.AgcoNewInspectionFormFragment;
import com.selvimex.pdi.ocr.Client;
import com.selvimex.pdi.ocr.ProcessingSettings;
import com.selvimex.pdi.ocr.Task;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class AgcoAsyncProcessTask extends AsyncTask<String, String, Boolean> {

	private Fragment activity;
	private ProgressDialog dialog;
	/**
	 * Static, so the last recognised text is shared by all instances and stays readable after the
	 * task ends.
	 */
	public static String Serialvalue;
	private String status;

	public AgcoAsyncProcessTask(Fragment activityContext, String isModelSerial) {
		this.activity = activityContext;
		status = isModelSerial;
		dialog = new ProgressDialog(activityContext.getActivity());
	}


	protected void onPreExecute()
	{
		dialog.setMessage("Processing");
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}



	@Override
	protected void onPostExecute(Boolean result)
	{
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			try {
					StringBuffer buf = new StringBuffer();
					FileInputStream fis = activity.getActivity().openFileInput("result.txt");
					InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
					BufferedReader reader = new BufferedReader(isr);
					String str = null;
					while ((str = reader.readLine()) != null) {
						buf.append(str);
					}
					reader.close();
					// readLine drops line breaks and runs of ASCII punctuation are removed, so the
					// lines "AB-12" and "3.4" become "AB1234".
					Serialvalue = buf.toString().replaceAll("\\p{Punct}+","");
				} catch (Exception e) {
					// On read failure no earlier value is passed on; only the error is shown.
					MizeUtil.showDialog((AppCompatActivity)activity.getActivity(),e.getMessage());
					if(status.equals("New")) AgcoNewInspectionFormFragment.flag_ocr = false; else AgcoInspectionInfoFragment.flag_ocr = false;
					return;
				}
		
		// Runs once the result file was read; the result flag itself is not checked.
		if(status.equals("New")){
		AgcoNewInspectionFormFragment.flag_ocr = false;
		((AgcoNewInspectionFormFragment)activity).updateResults(Serialvalue);
		}else{
			AgcoInspectionInfoFragment.flag_ocr = false;
			((AgcoInspectionInfoFragment)activity).updateResults(Serialvalue);
		}

	}

	@Override
	protected Boolean doInBackground(final String... args)
	{
		// Read outside the try, so fewer than two arguments throws instead of being reported
		// through the dialog.
		String filePath = args[0];
		String fileName = args[1];
		try
		{
			SharedPreferences settings;
			SharedPreferences.Editor editor;

			Client rest = new Client();
			rest.applicationId = "YOUR_APPLICATION_ID";
			rest.password = "YOUR_PASSWORD";
			settings = activity.getActivity().getPreferences(Context.MODE_PRIVATE);
			// getPreferences is per activity, so the installation id is obtained once per activity
			// and reused on later runs.
			if (!settings.contains("installationId"))
			{
				String key = Settings.Secure.getString(activity.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
				publishProgress("First run: obtaining installation id..");
				String installationId = rest.activateNewInstallation(key);
				publishProgress("Done. Installation id is '" + installationId + "'");

				//Saving the string for future use
				editor = settings.edit();
				editor.putString("installationId", installationId);
				editor.commit();
			}
			// Setting application id using stored installationId (for succeeding app launches)
			String installationId = settings.getString("installationId", "");
			rest.applicationId = rest.applicationId + installationId;

			publishProgress("Uploading image...");
			ProcessingSettings processingSettings = new ProcessingSettings();
			processingSettings.setOutputFormat(ProcessingSettings.OutputFormat.txt);
			processingSettings.setLanguage("English");
			
				publishProgress("Uploading..");
				Task task = rest.processImage(filePath, processingSettings);
				// Polls every 2 seconds, reloading the task by Id until it is no longer active.
				while (task.isTaskActive())
				{
					Thread.sleep(2000);
					publishProgress("Waiting..");
					task = rest.getTaskStatus(task.Id);
				}

				if (task.Status == Task.TaskStatus.Completed)
				{
					publishProgress("Downloading..");
					// try-with-resources closes the output file even when the download throws.
					try (FileOutputStream outputStream = activity.getActivity().openFileOutput(fileName, Context.MODE_PRIVATE)) {
						rest.downloadResult(task, outputStream);
					}
					publishProgress("Ready");
				}
				else
					if (task.Status == Task.TaskStatus.NotEnoughCredits)
					{
						publishProgress("Not enough credits to process task. Add more pages to your application's account.");
					}
					else
					{
						publishProgress( "Task failed");
					}
			// Returns true for completed, credit-shortage and failed tasks alike; false only when
			// an exception was caught.
			return true;
		}
		catch (Exception e)
		{
			publishProgress("Error: " + e.getMessage());
			return false;
		}

	}

	protected void onProgressUpdate(String... progress)
	{
		// Only the first message of each publishProgress call is shown.
		String updateString = progress[0];
		dialog.setMessage(updateString);
	}

}
