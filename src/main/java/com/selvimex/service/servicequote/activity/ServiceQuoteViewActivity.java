/*
 * Shows one service quote in a form activity and runs its server actions: save, approve, create a
 * service order, and generate and download a PDF. onCreate reads the entity, meta summary,
 * template and branding JSON from the launching intent before calling the superclass, then sets
 * the record id and MODE. onCreateOptionsMenu picks the visible menu items from MODE, statusCode
 * and the offline sync flag of the local Couchbase document. Each action runs as an async task
 * whose listener either reopens a form with the returned entity and finishes this one, or builds a
 * field-keyed error map and shows a dialog. PDF generation passes file names to
 * DownloadAttachment, which fills mMapImages off the UI thread; saveAttachments then writes and
 * opens those files.
 */
package com.selvimex.service.servicequote.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.couchbase.lite.Document;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.couchbase.CouchbaseHandler;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityRelation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskListener;
import com.selvimex.service.serviceorder.asynctask.PdfDownloadAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.CreateServiceOrderAsyncTaskPost;
import com.selvimex.service.servicequote.asynctask.ServiceQuoteSaveAsyncTaskPost;
import com.selvimex.service.servicequote.common.ServiceQuoteSpecs;
import com.selvimex.style.ComponentStyle;
import com.selvimex.uimodel.MZMetaSummary;
import com.selvimex.web.MizeAsyncTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceQuoteViewActivity extends MZActivity
{
	/**
	 * Request code passed to startActivityForResult for the signature screen; onActivityResult
	 * matches results against it.
	 */
	final int	SIGNATURE_ACTIVITY	= 1;

	ServiceEntity		serviceEntityObj;
	MZMetaSummary		partsOrderSummaryMetaObj;
	private BitmapManager	bitmapManager;
	/**
	 * Maps a file name to its downloaded bytes. downloadAttachment fills it on a background thread
	 * and saveAttachments drains it on the UI thread.
	 */
	public Map<String, byte[]>	mMapImages;
	/**
	 * Captured in onCreateOptionsMenu so that checkNDisplayOptions can toggle the offline
	 * sync-state items later, including from sendAndSaveInfo.
	 */
	private MenuItem	menu_completed;

	private MenuItem	menu_incompleted;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ServiceQuoteSpecs specs = ServiceQuoteSpecs.getInstance();
		// SB_NAME, templateJSONObject and componentStyle are set before super.onCreate, so they
		// already hold the intent's values when the superclass's onCreate runs.
		SB_NAME = ServiceQuoteSpecs.SB_NAME;
		serviceEntityObj = new Gson().fromJson(getIntent().getStringExtra("DOMAIN_OBJECT"), ServiceEntity.class);
		partsOrderSummaryMetaObj = new Gson().fromJson(getIntent().getStringExtra("META_JSON"), MZMetaSummary.class);
		try
		{
			// If parsing fails, the exception is only logged and templateJSONObject keeps whatever
			// value it already had.
			templateJSONObject = new JSONObject(getIntent().getStringExtra("TEMPLATE_JSON_OBJ"));
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		MZStyleUtils.componentStyle = new Gson().fromJson(getIntent().getStringExtra("BRANDING_JSON"), ComponentStyle.class);
		super.onCreate(savedInstanceState);
		// MODE is replaced only when the extra is present, so the default of 3 is never used here.
		if (getIntent().hasExtra("MODE"))
		{
			MODE = getIntent().getIntExtra("MODE", 3);
		}
		specs = ServiceQuoteSpecs.getInstance();
		SB_NAME = ServiceQuoteSpecs.SB_NAME;

		// IS_NEW defaults to true, so an intent without it is treated as a new quote: MODE becomes
		// 5 whatever the MODE extra said, and the record id is the placeholder text.
		if (getIntent().getBooleanExtra("IS_NEW", true))
		{
			MODE = 5;
			setRecordId("Service Quote");
		} else
			setRecordId(serviceEntityObj.getEntityCode());

		bitmapManager = new BitmapManager(this);
		mMapImages = new HashMap<String, byte[]>();

		// Hides the status clock, tech status, status slider and status FAB layouts that the base
		// activity provides.
		statusClockLayoutExp.setVisibility(View.GONE);
		techStatusLayoutExp.setVisibility(View.GONE);
		status_slider_icon_layout_exp.setVisibility(View.GONE);
		status_slider_icon_layout.setVisibility(View.GONE);
		statusClockLayout.setVisibility(View.GONE);
		techStatusLayout.setVisibility(View.GONE);
		statusFabLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Clearing first keeps repeated calls, for example after invalidation, from stacking a
		// second copy of the inflated items.
		menu.clear();
		getMenuInflater().inflate(R.menu.view_menu_sq, menu);

		boolean isSignatureAccessable = AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_SIGNATURE");
		if (isSignatureAccessable)
		{
			menu.findItem(R.id.menu_signature_sq).setVisible(true);
		} else
		{
			menu.findItem(R.id.menu_signature_sq).setVisible(false);
		}

		// Mode table: 4 shows save and hides edit; 3 shows edit and hides save; 5 hides edit and
		// every print item and shows save. Any other MODE keeps the visibility from the menu
		// resource.
		if (MODE == 4)
		{
			menu.findItem(R.id.mode_save).setVisible(true);
			menu.findItem(R.id.mode_edit).setVisible(false);
		} else if (MODE == 3)
		{
			menu.findItem(R.id.mode_view).setVisible(false);
			menu.findItem(R.id.mode_edit).setVisible(true);
			menu.findItem(R.id.mode_save).setVisible(false);
		} else if (MODE == 5)
		{
			menu.findItem(R.id.mode_view).setVisible(false);
			menu.findItem(R.id.mode_edit).setVisible(false);
			menu.findItem(R.id.mode_print_pdf).setVisible(false);
			menu.findItem(R.id.mode_print_invoice).setVisible(false);
			menu.findItem(R.id.mode_print_quote).setVisible(false);
			menu.findItem(R.id.mode_save).setVisible(true);
		}

		if (isSOOptAvailable())
		{
			menu.findItem(R.id.menu_create_so).setVisible(true);
		} else
		{
			menu.findItem(R.id.menu_create_so).setVisible(false);
		}
		// Approve is offered only for a Draft quote in MODE 4; the status match ignores case.
		if (statusCode != null && statusCode.equalsIgnoreCase("Draft") && MODE == 4)
		{
			menu.findItem(R.id.menu_approve_sq).setVisible(true);
		} else
		{
			menu.findItem(R.id.menu_approve_sq).setVisible(false);
		}

		// This check runs after the mode table, so an approved quote loses edit and save in every
		// mode.
		if (statusCode != null && statusCode.equalsIgnoreCase("Approved"))
		{
			menu.findItem(R.id.mode_edit).setVisible(false);
			menu.findItem(R.id.mode_save).setVisible(false);
		}

		// These two lines run after all the checks above, so the view and signature items end up
		// hidden in every case.
		menu.findItem(R.id.mode_view).setVisible(false);
		menu.findItem(R.id.menu_signature_sq).setVisible(false);
		menu_completed = menu.findItem(R.id.menu_offline_completed);
		menu_incompleted = menu.findItem(R.id.menu_offline_incomplete);

		// menu_completed and menu_incompleted must be assigned before this call, because
		// checkNDisplayOptions sets their visibility directly.
		checkNDisplayOptions(serviceEntityObj, "SB_SERVICE_QUOTE");

		return true;
	}
	
	/**
	 * Online, both sync-state items are hidden. Offline with an entity code, the local document
	 * decides: syncReady true shows the incomplete item and hides the completed one; a missing
	 * document or any other value shows the completed one instead. Offline without an entity or
	 * code, both are hidden.
	 */
	public void checkNDisplayOptions(ServiceEntity serviceEntity, String sbName)
	{
		if (!ConnectionManager.getInstance()
				.isInternetAvailable(this))
		{
			if (serviceEntity != null
					&& serviceEntity.getEntityCode() != null)
			{
				Document doc = CouchbaseHandler.getInstance().getDocumentIfExist(
						serviceEntity.getEntityCode(),
						sbName);
				// A document that lacks the syncReady property counts as not ready.
				if (doc != null
						&& Boolean.TRUE.equals(doc.getProperty("syncReady")))
				{
					menu_incompleted.setVisible(true);
					menu_completed.setVisible(false);
				} else
				{
					menu_completed.setVisible(true);
					menu_incompleted.setVisible(false);
				}
			}else{
				menu_incompleted.setVisible(false);
				menu_completed.setVisible(false);
			}
		}
		else{
			menu_incompleted.setVisible(false);
			menu_completed.setVisible(false);
		}
	}
	
	/**
	 * Create service order is offered only when the status is approved, ignoring case, and no
	 * QUOTETOSO relation exists. Example: status "Approved" with relations [QUOTETOSO] gives
	 * false, and with no relations it gives true.
	 */
	private boolean isSOOptAvailable()
	{
		if (statusCode != null && statusCode.equalsIgnoreCase("approved"))
		{
			if (isRelatedSOAvailable(serviceEntityObj.getEntityRelations()))
			{
				return false;
			} else
			{
				return true;
			}
		} else
		{
			return false;
		}
	}

	/**
	 * Returns true at the first relation whose type is QUOTETOSO, ignoring case. A null or empty
	 * list gives false.
	 */
	private boolean isRelatedSOAvailable(List<EntityRelation> relations)
	{
		if (relations != null)
		{
			boolean isRelationAvailable = false;

			for (EntityRelation relation : relations)
			{
				if (relation.getRelationType().equalsIgnoreCase("QUOTETOSO"))
				{
					isRelationAvailable = true;
					break;
				} else
					isRelationAvailable = false;
			}
			return isRelationAvailable;
		} else
		{
			return false;
		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.mode_save)
		{
			// Save sends domObjJSonString, the form's current JSON, through sendAndSaveInfo.
			sendAndSaveInfo(domObjJSonString);
			return true;
		} else if (id == R.id.mode_print_pdf)
		{
			// The three print items share one call: plain PDF sends no templateType, invoice sends
			// "Invoice", and quote sends "QuotePDF".
			printAndInvoiceServiceCall(false, null);
			return true;
		} else if (id == R.id.mode_print_invoice)
		{
			printAndInvoiceServiceCall(true, "Invoice");
			return true;
		} else if (id == R.id.mode_print_quote)
		{
			printAndInvoiceServiceCall(true, "QuotePDF");
			return true;
		} else if (id == R.id.menu_create_so)
		{
			createServiceOrder(domObjJSonString);
			return true;
		} else if (id == R.id.menu_approve_sq)
		{
			// Approval reuses the save path: the current JSON is parsed, its status is set to
			// Approved, and the re-serialized entity is saved.
			ServiceEntity serviceEntity = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
			serviceEntity.setEntityStatus("Approved");
			sendAndSaveInfo(new Gson().toJson(serviceEntity));
			return true;
		} else if (id == R.id.menu_signature_sq)
		{
			Intent intent = new Intent(this, MZSignatureActivity.class);
			startActivityForResult(intent, SIGNATURE_ACTIVITY);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void sendAndSaveInfo(final String domObjJSonString)
	{
		// Runs when the save task finishes. Only a SUCCESS meta status with items continues to
		// navigation; every other status goes to the error branch.
		AsyncTaskListener listener = new AsyncTaskListener()
		{

			@Override
			public void OnTaskStarted()
			{
			}

			@Override
			public void OnTaskCompleted(MizeResponse result)
			{
				Log.e("DONE", String.valueOf(result));
				if (result != null)
				{
					try
					{
						if (result.getMeta() != null)
						{
							Gson gson = new Gson();
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							{

								if (result.getItems() != null)
								{
									// Only the first returned item is used; it is re-serialized
									// and parsed as a ServiceEntity.
									String serviceOrderString = gson.toJson(result.getItems().get(0));
									ServiceEntity serviceEntity = new Gson().fromJson(serviceOrderString, ServiceEntity.class);
									
									// A toast is shown only for an approved or Draft status; any
									// other status saves without one.
									if (serviceEntity.getEntityStatus().equalsIgnoreCase("approved"))
									{
										Toast.makeText(ServiceQuoteViewActivity.this, serviceEntity.getEntityCode() + " approved succesfully", Toast.LENGTH_SHORT).show();
									}
									if (serviceEntity.getEntityStatus().equalsIgnoreCase("Draft"))
									{
										Toast.makeText(ServiceQuoteViewActivity.this, serviceEntity.getEntityCode() + " saved succesfully", Toast.LENGTH_SHORT).show();
									}
									
									setRecordId(serviceEntity.getEntityCode());
									// MODE becomes 3 for an approved quote and 4 otherwise,
									// although this activity finishes right after.
									if(serviceEntity.getEntityStatus().equalsIgnoreCase("Approved"))
										MODE = 3;
									else
										MODE = 4;
									
									ServiceEntity quoteObj = new Gson().fromJson(serviceOrderString, ServiceEntity.class);
									Intent svOrderIntent = null;
									// Opens the template form with the saved entity as a non-new
									// record. Its template is loaded from the
									// service_order_domain.json asset, and finish removes this
									// stale form from the back stack.
									svOrderIntent = new Intent(ServiceQuoteViewActivity.this, ServiceQuote_template_so_activity.class);

									svOrderIntent.putExtra("DOMAIN_OBJECT", serviceOrderString);
									svOrderIntent.putExtra("META_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().serviceOrderMetaSummeryObj));
									svOrderIntent.putExtra("BRANDING_JSON", new Gson().toJson(ServiceQuoteSpecs.getInstance().compStyle));
									svOrderIntent.putExtra("IS_NEW", false);
									svOrderIntent.putExtra("sb_name", "SERVICE_QUOTE");
									svOrderIntent.putExtra("STATUS_CODE", quoteObj.getEntityStatus());
									svOrderIntent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
											.getJsonFromLoaddedAssets(ServiceQuoteViewActivity.this, "service_order_domain.json"));
									startActivity(svOrderIntent);
									finish();
								}
							}else
							{
								// Field-keyed messages go to setErrorMsgMap. The short
								// descriptions are joined one per line for the dialog; the null
								// test inside the loop condition makes a null message list produce
								// an empty message.
								setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
								String appMsgstr = "";
								for(int i=0;result.getMeta().getAppMessages() != null && i<result.getMeta().getAppMessages().size();i++)
								{
									appMsgstr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceQuoteViewActivity.this, "", "Failed to Save", appMsgstr, "OK");
							}
						}
					} catch (Exception e)
					{
						// Any exception in the handler, such as an empty items list or a null
						// status, is only logged, and the screen stays as it is.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnTaskInProgress(int progress)
			{

			}
		};
		ServiceEntity serviceEntityDomain = new Gson().fromJson(domObjJSonString, ServiceEntity.class);
		String orderNum = serviceEntityDomain.getEntityCode();
		// Offline, nothing is sent; only the sync-state menu items are refreshed for this entity,
		// then the method returns.
		if (!ConnectionManager.getInstance()
				.isInternetAvailable(this))
		{
			checkNDisplayOptions(serviceEntityDomain, "SB_SERVICE_QUOTE");
			return;
		}
		// The local document is looked up by the entity code under the service quote store name;
		// it can be null, which leaves saveJson unchanged.
		Document doc = CouchbaseHandler.getInstance()
				.getDocumentIfExist(orderNum, "SB_SERVICE_QUOTE");
		// isNewForm marks a quote created offline whose code is only local, so the code is cleared
		// before saving and the server assigns one. The task is then given the entity with the
		// cleared code.
		String saveJson = domObjJSonString;
		if(doc != null && doc.getProperty("isNewForm") != null && (Boolean)doc.getProperty("isNewForm"))
		{
			serviceEntityDomain.setEntityCode(null);
			saveJson = new Gson().toJson(serviceEntityDomain);
		}
		// The task gets an empty bundle and the listener above, which receives the server
		// response.
		Bundle savedDomBundle = new Bundle();
		ServiceQuoteSaveAsyncTaskPost requestSaveAsyncTask = new ServiceQuoteSaveAsyncTaskPost(this, saveJson, savedDomBundle, listener);
		// Runs on the thread-pool executor, so it can run alongside other async tasks instead of
		// queuing behind them.
		requestSaveAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts the quote JSON to create a service order. On success it relaunches this activity with
	 * the original intent extras, replacing STATUS_CODE and DOMAIN_OBJECT with the returned
	 * entity.
	 */
	public void createServiceOrder(final String domObjJSonString)
	{
		AsyncTaskListener listener = new AsyncTaskListener()
		{

			@Override
			public void OnTaskStarted()
			{
			}

			@Override
			public void OnTaskCompleted(MizeResponse result)
			{
				Log.e("DONE", String.valueOf(result));
				if (result != null)
				{
					try
					{
						if (result.getMeta() != null)
						{
							Gson gson = new Gson();
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							{

								if (result.getItems() != null)
								{
									// Only the first returned item is used, and its entity code is
									// what the toast and the new record id show.
									String partsOrderString = gson.toJson(result.getItems().get(0));
									ServiceEntity serviceEntity = new Gson().fromJson(partsOrderString, ServiceEntity.class);

									Toast.makeText(ServiceQuoteViewActivity.this, " ServiceOrder created succesfully for " + serviceEntity.getEntityCode(), Toast.LENGTH_SHORT).show();
									setRecordId(serviceEntity.getEntityCode());
									MODE = 4;

									Intent intentSO = new Intent(ServiceQuoteViewActivity.this,
											ServiceQuoteViewActivity.class);
									// The original extras are copied first, so the two putExtra
									// calls below override their keys while branding, meta and
									// template carry over.
									intentSO.putExtras(getIntent().getExtras());
									intentSO.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
									intentSO.putExtra("DOMAIN_OBJECT", partsOrderString);
									ServiceQuoteViewActivity.this.startActivity(intentSO);
									ServiceQuoteViewActivity.this.finish();
								}
							} else
							{
								setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
								String appMsgstr = "";
								for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); ++i)
								{
									appMsgstr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceQuoteViewActivity.this, "", "Failed to Save", appMsgstr, "OK");
							}
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}

			@Override
			public void OnTaskInProgress(int progress)
			{

			}
		};

		Bundle savedDomBundle = new Bundle();
		CreateServiceOrderAsyncTaskPost requestSaveAsyncTask = new CreateServiceOrderAsyncTaskPost(this, domObjJSonString, savedDomBundle, listener);
		// Unlike the save path, this task uses MizeAsyncTask's own thread pool.
		requestSaveAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
	}

	/**
	 * Turns server messages into a map keyed by trimmed field key. A null list gives a null map.
	 * Messages with a null or empty key are skipped. Duplicate keys keep the last message: "
	 * price" and "price" both become "price", and the later one wins.
	 */
	private Map<String, AppMessage> createErrorMsgMap(List<AppMessage> errorMsgList)
	{
		Map<String, AppMessage> msgMap = null;
		if (errorMsgList != null)
		{
			msgMap = new HashMap<String, AppMessage>();
			for (AppMessage msgObj : errorMsgList)
			{
				if (msgObj.getFieldKey() != null && !msgObj.getFieldKey().isEmpty())
				{
					msgMap.put(msgObj.getFieldKey().trim(), msgObj);
				}
			}
		}
		return msgMap;
	}

	/**
	 * Does nothing unless the entity, its id and its type are all set. It asks the /generate/pdf
	 * service for a PDF and, on success, downloads it through DownloadAttachment.
	 */
	private void printAndInvoiceServiceCall(boolean isInvoice, String TemplateType)
	{
		if (serviceEntityObj != null && serviceEntityObj.getId() != null && serviceEntityObj.getEntityType() != null)
		{
			Bundle params = new Bundle();
			params.putString("entityId", String.valueOf(serviceEntityObj.getId()));
			params.putString("entityType", serviceEntityObj.getEntityType());
			params.putString("serviceUrl", "/generate/pdf");
			// templateType is added only when isInvoice is true; the plain PDF item sends no
			// template type.
			if(isInvoice == true){
				params.putString("templateType", TemplateType);
			}
			PdfDownloadAsyncTaskPost pdfTask = new PdfDownloadAsyncTaskPost(this, params, new PdfDownloadAsyncTaskListener()
			{

				@Override
				public void onDownloadCompleted(MizeResponse result)
				{
					try
					{
						if (result != null && result.getMeta() != null)
						{
							Gson gson = new Gson();
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							{
								if (result.getItems() != null)
								{
									String partsOrderString = gson.toJson(result.getItems().get(0));
									JSONObject itemObj = new JSONObject(partsOrderString);
									// getString throws JSONException when a key is missing; the
									// catch below only logs it, so no download starts.
									if (itemObj.getString("generatedPdfName") != null && itemObj.getString("pdfName") != null)
									{
										new DownloadAttachment(itemObj.getString("generatedPdfName"), itemObj.getString("pdfName")).execute();
									}
								}

							} else
							{
								setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
								String appMsgstr = "";
								for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); ++i)
								{
									appMsgstr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceQuoteViewActivity.this, "", "Failed to Save", appMsgstr, "OK");
							}

						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			pdfTask.execute();
		}
	}

	/**
	 * Same request as printAndInvoiceServiceCall, except that the template type is always
	 * "Invoice" and is added only when b is true.
	 */
	private void printAndQuoteServiceCall(boolean b)
	{
		if (serviceEntityObj != null && serviceEntityObj.getId() != null && serviceEntityObj.getEntityType() != null)
		{
			Bundle params = new Bundle();
			params.putString("entityId", String.valueOf(serviceEntityObj.getId()));
			params.putString("entityType", serviceEntityObj.getEntityType());
			params.putString("serviceUrl", "/generate/pdf");
			if (b == true)
			{
				params.putString("templateType", "Invoice");
			}
			PdfDownloadAsyncTaskPost pdfTask = new PdfDownloadAsyncTaskPost(this, params, new PdfDownloadAsyncTaskListener()
			{

				@Override
				public void onDownloadCompleted(MizeResponse result)
				{
					try
					{
						if (result != null && result.getMeta() != null)
						{
							Gson gson = new Gson();
							if (result.getMeta().getStatus().equalsIgnoreCase("SUCCESS"))
							{
								if (result.getItems() != null)
								{
									String partsOrderString = gson.toJson(result.getItems().get(0));
									JSONObject itemObj = new JSONObject(partsOrderString);
									if (itemObj.getString("generatedPdfName") != null && itemObj.getString("pdfName") != null)
									{
										new DownloadAttachment(itemObj.getString("generatedPdfName"), itemObj.getString("pdfName")).execute();
									}
								}

							} else
							{
								setErrorMsgMap(createErrorMsgMap(result.getMeta().getAppMessages()));
								String appMsgstr = "";
								for (int i = 0; result.getMeta().getAppMessages() != null && i < result.getMeta().getAppMessages().size(); ++i)
								{
									appMsgstr += result.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
								}
								CommonUtilities.getInstance().showDialog(ServiceQuoteViewActivity.this, "", "Failed to Save", appMsgstr, "OK");
							}

						}

					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			pdfTask.execute();
		}
	}


	/**
	 * Shows a non-cancelable spinner, downloads one file on a background thread, then dismisses
	 * the spinner and saves and opens the file on the UI thread.
	 */
	private class DownloadAttachment extends AsyncTask<Void, Void, Void>
	{

		String generatedFileName;
		String fileName;

		ProgressDialog progress;

		public DownloadAttachment(String generatedFileName, String fileName)
		{
			this.generatedFileName = generatedFileName;
			this.fileName = fileName;
		}

		@Override
		protected void onPreExecute()
		{
			progress = new ProgressDialog(ServiceQuoteViewActivity.this);
			progress.setMessage("Loading Please wait...");
			progress.setIndeterminate(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setCancelable(false);
			progress.show();

		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			progress.dismiss();

			// This runs on the UI thread after the download. A failed download leaves nothing new
			// in the map, so nothing is saved or opened.
			saveAttachments();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				downloadAttachment(generatedFileName, fileName);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Stores the downloaded bytes under the attachment's file name with each %20 replaced by a
	 * space, for example "Quote%20A.pdf" becomes "Quote A.pdf". A null attachment adds nothing.
	 */
	public void downloadAttachment(String generatedFileName, String fileName)
	{
		try
		{
			FileAttachment attachment = bitmapManager.downloadBitmap(generatedFileName, fileName);
			if (attachment != null)
			{
				mMapImages.put(attachment.getFileName().replaceAll("%20", " "), attachment.getInputStream());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void saveAttachments()
	{
		try
		{
			// mMapImages is cleared after each call, so each call writes and opens only the files
			// downloaded since the previous call.
			for (Map.Entry<String, byte[]> entry : mMapImages.entrySet())
			{
				// Each file is written under its map key and then opened with that same name
				// through ViewProjector.
				bitmapManager.copyInputStreamToFile(this, entry.getValue(), entry.getKey());
				System.out.println("##entryValue:" + entry.getValue() + "," + entry.getKey());
				ViewProjector.getInstance().openFile(entry.getKey(), this);
			}
			mMapImages.clear();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// Handles only signature results that returned RESULT_OK, reading the "status" extra from
		// the returned intent.
		if (requestCode == SIGNATURE_ACTIVITY && resultCode == RESULT_OK)
		{

			String attachmentId = data.getExtras().getString("status");
		}
	}
}
