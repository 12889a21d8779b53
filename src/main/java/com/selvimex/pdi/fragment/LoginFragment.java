/*
 * Runs the login screen, which supports a user name and password sign-in, a user name and
 * access-code sign-in, and filling the access code from a barcode scan or from OCR of a cropped
 * camera photo. Button handlers check the fields and then start a LoginWithTokenAsyncTaskPost. Its
 * outcome is handled by the broadcast receiver, which onResume registers and onPause unregisters.
 * A successful login saves the session into preferences and requests date formats, and only the
 * date-format broadcast moves the user to the home fragment. Static fields share the crop target,
 * the host activity and the scan flag across instances and with the OCR task.
 */
package com.selvimex.pdi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.barcodescanner.CameraTestActivity;
import com.selvimex.authenticateapi.UserTokenLogin;
import com.selvimex.common.BrandingHelper;
import com.selvimex.common.FloatingMenuHelper;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.components.Activity.MZLoginActivty;
import com.selvimex.domain.branding.MZLoginBCProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.form.EntityResponse;
import com.selvimex.domain.form.FormEntity;
import com.selvimex.domain.inspection.InspectionForm;
import com.selvimex.domain.user.DateFormat;
import com.selvimex.domain.user.Role;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.activity.SSOAsyncProcessTask;
import com.selvimex.pdi.adapter.DownloadListAdapter;
import com.selvimex.pdi.adapter.PdiListAdapter;
import com.selvimex.pdi.web.GetDateFormatAsyncTaskPost;
import com.selvimex.pdi.web.LoginWithTokenAsyncTaskPost;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import models.UserSessionInfo;

import org.json.JSONArray;

/**
 * Implements OnKeyListener so the three input fields send key events to onKey, where Back closes
 * the host activity.
 */
public  class LoginFragment extends Fragment implements View.OnKeyListener {
	private 	EditText edEmail;
	private 	EditText edPassword;
	private 	EditText accessCodeEditText;

	public 	Button loginBtn;
	public 	Button forgotPasswordBtn;
	private 	Button goButton;
	ImageView userImage, pwdImage;
	public 	TextView txtErrorMessage;
	/**
	 * Set to false when the view is created and again at the start of each broadcast;
	 * changeMNetworkActive flips it before an online login.
	 */
	private boolean mNetworkActive = false;
	/**
	 * The empty default is replaced in onCreateView by the properties from the brand manager.
	 */
	public MZLoginBCProperties mzLoginBCProps = new MZLoginBCProperties();
	private PdiListAdapter.Command mCommand = null;
	private Meta meta = null;
	private boolean mOverwrite =  true;
	/**
	 * getInspectionForm reads this list. Being static, it is shared by every instance of this
	 * fragment.
	 */
	private static ArrayList<InspectionForm[]> mPdiList;
	private static EntityResponse[] entityResponse;
	private static InspectionForm[] item;
	private static InspectionForm[] formDefDataObject;
	private static InspectionForm inspectionForm;
	/**
	 * The two request codes let onActivityResult tell the camera capture result apart from the
	 * crop result.
	 */
	private static final int CAMERA_REQUEST = 0 ;
	private static final int CROP_CAMERA_REQUEST = 2 ;
	/**
	 * Assigned in the crop-result branch just before the OCR task starts. updateResults looks up
	 * the access code field through it, so it is null until a crop result has been handled.
	 */
	public static AppCompatActivity mActivity = null;
	/**
	 * When true, checkBarcode keeps the access code text, and a failed token login shows a dialog
	 * instead of the inline error. The dialog branch then resets it.
	 */
	public static boolean isScanned_sso = false;
	public static boolean flag_ocr_sso = false;
	/**
	 * Set by perform_crop and read when the crop result arrives. Being static, it stays set across
	 * fragment instances.
	 */
	private static Uri mCropImagedUri;
	private  Uri imageFileUri = null;
	private String imageFilePath = null;
	/**
	 * File name handed to the OCR task. The previous copy is deleted from app-private storage
	 * before each run.
	 */
	private String resultUrl = "result.txt";
	/**
	 * Makes onResume call checkBarcode only on the first resume of this instance.
	 */
	private int count = 0;
	protected static DownloadListAdapter adapter;
	private SharedPreferences user_preferences = null;


	/**
	 * Tag for the Log.e calls in checkBarcode.
	 */
	private String loggerTag = getClass().getName();
	
