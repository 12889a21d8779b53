package com.selvimex.pdi.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selvimex.common.BrandingHelper;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.LanguageSelectionFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The class {@link LanguagesListAdapter} manages the list of
 *  locales shown on the {@link android.app.Activity}
 */
public class LanguagesListAdapter extends ArrayAdapter<Locale> {

	/**
	 * Same array the superclass holds, so positions here match the adapter's item positions.
	 */
	private Locale[] mLocales;
	private AppCompatActivity activity;
	private ListView mListView;
	private LanguageSelectionFragment mFragment;
	/**
	 * Keyed by list position and holds the status icon of the row last bound to that position;
	 * recycled rows can leave one icon under several keys.
	 */
	public Map<Integer, ImageView> localecodeMap = new HashMap<Integer,ImageView>();
	public MZSettingsBrandProperties mzSettingsBrandProperties;
	/**
	 * Class name used as the log tag for branding parse errors.
	 */
	private String loggerTag = getClass().getName();
	private int rowLayout;
	/**
	 * Points at the name view of the row bound most recently; branding is applied through it, so
	 * it must be set before setBrandingToLanguageSelection runs.
	 */
	private TextView txtLocaleName;
		
	public LanguagesListAdapter(AppCompatActivity activity, Locale[] mLocales, ListView mListView, LanguageSelectionFragment mFragment,MZSettingsBrandProperties mzSettingsBrandProperties) {
		super(activity, R.layout.languages_row_layout,mLocales);
		this.activity = activity;
		rowLayout = R.layout.languages_row_layout;
		this.mLocales = mLocales;
		this.mListView = mListView;
		this.mFragment = mFragment;
		this.mzSettingsBrandProperties = mzSettingsBrandProperties;
	}
	
	/**
	 * This method will call the method that creates the layout of
	 * the row for {@link android.widget.ArrayAdapter}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Reuses a recycled row when the list supplies one, so every field set below must be set
		// again for each position.
		if(convertView == null) {
			convertView =  activity.getLayoutInflater().inflate(rowLayout, parent, false);
		}
		
		populateRow(convertView, position);
		return convertView;
	}
	
	/**
	 * This method will call the method that creates the layout of
	 * the row for {@link android.widget.ArrayAdapter}
	 * @param view
	 * @param position
	 */
	private void populateRow(View view, int position) {
		populateLocalesList(view, position);
		// Runs after the row's icon is registered, so the new row picks up the tick for the
		// fragment's current locale.
		setLanguage();
	}
	
	/**
	 * This method will populate the list of locales
	 * on the {@link android.app.Activity}
	 * @param view
	 * @param position
	 */
	private void populateLocalesList(View view, int position) {
		final ImageView img = (ImageView) view.findViewById(R.id.imgLocaleStatus);
		// The tag carries the locale id that setLanguage compares against the fragment's
		// selection; a null entry at this position fails here before the null check below.
		img.setTag(mLocales[position].getId());
		localecodeMap.put(position, img);
		txtLocaleName = (TextView) view.findViewById(R.id.txtLocaleName);
		if(mLocales[position]!= null && mLocales[position].getName()!= null) {
			txtLocaleName.setText(mLocales[position].getName());
		}
		
		// Replaced on every row bind; each replacement behaves the same because it reads only the
		// clicked position.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				checkSelectedLanguage(position);
				
				// Only ids above zero become the fragment's selection; the tick still moves for
				// any row.
				if(mLocales[position]!= null && mLocales[position].getId()>0)
				{
					mFragment.setSelectedLocaleId(mLocales[position].getId());
					mFragment.setSelectedLocale(mLocales[position]);
				}
			}
		});
		setBrandingToLanguageSelection();	
	}
	
	/**
	 * Applies the brand label font size and colour to the locale name
	 */
	private void setBrandingToLanguageSelection() {
			try {
				// Empty or null brand values leave the layout's own size and colour in place.
				if (!BrandingHelper.isEmptyOrNull(mzSettingsBrandProperties.getLabelFontSize())) {
					// The size string must parse as a float and is taken in scaled pixels; "14"
					// gives 14sp.
					txtLocaleName.setTextSize(Float.parseFloat(mzSettingsBrandProperties.getLabelFontSize()));
				}
				if (!BrandingHelper.isEmptyOrNull(mzSettingsBrandProperties.getLabelFontColor())) {
						 // Accepts only formats Color.parseColor knows, such as "#RRGGBB"; others
						 // throw IllegalArgumentException, caught below.
						 txtLocaleName.setTextColor(Color.parseColor(
						mzSettingsBrandProperties.getLabelFontColor()));
				}
			} catch (NumberFormatException e) {
				Log.e(loggerTag,e.getMessage(),e);
			} catch (Exception e) {
				Log.e(loggerTag,e.getMessage(),e);
			}
	}

	/**
	 * This method will select the item in the {@link android.widget.ListView}
	 * of languages
	 * @param position
	 */
	private void checkSelectedLanguage(int position) {
		
		// Only positions already bound are in the map, so rows never drawn are not changed here.
		for(Map.Entry<Integer, ImageView> entry: localecodeMap.entrySet()) {
			if(entry.getKey() == position) {
				localecodeMap.get(position).setImageResource(R.drawable.check_icon);
				localecodeMap.get(position).setVisibility(View.VISIBLE);
			}else {
				localecodeMap.get(entry.getKey()).setVisibility(View.GONE);
			}
		}
		/*
		 * After modify attributes on the row populateLocalesList
		 * then call notifyDataSetChanged(); to update changes on
		 * the list
		 */
		notifyDataSetChanged();
	}
	
	/**
	 * This method will set the default selected language on the
	 * {@link android.widget.ListView}
	 */
	private void setLanguage() {
		for(Map.Entry<Integer, ImageView> entry: localecodeMap.entrySet()) {
			// Unboxes the tag set in populateLocalesList; any row without an int tag would throw
			// here.
			if((int)entry.getValue().getTag() == mFragment.mLocaleId) {
				entry.getValue().setImageResource(R.drawable.check_icon);
				entry.getValue().setVisibility(View.VISIBLE);
			}else {
				entry.getValue().setVisibility(View.GONE);
			}
		}
	} 

}
