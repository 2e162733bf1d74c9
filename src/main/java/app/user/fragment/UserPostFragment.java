/*
 * Shows the posts written by one user as a pull-to-refresh list, using the same paging scheme as
 * the photo wall. The first onResume triggers a refresh of page 1, and pull-ups append later pages
 * fetched on AsyncTask threads. Every request carries the signed-in user's token from DataManager.
 * Scroll events tell the ScrollCallback whether the list's top is in view. A tap either runs an
 * ItemActionTask or opens a detail screen chosen by the post's type, and deletions reported back
 * from the post detail screen are removed from the adapter in onActivityResult.
 */
package app.user.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.UserPostList;
import com.cyvavo.lozlife.weibo.PostDetailActivity;
import model.PostItem;
import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import task.ItemActionTask;
import util.TimeFormatter;

/**
 * List of posts written by one user. It pages the same way as the photo wall, reports the
 * top-of-list state to the ScrollCallback, and opens a detail screen by post type. All state comes
 * from constructor arguments, so the fragment depends on being built through the constructor that
 * takes them, and the lint rule is suppressed; the empty one only lets the system re-create it, and
 * UserPageActivity then removes that instance.
 */
@SuppressLint("ValidFragment")
public class UserPostFragment extends Fragment {

    /**
     * Cached so the list is inflated and wired once per fragment instance, surviving view
     * re-creation.
     */
    private View rootView = null;
    private UserPostAdapter postAdapter = null;
    private PullToRefreshListView postList = null;
    private Activity activity = null;
    /**
     * Handed both to the adapter and to ItemActionTask, so rows and tap actions use the same
     * checker.
     */
    private AddedStateChecker listContext = null;
    private int userId = 0;

    private boolean initialized = false;

    private ScrollCallback scrollTracker;

    public UserPostFragment() {
    }

    /**
     * Only stores references; the views are built later in setupViews, which reads all four
     * fields.
     */
    public UserPostFragment(Activity activity, AddedStateChecker ls, int userId, ScrollCallback scrollTracker) {
        this.activity = activity;
        this.listContext = ls;
        this.userId = userId;
        this.scrollTracker = scrollTracker;
    }

