/*
 * Shows the first activation screen: a list offering VisionLink activation and control box TCC
 * activation, built by CommonUtils.make_list_view_with_custom_linear_layouts from the inflated
 * layout, whose returned view becomes the fragment's view. The broadcast hooks called in onResume
 * and onPause have empty bodies, so the receiver is never registered.
 */
package com.selvimex.iot.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.selvimex.iot.R;
import com.selvimex.iot.common.CommonUtils;

import java.util.ArrayList;

public class SNM940ActivationFragment_1 extends Fragment {

    public static final String TAG = "SNM940ActivationFragment";
    /**
     * Starts false, and nothing in this class changes it.
     */
    public boolean device_detected = false;

    // Progress dialog
    private ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //set up the animation
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.animator.fade_anim);

        //names of data to be put into the lines
        String[] names = new String[]{"Component"};

        //the location for where each piece of data should be put on the line.
        int[] ids = {R.id.textView1};

        // Both labels go into one array, which becomes the only element of vals and is paired with
        // the single key in names and the single id in ids.
        String[] s = {"SNM940 VisionLink Activation", "Control Box TCC Activation"};
        ArrayList vals = new ArrayList<String[]>();
        vals.add(s);

        final int layout = R.layout.snm940_activation_screen_1;
        final int list_item_layout = R.layout.snm940_screen_1_listview_item;
        View v = inflater.inflate(layout, container, false);
        ListView lv = (ListView) v.findViewById(R.id.listView1);
        // The view returned by the helper, not v itself, becomes the fragment's view, and
        // "screen_1" is passed along to identify this screen.
        return CommonUtils.make_list_view_with_custom_linear_layouts(v, lv, "screen_1", inflater, container, savedInstanceState, layout, list_item_layout, names, vals, ids, anim);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerBR in onResume; both bodies are empty, so nothing is registered or
        // released.
        unregisterBRs();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBR();
    }

    /**
     * Its onReceive does nothing, and registerBR never registers it.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    private void registerBR() {

    }

    private void unregisterBRs() {

    }
}
