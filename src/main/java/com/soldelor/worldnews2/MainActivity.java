/*
 * Hosts three swipeable pages under a tab strip: position 0 holds tab1, position 1 holds tab2 and
 * any other position holds tab3. TAB_TITLES sets both the page count and the tab labels, so adding
 * a title adds a page that the default case fills with tab3.
 */
package com.soldelor.worldnews2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Start screen: tabs over the two grids of news sources (tab1, tab2) and the live page (tab3).
 */
public class MainActivity extends AppCompatActivity {
    private static final String[] TAB_TITLES = {"News", "World", "Live"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new tab1();
                    case 1:
                        return new tab2();
                    default:
                        return new tab3();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TAB_TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }
}
