package com.nortalix.djcars.ui.page;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * A promoted question: the KOL question page over the "qa_promoted_detail" web page.
 */
@EActivity
public class QaPromotedDetailActivity extends QaKolDetailActivity {

    @AfterViews
    void initPromotedDetail() {
        initKolDetail();
    }

    @Override
    protected String getPageUri() {
        return "qa_promoted_detail";
    }
}
