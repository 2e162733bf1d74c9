/*
 * Shows a pull-to-refresh list of videos for the current user, fetched a page at a time from the
 * protocol layer. onCreateView inflates the layout once, and setupListView wires the list, its
 * labels, the refresh listener and the adapter; onResume then schedules one automatic refresh.
 * Pulling down reloads page 1 and replaces the rows, and pulling up fetches the page after the
 * last one reported. Both run on an AsyncTask and update the adapter, list mode and last-update
 * label on the main thread. Each row shows a thumbnail, user name, title and avatar, and its play
 * button opens the video player.
 */
package app.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.mode.VideoList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.video.VideoTexturePlayActivity;

import java.util.ArrayList;
import java.util.List;

import app.circle.adapter.AddedStateChecker;

import util.TimeFormatter;

/**
 * The fragment takes its Activity through a constructor argument, which lint otherwise flags, or,
 * when re-created, from getActivity() in onCreate; that activity is used to inflate rows and show
 * toasts.
 */
@SuppressLint("ValidFragment")
public class VideoListFragment extends base.BaseFragment implements AddedStateChecker {
    /**
     * Inflated once and reused across view re-creations, together with listView and adapter.
     */
    private View rootView = null;
    private PullToRefreshListView listView = null;
    private VideoListAdapter adapter = null;
    private Activity activity = null;
    /**
     * Set once the first automatic refresh is posted, so later resumes do not refresh again.
     */
    private boolean refreshScheduled = false;

    public VideoListFragment() {
    }

    public VideoListFragment(Activity _activity) {
        activity = _activity;
    }

