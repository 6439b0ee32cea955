/*
 * Hosts three settings pages, General, Display and Font, in a swipeable pager with a tab strip.
 * onCreate reads the "flgbool" extra, calls setupViewPager to fill a SettingsPagerAdapter, then
 * links the TabLayout, which takes its labels from the adapter's page titles. Back and the toolbar
 * arrow both finish with a slide transition, and the menu offers share and rate.
 */
package photovideo.myphotokeyboard.mygujaratikeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.mygujaratikeyboard.settings.DisplaySettingsFragment;
import photovideo.myphotokeyboard.mygujaratikeyboard.settings.FontSettingsFragment;
import photovideo.myphotokeyboard.mygujaratikeyboard.settings.GeneralSettingsFragment;

public class GKSettingActivity extends AppCompatActivity {

    private Activity activity;
    private boolean launchedWithFlag;
    TabLayout tabLayout;
    ViewPager viewPager;
    SettingsPagerAdapter pagerAdapter;

    /**
     * Fragments are added in tab order, so General is page 0, Display 1 and Font 2; the adapter
     * must be set before setupWithViewPager in onCreate builds the tabs from it.
     */
    private void setupViewPager(ViewPager pager) {
        pagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new GeneralSettingsFragment(), "General");
        pagerAdapter.addFragment(new DisplaySettingsFragment(), "Display");
        pagerAdapter.addFragment(new FontSettingsFragment(), "Font");
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed(){
        finish();
        overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedinstancestate)
    {
        super.onCreate(savedinstancestate);
        setContentView(R.layout.gk_setting_activity);
        activity = this;
        // getExtras returns null when the starting intent carries no extras, so this screen must
        // be started with at least one extra or the next line throws.
        Bundle bundle = getIntent().getExtras();
        launchedWithFlag = bundle.getBoolean("flgbool", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        assert toolbar != null;
        toolbar.setNavigationOnClickListener(new SettingsNavigationListener());
        setTitle("");
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText(getString(R.string.keyboard_setting));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, 1, 0, getResources().getString(R.string.action_share)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, 2, 0, getResources().getString(R.string.action_rate)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean flag = true;
        switch (menuitem.getItemId()) {
            case 1:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/*");
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux +"https://play.google.com/store/apps/details?id=" + activity.getPackageName()+" \n\n";
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(intent, "Choose one"));
                    flag = true;
                } catch(Exception ignored) {

                }
                break;

            case 2:
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName()));
                    startActivity(intent);
                    flag = true;
                } catch(ActivityNotFoundException _ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                    startActivity(intent);
                    flag = true;
                }
                break;

            default:
                flag = super.onOptionsItemSelected(menuitem);
                break;
        }
        return flag;
    }

    /**
     * Keeps fragments and titles in two lists filled together by addFragment, so index i names the
     * same page in both; getCount follows the fragment list.
     */
    public class SettingsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SettingsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return titles.get(index);
        }
    }

    /**
     * Closes the screen on the toolbar arrow with the same slide transition as back.
     */
    class SettingsNavigationListener implements View.OnClickListener {

        SettingsNavigationListener(){
            super();
        }

        @Override
        public void onClick(View view){
            finish();
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.slide_out_left_activity);
        }
    }
}
