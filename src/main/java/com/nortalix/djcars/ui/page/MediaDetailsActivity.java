/*
 * Shows the given media entries full screen in a ViewPager and lets the user tick pages into a
 * selection capped at maxSelectCount, returning that selection to the caller. onCreate reads the
 * start index, the entries and a preset selection from the intent, lets saved state override the
 * index and selection, then builds the views. The pager, check box and commit button share
 * selectedList and currentIndex: paging refreshes the counter and tick through updateIndicator,
 * while ticking edits selectedList and the commit label. Leaving by the system back, the back
 * arrow or commit puts the list under select_result with RESULT_OK.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.ImageFrag;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;

/**
 * Implements OnPageChangeListener so the title and check box follow paging; only onPageSelected
 * does any work.
 */
public class MediaDetailsActivity extends android.support.v7.app.AppCompatActivity implements ViewPager.OnPageChangeListener{

    private ImageView backButton;

    private TextView titleView;

    private ViewPager viewPager;

    private CheckBox checkBox;

    private TextView commitView;

    private LinearLayout checkLayout;

    private RelativeLayout toolbar;

    /**
     * Position of the page on screen; kept in step with the pager by onPageSelected and saved
     * across recreation.
     */
    private int currentIndex;

    /**
     * Entries shown by the pager, taken from the launching intent; an entry may end in an & suffix
     * that getItem strips before display.
     */
    private ArrayList<String> mediaUrls;

    /**
     * URLs the user has ticked; replaced by the intent's list in readIntentArgs, then by the saved
     * list if any, and returned as the result.
     */
    private ArrayList<String> selectedList = new ArrayList<>();

    /**
     * Cap on selectedList size: with 9 already ticked, ticking a tenth page is undone and a toast
     * is shown.
     */
    private int maxSelectCount = 9;

    private Context context;

    /**
     * Launches from the fragment's host activity, so the result arrives in that activity's
     * onActivityResult.
     */
    public static void start(Fragment fragment, int index, ArrayList<String> url, ArrayList<String> selectImages, int requestCode) {

        start(fragment.getActivity(), index, url, selectImages, requestCode);
    }