    private void setupViews(LayoutInflater inflater, View root) {

        postList = (PullToRefreshListView) root.findViewById(R.id.listView);
        postList.getRefreshableView().setDividerHeight(0);
        View emptyView = root.findViewById(R.id.empty_data_view);
        postList.getRefreshableView().setEmptyView(emptyView);

        // Final so the refresh task can update its last-updated label after each successful load.
        final ILoadingLayout headLoadingLayout = postList.getLoadingLayoutProxy(true, false);
        headLoadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headLoadingLayout.setRefreshingLabel(getString(R.string.loading));
        headLoadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headLoadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));

        ILoadingLayout tailLoadingLayout = postList.getLoadingLayoutProxy(false, true);
        tailLoadingLayout.setPullLabel(getString(R.string.drop_up_load));
        tailLoadingLayout.setRefreshingLabel(getString(R.string.loading));
        tailLoadingLayout.setReleaseLabel(getString(R.string.release_to_loading));

        // Created before the listeners, which all capture postAdapter; it is attached to the list
        // only at the end of setupViews.
        postAdapter = new UserPostAdapter(activity, listContext);
        postList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Shared by both pull directions; page holds the last page number the server reported.
            private int page = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, UserPostList>() {

                    @Override
                    protected UserPostList doInBackground(Integer... arg0) {
                        // The fixed 1 before the page number matches the refresh call. The page
                        // requested is one past the last page loaded.
                        return ProtocolManager.Ins().getUserPostList(userId, DataManager.Ins().getUserInfo().getUserToken(), 1, page + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(UserPostList result) {
                        super.onPostExecute(result);
                        // Skips all work once the fragment is detached, since getString and the
                        // list updates need an attached fragment.
                        if (UserPostFragment.this.isAdded() == false) {
                            return;
                        }
                        postList.onRefreshComplete();
                        if (result.isResult() == false) {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            postAdapter.addPosts(result.getPosts());
                            // A reply shorter than pageSize ends paging: 4 posts out of 10 turns
                            // pulling off entirely. A full 10 leaves only pull-from-end enabled,
                            // so pull-down refresh is off after the first full page.
                            if (result.getCount() < pageSize) {
                                postList.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                postList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            // The next pull-up asks for this reported page plus one.
                            page = result.getPageNum();
                            postAdapter.notifyDataSetChanged();
                        }

                    }

                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, UserPostList>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected UserPostList doInBackground(Integer... arg0) {
                        // Refresh always asks for page 1, whatever page was reached before.
                        return ProtocolManager.Ins().getUserPostList(userId, DataManager.Ins().getUserInfo().getUserToken(), 1, 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(UserPostList result) {
                        super.onPostExecute(result);
                        if (UserPostFragment.this.isAdded() == false) {
                            return;
                        }
                        postList.onRefreshComplete();
                        if (result.isResult() == false) {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            // Cleared only once the new page has arrived, so a failed refresh
                            // keeps the old posts on screen.
                            postAdapter.clear();
                            postAdapter.addPosts(result.getPosts());
                            if (result.getCount() < pageSize) {
                                postList.setMode(PullToRefreshBase.Mode.DISABLED);
                            } else {
                                postList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            }
                            // Updated only on success, so the header shows the time of the last
                            // refresh that worked.
                            headLoadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            page = result.getPageNum();
                            postAdapter.notifyDataSetChanged();
                        }

                    }

                }.execute(0);
            }
        });


        postList.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                    // Reports only while item 0 is first visible; further down the list no top
                    // reports are sent.
                    if (firstVisibleItem == 0) {
                        View firstVisibleItemView = postList.getRefreshableView().getChildAt(0);
                        // Here a missing first child counts as the top being hidden, the reverse
                        // of the photo grid's rule. A negative top means item 0 is partly scrolled
                        // off.
                        if (firstVisibleItemView != null && firstVisibleItemView.getTop() >= 0) {
                            scrollTracker.onTopVisible(view, "UserPostFragment");
                        } else {
                            scrollTracker.onTopHidden(view, "UserPostFragment");
                        }
                    }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Repeats the check once scrolling stops, so the callback learns the resting
                // state.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (postList.getRefreshableView().getFirstVisiblePosition() == 0) {
                        View firstVisibleItemView = postList.getRefreshableView().getChildAt(0);
                        if (firstVisibleItemView != null && firstVisibleItemView.getTop() >= 0) {
                            scrollTracker.onTopVisible(view, "UserPostFragment: SCROLL_STATE_IDLE");
                        } else {
                            scrollTracker.onTopHidden(view, "UserPostFragment: SCROLL_STATE_IDLE");
                        }
                    }
                }
            }
        });

        postList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list's refresh header takes position 0
                PostItem post = (PostItem) postAdapter.getItem(position - 1);
                // Type 2 hands the post id and the shared checker to ItemActionTask instead of
                // opening a screen from here.
                if (post.getType() == 2) {
                    new ItemActionTask(getActivity(), post.getId(), listContext).execute(0);
                } else {
                    Intent intent = null;
                    if (post.getType() == 3) {
                        intent = new Intent(getActivity(), IdeasDetailActivity.class);
                        intent.putExtra("tid", post.getId());
                        getActivity().startActivityForResult(intent, 403);
                    } else {
                        intent = new Intent(getActivity(), PostDetailActivity.class);
                        intent.putExtra("post_id", post.getId());
                        // The full post object goes over through this static field, while the
                        // intent carries only the id.
                        PostDetailActivity.currentPost = post;
                        // Started on the host activity, so the result goes to that activity's
                        // onActivityResult; this fragment's handler sees it only if the activity
                        // passes it on.
                        getActivity().startActivityForResult(intent, 1000);
                    }
                }
            }
        });

        postList.setAdapter(postAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1000, the post detail screen, is handled. A positive delete_id removes that
        // post, and the default 0 leaves the list as it is.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                int id = data.getIntExtra("delete_id", 0);
                if (id > 0) {
                    postAdapter.removeById(id);
                }
            }
            // Redraws for every result of that request, including results that are not OK.
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same view with its posts and
        // scroll position.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_list_view, null);
            setupViews(inflater, rootView);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Detached from any old container because a view can have only one parent.
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (postList != null) {

            // The first resume starts a delayed refresh. setRefreshing shows the header and runs
            // onPullDownToRefresh, which loads page 1.
            if (initialized == false) {
                postList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postList.setRefreshing();
                    }
                }, 400);
                initialized = true;
            } else if (scrollTracker.shouldRestoreScroll()) {
                postList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postList.getRefreshableView().setSelection(0);
                    }
                }, 20);
            }
        }
    }

    /**
     * Inner class, so its constructor can read the fragment's userId and pass it on to
     * PostListAdapter; it adds nothing else.
     */
    private class UserPostAdapter extends PostListAdapter {

        public UserPostAdapter(Activity activity, AddedStateChecker checker) {
            super(activity, checker, userId);

        }
    }
}
