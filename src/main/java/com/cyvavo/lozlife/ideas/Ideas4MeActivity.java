/*
 * Lists the ideas owned by one user in a pull-to-refresh list that loads itself once the window
 * first gains focus. The user's id and name arrive as the "did" and "dname" intent extras. An
 * anonymous OnRefreshListener2 keeps the page number: pulling down replaces the list with page 1,
 * pulling up appends the next page, and each result decides whether pulling up stays enabled.
 * Tapping a row opens the detail screen, or login when no user is logged in. A long press offers a
 * report menu that leads to reportIdea, which sends the chosen cause to the server and shows the
 * outcome in a dialog.
 */
package com.cyvavo.lozlife.ideas;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;

import dialog.ReportDialog;

import util.TimeFormatter;

import adapters.UserIdeasAdapter;

public class Ideas4MeActivity extends BaseLaunchCheckActivity {

    /**
     * Created in onCreate with ownerId. The refresh tasks fill it and onActivityResult redraws it.
     */
    private UserIdeasAdapter adapter = null;
    private PullToRefreshListView listView = null;
    /**
     * Defaults to 0 when the "did" extra is missing, and is sent as the owner in every list
     * request.
     */
    private int ownerId = 0;
    /**
     * Set the first time the window gains focus, so the automatic refresh is posted at most once
     * per activity instance.
     */
    private boolean autoRefreshed = false;