	/**
	 * One receiver handles both result actions that registerBR subscribes to. Exceptions are
	 * printed and never reach the broadcast dispatcher.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				handleIntent(intent);			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void handleIntent(Intent intent) {
			try {
				// Cleared before branching, so any result, good or bad, marks the network call as
				// finished.
				mNetworkActive = false;
				// A broadcast with a null action would throw here, and the outer catch would
				// swallow it.
				if (intent.getAction().equals("com.selvimex.pdi.token_login_return_intent")) {
					boolean status = intent.getBooleanExtra("com.selvimex.pdi.token_login_success_value", false);
					String values = intent.getStringExtra("com.selvimex.pdi.token_login_return_object");
					Meta mtobj = null;
					if (status) {
						txtErrorMessage.setVisibility(View.INVISIBLE);
						// The success payload is a JSON array, and only its first object is read
						// as the session.
						JSONArray sessionInfoArray = new JSONArray(values);
						String userSessionInfo = sessionInfoArray.getJSONObject(0).toString();
						UserSessionInfo userinfo = new Gson().fromJson(userSessionInfo, UserSessionInfo.class);
						// The order matters: session preferences and the device UUID are saved
						// first, then date formats are requested. The screen changes only when the
						// date-format broadcast comes back.
						saveUserInfo(userinfo);
						MainActivity.getMainActivityInstance().savePreference("DEVICE_UUID",MainActivity.deviceUUID);
						getDateFormat();
					} else {
						Gson gson = new Gson();
						// The failure payload is parsed as Meta. The first app message's short
						// description is shown when it exists.
						mtobj = gson.fromJson(values, Meta.class);
						if (mtobj != null && mtobj.getAppMessages() != null && mtobj.getAppMessages().size() > 0
								&& mtobj.getAppMessages().get(0).getShortDesc() != null) {
							txtErrorMessage.setVisibility(View.VISIBLE);
							txtErrorMessage.setText(mtobj.getAppMessages().get(0).getShortDesc());
						}
						else if(isScanned_sso){
							// Localized title and description are used only when both are non-null
							// and non-empty; otherwise the built-in string resources are shown.
							if(LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Title)) != null
									&& !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Title)).equals("") &&
									LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Desc)) != null
									&& !LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Desc)).equals("")){
								MizeUtil.showDialog(MainActivity.getInstance(), LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Title))
										,LocalizationHelper.getLabelDisplayValue(getResources().getString(R.string.Label_Access_Code_Error_Desc)));
							}
							else {
								MizeUtil.showDialog(MainActivity.getInstance(), getResources().getString(R.string.Access_Code_Error_Title)
										,getResources().getString(R.string.Access_Code_Error_Desc));
							}
							// Reset so the next failure without a scan falls back to the inline
							// error text.
							isScanned_sso = false;
						}
						else {
							txtErrorMessage.setVisibility(View.VISIBLE);
							txtErrorMessage.setText(R.string.Token_Login_error);
						}
					}
				} else if (intent.getAction().equals("com.selvimex.pdi.get_date_format_return_intent")) {
					boolean status = intent.getBooleanExtra("com.selvimex.pdi.get_date_format_success_value", false);
					// A false status does nothing: the user stays on the login screen and no
					// message is shown.
					if (status) {
						String dateFormatValue = intent.getStringExtra("com.selvimex.pdi.get_date_format_return_values");
						Gson gson = new Gson();
						DateFormat[] DateFormatObj = null;
						// A null payload leaves DateFormatObj null, so nothing is saved, but
						// navigateHome still runs.
						if (dateFormatValue != null){
							DateFormatObj = gson.fromJson(dateFormatValue, DateFormat[].class);
						}
						if (DateFormatObj != null) {
							ArrayList<DateFormat> dateFormatArray = new ArrayList<>();
							for (int i = 0; i < DateFormatObj.length; i++) {
								dateFormatArray.add(DateFormatObj[i]);
							}
							// The same list is saved to two stores, the activity's preferences and
							// CommonUtilities.
							MainActivity.getMainActivityInstance().saveDatePreference("DATE_FORMATS", dateFormatArray);
							CommonUtilities.getInstance().saveDatePreference(getActivity(),"DATE_FORMATS",dateFormatArray);
						}
						navigateHome();
					}
				} else {
					
					// Fallback for any action other than the two handled above; it shows the
					// generic login error.
					txtErrorMessage.setText(MainActivity.getInstance().getString(R.string.Login_error));
					txtErrorMessage.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


	/**
	 * Undoes the login screen's hidden action bar, restores standard navigation mode, then swaps
	 * in the home fragment.
	 */
	protected void navigateHome() {
		MainActivity.getInstance().getSupportActionBar().show();
		MainActivity.getInstance().getSupportActionBar()
				.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		MainActivity.getMainActivityInstance()
				.navigateToTabFragment(MainActivity.getMainActivityInstance().getHomeFragment());
	}

