/*
 * Lets the user pick a reason from a list loaded from the server, then report a post, a post
 * comment, a question or a question comment. onCreate reads the report target from the intent and
 * starts the request for the reason list. Each network callback only packs its outcome into a
 * Message for the inherited handler, and handleMessage does all the UI work. Picking a row in
 * CauseAdapter stores that cause's id in reportReason and enables the submit button. Tapping the
 * button sends the request that matches reportType and disables the button until a failure
 * re-enables it or a success finishes the activity.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ReportSentEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.GetReportContentTypeListApi;
import com.nortalix.djcars.remote.api.ReportPostCommentRequest;
import com.nortalix.djcars.remote.api.ReportPostRequest;
import com.nortalix.djcars.remote.api.ReportQuestionCommentRequest;
import com.nortalix.djcars.remote.api.ReportQuestionRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

@org.androidannotations.annotations.EActivity
public class ReportCauseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of the "report_type" intent extra. onClick treats any value other than TYPE_POST,
     * TYPE_COMMENT or TYPE_QUESTION the same as TYPE_QUESTION_COMMENT.
     */
    public static final int TYPE_POST = 0;
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_QUESTION = 2;
    public static final int TYPE_QUESTION_COMMENT = 3;

    @org.androidannotations.annotations.ViewById(R.id.report_list_view)
    ListView reportListView;
    @org.androidannotations.annotations.ViewById(R.id.report_btn)
    TextView reportButton;

    /**
     * Message.what codes that tell handleMessage which callback sent a message; they only need to
     * differ from one another.
     */
    private static final int MSG_CAUSES_LOADED = 0xa;
    private static final int MSG_CAUSES_FAILED = 0xb;
    private static final int MSG_REPORT_SUCCESS = 0xc;
    private static final int MSG_REPORT_FAILED = 0xd;
    /**
     * Backing list shared with the adapter by reference. addCauses appends to it, so it grows if
     * causes are loaded more than once.
     */
    private List<SelectType> causes = new ArrayList<SelectType>();
    private PagedList<SelectType> causesResult = new PagedList<SelectType>();
    /**
     * postBarId, postId and commentId are filled only for post and comment reports; question
     * reports read their ids from the intent at send time.
     */
    private int postBarId;
    private long postId;
    private long commentId;
    /**
     * Id of the chosen SelectType. It stays 0 until a row is picked, so a report sent before any
     * choice carries reason 0.
     */
    private int reportReason;
    private int reportType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_report_cause);
        // Must come after setContentView, because readReportTarget sets the title, wires the
        // button and starts the load whose result fills the list.
        readReportTarget();
    }

    private void readReportTarget() {
        titleView.setText(R.string.report_btn_tv);
        // A missing extra falls back to TYPE_POST.
        reportType = getIntent().getExtras().getInt("report_type", TYPE_POST);

        if (reportType == TYPE_POST) {
            postBarId = getIntent().getExtras().getInt("postBarId");
            postId = getIntent().getExtras().getLong("postId");
        } else if (reportType == TYPE_COMMENT) {
            postBarId = getIntent().getExtras().getInt("postBarId");
            postId = getIntent().getExtras().getLong("postId");
            commentId = getIntent().getExtras().getLong("commentId");
        }


        reportButton.setOnClickListener(this);

        loadCauses();
    }


    private void loadCauses() {
        showLoading(false);
        // Both callbacks hand their result to handler instead of touching views, so the list and
        // any error are shown from handleMessage.
        new GetReportContentTypeListApi().send(new ResponseCallback<PagedList<SelectType>>() {
            @Override
            public void onSuccess(PagedList<SelectType> result) {
                handleCauses(result);
            }

            public void handleCauses(PagedList<SelectType> result) {
                Message message = Message.obtain();
                message.what = MSG_CAUSES_LOADED;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_CAUSES_FAILED;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 举报帖子
     */
    protected void reportPost(int reason) {
        showLoading(false);
        // Same flow as every report here: show loading, build the request from fields read in
        // readReportTarget plus the chosen reason, and turn the outcome into MSG_REPORT_SUCCESS or
        // MSG_REPORT_FAILED.
        ReportPostRequest reportRequest = new ReportPostRequest();
        reportRequest.getTypedParam().setPostBarId(postBarId);
        reportRequest.getTypedParam().setPostId(postId);
        reportRequest.getTypedParam().setReportReason(reason);
        reportRequest.send(new ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_FAILED;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 举报评论
     */
    protected void reportComment(int reason, long commentId1) {
        showLoading(false);
        ReportPostCommentRequest request = new ReportPostCommentRequest();
        request.getTypedParam().setPostBarId(postBarId);
        request.getTypedParam().setPostId(postId);
        // Uses the commentId1 argument, which onClick fills from the commentId field read from the
        // intent.
        request.getTypedParam().setCommentId(commentId1);
        request.getTypedParam().setReportReason(reason);
        request.send(new ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_FAILED;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }


    private void addCauses(List<SelectType> result) {
        causes.addAll(result);
        showCauses();
    }

    private void showCauses() {
        // A new adapter is made on each call, so the selection state kept in the adapter starts
        // again at -1.
        CauseAdapter adapter = new CauseAdapter(this, causes, R.layout.report_cause_item);
        reportListView.setAdapter(adapter);
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, unknown ones included, so the loading indicator started by
        // showLoading is hidden whatever the outcome.
        dismissLoading();
        switch (msg.what) {
            case MSG_CAUSES_LOADED:
                causesResult = (PagedList<SelectType>) msg.obj;
                // An empty list leaves causes unchanged and sets no adapter on the list view.
                if (causesResult.list.size() > 0) {
                    addCauses(causesResult.list);
                }
                break;
            case MSG_CAUSES_FAILED:
                showServerError((Exception) msg.obj);
                break;
            case MSG_REPORT_SUCCESS:
                showToastById(R.string.report_success);
                reportButton.setEnabled(true);
                // The ReportSentEvent is posted before finish(), while the activity still exists.
                de.greenrobot.event.EventBus.getDefault().post(new ReportSentEvent());
                finish();
                break;
            case MSG_REPORT_FAILED:
                showRequestError((Exception) msg.obj);
                // Re-enables the button so the user can retry after a failed report.
                reportButton.setEnabled(true);
                break;
            default:
                break;
        }
        // Each message is passed on to the base class after the local handling.
        return super.handleMessage(msg);
    }

    @Override
    public void onClick(View v) {
        // Only the report button registers this listener, in readReportTarget.
        if (v.getId() == R.id.report_btn) {
            if (reportType == TYPE_POST) {
                reportPost(reportReason);
                reportButton.setEnabled(false);
            } else if (reportType == TYPE_COMMENT) {
                reportComment(reportReason, commentId);
                reportButton.setEnabled(false);
            } else if (reportType == TYPE_QUESTION) {
                reportQuestion();
                reportButton.setEnabled(false);
            } else {
                // Reached for TYPE_QUESTION_COMMENT and for any report type that is not
                // recognized.
                reportQuestionComment();
                reportButton.setEnabled(false);
            }
        }
    }

    private void reportQuestion() {
        showLoading(false);
        ReportQuestionRequest reportRequest = new ReportQuestionRequest();
        // The ids and the "type" extra come straight from the intent, and a missing extra becomes
        // 0.
        reportRequest.getTypedParam().setQuestionerId(getIntent().getLongExtra("questionerId", 0));
        reportRequest.getTypedParam().setQuestionId(getIntent().getLongExtra("questionId", 0));
        reportRequest.getTypedParam().setReportReason(reportReason);
        reportRequest.getTypedParam().setType(getIntent().getIntExtra("type", 0));
        reportRequest.send(new ResponseCallback<Object>() {

            @Override
            public void onSuccess(Object result) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_FAILED;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Reports a comment on a question.
     */
    private void reportQuestionComment() {
        showLoading(false);
        ReportQuestionCommentRequest request = new ReportQuestionCommentRequest();
        // Like reportQuestion, but it also sends the comment id from the intent, with 0 if that
        // extra is absent.
        request.getTypedParam().setQuestionerId(getIntent().getLongExtra("questionerId", 0));
        request.getTypedParam().setQuestionId(getIntent().getLongExtra("questionId", 0));
        request.getTypedParam().setCommentId(getIntent().getLongExtra("commentId", 0));
        request.getTypedParam().setReportReason(reportReason);
        request.getTypedParam().setType(getIntent().getIntExtra("type", 0));
        request.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_SUCCESS;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_REPORT_FAILED;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void highlightSubmit() {
        // Gives the button its active look and enables it. It is called on every pick, so calling
        // it again has no further effect.
        reportButton.setTextColor(getResources().getColor(R.color.common_front_color));
        reportButton.setEnabled(true);
        reportButton.setBackgroundResource(R.drawable.common_circle_bg_main_color_true);
    }

    /**
     * Shows each SelectType's content beside a radio button. The buttons are not in a group, so
     * single choice is kept by hand: selectedId holds the position of the checked row, and each
     * button's view id is set to its position so that the previous button can be found through the
     * activity.
     */
    private class CauseAdapter extends BaseAdapter {

        private List<SelectType> causes;
        private LayoutInflater inflater;
        private Activity activity;

        public CauseAdapter(Activity context, List<SelectType> causes, int layoutId) {
            this.causes = causes;
            this.activity = context;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getCount() {
            return causes.size();
        }

        @Override
        public Object getItem(int position) {
            return causes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position; the cause's own id is read through getId in the
            // click handlers.
            return position;
        }

        /**
         * -1 means no row has been chosen yet.
         */
        private int selectedId = -1;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.report_cause_item, parent, false);
                holder = new ViewHolder();
                holder.reportName = (TextView) convertView.findViewById(R.id.reportName);
                holder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.report_item);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final SelectType cause = (SelectType) getItem(position);
            // Setting the view id to the position makes this button reachable through
            // activity.findViewById(selectedId) when another row gets checked.
            holder.radioButton.setId(position);
            // The listener is set before the setChecked calls below, so a recycled view reports
            // state changes with its new position. For example, with row 0 checked, checking row 2
            // finds the button with id 0, unchecks it and sets selectedId to 2. The unchecking
            // then reaches row 0's listener with isChecked false, which changes nothing.
            holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (selectedId != -1) {
                            RadioButton temp = (RadioButton) activity.findViewById(selectedId);
                            if (temp != null) {
                                temp.setChecked(false);
                            }
                        }
                        selectedId = buttonView.getId();
                    }
                }
            });

            // When a recycled view is bound to the chosen position, the check is restored. If the
            // button was not already checked, the reason and the button state are applied again.
            // Every other position is unchecked so that a recycled view does not show a stale
            // check.
            if (position == selectedId) {
                if (holder.radioButton.isChecked()) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(true);
                    reportReason = cause.getId();
                    highlightSubmit();
                }
            } else {
                holder.radioButton.setChecked(false);
            }
            final ViewHolder holderRef = holder;
            // A direct tap on the radio button has already run onCheckedChanged by the time this
            // runs, so only the reason and the submit button still need setting.
            holder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holderRef.radioButton.isChecked()) {
                        reportReason = cause.getId();
                        highlightSubmit();
                    }

                }
            });

            holder.reportName.setText(cause.getContent());

            // Tapping anywhere on the row checks its button, which runs the single-choice logic
            // above, and records this cause as the reason.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    holderRef.radioButton.setChecked(true);
                    reportReason = cause.getId();
                    highlightSubmit();
                }
            });

            return convertView;
        }

        /**
         * Keeps the row's child views in the convertView tag, so recycled rows skip the
         * findViewById lookups.
         */
        private class ViewHolder {
            TextView reportName;
            RadioButton radioButton;
            RelativeLayout itemLayout;
        }
    }


}
