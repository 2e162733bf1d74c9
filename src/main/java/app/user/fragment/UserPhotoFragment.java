/*
 * Shows one user's picture wall as a two-column pull-to-refresh grid. onCreateView inflates the
 * layout once and setupViews wires the grid. The first onResume then triggers a pull-down load of
 * page 1, and later pull-ups append further pages fetched on AsyncTask threads. Both pull handlers
 * share one page counter held in the refresh listener, and each reply decides whether more pulling
 * is allowed. Scroll events report to the ScrollCallback whether the grid's top is in view, and
 * taps hand the adapter's image URLs to the image pager.
 */
package app.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.cyvavo.circle4friends.ImagePagerExtActivity;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.me.PhotoWallActivity;
import com.cyvavo.lozlife.mode.PhotoWallInfo;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.GetUserPicWall;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import dimen.DensityUtil;
import app.fragments.PhotoWallAdapter;
import app.circle.adapter.AddedStateChecker;
import util.TimeFormatter;

import java.util.ArrayList;

/**
 * Photo grid for one user's picture wall. It loads pages on pull, reports whether the grid sits at
 * its very top to the ScrollCallback, and opens the image pager on tap. All state comes from
 * constructor arguments, so the fragment depends on being built through the constructor that takes
 * them, and the lint rule is suppressed; the empty one only lets the system re-create it, and
 * UserPageActivity then removes that instance.
 */
@SuppressLint("ValidFragment")
public class UserPhotoFragment extends Fragment {

    /**
     * Kept across view re-creation, so onCreateView inflates and wires the grid only once per
     * fragment instance and later calls reuse it.
     */
    private View rootView = null;
    /**
     * Host activity from the constructor, used as the Context for sizes, toasts and launched
     * screens; it stays null in an instance made by the empty constructor.
     */
    private Activity activity = null;
    private int userId = 0;
    private ScrollCallback scrollTracker;

    private PullToRefreshGridView photoGrid = null;
    private PhotoWallAdapter photoAdapter = null;

    /**
     * Set by the first onResume that finds the grid, so the automatic first load happens once per
     * instance.
     */
    private boolean initialized = false;

    public UserPhotoFragment() {
    }

    /**
     * Only stores references that setupViews and the load tasks read later; the grid does not
     * exist until onCreateView runs.
     */
    public UserPhotoFragment(Activity activity, AddedStateChecker ls, int userId, ScrollCallback scrollTracker) {
        this.activity = activity;
        this.userId = userId;
        this.scrollTracker = scrollTracker;
    }

