/*
 * Shows a pull-to-refresh list of posts for the current user. Pulling down fetches page 1 and
 * stores the raw response in preferences; when the request fails, the stored copy is parsed
 * instead. Pulling up fetches the page after the last one loaded and appends it. Both paths run
 * the request on an AsyncTask and touch the views only while the fragment is still added, and a
 * short page switches off the pull-up footer. Tapping an item opens a detail screen or runs an
 * action task, depending on the post type, and certain activity results start another pull-down
 * refresh.
 */
package app.feed2;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.HttpStatusEnum;
import com.cyvavo.lozlife.protocol.PostList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

import app.circle.adapter.AddedStateChecker;
import app.circle.adapter.PostListAdapter;
import base.BaseFragment;
import model.PostItem;
import task.ItemActionTask;
import util.DensityUtils;
import util.TimeFormatter;

public class PostListFragment extends BaseFragment implements AddedStateChecker {
    private View rootView = null;
    private PullToRefreshListView listView = null;
    private PostAdapter postAdapter = null;

    /**
     * Makes sure the automatic first refresh happens only on the first onResume.
     */
    private boolean dataLoaded = false;

    /**
     * 初始化界面
     */
    private void initViews(final LayoutInflater inflater, View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listView);
        ListView refreshView = listView.getRefreshableView();
        refreshView.setDividerHeight(0);

        // The header (start) proxy is final because the pull-down callback later sets its
        // last-updated label to the server time.
        final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
                + TimeFormatter.formatTime(System.currentTimeMillis()));

        ILoadingLayout footerLayout = listView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.drop_up_load));
        footerLayout.setRefreshingLabel(getString(R.string.loading));
        footerLayout.setReleaseLabel(getString(R.string.release_to_loading));

        // The fragment passes itself as the AddedStateChecker, so the adapter can ask whether the
        // page is still attached.
        postAdapter = this.new PostAdapter(getActivity(),PostListFragment.this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // Lives in the listener and is shared by both callbacks. pageNum is the last page
            // loaded, taken from each response. pageSize is both the request size and the
            // full-page threshold.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                new AsyncTask<Integer, Integer, PostList>() {
                    @Override
                    protected PostList doInBackground(Integer... params) {
                        // Asks for the page after the last one loaded. For example, after a
                        // refresh sets pageNum to 1, this requests page 2 with size 10.
                        return ProtocolManager.Ins().getPostList(0, DataManager.Ins().getUserInfo().getUserId(), 0, 0, pageNum + 1, pageSize);
                    }

                    protected void onPostExecute(PostList result) {
                        super.onPostExecute(result);

                        // The fragment may have been detached while the request ran, so the views
                        // and activity are not touched after that.
                        if (!isAdded()) return;
                        listView.onRefreshComplete();

                        if (result.isResult()) {

                            postAdapter.addPosts(result.getPosts());
                            // A count below pageSize, for example 7 < 10, is taken as the last
                            // page, and only pull-from-start stays enabled. A full 10 keeps the
                            // pull-up footer as well.
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // pageNum is taken from the response rather than incremented locally.
                            pageNum = result.getPageNum();
                            postAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Taken here: the page may be replaced before the worker runs.
                final Activity activity = getActivity();
                new AsyncTask<Integer, Integer, PostList>() {
                    @Override
                    protected PostList doInBackground(Integer... params) {
                        // A pull-down always reloads page 1.
                        PostList postList = ProtocolManager.Ins().getPostList(0, DataManager.Ins().getUserInfo().getUserId(), 0, 0, 1, pageSize);
                        if (postList.isResult()) {
                            // Stores the response's cache string under "new_post" for use when a
                            // later refresh fails.
                            DensityUtils.setPreference(activity, "new_post", postList.getCache());
                        } else {
                            // On failure, the last stored response is read back and parsed in its
                            // place.
                            String cache = DensityUtils.getPreference(activity, "new_post", "");

                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                // Unknown properties are ignored, so stored JSON with extra fields
                                // still parses.
                                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                postList = objectMapper.readValue(cache, PostList.class);
                                // Forces page 1 on the parsed copy, so the next pull-up asks for
                                // page 2.
                                postList.setPageNum(1);
                            } catch (Exception e) {
                                // If parsing fails, the original failed result is returned, marked
                                // as a server error, so onPostExecute takes the failure branch and
                                // shows its message.
                                postList.setStatues(HttpStatusEnum.ServerError);
                            }
                        }
                        return postList;
                    }

                    protected void onPreExecute() {
                        super.onPreExecute();

                    }

                    protected void onPostExecute(PostList result) {
                        super.onPostExecute(result);

                        if (!isAdded()) return;
                        listView.onRefreshComplete();
                        if (result.isResult()) {

                            // Clearing first makes a refresh replace the rows instead of appending
                            // to them.
                            postAdapter.clear();
                            postAdapter.addPosts(result.getPosts());
                            if (result.getCount() < pageSize) {
                                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            // The label uses the time carried in the result, not the local clock.
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
                                    + TimeFormatter.formatTime(result.getTime()));

                            pageNum = result.getPageNum();
                            postAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }.execute(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent;
                // Offset by one for the header row that the refresh list adds at position 0.
                PostItem postItem = (PostItem) postAdapter.getItem(position - 1);
                // Type 2 runs an ItemActionTask, type 3 opens IdeasDetailActivity with "tid" under
                // request 403, and any other type opens PostDetailActivity under request 1000.
                // Both activities are started through the host activity.
                if (postItem.getType() == 2) {
                    ItemActionTask itemActionTask = new ItemActionTask(getActivity(), postItem.getId(), PostListFragment.this);
                    itemActionTask.execute(0);
                } else if (postItem.getType() == 3) {
                    intent = new Intent(getActivity(), IdeasDetailActivity.class);
                    intent.putExtra("tid", postItem.getId());
                    getActivity().startActivityForResult(intent, 403);
                } else {
                    intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("post_id", postItem.getId());
                    // The static field hands the tapped item object to the detail screen alongside
                    // its id.
                    PostDetailActivity.currentPost = postItem;
                    getActivity().startActivityForResult(intent, 1000);
                }
            }

        });

        listView.setAdapter(postAdapter);
    }

    /**
     * After 400 ms, setRefreshing shows the header and runs the pull-down callback. The null check
     * skips the call before onCreateView has built the list.
     */
    public void autoRefresh() {
        if (null != listView) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 110, 130 and 131 reload the list only when the result is OK. Request 1000
        // redraws the existing rows with any result, without reloading.
        if (((requestCode == 110) ||
                (requestCode == 130)
                || (requestCode == 131))
                && resultCode == Activity.RESULT_OK) {
            autoRefresh();
        } else if (requestCode == 1000) {
            postAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Unlike the home tab, initViews runs only on the first inflate, so the adapter, listeners
        // and paging state survive view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.home_page, null);
            initViews(inflater, rootView);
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

        // 停止刷新
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }

        if (!dataLoaded) {
            autoRefresh();
            dataLoaded = true;
        }
    }

    /**
     * Ties the shared list adapter to the current user's id, which is read once when the adapter
     * is built.
     */
    private class PostAdapter extends PostListAdapter {

        public PostAdapter(Activity context, AddedStateChecker addedStateChecker) {
            super(context, addedStateChecker, DataManager.Ins().getUserInfo().getUserId());
        }
    }
}