    private void setupListView(LayoutInflater inflater, View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.getRefreshableView().setDividerHeight(0);
        // Proxy for the header only (start, not end), so these labels apply to pull-down; it is
        // final so both tasks below can update its last-update label.
        final ILoadingLayout topLableLayout = listView.getLoadingLayoutProxy(true, false);
        topLableLayout.setPullLabel(getString(R.string.pull_down_refresh));
        topLableLayout.setRefreshingLabel(getString(R.string.loading));
        topLableLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        topLableLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));

        // Proxy for the footer only, labelling the pull-up that loads more.
        final ILoadingLayout bottomLableLayout = listView.getLoadingLayoutProxy(false, true);
        bottomLableLayout.setPullLabel(getString(R.string.drop_up_load));
        bottomLableLayout.setRefreshingLabel(getString(R.string.loading));
        bottomLableLayout.setReleaseLabel(getString(R.string.release_to_loading));

        adapter = new VideoListAdapter();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Holds the page number from the latest successful response, starting at 1; pageSize
            // is sent with every request and also decides whether more pages are expected.
            private int pageNum = 1;
            private int pageSize = 10;

            // Loads the next page and appends it.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                AsyncTask<Integer, Integer, VideoList> task = new AsyncTask<Integer, Integer, VideoList>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected VideoList doInBackground(Integer... values) {
                       // Runs off the main thread and asks for the page after pageNum: with
                       // pageNum 3, page 4 of up to 10 videos.
                       return ProtocolManager.Ins().getVideoList(DataManager.Ins().getUserInfo().getUserId(),
                               DataManager.Ins().getUserInfo().getUserToken(), 2, pageNum + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(VideoList info) {
                        super.onPostExecute(info);
                        // The task can finish after the fragment is detached; getString and the
                        // views would then no longer be usable, so the result is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Ends the refreshing state whether or not the request succeeded.
                        listView.onRefreshComplete();
                        if (info.isResult()) {
                            adapter.addVideos(info.getVideos());
                            // A count below pageSize is taken as the last page: with 7 of 10,
                            // pull-up is turned off by allowing only pull-from-start, while a full
                            // 10 keeps both directions.
                            if (info.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            topLableLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
                            // Taken from the response rather than incremented, so the next pull-up
                            // follows what the server returned.
                            pageNum = info.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            // On failure the rows and pageNum stay as they were and the server
                            // message is shown.
                            Toast.makeText(activity, info.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                task.execute(new Integer[]{0});
            }

            // Reloads the first page and replaces the list content.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                AsyncTask<Integer, Integer, VideoList> task = new AsyncTask<Integer, Integer, VideoList>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected VideoList doInBackground(Integer... values) {

                        // Always requests page 1 with the same page size, so a pull-down restarts
                        // paging.
                        return ProtocolManager.Ins().getVideoList(DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(), 2,1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(VideoList info) {
                        super.onPostExecute(info);
                        if (!isAdded()) {
                            return;
                        }
                        listView.onRefreshComplete();
                        if (info.isResult()) {
                            // Cleared only after a successful response, so a failed reload keeps
                            // the old rows on screen.
                            adapter.clearItems();
                            adapter.addVideos(info.getVideos());
                            if (info.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            topLableLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
                            // Resets pageNum from the response, so the next pull-up continues
                            // after the reloaded page.
                            pageNum = info.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(activity, info.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                task.execute(new Integer[]{0});
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before lookup, so position 1 gives the
                // adapter's first item.
                VideoInfo videoInfo = (VideoInfo) adapter.getItem(position - 1);

            }
        });

        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any constructor-supplied activity with the one the fragment is attached to,
        // which also covers re-creation through the no-argument constructor.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per fragment instance; later calls reuse it with the list's
        // current rows and paging state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_list_view, null);
            setupListView(inflater, rootView);
        }

        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused root may still be attached to the old container, and a view that has a parent
        // cannot be added again, so it is detached first.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // listView is null until onCreateView has run; the flag limits the automatic refresh to
        // the first resume.
        if (listView != null && !refreshScheduled) {
            listView.postDelayed(new Runnable() {
                public void run() {
                    // Puts the list into its refreshing state after a 400 ms delay, which in turn
                    // calls the refresh listener so data loads without a user pull.
                    listView.setRefreshing();
                }

            }, 400);
            refreshScheduled = true;
        }
    }

    private class VideoListAdapter extends BaseAdapter {
        /**
         * Every read and write of items locks the list itself.
         */
        protected List items = new ArrayList();

        public void addVideos(VideoInfo[] videos) {
            // A null or empty array leaves the list unchanged.
            if (videos != null && videos.length > 0) {
                synchronized (items) {
                    for (VideoInfo video : videos) {
                        items.add(video);
                    }
                }
            }
        }

        public void clearItems() {
            synchronized (items) {
                items.clear();
            }
        }

        @Override
        public int getCount() {
            synchronized (items) {
                return items.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (items) {
                // Out-of-range positions, including the -1 that an item click at position 0
                // produces, return null instead of throwing.
                if (position >= 0 && position < items.size()) {
                    return items.get(position);
                }
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, final ViewGroup parent) {
            final VideoInfo info = (VideoInfo) getItem(position);

            // A recycled row keeps its inflated layout; its child views are still looked up and
            // refilled for the new item.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.video_item2, parent, false);
            }

            CacheableImageView videoImage = (CacheableImageView) view.findViewById(R.id.video_image);
            videoImage.loadUrl(activity, info.getThumbURL(), R.drawable.image_fail);

            ImageButton palyButton = (ImageButton) view.findViewById(R.id.play_bt);
            // A new listener is set on every bind so a recycled row's play button opens the video
            // now shown, passed to the player under the "video_info" extra.
            palyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), VideoTexturePlayActivity.class);
                    intent.putExtra("video_info", info);
                    startActivity(intent);
                }
            });

            TextView userName = (TextView) view.findViewById(R.id.user_name);
            userName.setText(info.getUserName());

            TextView videoTitle = (TextView) view.findViewById(R.id.video_title);
            videoTitle.setText(info.getVideoTitle());

            CacheableCircleImageView headIcon = (CacheableCircleImageView) view.findViewById(R.id.head_icon);
            headIcon.loadUrl(getActivity(), info.getUserFaceUrl(), R.drawable.me_icon);

            return view;
        }
    }
}
