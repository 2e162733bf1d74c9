/*
 * Shows a pull-to-refresh list of class-4 notices for the current user, ten per page, and routes a
 * tapped notice by its type. setupList runs once per inflated view. Pulling down reloads page 1 on
 * a background thread, marks class-4 system conversations read and replaces the rows; pulling up
 * fetches the page after pageNum and appends it. Both paths turn pull-up off after a short page,
 * and onResume starts one automatic refresh. Taps on a class-4 row, and taps on any row's photo,
 * go through openNotice, which opens a post, an idea or a user page, or runs an item action with
 * the constructor's checker.
 */
package app.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.chat.ChatManager;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.ideas.IdeasDetailActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.NoticeInfo;
import com.cyvavo.lozlife.protocol.NoticeList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.weibo.PostDetailActivity;

import app.circle.adapter.AddedStateChecker;
import task.ItemActionTask;
import util.TimeFormatter;

import java.util.ArrayList;

/**
 * Lint is silenced for the two-argument constructor. Framework re-creation uses the no-argument
 * constructor, which leaves listener null and activity to be filled in by onCreate.
 */
@SuppressLint("ValidFragment")
public class SystemNoticeFragment extends Fragment {
    /**
     * Comes from the constructor or, failing that, from onCreate. It is used to inflate rows and
     * to show toasts.
     */
    private Activity activity = null;
    private View rootView = null;
    private PullToRefreshListView listView = null;
    private NoticeAdapter adapter = null;
    /**
     * Its only use is being handed to ItemActionTask in openNotice. It is null when the fragment
     * was built with the no-argument constructor.
     */
    private AddedStateChecker listener = null;
    /**
     * Set on the first onResume that finds a list and never cleared here, so the automatic refresh
     * runs once per fragment instance.
     */
    private boolean refreshScheduled = false;

    public SystemNoticeFragment() {
        super();
    }

    /**
     * Explicit constructor
     * @param activity the activity create this view
     * @param listener passed on to the item action task
     */
    public SystemNoticeFragment(Activity activity, AddedStateChecker listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity given to the constructor is kept. getActivity() only fills the gap left by
        // the no-argument constructor.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflating and setting up only once lets the adapter's loaded rows and the paging state
        // survive later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_list_view, null);
            setupList(inflater, rootView);
        }