	/**
	 * Runs the request on the shared thread pool so it does not queue behind other AsyncTasks. The
	 * receiver listens for the date-format return action.
	 */
	public void getDateFormat() {
		GetDateFormatAsyncTaskPost dateFormatPost = new GetDateFormatAsyncTaskPost(MainActivity.getInstance());
		dateFormatPost.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}
	/**
	 * Scans the static mPdiList and compares f's id with the id of each array's first form. If
	 * nothing matches, itemCheck still holds the last array checked, so that array is returned.
	 * Null is returned only when the list is null or empty.
	 */
	private InspectionForm[] getInspectionForm(FormEntity f,ArrayList<InspectionForm[]> pdiList){


		InspectionForm[] itemCheck = null;


		for(int i=0; mPdiList!=null && i< mPdiList.size();i++){
			itemCheck = mPdiList.get(i);

			if(f.getId().equals(itemCheck[0].getId())){
				break;
			}
		}

		return itemCheck;
	}



	/**
	 * Subclasses can override this to supply a different layout resource.
	 */
	protected int getLayout(){
		return R.layout.login;
	}
	
	public void onAttach(AppCompatActivity activity){
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		View rootView = inflater.inflate(getLayout(), container,false);
		// If any lookup or branding step throws, the message is printed and the rest of this block
		// is skipped. The scanner and OCR listeners below are still attached.
		try {
			mNetworkActive = false;
			// The action bar stays hidden while the login screen is showing; onPause and
			// navigateHome show it again.
			MainActivity.getInstance().getSupportActionBar().hide();
			userImage = (ImageView) rootView.findViewById(R.id.userIDLogo);
			// Brings the icons in front of the overlapping fields so they are drawn on top.
			userImage.bringToFront();
			pwdImage = (ImageView) rootView.findViewById(R.id.passwordLogo);
			pwdImage.bringToFront();
			edEmail = (EditText) rootView.findViewById(R.id.userName);
			edPassword = (EditText) rootView.findViewById(R.id.password);
			initErrorField(rootView);

			loginBtn = (Button) rootView.findViewById(R.id.signIn);
			forgotPasswordBtn = (Button) rootView.findViewById(R.id.forgotPassword);
			accessCodeEditText = (EditText) rootView.findViewById(R.id.accessCodeEditText);
			goButton= (Button) rootView.findViewById(R.id.goButton);
			addKeyListeners();
			// Go sends the user name, password and access code to token login. Only the user name
			// and access code are required.
			goButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					txtErrorMessage.setVisibility(View.INVISIBLE);
					proceedLoginWithToken(edEmail.getText().toString(),
							edPassword.getText().toString(),
							accessCodeEditText.getText().toString());
				}
			});

			// Branding is looked up by its class name string and cast. A null result skips all
			// branding.
			mzLoginBCProps = (MZLoginBCProperties)MainActivity.getMainActivityInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZLoginBCProperties");
			applyBranding(rootView, mzLoginBCProps);

			forgotPasswordBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					forgetPassword();
				}
			});		
			
			edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			        @Override
			        public boolean onEditorAction(TextView v, int actionId,
			                KeyEvent event) {
			        // The keyboard's Done action on the password field logs in the same way as the
			        // sign-in button. Returning false lets the default editor handling continue.
			        if (actionId == EditorInfo.IME_ACTION_DONE) {
			        	proceedWithLogin(edEmail.getText().toString(),
								edPassword.getText().toString());
			         }
			         return false;
			        }
			    });
			
			loginBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					proceedWithLogin(edEmail.getText().toString(),
							edPassword.getText().toString());
				}
			});
			
		} catch (Exception e) {
			  System.out.println(e.getMessage());  
		}

		// The scan result is not returned here; checkBarcode reads it from the MIZE_PREF barcode
		// key on the fragment's first resume.
		ImageView bar_scanner = (ImageView)rootView.findViewById(R.id.imgScanBarcode);
		bar_scanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//open the barcode scanner
				Intent barcodeScanner = new Intent(MainActivity.getInstance(), CameraTestActivity.class);
				startActivity(barcodeScanner);
			}
		});

		Button ocr = (Button)rootView.findViewById(R.id.btn_ocr_sso);
		ocr.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//start camera for taking picture without crop and save Uri for onActivityResult
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to the fixed path from getOutputMediaFile.
				// onActivityResult rebuilds the same URI rather than storing it.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getOutputMediaFileUri());
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
		});

		return rootView;

	}
	
	/**
	 * Shows the action bar, hides the keyboard for each input id, then moves to the
	 * forgot-password fragment.
	 */
	protected void forgetPassword() {

		MainActivity.getInstance().getSupportActionBar().show();;
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.username);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.accessCodeEditText);
		ForgotPasswordFragment f= MainActivity.getMainActivityInstance().getForgetPasswordFragment();
		MainActivity.getMainActivityInstance().navigateToTabFragment(f);
	}
		
	/**
	 * Subclasses can override this to bind a different error view.
	 */
	protected void initErrorField(View rootView){	
		txtErrorMessage = (TextView)rootView.findViewById(R.id.txtErrorMessage);	
	}
	private void addKeyListeners() {
		edEmail.setOnKeyListener(this);
		edPassword.setOnKeyListener(this);
		accessCodeEditText.setOnKeyListener(this);
	}

	/**
	 * Perform camera activity and crop operations
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed camera and crop results are ignored.
		if (resultCode != AppCompatActivity.RESULT_OK) {
			return;
		}

		if (requestCode == CAMERA_REQUEST) {
			//On click camera back return get the camera picture and send it to crop
			imageFileUri = getOutputMediaFileUri();
			// perform_crop reads the imageFileUri field, not its argument, so the field must be
			// set first, as it is here.
			perform_crop(imageFileUri);
		} else if (requestCode == CROP_CAMERA_REQUEST) {
			//After crop done, send cropped image to SSOAsyncProcess to get serial number using OCR
			if(mCropImagedUri != null) {
				// If the crop URI is null, imageFilePath keeps its earlier value, which may be
				// null.
				imageFilePath = mCropImagedUri.getPath();
			}
			try {
				// Clears the previous OCR output from app-private files; a failure is ignored.
				MainActivity.getInstance().deleteFile(resultUrl);
			}catch(Exception e){}

			mActivity = (AppCompatActivity) getActivity();
			String contextType = "SSO";
			SSOAsyncProcessTask task = new SSOAsyncProcessTask(this,mActivity,contextType);
			// execute uses AsyncTask's default serial executor. The task gets the image path and
			// the result file name.
			task.execute(imageFilePath, resultUrl);
		}
     }
	/**
	 * After OCR, set the recognized serial value to the access code field
	 *
	 */
	public void updateResults(String message) {
		// The message argument is unused; the text comes from SSOAsyncProcessTask's static
		// serialValueSSO.
		EditText accessCodeText = (EditText) mActivity.findViewById(R.id.accessCodeEditText);
		accessCodeText.setText(SSOAsyncProcessTask.serialValueSSO);

	}
	/*
	 * Returns image capture URI
	 * return Uri
	 */
	private static Uri getOutputMediaFileUri(){
		// Produces a file: URI for the fixed capture file.
		return Uri.fromFile(getOutputMediaFile());
	}

	/**
	 * Every capture goes to the same image.jpg inside a subfolder of the public Pictures
	 * directory, replacing the last one. Null is returned only when that folder cannot be created.
	 */
	public static File getOutputMediaFile(){
		// External sdcard location
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"KCMA");
		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				return null;
			}
		}
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator + "image.jpg");
		return mediaFile;
	}
	/**
	 * Returns true once the crop activity is started. It returns false when imageFileUri is null
	 * or when an exception shows the toast.
	 */
	protected boolean perform_crop(Uri picUri) {
		try {
			if (imageFileUri != null) {
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(imageFileUri, "image/*");
				// Asks for a square crop at 200 by 100 output. Because return-data is false, the
				// result is written to EXTRA_OUTPUT and not returned in the Intent.
				cropIntent.putExtra("crop", "true");
				cropIntent.putExtra("aspectX", 1);
				cropIntent.putExtra("aspectY", 1);
				cropIntent.putExtra("scale", true);
				cropIntent.putExtra("outputX", 200);
				cropIntent.putExtra("outputY", 100);
				cropIntent.putExtra("return-data", false);
				// The target file is created ahead of time so the crop activity writes into an
				// existing file. An IOException is only logged, and the crop still starts.
				File f = createNewFile("CROP1_");
				try {
					f.createNewFile();
				} catch (IOException ex) {
					Log.e("io", String.valueOf(ex.getMessage()));
				}
				mCropImagedUri = Uri.fromFile(f);
				cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCropImagedUri);
				// The result returns to onActivityResult under CROP_CAMERA_REQUEST.
				startActivityForResult(cropIntent, CROP_CAMERA_REQUEST);
				return true;
			} else {
				return false;
			}
		} catch (Exception anfe) {
			Toast toast = Toast.makeText(MainActivity.getInstance(),
					"Whoops - your device doesn't support the crop action!",
					Toast.LENGTH_SHORT);
			toast.show();
		}
		return false;
	}

	/*
	 * Creates a new timestamped image file for the cropped picture
	 */

	private File createNewFile(String prefix) {
		if (prefix == null || "".equalsIgnoreCase(prefix)) {
			prefix = "IMG_";
		}
		File newDirectory = new File(
				Environment.getExternalStorageDirectory() + "/mypics1/");
		if (!newDirectory.exists()) {
			if (newDirectory.mkdir()) {
				Log.d(MainActivity.getInstance().getClass().getName(),
						newDirectory.getAbsolutePath() + " directory created");
			}
		}
		File file = new File(newDirectory, (prefix
				+ System.currentTimeMillis() + ".jpg"));
		// A file with the same name is replaced by an empty one.
		if (file.exists()) {
			file.delete();
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Hides the keyboard and checks that the login id and token are present; the password may be
	 * empty. It then sends the bundle through the same task class as doLogin.
	 */
	protected void proceedLoginWithToken(String loginId, String password,String token) {
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.username);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.accessCodeEditText);
		MainActivity.getInstance().getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	
		if (!areTokenLoginCredentialsEmpty(loginId, token)) {
		
			Bundle bundle = new Bundle();
			bundle.putString("loginId", loginId);
			bundle.putString("password", password);
			bundle.putString("token", token);
			// The device id is fetched again on each attempt. The receiver saves it under
			// DEVICE_UUID only after a successful login.
			MainActivity.deviceUUID = MainActivity.getMainActivityInstance().getDeviceIDForSession();
			String dateid = String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
					+ String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1)
					+ String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
					+ String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
					+ String.valueOf(Calendar.getInstance().get(Calendar.MINUTE))
					+ String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
			bundle.putString("deviceUID", MainActivity.deviceUUID);
			bundle.putString("deviceOS", "Android");
			bundle.putString("deviceName", Build.MODEL);
			LoginWithTokenAsyncTaskPost token_login = new LoginWithTokenAsyncTaskPost(
					MainActivity.getInstance(), bundle);
			token_login.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);		

		}
	}

	/**
	 * Sets the error view as a side effect: hidden when both values are non-empty, otherwise shown
	 * with getTokenErrorMessage's text. A null argument would throw.
	 */
	public boolean areTokenLoginCredentialsEmpty(String name, String token) {

		if (name.length() > 0 && token.length() > 0) {

			txtErrorMessage.setVisibility(View.INVISIBLE);
			return false;
		} else {
			txtErrorMessage.setVisibility(View.VISIBLE);
			txtErrorMessage.setText(getTokenErrorMessage(name, token));
			return true;
		}
	}
	/**
	 * Method is used to Set Branding details.
	 * @param mzLoginBCProperties
	 */
	public void applyBranding(View rootView,
			MZLoginBCProperties mzLoginBCProperties) {
		if(mzLoginBCProperties != null) {
			GradientDrawable bgShape = (GradientDrawable) loginBtn.getBackground();

			if(mzLoginBCProperties.getSignInBtnColor() != null && !mzLoginBCProperties.getSignInBtnColor().equals("") )
				bgShape.setColor(Color.parseColor( mzLoginBCProperties.getSignInBtnColor()));

			ImageView loginLogo = (ImageView) rootView
					.findViewById(R.id.loginLogo);

			if(mzLoginBCProperties.getLogoImgName() != null  && !mzLoginBCProperties.getLogoImgName().equals(""))
			BrandingHelper.changeBrandIcon(loginLogo, mzLoginBCProperties.getLogoImgName());

			if(mzLoginBCProperties.getUserNameImageName() != null && !mzLoginBCProperties.getUserNameImageName().equals("") )
				BrandingHelper.changeBrandIcon(userImage,mzLoginBCProperties.getUserNameImageName());
		
			if(mzLoginBCProperties.getPasswordImageName() != null && !mzLoginBCProperties.getPasswordImageName().equals("") )
				BrandingHelper.changeBrandIcon(pwdImage,mzLoginBCProperties.getPasswordImageName());

			if(mzLoginBCProperties.getUserNameImageBgColor() != null && !mzLoginBCProperties.getUserNameImageBgColor().equals("")  )
				userImage.setBackgroundColor(Color.parseColor(mzLoginBCProperties.getUserNameImageBgColor()));

			if(mzLoginBCProperties.getPasswordImageBgColor() != null && !mzLoginBCProperties.getPasswordImageBgColor().equals("") )
				pwdImage.setBackgroundColor(Color.parseColor(mzLoginBCProperties.getPasswordImageBgColor()));
		}
	}



	/**
	 * Online, it stores the credentials and calls doLogin. Offline, it checks the entered values
	 * against the stored user name and password hash. Empty fields stop at the inline error.
	 */
	protected void proceedWithLogin(String name, String password) {

		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.username);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
		txtErrorMessage.setVisibility(View.INVISIBLE);
		if (!areLoginCredentialsEmpty(name, password)) {
			
			if ((MizeUtil.connectionAvailable(MainActivity.getInstance()))) {
				
				// Every broadcast and view creation resets this flag to false, so the toggle
				// normally sets it to true.
				changeMNetworkActive();
				user_preferences = MainActivity.getInstance().getSharedPreferences("USER_PREF",
						Context.MODE_PRIVATE);
				
				SharedPreferences.Editor editor = user_preferences.edit();
				// Clearing and committing first wipes every USER_PREF key, so only the new user
				// name and hashed password are left.
				editor.clear();
				editor.commit();
				
				editor.putString("USER_NAME", name);
				// Only the hash from offlinePasswordHash is stored, never the plain password.
				editor.putString("PASSWORD", MZLoginActivty.offlinePasswordHash(name, password));
				editor.commit();
				
				doLogin(name, password);
			} else {			
				
				// The offline path reads USER_NAME and PASSWORD through MainActivity and hashes
				// the entered password the same way before comparing.
				String savedUserName = MainActivity.getMainActivityInstance().getPreference("USER_NAME");
				String savedPassword = MainActivity.getMainActivityInstance().getPreference("PASSWORD");
				
				if(name != null && password != null && savedUserName != null && savedPassword != null){
					if(name.equals(savedUserName) && savedPassword.equals(MZLoginActivty.offlinePasswordHash(name, password)))
					{
						// A match marks the user as logged in and leaves the login screen through
						// back navigation, without any network call.
						MainActivity.getMainActivityInstance().savePreference("LOGGEDIN", true);
						MainActivity.getInstance().onBackPressed();
						
					} else {
						// Stored credentials exist but do not match.
						MizeUtil.showDialog(MainActivity.getInstance(),
								MainActivity.getInstance().getResources().getString(R.string.internetconnection_nocredentials), 
								LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
					}
					
				} else {
					// No stored credentials, or a null input.
					MizeUtil.showDialog(MainActivity.getInstance(),
							MainActivity.getInstance().getResources().getString(R.string.internetconnection_info), 
							LocalizationHelper.getLabelDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_NoInternetConn)));
				}
			}
		}
	}

	/**
	 * Flips the flag; calling it twice returns it to its starting value.
	 */
	public void changeMNetworkActive() {
		if (mNetworkActive) {
			mNetworkActive = false;
		} else {
			mNetworkActive = true;
		}
	}

	/**
	 * Like areTokenLoginCredentialsEmpty but checks the password: it returns true and shows
	 * getErrorMessage's text when either value is empty.
	 */
	public boolean areLoginCredentialsEmpty(String name, String password) {
		if (name.length() > 0 && password.length() > 0) {
			txtErrorMessage.setVisibility(View.INVISIBLE);
			return false;
		} else {
			txtErrorMessage.setVisibility(View.VISIBLE);
			txtErrorMessage.setText(getErrorMessage(name, password));
			return true;
		}
	}

	/**
	 * Both empty gives "Please provide a Username." first; the token check then rewrites it to
	 * "Please provide a Username or Token. ". Only the name empty gives "Please provide a
	 * Username.", and only the token empty gives "Please provide a Token. ".
	 */
	public String getTokenErrorMessage(String name, String token) {
		String error = "Please provide a ";
		Boolean flag = false;
		if (name.equalsIgnoreCase("")) {
			flag = true;
			error = error + "Username.";
		}

		if (token.equalsIgnoreCase("")) {
			if (flag) {
				error = "Please provide a Username or ";
			}
			error = error + "Token. ";

		}

		return error;
	}
	/**
	 * Same rules as getTokenErrorMessage with Password in place of Token. For example, an empty
	 * password alone gives "Please provide a Password. ".
	 */
	public String getErrorMessage(String name, String password) {
		String error = "Please provide a ";
		Boolean flag = false;
		if (name.equalsIgnoreCase("")) {
			flag = true;
			error = error + "Username.";
		}

		if (password.equalsIgnoreCase("")) {
			if (flag) {
				error = "Please provide a Username or ";
			}
			error = error + "Password. ";

		}

		return error;
	}

	@Override
	public void onPause() {
		super.onPause();
		MainActivity.getInstance().getSupportActionBar().show();
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.userName);
		MainActivity.getMainActivityInstance().hideSoftKeyboard(R.id.password);
		unregisterBRs();
		FloatingMenuHelper.enableFloatingMenu();
	}

	@Override
	public void onResume(){
		super.onResume();
		// The receiver is registered before checkBarcode, because checkBarcode may start a token
		// login whose result broadcast the receiver must catch.
		registerBR();
		updateUI();

		if(count == 0) {
			//Check whether the scanner has any result. Only then process the values from it.
			checkBarcode();
			count++;
		}
		FloatingMenuHelper.disableFloatingMenu();
		MainActivity.getInstance().getSupportActionBar().hide();
		// The root view takes focus so it gets the Back key. Key-up of Back finishes the activity;
		// returning false leaves the event unconsumed.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener( new View.OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ) {
				if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
					MainActivity.getInstance().finish();
					return false;
				}
				return false;
			}
		} );
	}
	/**
	 * Finds the views through the activity, so they must be in the current view hierarchy, or
	 * setVisibility throws a NullPointerException.
	 */
	public void updateUI(){
		TextView barcodeText = (TextView) MainActivity.getInstance().findViewById(R.id.textView_barcode_sso);
		TextView serialnoText = (TextView) MainActivity.getInstance().findViewById(R.id.textView_serialno_sso);
		Button ocrBtn = (Button) MainActivity.getInstance().findViewById(R.id.btn_ocr_sso);

		barcodeText.setVisibility(View.GONE);
		serialnoText.setVisibility(View.GONE);
		ocrBtn.setVisibility(View.GONE);
	}
	/**
	 * Reads the scanner payload once: the key is cleared in MIZE_PREF and in MainActivity's
	 * preferences before it is parsed. The JSON is mapped to UserTokenLogin, which fills the user
	 * name and access code, and then starts a token login.
	 */
	public void checkBarcode(){
		EditText userNameView = (EditText) MainActivity.getInstance().findViewById(R.id.userName);
		EditText accessCodeView = (EditText) MainActivity.getInstance().findViewById(R.id.accessCodeEditText);

		if(!isScanned_sso) {
			// Without a scan, any old access code is cleared so it is not reused.
			accessCodeView.setText("");
		}

		SharedPreferences mSkinPrefs = MainActivity.getInstance().getSharedPreferences("MIZE_PREF", Context.MODE_PRIVATE);
		String bardcodeStr = mSkinPrefs.getString("barcode", "");

		SharedPreferences.Editor ed = mSkinPrefs.edit();
		// Putting null for a SharedPreferences key removes it, so a later resume finds "".
		ed.putString("barcode", null);
		ed.commit();

		MainActivity.getMainActivityInstance().savePreference("barcode", null);

		if(bardcodeStr != null && bardcodeStr.length() > 0 ){
			try {
				Gson gson = new Gson();
				UserTokenLogin getTokenLoginObject = gson.fromJson(bardcodeStr,UserTokenLogin.class);
				userNameView.setText(getTokenLoginObject.getLoginId());
				accessCodeView.setText(getTokenLoginObject.getToken());
				// Reads the values back from the fields just filled; the password comes from the
				// current password field.
				proceedLoginWithToken(edEmail.getText().toString(),
						edPassword.getText().toString(),
						accessCodeEditText.getText().toString());

			}catch(JsonParseException parseErr){
				Log.e(loggerTag,parseErr.getMessage(), parseErr);
			}
			catch(Exception err){
				Log.e(loggerTag,err.getMessage(), err);
			}
		}
	}




	/**
	 * Builds the same bundle as proceedLoginWithToken but with no token key, and sends it through
	 * LoginWithTokenAsyncTaskPost.
	 */
	public void doLogin(String name, String password){
		Bundle bundle = new Bundle();
		bundle.putString("loginId", name);
		bundle.putString("password", password);
		MainActivity.deviceUUID = MainActivity.getMainActivityInstance().getDeviceIDForSession();
		String dateid = String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
				+ String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1)
				+ String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
				+ String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
				+ String.valueOf(Calendar.getInstance().get(Calendar.MINUTE))
				+ String.valueOf(Calendar.getInstance().get(Calendar.SECOND));
		bundle.putString("deviceUID", MainActivity.deviceUUID);
		bundle.putString("deviceOS", "Android");
		bundle.putString("deviceName", Build.MODEL);
		LoginWithTokenAsyncTaskPost token_login = new LoginWithTokenAsyncTaskPost(
				MainActivity.getInstance(), bundle);
		token_login.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * The same receiver is registered under two filters. One unregisterReceiver call removes both
	 * registrations.
	 */
	private void registerBR() {
		MainActivity.getInstance().registerReceiver(receiver,
				new IntentFilter("com.selvimex.pdi.get_date_format_return_intent"));
		MainActivity.getInstance().registerReceiver(receiver,
				new IntentFilter("com.selvimex.pdi.token_login_return_intent"));
		
	}
	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
	 * printed and ignored.
	 */
	private void unregisterBRs() {
		try {
			MainActivity.getInstance().unregisterReceiver(receiver);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scans roles in order. InspectionForm_Save sets "admin" and stops the scan, while
	 * InspectionForm_User_Save sets "dealer" unless admin comes later. For example, [User_Save,
	 * Save] gives admin, and no matching role stores null.
	 */
	protected void saveUserInfo(UserSessionInfo userSessionInfo) {
		List<Role> userRoles = userSessionInfo.getRoles();
		String userType = null;
			for(int i =0;i<userRoles.size();i++){
				if(userRoles.get(i).getName().equals("InspectionForm_User_Save")){
					userType = "dealer";
				}
				else if(userRoles.get(i).getName().equals("InspectionForm_Save")){
					userType = "admin";
					break;
				}
			}

		MainActivity.getMainActivityInstance().savePreference(
				"ID", userSessionInfo.getId());
		MainActivity.getMainActivityInstance().savePreference(
				"LOGIN_ID", userSessionInfo.getLoginId());
		MainActivity.getMainActivityInstance().savePreference(
				"LOCALE_ID",
				String.valueOf(userSessionInfo.getLocale().getId()));
		MainActivity.getMainActivityInstance().savePreference(
				"LOGGEDIN", true);
		MainActivity.getMainActivityInstance().savePreference(
				"CODE", userSessionInfo.getCompany().getCode());
		MainActivity.getMainActivityInstance().savePreference(
				"TYPECODE",userType);
		MainActivity.getMainActivityInstance().savePreference(
				"LOGIN_USER", userSessionInfo.getName());
		MainActivity.getMainActivityInstance().savePreference(
				"LOGIN_USER_EMAIL", userSessionInfo.getEmail());
		MainActivity.getMainActivityInstance().savePreference(
				"USER_LOCATION_NAME", userSessionInfo.getCompany().getIntl()
						.get(0).getName());
		MainActivity.getMainActivityInstance().savePreference(
				"LANG_CODE", userSessionInfo.getLocale()
						.getLanguageCode());
		MainActivity.getMainActivityInstance().savePreference(
				"COUNTRY_CODE", userSessionInfo.getLocale()
						.getCountryCode());
		MainActivity.getMainActivityInstance().savePreference(
				"TENANT_ID", ("" + userSessionInfo.getTenant().getId()).trim());
		// Also mirrors the whole session into CommonUtilities' store.
		CommonUtilities.getInstance().saveUserInfo(MainActivity.getInstance(), userSessionInfo);
	}




	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity.getInstance().finish();
            return true;
		}
		return false;
	}
}
