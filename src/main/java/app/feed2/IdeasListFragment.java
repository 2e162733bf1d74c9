/*
 * Shows a list of ideas beneath a fixed header row of shortcut buttons, paging through
 * ProtocolManager.getDesginerList on AsyncTask workers. Pulling down reloads page 1 and replaces
 * the items, pulling up appends the page after the stored page number, and the counter lives in
 * the refresh listener as it does in the home feed, with no cache fallback. Tapping an item
 * requires a login and then opens its detail screen. The adapter places the header at its own
 * position 0, so item indexes are shifted once by the adapter and once more by the list view.
 */
package app.feed2;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import base.BaseFragment;
import app.circle.adapter.AddedStateChecker;
import app.adapter.BaseListAdapter;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.account.LoginActivity;
import com.cyvavo.lozlife.ideas.IdeaSearchActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.ideas.IdeasImgActivity;
import com.cyvavo.lozlife.ideas.IdeasLozActivity;
import com.cyvavo.lozlife.ideas.IdeasMiniActivity;
import com.cyvavo.lozlife.ideas.IdeasMocActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.IdeasList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import util.TimeFormatter;

public class IdeasListFragment extends BaseFragment implements AddedStateChecker {

    private View rootView = null;
    private PullToRefreshListView listView = null;
    private IdeasListAdapter adapter = null;
    /**
     * Ensures only the first onResume schedules the automatic refresh.
     */
    private boolean loaded = false;
    /**
     * Runs once per inflated root view: sets labels, creates the adapter, attaches the refresh and
     * click listeners and binds the adapter last.
     */
    private void initList(LayoutInflater inflater, View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        final ListView refreshableView = listView.getRefreshableView();
        refreshableView.setDividerHeight(0);
        final ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getString(R.string.pull_down_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
        startLabels.setReleaseLabel(getString(R.string.release_to_refesh));// 下来达到一定距离时，显示的提示
        startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
                + TimeFormatter.format(System.currentTimeMillis()));

        final ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getString(R.string.drop_up_load));
        endLabels.setRefreshingLabel(getString(R.string.loading));// 刷新时
        endLabels.setReleaseLabel(getString(R.string.release_to_loading));

        adapter = new IdeasListAdapter();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Holds the last page number from a successful result; both pull directions read it,
            // e.g. after a reload it is 1 and a pull-up asks for page 2.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load the next page
                new AsyncTask<Integer, Integer, IdeasList>() {

                    @Override
                    protected IdeasList doInBackground(Integer... arg0) {
                        IdeasList list = ProtocolManager.Ins().getDesginerList(
                                DataManager.Ins().getUserInfo().getUserId(), 0, "", -1, 0, pageNum + 1, pageSize);
                        return list;
                    }

                    @Override
                    protected void onPostExecute(IdeasList result) {
                        super.onPostExecute(result);
                        // The indicator is stopped before the attachment check, so it stops even
                        // when the remaining UI work is skipped.
                        listView.onRefreshComplete();
                        if (!isAdded()) {
                            return;
                        }

                        if (result.isResult()) {
                            adapter.addItems(result.getIdeas());

                            // A page shorter than pageSize ends paging, e.g. 4 of 10 leaves only
                            // pull-down enabled.
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            pageNum = result.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, IdeasList>() {

                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    @Override
                    protected IdeasList doInBackground(Integer... arg0) {
                        IdeasList list = ProtocolManager.Ins().getDesginerList(
                                DataManager.Ins().getUserInfo().getUserId(), 0, "", -1, 0, 1, pageSize);
                        return list;
                    }

                    @Override
                    protected void onPostExecute(IdeasList result) {
                        super.onPostExecute(result);
                        listView.onRefreshComplete();
                        if (!isAdded()) {
                            return;
                        }

                        if (result.isResult()) {
                            // Reload replaces the items rather than appending to them.
                            adapter.clearItems();
                            adapter.addItems(result.getIdeas());
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // The label uses the local clock at completion, not a time from the
                            // server.
                            startLabels.setLastUpdatedLabel(getString(R.string.last_update_time)
                                    + TimeFormatter.format(System.currentTimeMillis()));
                            pageNum = result.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception thrown while handling the tap is caught and ignored, so the tap
                // simply has no effect.
                try {
                    // Logged-out users are sent to LoginActivity with request code 111 and nothing
                    // else happens.
                    if (!DataManager.Ins().isLogin()) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivityForResult(intent, 111);
                        return;
                    }

                    // Two shifts apply: list position 2 becomes adapter position 1, which is
                    // items[0], while list position 1 becomes adapter position 0, the header, for
                    // which getItem returns null and the tap is ignored.
                    IdeasInfo idea = (IdeasInfo) adapter.getItem(position - 1);
                    if (idea == null) {
                        return;
                    }

                    Intent intent = new Intent(getActivity(), IdeasDetailActivity.class);
                    intent.putExtra("tid", idea.getTopicId());
                    getActivity().startActivityForResult(intent, 403);
                } catch (Exception e) {

                }
            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_list_view, null);
            initList(inflater, rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same delayed start as in the home feed: after 400 ms the list enters refreshing state,
        // and the flag is set immediately so this happens only once.
        if (!loaded && listView != null) {
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);

            loaded = true;
        }
    }

    /**
     * Adds a header row in front of the inherited items list and switches layouts by view type.
     */
    private class IdeasListAdapter extends BaseListAdapter {

        public IdeasListAdapter() {
            super(getActivity());
        }

        /**
         * Runs each time the header row is drawn and attaches five click listeners, each starting
         * an activity with its own request code, the last four also passing a title extra. If any
         * lookup or setup throws, the listeners after it are not attached and the error is
         * ignored.
         */
        protected void bindHeader(View view) {
            try {
                view.findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent searchIntent = new Intent(getActivity(), IdeaSearchActivity.class);
                        getActivity().startActivityForResult(searchIntent, 404);
                    }
                });

                view.findViewById(R.id.ideas_moc_box).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent mocIntent = new Intent(getActivity(), IdeasMocActivity.class);
                        mocIntent.putExtra("title", "MOC作品");
                        getActivity().startActivityForResult(mocIntent, 405);
                    }
                });

