/*
 * Binds each KolUser into an item_answer_invite row: avatar, name and introduction, an invite
 * button, and a role badge. The button's text, color and background follow the invited flag, and
 * the badge is chosen by the KOL level. BaseQuickAdapter calls convert for each row, which hands
 * off to bindAnswer so that a subclass can override the binding.
 */
package com.nortalix.djcars.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.List;

public class AnswerInviteAdapter extends BaseQuickAdapter<KolUser, BaseViewHolder> {

    public AnswerInviteAdapter(List<KolUser> data) {
        super(R.layout.item_answer_invite, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, KolUser item) {
        bindAnswer(holder, item);
    }

    protected void bindAnswer(BaseViewHolder viewHolder, KolUser kolUser) {
        // The avatar shows user_default while loading and bg_error_pic if the load fails.
        ImageLoadUtils.loadUrlWithPlaceholderError(mContext, kolUser.getAvater(),
                (ImageView) viewHolder.getView(R.id.iv_avatar), R.drawable.user_default,
                R.drawable.bg_error_pic);

        viewHolder.setText(R.id.tv_name, kolUser.getName());
        viewHolder.setText(R.id.tv_intro, kolUser.getIntroduction());

        // Any value other than 1 counts as not yet invited and gets the undo look.
        if (kolUser.getInvited() == 1) {
            viewHolder.setText(R.id.tv_invite, R.string.invite_tip_done);
            viewHolder.setTextColor(R.id.tv_invite,
                    ContextCompat.getColor(mContext, R.color.text_color_gray_bd));
            viewHolder.setBackgroundRes(R.id.tv_invite, R.drawable.bg_answer_invite_done);
        } else {
            viewHolder.setText(R.id.tv_invite, R.string.invite_tip_undo);
            viewHolder.setTextColor(R.id.tv_invite, ContextCompat.getColor(mContext, R.color.main_color));
            viewHolder.setBackgroundRes(R.id.tv_invite, R.drawable.bg_answer_invite_undo);
        }

        // Level 1 shows ic_kol and 2 shows ic_kol_small. Any other value hides the badge with
        // GONE, so a recycled row never keeps an earlier badge.
        switch (kolUser.getIsKol()) {
            case 1:
                viewHolder.getView(R.id.iv_role).setVisibility(View.VISIBLE);
                viewHolder.setImageResource(R.id.iv_role, R.drawable.ic_kol);
                break;
            case 2:
                viewHolder.getView(R.id.iv_role).setVisibility(View.VISIBLE);
                viewHolder.setImageResource(R.id.iv_role, R.drawable.ic_kol_small);
                break;
            default:
                viewHolder.getView(R.id.iv_role).setVisibility(View.GONE);
                break;
        }

        // Taps on the invite button go to the adapter's child-click listener rather than the row
        // click, so the host decides what inviting does.
        viewHolder.addOnClickListener(R.id.tv_invite);
    }
}
