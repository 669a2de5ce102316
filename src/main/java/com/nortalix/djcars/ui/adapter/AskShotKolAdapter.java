/*
 * Binds each KolUser row of a quick-adapter list: avatar with placeholder and error images, name,
 * introduction, reply count, a formatted price, and a role badge chosen by the isKol value. The
 * price text is registered as a child click target, so taps on it go to the adapter's child click
 * listener rather than to the item click.
 */
package com.nortalix.djcars.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.List;

public class AskShotKolAdapter extends BaseQuickAdapter {

    public AskShotKolAdapter(List data) {
        super(R.layout.item_ask_shot_kol, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are cast without a check, so the data list must hold only KolUser objects.
        KolUser kolUser = (KolUser) item;
        fillItem(helper, kolUser);
    }

    protected void fillItem(BaseViewHolder helper, KolUser kolUser) {
        ImageLoadUtils.loadUrlWithPlaceholderError(mContext, kolUser.getAvater(), (ImageView) helper.getView(R.id.iv_avatar), R.drawable.user_default, R.drawable.bg_error_pic);
        helper.setText(R.id.tv_name, kolUser.getName());
        helper.setText(R.id.tv_intro, kolUser.getIntroduction());
        helper.setText(R.id.tv_answer, String.format(mContext.getString(R.string.ask_shot_answer_count), kolUser.getReplyCount()));
        helper.setText(R.id.tv_price, String.format(mContext.getString(R.string.ask_shot_price), formatPrice(kolUser.getCash())));
        // Values 1 and 2 pick the large or the small badge. Any other value hides the badge, which
        // also clears a visible badge left over from a recycled row.
        switch (kolUser.getIsKol()) {
            case 1:
                helper.getView(R.id.iv_role).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.iv_role, R.drawable.ic_kol);
                break;
            case 2:
                helper.getView(R.id.iv_role).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.iv_role, R.drawable.ic_kol_small);
                break;
            default:
                helper.getView(R.id.iv_role).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_price);
    }

    /**
     * Keeps two decimals unless the second one is zero: 12.35 stays "12.35", 12.50 becomes "12.5",
     * and 12.00 becomes "12.0". Under a default locale whose decimal separator is not a dot, the
     * contains check fails and two decimals are kept.
     */
    private String formatPrice(float price) {
        String priceFormat = String.format("%.2f", price);
        if (!TextUtils.isEmpty(priceFormat)) {
            if (priceFormat.contains(".") && priceFormat.endsWith("0")) {
                priceFormat = String.format("%.1f", price);
            }
        }
        return priceFormat;
    }

}