        // A cached view may still be attached to an earlier container. Adding a view that already
        // has a parent throws IllegalStateException, so it is detached first.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) {
            vg.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // listView is null until setupList has run, and refreshScheduled limits this to the first
        // resume.
        if (listView != null && refreshScheduled == false) {
            refreshScheduled = true;
            // Posted to the list's queue with a 400 ms delay; setRefreshing then puts the list
            // into its refreshing state from code.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing();
                }
            }, 400);
        }
    }

    /**
     * Called only when rootView is first inflated. It sets the loading labels, creates the
     * adapter, installs the refresh and click listeners and attaches the adapter at the end.
     */
    private void setupList(LayoutInflater inflater, View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.listView);
        ListView view = listView.getRefreshableView();
        view.setDividerHeight(0);

        // Show the empty view when there is no data
        View dataView = root.findViewById(R.id.empty_data_view);
        view.setEmptyView(dataView);

        // The header proxy (true, false) and the footer proxy (false, true) are labelled
        // separately for pull-down and pull-up.
        ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        // This label is set to the setup time here and updated again only after a successful
        // reload.
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));

        ILoadingLayout footLayout = listView.getLoadingLayoutProxy(false, true);
        footLayout.setPullLabel(getString(R.string.drop_up_load));
        footLayout.setRefreshingLabel(getString(R.string.loading));
        footLayout.setReleaseLabel(getString(R.string.release_to_loading));

        adapter = new NoticeAdapter();

        // Set a listener to be invoked when the list should be refreshed.
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // Both tasks read and write this paging state. pageNum is the last page loaded, and
            // pageSize is the number of notices asked for per request.
            private int pageNum = 1;
            private int pageSize = 10;

            // Loads the next page and appends it
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, NoticeList>() {
                    @Override
                    protected NoticeList doInBackground(Integer... params) {
                        // Requests the page after pageNum; after a reload that left pageNum at 1
                        // this asks for page 2. The network call runs on the background thread.
                        return ProtocolManager.Ins().getNoticeListByClass(
                                DataManager.Ins().getUserInfo().getUserId(), 4, pageNum + 1, pageSize);
                    }

                    @Override
                    protected void onPostExecute(NoticeList data) {
                        super.onPostExecute(data);
                        // The indicator is stopped first, so it resets even if the fragment was
                        // detached during the request. The remaining steps need an attached
                        // fragment.
                        listView.onRefreshComplete();
                        if (!isAdded()) {
                            return;
                        }

                        if (data.isResult()) {
                            // Append the loaded notices
                            adapter.addItems(data.getNotices());

                            // A page shorter than pageSize ends paging. Four notices leave only
                            // pull-down enabled, while ten keep pull-up available. If the last
                            // page is exactly full, the next pull-up returns 0 and then disables
                            // pull-up.
                            if (data.getCount() < pageSize) {
                                listView.setMode(Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(Mode.BOTH);
                            }

                            // The server's page number becomes the new position, rather than a
                            // local increment.
                            pageNum = data.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            // A failed request changes no rows, list mode or pageNum; it only
                            // shows the server's message.
                            Toast.makeText(activity, data.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }

            // Reloads the first page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                new AsyncTask<Integer, Integer, NoticeList>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected NoticeList doInBackground(Integer... params) {
                        // A reload always asks for page 1, which drops any pages that pull-up
                        // appended.
                        NoticeList list = ProtocolManager.Ins().getNoticeListByClass(
                                DataManager.Ins().getUserInfo().getUserId(), 4, 1, pageSize);
                        if (list.isResult()) {
                            // Class-4 system conversations are marked read in the background, and
                            // only if the request succeeded.
                            ChatManager.getInstance().getSystemConversations().markReadByType(4);
                        }

                        return list;
                    }

                    @Override
                    protected void onPostExecute(NoticeList data) {
                        super.onPostExecute(data);
                        listView.onRefreshComplete();
                        if (!isAdded()) {
                            return;
                        }

                        if (data.isResult()) {
                            // Clearing first makes the reload replace the list instead of adding
                            // page 1 after the existing rows.
                            adapter.clear();
                            adapter.addItems(data.getNotices());
                            if (data.getCount() < pageSize) {
                                listView.setMode(Mode.PULL_FROM_START);
                            } else {
                                listView.setMode(Mode.BOTH);
                            }
                            // The last-updated time moves only on a successful reload.
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));

                            pageNum = data.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(activity, data.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's click position includes the pull-to-refresh header row, so one is
                // subtracted to get the adapter index.
                final NoticeInfo info = (NoticeInfo)adapter.getItem(position - 1);
                // Rows whose notice class is not 4 do nothing when tapped.
                if (info.getNoticeClass() != 4) {
                    return;
                }

                openNotice(info);
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Open the notice
     * @param notice the notice to open
     */
    private void openNotice(NoticeInfo notice) {
        // Dispatch is by notice type. Type 18 opens a post detail, 19 an idea detail and 20 runs
        // ItemActionTask on the post id; any other type opens the page of the notice's user by
        // user id.
        if (notice.getNoticeType() == 18) {
            Intent postIntent = new Intent(getActivity(), PostDetailActivity.class);

            // Reset the variables
            PostDetailActivity.currentPost = null;

            postIntent.putExtra("post_id", notice.getPostId());
            // Started with startActivity, so no result is requested for this branch.
            startActivity(postIntent);
        } else if (notice.getNoticeType() == 19) {
            Intent ideasIntent = new Intent(getActivity(), IdeasDetailActivity.class);
            ideasIntent.putExtra("tid", notice.getPostId());

            // Reset the static variables
            IdeasDetailActivity.currentIdeas = null;
            // Started from the host activity, so the result for request 403 reaches the activity
            // rather than this fragment.
            getActivity().startActivityForResult(ideasIntent, 403);
        } else if(notice.getNoticeType() == 20) {
            // The task gets the checker passed to the constructor, which is null after framework
            // re-creation.
            new ItemActionTask(getActivity(), notice.getPostId(), listener).execute(0);
        } else {
            Intent intent = new Intent(getActivity(), UserPageActivity.class);
            intent.putExtra("uid", notice.getUserId());
            // Started from the host activity with request code 109, so any result is delivered
            // there.
            getActivity().startActivityForResult(intent, 109);
        }
    }

    /**
     * Keeps the rows in load order. Each method that reads or changes items locks on the list.
     */
    public class NoticeAdapter extends BaseAdapter {
        private ArrayList<NoticeInfo> items = new ArrayList<NoticeInfo>();

        /**
         * Appends in array order and keeps duplicates. The caller has to call notifyDataSetChanged
         * afterwards.
         */
        public void addItems(NoticeInfo[] notices) {
            synchronized (items) {
                for (NoticeInfo n : notices) {
                    items.add(n);
                }
            }
        }

        public void clear() {
            synchronized (items) {
                items.clear();
            }
        }

        /**
         * Returns 0 when the position is out of range, which is what getView gets for the row
         * before position 0.
         */
        public long getItemTime(int position) {
            synchronized (items) {
                if (position >= 0 && position < items.size()) {
                    return items.get(position).getLongTime();
                }

                return 0;
            }
        }

        @Override
        public int getCount() {
            synchronized (items) {
                return items.size();
            }
        }

        /**
         * Returns null instead of throwing when the position is out of range.
         */
        @Override
        public Object getItem(int position) {
            synchronized (items) {
                if (position >= 0 && position < items.size()) {
                    return items.get(position);
                }
            }

            return null;
        }

        /**
         * Every row reports id 0, so rows are identified only by position.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            // A recycled view keeps the previous row's content, so every field below is reset on
            // each bind.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.message_post_item, null);
            }

            final NoticeInfo notice = (NoticeInfo)getItem(position);

            // Set the face view
            CacheableCircleImageView imageView = (CacheableCircleImageView)convertView.findViewById(R.id.head_icon);
            imageView.loadUrl(getActivity(), notice.getUserFaceUrl(), R.drawable.me_icon);

            // Set the user name
            TextView textView = (TextView)convertView.findViewById(R.id.user_tv);
            textView.setText(notice.getUserName());

            // set the title
            textView = (TextView)convertView.findViewById(R.id.title_tv);
            textView.setText(notice.getTitle());

            // set the content
            textView = (TextView)convertView.findViewById(R.id.content_tv);
            textView.setText(notice.getContent());

            CacheableImageView ivPhoto = (CacheableImageView)convertView.findViewById(R.id.post_image);
            // Clearing the image when there is no photo stops a recycled row from showing an older
            // notice's picture.
            if (notice.getPhoto() != null && notice.getPhoto().length() > 0) {
                ivPhoto.loadUrl(getActivity(), notice.getPhoto(), R.drawable.image_defaul);
            } else {
                ivPhoto.setImageBitmap(null);
            }

            // Update the listener
            ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A tap on the photo takes the same route as a tap on the row, but skips the
                    // class-4 check that the item click listener makes.
                    openNotice(notice);
                }
            });

            // set the post time
            // No need show the time if diff between two msg time < 1 min
            long previousTime = getItemTime(position - 1);
            // The time header appears only when the gap to the row above is over 60000 ms. For
            // example, a row at 09:30:10 after one at 09:30:00 gives 10000 ms, so the header is
            // hidden; a row at 09:35:00 gives 300000 ms, so it is shown. The first row compares
            // with 0, so its gap is its whole timestamp.
            long difference = Math.abs(notice.getLongTime() - previousTime);
            View timeBox = convertView.findViewById(R.id.time_box);
            if (difference > 60000) {
                timeBox.setVisibility(View.VISIBLE);
                TextView tvTime = (TextView) convertView.findViewById(R.id.time_tv);
                tvTime.setText(notice.getDateTime());
            } else {
                timeBox.setVisibility(View.GONE);
                TextView tvTime = (TextView) convertView.findViewById(R.id.time_tv);
                // Clearing the text keeps a recycled row from holding a stale time.
                tvTime.setText("");
            }

            return convertView;
        }
    }
}
