/*
 * Lists the user's video notices in a pull-to-refresh list. A pull down loads page 1 and replaces
 * the rows; a pull up loads the page after the last one the server reported and appends it.
 * Loading runs in an AsyncTask, whose result is applied only while the fragment is still added. A
 * tap on a row opens the comment detail screen when the notice names a comment, and otherwise
 * hands the post id and the checker to ItemActionTask to play the video.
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
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.NoticeInfo;
import com.cyvavo.lozlife.protocol.NoticeList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.video.VideoCommentDetailActivity;

import app.circle.adapter.AddedStateChecker;
import task.ItemActionTask;
import util.TimeFormatter;

import java.util.ArrayList;

/**
 * Video notices (class 3): a row with a comment opens that comment, any other row or its picture
 * plays the video. The checker tells the video task whether this screen is still there.
 */
@SuppressLint("ValidFragment")
public class VideoFragment extends Fragment {
    /**
     * The notice class requested from the server, marked read, and accepted on a tap.
     */
    private static final int NOTICE_CLASS = 3;
    private Activity activity = null;
    /**
     * Only passed on to ItemActionTask; it stays null when the no-argument constructor is used.
     */
    private AddedStateChecker checker = null;
    private View rootView = null;
    private PullToRefreshListView listView = null;
    /**
     * One adapter per fragment, so rows survive when onCreateView runs again.
     */
    private final NoticeAdapter adapter = new NoticeAdapter();
    /**
     * Set on the first resume and not cleared here, so the automatic refresh runs once per
     * fragment instance.
     */
    private boolean refreshScheduled = false;

    public VideoFragment() {
    }

