/*
 * Adapter for cover cards that builds each card in code: a white FrameLayout with a center-cropped
 * picture as child 0 and a cross button at the top end as child 1. Binding loads the series logo
 * into the picture and tags the cross with the card's position. The page's deleteCarModel then
 * reads that tag to know which entry to remove. Cards are recycled, so the tag is rewritten on
 * every bind.
 */
package com.nortalix.djcars.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.ui.page.MyCarSeriesAttentionPage;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.ArrayList;

/**
 * Cover cards of the followed car series for a CoverFlowView: the series picture with a remove
 * button that hands the card's position (its tag) to the page.
 */
public class CarSeriesAdapter2 extends BaseAdapter {
    private final ArrayList<CarSeries> seriesList;
    private final MyCarSeriesAttentionPage page;

    public CarSeriesAdapter2(ArrayList<CarSeries> seriesList, MyCarSeriesAttentionPage page) {
        this.seriesList = seriesList;
        this.page = page;
    }

    public int getDataCount() {
        // Returns the same size as getCount.
        return seriesList.size();
    }

    @Override
    public int getCount() {
        return seriesList.size();
    }

    @Override
    public CarSeries getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout card = (FrameLayout) convertView;
        if (card == null) {
            // dp to pixels; at density 2 the picture is 400 by 300 px.
            float dp = page.getResources().getDisplayMetrics().density;
            card = new FrameLayout(page);
            card.setBackgroundColor(Color.WHITE);
            ImageView image = new ImageView(page);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            card.addView(image, new FrameLayout.LayoutParams((int) (200 * dp), (int) (150 * dp)));
            TextView remove = new TextView(page);
            remove.setText("\u2715");
            remove.setPadding((int) (8 * dp), (int) (4 * dp), (int) (8 * dp), (int) (4 * dp));
            // Set once when the card is made; the position is read from the tag at click time, so
            // a recycled card still reports its current position.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.deleteCarModel(v);
                }
            });
            card.addView(remove, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        // Children are read by index, so the picture must stay child 0 and the cross child 1.
        ImageLoadUtils.loadUrl(page, getItem(position).getSeriesLogo(), (ImageView) card.getChildAt(0));
        card.getChildAt(1).setTag(position);
        return card;
    }
}
