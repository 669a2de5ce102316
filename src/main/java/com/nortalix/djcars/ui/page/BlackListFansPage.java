/*
 * Keeps the fans and friends lists in one container and swaps between them by hiding and showing.
 * shownFrag is the list that the tabs, edit mode and the black-list bar all act on. Edit mode
 * makes that list selectable and shows a bar with the number of checked users. Events from the
 * lists update the tab totals and the checked count. A tap on the bar sends the checked users'
 * uids to the black list, then removes those rows and leaves edit mode.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.RelationCountEvent;
import com.nortalix.djcars.event.FansCheckedChangedEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.AddToBlackListRequest;
import com.nortalix.djcars.remote.pojo.FanInfo;
import com.nortalix.djcars.ui.frag.FansListFrag;
import com.nortalix.djcars.ui.frag.FriendsListFrag;
import com.nortalix.djcars.ui.frag.base.PagedListFragment;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 我的粉丝: the fans and friends lists, each tab titled with its total. The edit item makes the shown
 * list selectable; the bar at the bottom counts the checked users and adds them to the black list.
 */
@EActivity
@OptionsMenu(R.menu.page_edit)
public class BlackListFansPage extends BaseActivity {

    /**
     * Shown only in edit mode; it shows the checked count and sends the checked users when tapped.
     */
    @ViewById(R.id.black_list_count_tv)
    TextView blackListCountTv;

    private TextView fansTab;
    private TextView friendsTab;
    private PagedListFragment fansFrag;
    private PagedListFragment friendsFrag;
    /**
     * Starts as the fans list; only showList changes it.
     */
    private PagedListFragment shownFrag;
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_my_fans);
        titleView.setText(getResString(R.string.title_my_fans));
        fansTab = (TextView) findViewById(R.id.fans_tab_tv);
        friendsTab = (TextView) findViewById(R.id.friends_tab_tv);
        // Both totals show 0 until a RelationCountEvent brings the server's count.
        fansTab.setText(getFormattedString(R.string.fans_tab_fans, 0));
        friendsTab.setText(getFormattedString(R.string.fans_tab_friends, 0));
        fansFrag = new FansListFrag();
        friendsFrag = new FriendsListFrag();
        // Both lists are added once and only hidden or shown afterwards, so each keeps its loaded
        // rows when the tabs switch.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fans_container, fansFrag)
                .add(R.id.fans_container, friendsFrag)
                .hide(friendsFrag)
                .commit();
        shownFrag = fansFrag;
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the fans tab selects the friends list.
                showList(v.getId() == R.id.fans_tab_tv ? fansFrag : friendsFrag);
            }
        };
        fansTab.setOnClickListener(tabListener);
        friendsTab.setOnClickListener(tabListener);
    }

    private void showList(PagedListFragment frag) {
        // A tap on the tab already shown changes nothing, and edit mode stays on.
        if (frag == shownFrag) {
            return;
        }
        // Leaving a list ends its edit mode.
        if (editMode) {
            // This runs before shownFrag changes, so the selection that is cleared and made
            // unselectable belongs to the list being left.
            toggleEditMode();
        }
        getSupportFragmentManager().beginTransaction().hide(shownFrag).show(frag).commit();
        shownFrag = frag;
    }

    @OptionsItem(R.id.menu_edit)
    void toggleEditMode() {
        editMode = !editMode;
        // The selection is cleared when entering edit mode and when leaving it, so the bar always
        // starts at 0.
        shownFrag.clearSelection();
        shownFrag.setSelectable(editMode);
        shownFrag.removeFooter();
        blackListCountTv.setVisibility(editMode ? View.VISIBLE : View.GONE);
        refreshBlackListCount();
    }

    private void refreshBlackListCount() {
        blackListCountTv.setText(getFormattedString(R.string.black_list_add, shownFrag.getSelectedCount()));
    }

    /**
     * Posted by the lists whenever a row is checked or unchecked.
     */
    public void onEventMainThread(FansCheckedChangedEvent event) {
        // Outside edit mode the bar is hidden, so changes to the checks are ignored.
        if (editMode) {
            refreshBlackListCount();
        }
    }

    /**
     * Type 0 carries the fans total and type 1 the friends total.
     */
    public void onEventMainThread(RelationCountEvent event) {
        // Any type other than 0 is treated as the friends total.
        if (event.type == 0) {
            fansTab.setText(getFormattedString(R.string.fans_tab_fans, event.totalCount));
        } else {
            friendsTab.setText(getFormattedString(R.string.fans_tab_friends, event.totalCount));
        }
    }

    @Click(R.id.black_list_count_tv)
    void onBlackListClick(View view) {
        List<FanInfo> selected = shownFrag.getSelectedItems();
        // With nothing checked, a tap on the bar sends nothing.
        if (selected.isEmpty()) {
            return;
        }
        long[] ids = new long[selected.size()];
        for (int i = 0; i < ids.length; i++) {
            // The uids are copied in the order of the selected list.
            ids[i] = selected.get(i).getUid();
        }
        showLoading(false);
        AddToBlackListRequest request = new AddToBlackListRequest();
        request.getAddToBlackListParam().setIds(ids);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                // The rows are removed before toggleEditMode, because toggling clears the
                // selection that removeSelected relies on.
                shownFrag.removeSelected();
                showToast(getResString(R.string.black_list_add_success));
                toggleEditMode();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                // On failure, edit mode and the checked rows stay, so the user can tap the bar
                // again.
                showServerError(e);
            }
        });
    }
}
