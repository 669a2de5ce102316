/*
 * Shows a full-screen list of car brands with an extra "all brands" row at the top and sticky
 * letter headers, then reports the brand the user taps. The constructor inserts the extra row into
 * the passed list and builds a map from list position to section letter. It then gives that map to
 * StickyHeaderDecoration and the same list to BrandAdapter, so headers line up with rows only
 * while the list stays unchanged. A tap closes the popup first, then calls the listener set
 * through setOnBrandSelectedListener, if one is set.
 */
package com.nortalix.djcars.ui.popup;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarBrand;
import com.nortalix.djcars.ui.decoration.StickyHeaderDecoration;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;
import com.nortalix.djcars.util.DensityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BrandSelectionPopup extends DimPopupWindow{

    /**
     * Callback for the tapped row; the item may be the inserted row whose brand id is 0.
     */
    public interface OnBrandSelectedListener {
        void onBrandSelected(CarBrand item);
    }

    private OnBrandSelectedListener listener;
    private final RecyclerView recyclerView;
    /**
     * Keys are adapter positions where a new first letter starts; LinkedHashMap keeps them in
     * insertion order, which here is ascending position.
     */
    private LinkedHashMap<Integer, String> sectionLetters = new LinkedHashMap<>();
    private List<CarBrand> brands = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public BrandSelectionPopup(Context context, List<CarBrand> brands) {
        super(context);
        // The caller's list is kept and modified in place, so it grows by one entry.
        this.brands = brands;
        // 添加品牌不限
        CarBrand allBrand = new CarBrand();
        allBrand.setBrandName(context.getString(R.string.post_all_brand));
        // Brand id 0 marks the "all brands" choice; its first letter is set to the same label
        // text, so it forms a header section of its own.
        allBrand.setBrandId(0L);
        allBrand.setFirstLetter(context.getString(R.string.post_all_brand));
        this.brands.add(0, allBrand);
        // Runs after the extra row is inserted, so position 0 maps to the "all brands" section and
        // every real brand's position is shifted by one.
        buildSectionIndex();

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        StickyHeaderDecoration decoration = new StickyHeaderDecoration(context, sectionLetters);
        decoration.setTextColor(R.color.text_color_gray_75);
        decoration.setTextPaddingLeft(DensityUtils.dpToPx(context, -40));
        decoration.setHeaderHeight(DensityUtils.dpToPx(context, 48));
        decoration.setTextSize((float) context.getResources().getDimensionPixelSize(R.dimen.text_size_16));

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new BrandAdapter(this.brands));
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Dismisses before notifying, so anything the listener opens appears after this
                // popup has closed.
                dismiss();
                if (listener != null) {
                    listener.onBrandSelected((CarBrand) adapter.getItem(position));
                }
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(recyclerView);
    }

    /**
     * Walks the list once and records each position whose first letter differs, ignoring case,
     * from the previous row; for letters [all, A, a, B] the map becomes {0: all, 1: A, 3: B}. Rows
     * must already be grouped by first letter, or one letter yields several sections.
     */
    private void buildSectionIndex() {
        if (brands.size() == 0) {
            return;
        }
        addSection(0, brands.get(0).getFirstLetter());
        for (int i = 1; i < brands.size(); i++) {
            if (!brands.get(i - 1).getFirstLetter().equalsIgnoreCase(brands.get(i).getFirstLetter())) {
                addSection(i, brands.get(i).getFirstLetter());
            }
        }
    }

    private void addSection(int index, String letter) {
        sectionLetters.put(index, letter);
    }

    public void setOnBrandSelectedListener(BrandSelectionPopup.OnBrandSelectedListener listener) {
        this.listener = listener;
    }

    private class BrandAdapter extends BaseQuickAdapter<CarBrand, BaseViewHolder> {

        public BrandAdapter(List<CarBrand> list) {
            super(R.layout.item_selection, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, CarBrand item) {
            bindBrand(helper, item);
        }

        protected void bindBrand(BaseViewHolder helper, CarBrand item) {
            helper.setText(R.id.name_tv, item.getBrandName());
            // The 56dp left padding is set on every bind, so a recycled row view always gets it.
            helper.getView(R.id.name_tv).setPadding(DensityUtils.dpToPx(helper.getConvertView().getContext(),56),
                    0, 0, 0);
        }
    }
}
