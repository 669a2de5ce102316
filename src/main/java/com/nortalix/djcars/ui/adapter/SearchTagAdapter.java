/*
 * Supplies tag suggestions to an autocomplete view. It queries the label search service from the
 * filter's worker thread, parses the response through a pluggable SuggestionParser, and publishes
 * the parsed list on the main thread. Each row shows the tag name with the first occurrence of the
 * query highlighted; a row with tag id -1 instead shows an add-label button and no highlight.
 * Tapping the row or that button passes the item currently at that position to the selection
 * listener.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.SearchLabelsApi;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.widget.SearchAutoCompleteView;
import com.nortalix.djcars.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends BaseAdapter implements Filterable {
    /**
     * Replaced wholesale by publishResults. Items must be TagPojo, because getView casts them.
     */
    private List<Object> tags = new ArrayList<>();
    private Context context;
    private SearchAutoCompleteView.SuggestionParser searchCallback;
    private SearchAutoCompleteView.OnSelectionListener tagListener;
    /**
     * Set in publishResults on the main thread and read in getView to highlight the matching part
     * of each name.
     */
    private String keyword;

    /**
     * If searchCallback is null, parsing throws inside performFiltering, where the error is logged
     * and no results are published.
     */
    public SearchTagAdapter(Context context, SearchAutoCompleteView.SuggestionParser searchCallback) {
        this.searchCallback = searchCallback;
        this.context = context;
    }

    public void setSearchCallback(SearchAutoCompleteView.SuggestionParser searchCallback) {
        this.searchCallback = searchCallback;
    }

    public void setTagListener(SearchAutoCompleteView.OnSelectionListener tagListener) {
        this.tagListener = tagListener;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_label_list, parent, false);
        }
        // Unchecked cast; whatever the parser returns must be TagPojo items.
        TagPojo tag = (TagPojo) tags.get(position);
        try {
            TextView nameView = (TextView) convertView.findViewById(R.id.name);
            String name = tag.getName();
            // Example: with name "Sport car" and keyword "car", startIndex is 6 and characters 6
            // to 9 are coloured. Only the first match is coloured.
            if (name.contains(keyword)) {
                int keywordLength = keyword.length();
                int startIndex = name.indexOf(keyword);
                Spannable span = new SpannableString(name);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5722")), startIndex, startIndex + keywordLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The span is built but not used for id -1 rows, so those rows show plain text.
                if (tag.getTagId() == -1) {
                    nameView.setText(name);
                } else {
                    nameView.setText(span);
                }
            } else {
                nameView.setText(name);
            }


            TextView addLabelView = (TextView) convertView.findViewById(R.id.add_label_tv);
            if (tag.getTagId() == -1) {
                addLabelView.setVisibility(View.VISIBLE);
            } else {
                addLabelView.setVisibility(View.GONE);
            }

            // The listener looks up tags when clicked, so it reads the list that is current at
            // click time rather than the one at bind time.
            addLabelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagListener != null) {
                        tagListener.onSelected(tags.get(position));
                    }
                }
            });

        } catch (Exception e) {
            // A binding error is logged and the row stays as far as binding got. The row click
            // below is still attached.
            Logger.error("display search tag result error:" + e.getMessage());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tagListener != null) {
                    tagListener.onSelected(tags.get(position));
                }
            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on every call, so each caller gets its own worker state.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint returns empty results, which publishResults treats as no
                // match.
                if (constraint != null) {
                    try {
                        // Runs on the filter's background thread, so the blocking network request
                        // does not stall the UI.
                        ArrayList<? extends Object> objects = searchTags(constraint.toString());
                        results.values = objects;
                        results.count = objects.size();
                    } catch (Exception e) {
                        Logger.error("perform filtering error:" + e.getMessage());
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Empty or failed searches keep the previous tags and keyword and only invalidate
                // the list.
                if (results != null && results.count > 0) {
                    tags = (List<Object>) results.values;
                    keyword = constraint.toString();
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    private ArrayList<? extends Object> searchTags(String charSequence) throws Exception {
        JSONObject response = requestTags(charSequence);
        return searchCallback.parse(response);
    }

    private JSONObject requestTags(String keyword) {
        SearchLabelsApi api = new SearchLabelsApi();
        api.getParams().setKeyword(keyword);
        // Requests at most 12 suggestions for each query.
        api.getParams().setCount(12);
        return api.execute();
    }
}
