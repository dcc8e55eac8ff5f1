/*
 * Tab fragment that only shows the fragment_home layout.
 */
package com.privorix.youclean.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privorix.youclean.R;

public class HomeFragment extends Fragment {
    /**
     * A fragment needs a public no-argument constructor so the system can recreate it after a
     * configuration change or after the process is killed.
     */
    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