                view.findViewById(R.id.ideas_img_box).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent imgIntent = new Intent(getActivity(), IdeasImgActivity.class);
                        imgIntent.putExtra("title", "MOC图纸");
                        getActivity().startActivityForResult(imgIntent, 1516);
                    }
                });

                view.findViewById(R.id.ideas_mini_box).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent miniIntent = new Intent(getActivity(), IdeasMiniActivity.class);
                        miniIntent.putExtra("title", "官方图纸(Mini)");
                        getActivity().startActivityForResult(miniIntent, 1517);
                    }
                });

                view.findViewById(R.id.ideas_wz_box).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent lozIntent = new Intent(getActivity(), IdeasLozActivity.class);
                        lozIntent.putExtra("title", "官方图纸(微钻)");
                        getActivity().startActivityForResult(lozIntent, 1518);
                    }
                });

            } catch (Exception e) {
            }
        }

        // Position 0 is the header row, so every count and index is shifted by one
        @Override
        public int getCount() {
            // Locks the inherited items list while reading its size; the extra one is the header,
            // so 5 ideas give 6 rows and an empty list gives 1.
            synchronized (items) {
                return items.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (items) {
                // Position 0 (the header) and positions past the end return null, which the click
                // handler checks for.
                if (position >= 1 && position <= items.size())
                    return items.get(position - 1);
                else
                    return null;
            }
        }

        @Override
        public long getItemId(int position) {
            // Item rows use their topic id; the header and out-of-range positions get -1.
            synchronized (items) {
                if (position > 0 && position <= items.size())
                    return items.get(position - 1).getTopicId();
                else
                    return -1;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            if (type == 0) {
                // The tag holds the view type stored below, so a recycled view of the other type
                // is discarded and a fresh layout is inflated.
                if (convertView == null || ((Integer) convertView.getTag()) != type) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ideas_head_item, null);
                }
                // Listeners are attached again on every draw of the header.
                bindHeader(convertView);

            } else {
                if (convertView == null || ((Integer) convertView.getTag()) != type) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.ideas_item, null);
                }

                // Fills the row from the IdeasInfo at this position, which getItem maps to
                // items[position - 1].
                bindItem(convertView, (IdeasInfo) getItem(position));
            }

            // Tagging the returned view lets the type check above decide whether it can be reused.
            convertView.setTag(type);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Only adapter position 0 is the header; every other position is an idea row.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }
}
