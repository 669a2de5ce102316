/*
 * Draws a thin gray divider under each visible brand row whose next brand shares its first letter,
 * compared ignoring case, so lines separate rows within one letter group but not where the letter
 * changes. The brand list is held by reference and indexed by adapter position, so its order and
 * size must match the adapter's.
 */
package com.nortalix.djcars.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.util.DensityUtils;

import java.util.List;

public class BrandDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int indent;
    private final List<CarBrand> brands;

    public BrandDividerDecoration(Context context, List<CarBrand> brands) {
        divider = context.getResources().getDrawable(R.drawable.divider_gray);
        // Dividers start 80dp in from the list's left padding, so the leading part of each row has
        // no line.
        indent = DensityUtils.dpToPx(context, 80.0F);
        this.brands = brands;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft() + indent;
        int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewAdapterPosition();
            // Rows without an adapter position, and the last brand, get no divider; e.g. brands
            // "Audi, Alfa, BMW" draw one line, under position 0 only.
            if (position != RecyclerView.NO_POSITION && position + 1 < brands.size() &&
                    brands.get(position + 1).getFirstLetter().equalsIgnoreCase(brands.get(position).getFirstLetter())) {
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

}
