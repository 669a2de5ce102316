/*
 * ListView adapter for car brands. Each row is a letter header above a name line, and the header
 * shows only on the first brand of its letter. getView finds that first position by calling
 * getPositionForSection, which scans from the top, so headers come out right only when brands
 * sharing a letter sit together in the list. Brands with no first letter fall under "#", and
 * updateList swaps the list and redraws it.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarBrand;

import java.util.List;

/**
 * Car brands sorted by first letter; the first brand of each letter carries the letter as a
 * header. A letter bar jumps to a letter through getPositionForSection.
 */
public class BrandListAdapter extends BaseAdapter {
    private final Context context;
    private List<CarBrand> brands;

    public BrandListAdapter(Context context, List<CarBrand> brands) {
        this.context = context;
        this.brands = brands;
    }

    public void updateList(List<CarBrand> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows nothing instead of failing.
        return brands == null ? 0 : brands.size();
    }

    @Override
    public CarBrand getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static String letterOf(CarBrand brand) {
        String letter = brand.getFirstLetter();
        // A null or empty letter becomes "#", so the charAt(0) calls below never run on an empty
        // string.
        return TextUtils.isEmpty(letter) ? "#" : letter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            TextView header = new TextView(context);
            // 8dp in pixels; at density 2 pad is 16, giving header padding of 32, 8, 16 and 8.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            header.setPadding(2 * pad, pad / 2, pad, pad / 2);
            header.setBackgroundColor(0xFFF5F5F5);
            row.addView(header);
            // getView reads the header as child 0, so it must be added before the inflated row.
            row.addView(LayoutInflater.from(context).inflate(R.layout.item_selection, row, false));
        }
        CarBrand brand = getItem(position);
        TextView header = (TextView) row.getChildAt(0);
        // Example with letters A, A, B: position 1 looks up A, whose first position is 0, so its
        // header hides; position 2 is the first B, so its header shows.
        boolean first = position == getPositionForSection(letterOf(brand).charAt(0));
        header.setVisibility(first ? View.VISIBLE : View.GONE);
        header.setText(letterOf(brand));
        ((TextView) row.findViewById(R.id.name_tv)).setText(brand.getBrandName());
        return row;
    }

    /**
     * Position of the first brand whose first letter is {@code section} (any case), or -1.
     */
    public int getPositionForSection(char section) {
        for (int i = 0; i < getCount(); i++) {
            // Case is ignored, so brands starting with "a" and "A" share one header.
            if (Character.toUpperCase(letterOf(getItem(i)).charAt(0)) == Character.toUpperCase(section)) {
                return i;
            }
        }
        // Also -1 for an empty list, which getView never hits, since it runs only for existing
        // positions.
        return -1;
    }
}
