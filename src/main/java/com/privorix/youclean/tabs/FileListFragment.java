/*
 * Displays the file tab page of the trash pager by inflating fragment_file_item; it adds no
 * behavior of its own.
 */
package com.privorix.youclean.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privorix.youclean.R;

public class FileListFragment extends Fragment {
    public FileListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView =  inflater.inflate(
                R.layout.fragment_file_item, container, false);
        return rootView;
    }
}