    /**
     * Packs the start page, all entries and the current selection under the keys that
     * readIntentArgs reads back.
     */
    public static void start(Activity context, int index, ArrayList<String> url, ArrayList<String> selectImages, int requestCode) {

        Intent intent = new Intent(context, MediaDetailsActivity.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("media_urls", url);
        intent.putStringArrayListExtra("media_selected_list", selectImages);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(R.style.Transparent_NoActionBar);
        setContentView(R.layout.activity_image_details);
        // setStatusBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        context = this;
        // Intent values are read first so that saved state, when present, overrides them: the page
        // and selection from before recreation win over the launch values.
        readIntentArgs();
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("index", currentIndex);
            ArrayList<String> savedSelection = savedInstanceState.getStringArrayList("media_selected_list");
            if (savedSelection != null) {
                selectedList = savedSelection;
            }
        }
        // initViews needs currentIndex and selectedList settled, because it positions the pager
        // and sets the commit label from them.
        initViews();
        // The page listener is added after setCurrentItem, so onPageSelected is not called for the
        // start page; this call fills its title and tick instead.
        updateIndicator(currentIndex);
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setImageResource(R.drawable.ic_go_back_new);
        titleView = (TextView) findViewById(R.id.title);
        commitView = (TextView) findViewById(R.id.commit);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        checkLayout = (LinearLayout) findViewById(R.id.check_ll);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(this);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The check box belongs to the page on screen, so its URL is looked up by the
                // pager's current position.
                int position = viewPager.getCurrentItem();
                String url = mediaUrls.get(position);
                if (((CheckBox) v).isChecked()) {
                    // The limit is checked before adding: with 9 ticked, the tenth tick is
                    // reverted and nothing is added.
                    if (selectedList.size() >= maxSelectCount) {
                        ((CheckBox) v).setChecked(false);
                        ToastUtils.showToastRes(context, R.string.msg_amount_limit);
                        return;
                    }
                    selectedList.add(url);

                } else {
                    // remove(Object) deletes the first equal string; unticking a URL that was
                    // never added leaves the list unchanged.
                    selectedList.remove(url);
                }

                if (selectedList == null || selectedList.size() <= 0) {
                    commitView.setText(R.string.action_done);
                    commitView.setEnabled(false);
                } else {
                    updateCommitButton();
                    commitView.setEnabled(true);
                }
            }
        });

        // Initial commit state for a selection passed in or restored: an empty list gives the
        // plain done text and a disabled button.
        if (selectedList == null || selectedList.size() <= 0) {
            commitView.setText(R.string.action_done);
            commitView.setEnabled(false);
        } else {
            updateCommitButton();
            commitView.setEnabled(true);
        }

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Commit goes through onBackPressed so the selection is returned the same way as
                // with the back button.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Read back in onCreate after readIntentArgs, so these values replace the intent's.
        outState.putInt("index", currentIndex);
        outState.putStringArrayList("media_selected_list", selectedList);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Only records the result; the activity is not finished on this path.
            returnResult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void returnResult() {

        // With a null list no result is set here, so the caller gets RESULT_CANCELED unless a
        // result was set before.
        if (selectedList != null){
            Intent data = new Intent();
            data.putStringArrayListExtra("select_result", selectedList);
            setResult(RESULT_OK, data);
        }
    }

    @Override
    public void onBackPressed() {

        // The result has to be set before super.onBackPressed finishes the activity, or it would
        // not reach the caller.
        returnResult();
        super.onBackPressed();
    }

    /**
     * Shows or hides the toolbar and the check row together, keyed on the check row's visibility;
     * public for callers outside this class.
     */
    public void toggleToolbar() {

        if (checkLayout.getVisibility() == View.VISIBLE) {
            checkLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        } else {
            checkLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the done text with the count in brackets, for example three selected entries give the
     * done text followed by (3), and enables the button.
     */
    private void updateCommitButton() {

        int count = 0;
        if (selectedList == null || selectedList.size() <= 0) {
            commitView.setText(R.string.action_done);
            commitView.setEnabled(false);
        } else {
            count = selectedList.size();
            commitView.setEnabled(true);
        }
        commitView.setText(String.format("%s(%d)", getString(R.string.action_done), count));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

        // Stored so onSaveInstanceState keeps the page being shown.
        currentIndex = position;
        updateIndicator(currentIndex);
    }

    private void updateIndicator(int position) {

        // setChecked does not fire the click listener, so syncing the tick leaves selectedList
        // untouched; the counter is one-based, so position 2 of 5 entries shows 3/5.
        String url = mediaUrls.get(position);
        checkBox.setChecked(selectedList.contains(url));
        titleView.setText((position + 1) + "/" + mediaUrls.size());
    }

    private void readIntentArgs() {

        currentIndex = getIntent().getIntExtra("index", 0);
        // An index of -1 is treated as the first page.
        if (currentIndex == -1) {
            currentIndex = 0;
        }
        mediaUrls = getIntent().getStringArrayListExtra("media_urls");
        // This replaces the field's initial empty list; when the extra is absent the field becomes
        // null.
        selectedList = getIntent().getStringArrayListExtra("media_selected_list");
    }

    /**
     * Builds one ImageFrag per entry in mediaUrls; the state adapter lets pages far from the
     * current one be destroyed and rebuilt through getItem.
     */
    class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

        ImagePagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            String url = mediaUrls.get(position);
            boolean isGif = false;

            // An entry may carry a "&1" suffix marking it as a gif
            if (url.contains("&")) {
                String full = url;
                // The split is at the last &: a.jpg&1 gives a.jpg with isGif true, and a.jpg&0
                // gives a.jpg with isGif false.
                int point = full.lastIndexOf("&");
                url = full.substring(0, point);
                isGif = full.substring(point + 1).equals("1");
            }

            return ImageFrag.newGifInstance(url, isGif);
        }

        @Override
        public int getCount() {

            return mediaUrls.size();
        }
    }
}