    /**
     * The activity given here is replaced by getActivity() in onCreate.
     */
    public VideoFragment(Activity activity, AddedStateChecker checker) {
        super();
        this.activity = activity;
        this.checker = checker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the constructor's activity with the one the fragment is actually attached to,
        // which the adapter uses for inflating and toasts.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused, so list setup and listeners are not repeated when the
        // view is re-created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_list_view, null);
            setupList(rootView);
        }
        ViewGroup vg = (ViewGroup) rootView.getParent();
        // A reused root may still sit in its old container; a view with a parent can't be added to
        // another one, so it is detached first.
        if (vg != null) {
            vg.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null && !refreshScheduled) {
            refreshScheduled = true;
            // After 400 ms the list is put into its refreshing state, which makes the refresh
            // listener load the first page without a pull by the user.
            listView.postDelayed(() -> listView.setRefreshing(), 400);
        }
    }

    private void setupList(View root) {
        listView = (PullToRefreshListView) root.findViewById(R.id.listView);
        ListView view = listView.getRefreshableView();
        view.setDividerHeight(0);
        view.setEmptyView(root.findViewById(R.id.empty_data_view));

        // Kept final so that a finished page-1 load can update its last-update label.
        final ILoadingLayout headerLayout = listView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
        ILoadingLayout footLayout = listView.getLoadingLayoutProxy(false, true);
        footLayout.setPullLabel(getString(R.string.drop_up_load));
        footLayout.setRefreshingLabel(getString(R.string.loading));
        footLayout.setReleaseLabel(getString(R.string.release_to_loading));

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            // The last page loaded, as reported by the server; pageSize stays at 10 for every
            // request.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After page 1 has loaded and the server reports page number 1, a pull up asks for
                // page 2.
                load(pageNum + 1);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                load(1);
            }

            /**
             * Page 1 replaces the rows and, once loaded, marks the class read; other pages append.
             */
            private void load(final int page) {
                // The execute argument is not read; page and pageSize come from the enclosing
                // scope.
                new AsyncTask<Integer, Integer, NoticeList>() {
                    @Override
                    protected NoticeList doInBackground(Integer... params) {
                        // Runs off the main thread, for the current user's id.
                        NoticeList list = ProtocolManager.Ins().getNoticeListByClass(
                                DataManager.Ins().getUserInfo().getUserId(), NOTICE_CLASS, page, pageSize);
                        // Marking the class read waits for a successful page-1 result, so a failed
                        // refresh or a later page leaves the unread state as it was.
                        if (page == 1 && list.isResult()) {
                            ChatManager.getInstance().getSystemConversations().markReadByType(NOTICE_CLASS);
                        }
                        return list;
                    }

                    @Override
                    protected void onPostExecute(NoticeList data) {
                        // Stopping the refresh indicator comes before the isAdded check, so the
                        // indicator stops even when the result is then thrown away.
                        listView.onRefreshComplete();
                        if (!isAdded()) {
                            return;
                        }
                        // A failed result shows the server's message and leaves the current rows
                        // untouched.
                        if (!data.isResult()) {
                            Toast.makeText(activity, data.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Page 1 clears the old rows before appending, so a refresh replaces the
                        // list and doesn't double it.
                        if (page == 1) {
                            adapter.clear();
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.format(System.currentTimeMillis()));
                        }
                        adapter.addItems(data.getNotices());
                        // A count below pageSize ends paging: with 7 results only pull-down stays
                        // on, while 10 results keep pull-up for the next page.
                        listView.setMode(data.getCount() < pageSize ? Mode.PULL_FROM_START : Mode.BOTH);
                        pageNum = data.getPageNum();
                        adapter.notifyDataSetChanged();
                    }
                }.execute(0);
            }
        });
        // The listener is set on the pull-to-refresh wrapper, whose list positions count the
        // refresh header first.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            // Row 1 is item 0, below the refresh header.
            NoticeInfo info = (NoticeInfo) adapter.getItem(position - 1);
            // Taps on the header, past the end, or on notices of another class do nothing.
            if (info == null || info.getNoticeClass() != NOTICE_CLASS) {
                return;
            }
            // A comment id above 0 opens that comment in its video; otherwise the tap plays the
            // video.
            if (info.getCommentId() > 0) {
                Intent intent = new Intent(getActivity(), VideoCommentDetailActivity.class);
                intent.putExtra("video_id", info.getPostId());
                intent.putExtra("comment_id", info.getCommentId());
                // Clears the static selected comment before the detail screen opens, so it does
                // not start with one chosen earlier.
                VideoCommentDetailActivity.selectedComment = null;
                startActivityForResult(intent, 1003);
            } else {
                playVideo(info);
            }
        });
        listView.setAdapter(adapter);
    }

    private void playVideo(NoticeInfo info) {
        // The checker lets the task tell whether this screen is still there once its work ends.
        new ItemActionTask(getActivity(), info.getPostId(), checker).execute(0);
    }

    /**
     * Notices in display order; every access takes the lock on the list.
     */
    private class NoticeAdapter extends BaseAdapter {
        /**
         * Every access locks this list, so appends and reads from different threads don't
         * interleave.
         */
        private final ArrayList<NoticeInfo> items = new ArrayList<NoticeInfo>();

        void addItems(NoticeInfo[] notices) {
            synchronized (items) {
                for (NoticeInfo n : notices) {
                    items.add(n);
                }
            }
        }

        void clear() {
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
                return position >= 0 && position < items.size() ? items.get(position) : null;
            }
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so getItemId can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and every field below is set again.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.message_post_item, null);
            }
            final NoticeInfo info = (NoticeInfo) getItem(position);
            ((CacheableCircleImageView) convertView.findViewById(R.id.head_icon)).loadUrl(getActivity(), info.getUserFaceUrl(), R.drawable.me_icon);
            ((TextView) convertView.findViewById(R.id.user_tv)).setText(info.getUserName());
            ((TextView) convertView.findViewById(R.id.title_tv)).setText(info.getTitle());
            ((TextView) convertView.findViewById(R.id.content_tv)).setText(info.getContent());
            CacheableImageView ivPhoto = (CacheableImageView) convertView.findViewById(R.id.post_image);
            // With no photo the bitmap is cleared, so a recycled row doesn't keep the previous
            // notice's picture.
            if (info.getPhoto() != null && info.getPhoto().length() > 0) {
                ivPhoto.loadUrl(getActivity(), info.getPhoto(), R.drawable.image_defaul);
            } else {
                ivPhoto.setImageBitmap(null);
            }
            // A tap on the picture plays the video even when the notice names a comment, unlike a
            // tap on the row.
            ivPhoto.setOnClickListener(v -> playVideo(info));

            // The time shows only when this notice is more than a minute from the one above.
            NoticeInfo previous = (NoticeInfo) getItem(position - 1);
            // The first row has no previous notice, so its time is compared with 0 and, for any
            // real time, is shown. Notices 30000 ms apart hide the second time; 90000 ms apart
            // show it. The absolute value makes the order of the two rows irrelevant.
            long difference = Math.abs(info.getLongTime() - (previous == null ? 0 : previous.getLongTime()));
            convertView.findViewById(R.id.time_box).setVisibility(difference > 60000 ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.time_tv)).setText(difference > 60000 ? info.getDateTime() : "");
            return convertView;
        }
    }
}
