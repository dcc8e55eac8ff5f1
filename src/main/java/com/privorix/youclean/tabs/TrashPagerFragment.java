/*
 * Hosts a two-tab pager of file and photo trash pages. onCreateView inflates the tab layout and
 * then calls initTabs, which pairs titles with fragments by index. It gives both lists to a
 * TabPagerAdapter on the child fragment manager and links the TabLayout to the ViewPager so the
 * tabs follow the pages.
 */
package com.privorix.youclean.tabs;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privorix.youclean.R;
import com.privorix.youclean.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrashPagerFragment extends Fragment {

    private View rootView;
    private List<String> titles = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;


    /**
     * Must run after rootView is inflated, since it looks up the pager and tab views inside it.
     */
    private void initTabs() {
        //tab集合
        titles.add(this.getString(R.string.file_trash_title));
        // Titles are appended, so the title list grows each time this method runs.
        titles.add(this.getString(R.string.pic_trash_title));

        viewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);

        fragments = new ArrayList<>();
        // Fragments and titles pair by index.
        fragments.add(new FileListFragment());
        fragments.add(new PhotoListFragment());
        //新建一个添加了Tabs的ViewPagerFragment适配器pagerAdapter
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view is not attached here; the fragment manager
        // attaches it after onCreateView returns.
        rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.fragment_trash_tabs, null);
        initTabs();
        return rootView;

    }
}