    /**
     * Shows a dialog to pick a report cause, then sends it for the given idea with the logged-in
     * user's id and token. The request runs on AsyncTask.THREAD_POOL_EXECUTOR, so it does not wait
     * behind list loads queued with execute(). A false isResult shows the server's message in an
     * error dialog; otherwise a success dialog shows R.string.report_send_ok.
     */
    protected void reportIdea(final IdeasInfo info) {
        new ReportDialog(this).setTitleText(getString(R.string.report_title))
                .setMessageText(getString(R.string.report_tip))
                .setListener(new ReportDialog.ReportListener() {

            @Override
            public void onReportSelected(String cause) {
                // 发表举报
                final String theRootNotes = cause;

                AsyncTask<Integer, Integer, ReportTopic> task = new AsyncTask<Integer, Integer, ReportTopic>() {

                    @Override
                    protected ReportTopic doInBackground(Integer... params) {
                        return ProtocolManager.Ins().getReportIdeas(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(), info.getTopicId(), theRootNotes);
                    }

                    @Override
                    protected void onPostExecute(ReportTopic result) {
                        super.onPostExecute(result);
                        // When isAdded() is false the result is dropped and no dialog is shown.
                        if(!isAdded()){
                            return;
                        }
                        if (!result.isResult()){
                            // Each dialog is shown with an empty title first and then switched to
                            // its final type and text.
                            SweetAlertDialog dialog = new SweetAlertDialog(Ideas4MeActivity.this, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText("");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);

                            return;
                        }
                        SweetAlertDialog dialog = new SweetAlertDialog(Ideas4MeActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        dialog.setTitleText("");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.setTitleText(null).setContentText(getString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                };

                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen is opened with request code 403. The result code is ignored, so every
        // return from that screen redraws the rows with notifyDataSetChanged().
        if(requestCode == 403){
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas_me);

        ImageButton backBtn = (ImageButton)findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = getIntent();
                setResult(RESULT_CANCELED, data);

                Ideas4MeActivity.this.finish();
            }
        });

        TextView titleView = (TextView)findViewById(R.id.title);
        Intent intent = getIntent();
        ownerId = intent.getIntExtra("did", 0);

        String dname = intent.getStringExtra("dname");
        // A missing "dname" extra is formatted as the text null by String.format.
        dname = String.format("%s的IDEAS", dname);
        titleView.setText(dname);

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        ListView actualListView = listView.getRefreshableView();
        actualListView.setDividerHeight(0);

        final ILoadingLayout header = listView.getLoadingLayoutProxy(true, false);
        header.setPullLabel(getString(R.string.pull_down_refresh));
        header.setRefreshingLabel(getString(R.string.loading));
        header.setReleaseLabel(getString(R.string.release_to_refesh));
        header.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        ILoadingLayout endLayout = listView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel(getString(R.string.drop_up_load));
        endLayout.setRefreshingLabel(getString(R.string.loading));
        endLayout.setReleaseLabel(getString(R.string.release_to_loading));

        adapter = new UserIdeasAdapter(this, ownerId);

        // pageNum and pageSize belong to this listener and are shared by both directions. onPullUpToRefresh()
        // appends the next page and onPullDownToRefresh() reloads page 1.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // pageNum holds the last page number the server reported, not a local count. pageSize
            // 10 is both the request size and the threshold for turning pull-up off.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                AsyncTask<Integer, Integer, IdeasList> task = new AsyncTask<Integer, Integer, IdeasList>() {
                    @Override
                    protected IdeasList doInBackground(Integer... integers) {
                        // Requests the page after the last one loaded: with pageNum 1 this asks
                        // for page 2 of 10 ideas.
                        IdeasList result = ProtocolManager.Ins().getUserIdeasList(DataManager.Ins().getUserInfo().getUserId(), ownerId, pageNum + 1, pageSize);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(IdeasList ideasList) {
                        super.onPostExecute(ideasList);
                        // When isAdded() is false the task returns here, so onRefreshComplete() is
                        // not called for this result.
                        if(!isAdded()){
                            return;
                        }

                        // listView.onRefreshComplete() runs before the result check, so it is called on failure
                        // too.
                        listView.onRefreshComplete();
                        if(!ideasList.isResult()){
                            Toast.makeText(Ideas4MeActivity.this, ideasList.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        adapter.addItems(ideasList.getIdeas());

                        // A short page means the end was reached. With pageSize 10, a count of 7
                        // switches to PULL_FROM_START and turns pull-up off, while a count of 10
                        // keeps BOTH so another page can be pulled.
                        if(ideasList.getCount() < pageSize){
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else{
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // Taken from the response rather than incremented. A failed load returns
                        // before this line, so the next pull-up asks for the same page again.
                        pageNum = ideasList.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                };

                task.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                AsyncTask<Integer, Integer, IdeasList> task = new AsyncTask<Integer, Integer, IdeasList>() {
                    @Override
                    protected IdeasList doInBackground(Integer... integers) {
                        // Always requests page 1, whatever pageNum holds.
                        IdeasList result = ProtocolManager.Ins().getUserIdeasList(DataManager.Ins().getUserInfo().getUserId(), ownerId, 1, pageSize);

                        return result;
                    }

                    @Override
                    protected void onPostExecute(IdeasList ideasList) {
                        super.onPostExecute(ideasList);
                        if(!isAdded()){
                            return;
                        }

                        listView.onRefreshComplete();
                        if(!ideasList.isResult()){
                            Toast.makeText(Ideas4MeActivity.this, ideasList.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The adapter is cleared only after a successful response, so a failed
                        // reload keeps the old rows on screen.
                        adapter.clearItems();
                        adapter.addItems(ideasList.getIdeas());
                        // A count of zero or less still clears the list, and then a toast says
                        // there is no content.
                        if(ideasList.getCount() <= 0){
                            Toast.makeText(Ideas4MeActivity.this, "暂无内容", Toast.LENGTH_SHORT).show();
                        }

                        if(ideasList.getCount() < pageSize){
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        else{
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        // The last-updated label changes only on a successful reload.
                        header.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

                        // Resets paging to the page number in this response, so the next pull-up
                        // asks for the page after it.
                        pageNum = ideasList.getPageNum();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                };

                task.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // Without a login, the tap opens LoginActivity with request code 111 and no
                    // idea is opened.
                    if (!DataManager.Ins().isLogin()) {

                        Intent intent = new Intent(Ideas4MeActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 111);
                        return;
                    }

                    // Click positions are one ahead of adapter indexes. A failed lookup or cast is
                    // logged by the catch, and the tap does nothing.
                    IdeasInfo aIdeas = (IdeasInfo) adapter.getItem(position - 1);
                    if (aIdeas == null) {
                        return;
                    }

                    Intent intent = new Intent(Ideas4MeActivity.this, IdeasDetailActivity.class);
                    intent.putExtra("tid", aIdeas.getTopicId());
                    // The chosen idea is passed through the static
                    // IdeasDetailActivity.currentIdeas field, and its topic id goes in the "tid"
                    // extra.
                    IdeasDetailActivity.currentIdeas = aIdeas;
                    startActivityForResult(intent, 403);
                } catch (Exception e) {
                    Log.e("Ideas4MeActivity", "Failed to open idea detail", e);
                }
            }
        });

        // Registered on the inner ListView, with the same position - 1 offset as item clicks.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // A failed lookup or cast is caught, and the press still returns true without
                    // showing a menu.
                    final IdeasInfo info = (IdeasInfo) adapter.getItem(position - 1);
                    if(info != null){
                        // This menu comes from com.cyvavo.vpimagecropper, not the
                        // dialog.ReportDialog used by reportIdea. Its report click opens that
                        // second dialog to pick a cause.
                        com.cyvavo.vpimagecropper.ReportDialog menu = new com.cyvavo.vpimagecropper.ReportDialog(Ideas4MeActivity.this);
                        menu.setListener(new com.cyvavo.vpimagecropper.ReportDialog.ReportListener() {
                            @Override
                            public void onReportClick(View v) {
                                reportIdea(info);
                            }
                        });

                        menu.show();
                    }
                }
                catch (Exception e){

                }

                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // listView.setRefreshing() is posted 400 ms after the first focus gain. The flag is set right away, so
        // later focus changes do not post it again.
        if(hasFocus && listView != null && !autoRefreshed){
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);

            autoRefreshed = true;
        }
    }
}
