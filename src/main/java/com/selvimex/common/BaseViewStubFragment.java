/*
 * Base fragment that inflates a shared shell layout holding a ViewStub, a back-arrow label drawn
 * with a bundled font, and a progress bar. It then fills the stub with the layout that the
 * subclass names. After the stub is inflated, the subclass hook runs and afterViewStubInflated
 * hides the progress bar and sets mHasInflated. setUserVisibleHint repeats that sequence only
 * while a stub is held and not yet inflated. onDetach clears both the flag and the stub.
 */
package com.selvimex.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selvimex.androidutils.R;

public abstract class BaseViewStubFragment extends Fragment  {

	private boolean mHasInflated = false;
	private ViewStub mViewStub;
	private Bundle mSavedInstanceState;
	private TextView mBackArrow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflatedView = inflater.inflate(R.layout.fragment_viewstub, container, false);
		mViewStub = (ViewStub) inflatedView.findViewById(R.id.fragmentViewStub);
        mBackArrow = (TextView)inflatedView.findViewById(R.id.base_back_btn_text);
        Typeface arrowFontFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");
        mBackArrow.setTypeface(arrowFontFace);
		// The layout resource must be set before inflate(), or the stub has nothing to inflate.
		mViewStub.setLayoutResource(getViewStubLayoutResource());
        mSavedInstanceState = savedInstanceState;
        onCreateViewAfterViewStubInflated(mViewStub.inflate(), mSavedInstanceState);
        afterViewStubInflated(inflatedView);
		return inflatedView;
	}

	protected abstract int getViewStubLayoutResource();

	protected abstract void onCreateViewAfterViewStubInflated(View inflatedView, Bundle savedInstanceState);

	protected void afterViewStubInflated(View baseView) {
		mHasInflated = true;
		if (baseView != null) {
			baseView.findViewById(R.id.inflateProgressbar).setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ViewStub.inflate() works only once per stub, so mHasInflated guards against a second
		// call.
		if (isVisibleToUser && mViewStub != null && !mHasInflated) {
			onCreateViewAfterViewStubInflated(mViewStub.inflate(), mSavedInstanceState);
			afterViewStubInflated(getView());
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mHasInflated = false;
		mViewStub = null;
	}
}
