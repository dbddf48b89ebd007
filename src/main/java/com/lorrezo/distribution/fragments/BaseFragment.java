/*
 * Supplies subclasses with a title hook and a progress dialog in dialoge, which onCreateView
 * builds; subclasses must call super.onCreateView before showing it, and they inflate their own
 * layout.
 */
package com.lorrezo.distribution.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.distribution.R;

public abstract class BaseFragment extends Fragment {

    protected Dialog dialoge;


    public abstract String getFragmentTitle();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialoge = new Dialog(getActivity(), R.style.progress_dialog);
        dialoge.setContentView(R.layout.dialog);
        dialoge.setCancelable(true);
        dialoge.setCanceledOnTouchOutside(false);
        dialoge.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // Fragment's default returns null here, so subclasses supply the actual view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
