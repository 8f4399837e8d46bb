/*
 * Keeps one AllPayMethodsAdapter for its whole life, built in the constructor, and builds a new
 * full-screen view on each showWindow. showWindow adds a dimmed layer with the list pinned to the
 * bottom through XinydUtils.addWindow, and closeWindow removes the last view built. A row tap
 * passes its position and the caller's listener to the adapter, which decides what to report. The
 * window hands itself to the adapter as its onControlWindowListener; onClosed hides the view and
 * onOpened shows it again.
 */
package com.bravalio.platform.android.pay.vertical;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.vertical.adapter.AllPayMethodsAdapter;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;

/**
 * All pay methods of a region, listed over the game. A row tap goes to the adapter's
 * changeSelected; the window hides while a tip window is over it. A tap beside the list closes it.
 */
public class AllPayMethodsWindow implements PayConstant.onControlWindowListener {

    public interface onChangeDefaultPayMethodsListener {
        /** The reordered default methods, or null when a group only opened or closed. */
        void onChanged(ArrayList<PayMethod> list);
    }

    private Activity mActivity;
    /**
     * Null until showWindow runs, so showWindow has to come before closeWindow, onOpened and
     * onClosed.
     */
    private View mWindow;
    private AllPayMethodsAdapter mAdapter;
    private onChangeDefaultPayMethodsListener mOnChangeDefaultPayMethodsListener;

    public AllPayMethodsWindow(ArrayList<PayGroup> payGroups, ArrayList<PayMethod> defaultPayMethods,
                               String region, onChangeDefaultPayMethodsListener l) {
        mActivity = Constant.activity;
        mOnChangeDefaultPayMethodsListener = l;
        // Built once here; every list this window builds gets this same adapter, so showing the
        // window again keeps the adapter's state.
        mAdapter = new AllPayMethodsAdapter(payGroups, defaultPayMethods, region, this);
    }

    public void showWindow() {
        XinydUtils.addWindow(mActivity, createWindow());
    }

    private View createWindow() {
        RelativeLayout content = new RelativeLayout(mActivity);
        // 0x99000000 is black at alpha 0x99, which is 153, the same 60% dimming as the login
        // overlays.
        content.setBackgroundColor(0x99000000);
        // A tap on the dim area closes the window; the list lies on top of that area, so taps on
        // rows go to the list instead.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });

        ListView listView = new ListView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT height pinned to the bottom makes the list rise from below only as tall as
        // its rows, leaving dim area above it to tap.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        listView.setLayoutParams(params);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is passed with every tap instead of being stored in the adapter.
                mAdapter.changeSelected(position, mOnChangeDefaultPayMethodsListener);
            }
        });
        content.addView(listView);
        mWindow = content;
        return mWindow;
    }

    public void closeWindow() {
        // Removes only the view from the last showWindow.
        XinydUtils.removeWindow(mActivity, mWindow);
    }

    /** Shows the groups of another region. */
    public void changePayMethodsByRegion(ArrayList<PayGroup> payGroups, String region) {
        // Changes what the adapter shows; the list view on screen stays the same.
        mAdapter.changePayMethodsByRegion(payGroups, region);
    }

    /** A tip window has gone: the list comes back. */
    @Override
    public void onOpened() {
        mWindow.setVisibility(View.VISIBLE);
    }

    /** A tip window opens over the list: the list hides. */
    @Override
    public void onClosed() {
        // GONE hides the whole layer, dim background included, so only the tip window over it is
        // seen.
        mWindow.setVisibility(View.GONE);
    }
}
