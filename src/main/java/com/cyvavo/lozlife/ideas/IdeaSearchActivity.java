/*
 * Searches ideas by a typed keyword and lists the results in a pull-to-refresh list. The search
 * button stores the text in keyword and starts a refresh. RefreshListener then runs RefreshTask to
 * replace the list with page 1, or LoadMoreTask to append the next page, and those tasks reach
 * back into this activity's keyword, listView and aAdapter fields. Tapping a row opens the idea's
 * detail screen, or the login screen when no user is logged in, and returning from the detail
 * screen redraws the list.
 */
package com.cyvavo.lozlife.ideas;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasInfo;

import util.TimeFormatter;

import app.adapter.BaseListAdapter;

public class IdeaSearchActivity extends  BaseLaunchCheckActivity {
    /**
     * Package-private so LoadMoreTask and RefreshTask can end the refresh animation, switch the
     * pull mode and fill the adapter.
     */
    PullToRefreshListView listView = null;
    SearchAdapter aAdapter = null;

    /**
     * Both tasks read this in the background on each request. It starts empty, so a pull made
     * before any search sends an empty keyword.
     */
    String keyword = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 403 is the request code used when opening the detail screen. The result code is not
        // checked, so any return from that screen redraws the rows, while other codes such as 111
        // from login get no handling here.
        if(requestCode == 403){
            aAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Adds nothing to BaseListAdapter. Only RefreshTask and LoadMoreTask fill its items, and a
     * click casts them to IdeasInfo.
     */
    class SearchAdapter extends BaseListAdapter{
        public SearchAdapter() {
            super(IdeaSearchActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ideas_search);

        ImageButton backBtn = (ImageButton)findViewById(R.id.back_bt);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launching intent is handed back unchanged as the result data.
                Intent data = getIntent();
                setResult(RESULT_CANCELED, data);

                IdeaSearchActivity.this.finish();
            }
        });

        final EditText keyworkView = (EditText)findViewById(R.id.search_keywork);

        ImageButton searchBtn = (ImageButton)findViewById(R.id.search_bt);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is captured at click time, so later edits to the field have no effect
                // until the button is pressed again.
                keyword = keyworkView.getText().toString();

                // listView.setRefreshing() runs 200 ms after the click, posted on the list view's own queue.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setRefreshing();
                    }
                }, 200);
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        ListView actualListView = listView.getRefreshableView();
        actualListView.setDividerHeight(0);

        ILoadingLayout startLayout = listView.getLoadingLayoutProxy(true, false);
        startLayout.setPullLabel(getString(R.string.pull_down_refresh));
        startLayout.setRefreshingLabel(getString(R.string.loading));
        startLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        // The timestamp here is the time the screen opened, and RefreshTask overwrites it after
        // each successful reload.
        startLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        ILoadingLayout endLayout = listView.getLoadingLayoutProxy(false, true);
        endLayout.setPullLabel(getString(R.string.drop_up_load));
        endLayout.setRefreshingLabel(getString(R.string.loading));
        endLayout.setReleaseLabel(getString(R.string.release_to_loading));

        aAdapter = new SearchAdapter();
        // The listener gets the header layout so RefreshTask can update its last-updated label.
        listView.setOnRefreshListener(new RefreshListener(this, startLayout));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    if(!DataManager.Ins().isLogin()){

                        Intent intent = new Intent(IdeaSearchActivity.this, LoginActivity.class);
                        startActivityForResult(intent, 111);
                        return;
                    }

                    // Click positions are one ahead of adapter indexes, and the first row maps to
                    // -1. A failed lookup or cast is logged by the catch below, and the tap does
                    // nothing.
                    IdeasInfo aIdeas = (IdeasInfo)aAdapter.getItem(position - 1);
                    if(aIdeas == null){
                        return;
                    }

                    Intent intent = new Intent(IdeaSearchActivity.this, IdeasDetailActivity.class);
                    intent.putExtra("tid", aIdeas.getTopicId());
                    IdeasDetailActivity.currentIdeas = aIdeas;
                    startActivityForResult(intent, 403);
                }
                catch (Exception e){
                    Log.e("IdeaSearchActivity", "Failed to open idea detail", e);
                }
            }
        });

        listView.setAdapter(aAdapter);
    }
}