    /**
     * Runs once, from onCreateView, and attaches the adapter only at the very end, after the
     * layout sizes, labels, paging, scroll reporting and click handling are in place.
     */
    private void setupViews(LayoutInflater inflater, View root) {

        photoGrid = (PullToRefreshGridView) root.findViewById(R.id.gridView);
        View emptyView = root.findViewById(R.id.empty_data_view);
        photoGrid.getRefreshableView().setEmptyView(emptyView);

        DisplayMetrics dm = DataManager.Ins().getDisplayMetrics();
        int padding = DensityUtil.dip2px(activity, 16.0F);
        int colNum = 2;
        // Worked example: a 1080 px screen with 16 dp = 48 px at density 3 gives (1080 - 3 * 48) /
        // 2 = 468 px per column, with the formula reserving three gaps of padding for two columns.
        // The item height is then (int) (468 * 1.618) = 757 px.
        int width = (dm.widthPixels - (colNum + 1) * padding) / colNum;
        photoGrid.getRefreshableView().setNumColumns(2);
        photoGrid.getRefreshableView().setColumnWidth(width);
        photoGrid.getRefreshableView().setHorizontalSpacing(padding);
        photoGrid.getRefreshableView().setVerticalSpacing(padding);
        // Lets the grid widen columns to fill any pixels left over after the integer division
        // above.
        photoGrid.getRefreshableView().setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        // item height follows the golden ratio of the column width
        photoAdapter = new PhotoWallAdapter(activity, width, (int) (width * 1.618F));

        // Final because the pull-down task rewrites its last-updated label after each successful
        // load.
        final ILoadingLayout headLoadingLayout = photoGrid.getLoadingLayoutProxy(true, false);
        headLoadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headLoadingLayout.setRefreshingLabel(getString(R.string.loading));
        headLoadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headLoadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        ILoadingLayout tailLoadingLayout = photoGrid.getLoadingLayoutProxy(false, true);
        tailLoadingLayout.setPullLabel(getString(R.string.drop_up_load));
        tailLoadingLayout.setRefreshingLabel(getString(R.string.loading));
        tailLoadingLayout.setReleaseLabel(getString(R.string.release_to_loading));

        photoGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            // These live in the listener, so both pull directions share them. page holds the last
            // page number the server reported, not a count of requests made.
            private int page = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<GridView> refreshView) {
                new AsyncTask<Integer, Integer, GetUserPicWall>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected GetUserPicWall doInBackground(Integer... arg0) {
                        // Asks for the page after the last one loaded; page is read here on the
                        // background thread and written back only in onPostExecute.
                        return ProtocolManager.Ins().getUserPicWall(userId, page + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(GetUserPicWall result) {
                        super.onPostExecute(result);
                        // The reply can arrive after the fragment has left its activity. Returning
                        // early avoids getString and view updates on a detached fragment, but it
                        // also leaves the refreshing state as it was.
                        if (UserPhotoFragment.this.isAdded() == false) {
                            return;
                        }
                        photoGrid.onRefreshComplete();
                        // On failure the server message is shown and the photos already loaded
                        // stay on screen.
                        if (result.isResult() == false) {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            photoAdapter.addPhotos(result.getPhotos());
                            // A short page means the wall is exhausted. With 10 per page, a reply
                            // of 7 turns pulling off in both directions. A full 10 leaves only
                            // pull-from-end enabled, which also switches off pull-down refresh.
                            if (result.getCount() < pageSize) {
                                photoGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                photoGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            // Takes the page number from the reply instead of incrementing, so the
                            // next pull-up asks for that number plus one.
                            page = result.getPageNum();
                            photoAdapter.notifyDataSetChanged();
                        }

                    }

                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
                new AsyncTask<Integer, Integer, GetUserPicWall>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected GetUserPicWall doInBackground(Integer... arg0) {
                        // Refresh always restarts from page 1, however far paging has gone.
                        return ProtocolManager.Ins().getUserPicWall(userId, 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(GetUserPicWall result) {
                        super.onPostExecute(result);
                        if (UserPhotoFragment.this.isAdded() == false) {
                            return;
                        }
                        photoGrid.onRefreshComplete();
                        if (result.isResult() == false) {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Cleared only after a successful reply, so a failed refresh keeps the
                            // current photos.
                            photoAdapter.clear();
                            photoAdapter.addPhotos(result.getPhotos());
                            if (result.getCount() < pageSize) {
                                photoGrid.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                photoGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            headLoadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            page = result.getPageNum();
                            photoAdapter.notifyDataSetChanged();
                        }

                    }

                }.execute(0);
            }
        });

        photoGrid.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Acts only while item 0 is the first visible item; once the grid scrolls past it,
                // no top reports are sent until it comes back.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = photoGrid.getRefreshableView().getChildAt(0);
                    // A null child means nothing is laid out yet and counts as being at the top; a
                    // negative top means item 0 is partly scrolled off.
                    if (firstVisibleItemView == null || firstVisibleItemView.getTop() >= 0) {
                        scrollTracker.onTopVisible(view, "UserPhotoFragment");
                    } else {
                        scrollTracker.onTopHidden(view, "UserPhotoFragment");
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Repeats the check when scrolling stops, so the callback receives the state of
                // the resting position.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (photoGrid.getRefreshableView().getFirstVisiblePosition() == 0) {
                        View firstVisibleItemView = photoGrid.getRefreshableView().getChildAt(0);
                        if (firstVisibleItemView == null || firstVisibleItemView.getTop() >= 0) {
                            scrollTracker.onTopVisible(view, "UserPhotoFragment: SCROLL_STATE_IDLE");
                        } else {
                            scrollTracker.onTopHidden(view, "UserPhotoFragment: SCROLL_STATE_IDLE");
                        }
                    }
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes every loaded URL with the tapped position as the starting index, so the
                // pager can move through the whole loaded wall.
                ImagesInfo info = new ImagesInfo();
                info.setPaths(photoAdapter.getImageUrls());
                info.setIndex(position);
                ImagePagerExtActivity.start(activity, info, false, "");
            }
        });
        // A long press opens the whole wall, titled with the name the user page shows.
        photoGrid.getRefreshableView().setOnItemLongClickListener((parent, view, position, id) -> {
            ArrayList<PhotoWallInfo> photos = new ArrayList<>();
            for (int i = 0; i < photoAdapter.getCount(); i++) photos.add((PhotoWallInfo) photoAdapter.getItem(i));
            activity.startActivity(new Intent(activity, PhotoWallActivity.class).putParcelableArrayListExtra("photos", photos)
                    .putExtra("user_name", ((TextView) activity.findViewById(R.id.me_name)).getText().toString()));
            // Returning true consumes the long press, so the normal item click does not also fire.
            return true;
        });

        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls return the same view with its loaded photos
        // and scroll position.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_grid_view, null);
            setupViews(inflater, rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();

        // The cached root may still sit in its old container, and a view can have only one parent,
        // so it is detached before being returned.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (photoGrid != null) {

            // The first resume starts the load after a short delay rather than in onCreateView.
            // setRefreshing shows the header and runs onPullDownToRefresh, which fetches page 1.
            if (initialized == false) {
                photoGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoGrid.setRefreshing();
                    }
                }, 400);
                initialized = true;
            } else if (scrollTracker.shouldRestoreScroll()) {
                photoGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photoGrid.getRefreshableView().setSelection(0);
                    }
                }, 20);
            }
        }
    }
}
