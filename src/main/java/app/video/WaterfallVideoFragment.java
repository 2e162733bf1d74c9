/*
 * Shows the signed-in user's video feed as a pull-to-refresh staggered grid, fetching pages of ten
 * from ProtocolManager on background AsyncTasks. Pulling down reloads page one and replaces the
 * adapter's list. Pulling up asks for the page after the last one the server reported and appends
 * it; each reply also decides whether pulling up stays enabled. Tapping an item opens
 * VideoPlayActivity with request code 1002, and the result it sends back patches that item's
 * comment and praise counts in place. A long press opens a report menu that sends a report and
 * shows the outcome in a dialog, and the grid loads itself once, shortly after the first resume.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWaterfallView;
import com.etsy.android.grid.StaggeredGridView;
import com.cyvavo.cacheablelibrary.widgets.CacheableCircleImageView;
import com.cyvavo.cacheablelibrary.widgets.CacheableRoundImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.mode.VideoList;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.ReportTopic;
import com.cyvavo.lozlife.video.VideoPlayActivity;

import app.circle.adapter.AddedStateChecker;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import dialog.ReportDialog;

import util.TimeFormatter;
import util.DensityUtils;

/**
 * The annotation silences the lint rule against fragments with non-default constructors. The
 * no-argument constructor is still there so the system can recreate the fragment, and onCreate
 * fills in activity in that case.
 */
@SuppressLint("ValidFragment")
public class WaterfallVideoFragment extends BaseFragment implements AddedStateChecker {

    /**
     * Assigned once in initViews and null until the first onCreateView; onResume checks it before
     * scheduling the automatic load.
     */
    private PullToRefreshWaterfallView waterfallView;

    /**
     * Inflated only on the first onCreateView and reused afterwards, so the listeners, the adapter
     * and the loaded items survive the view being destroyed and recreated.
     */
    private View rootView = null;
    /**
     * Context for toasts, dialogs and item inflation. The constructor may supply it, but onCreate
     * always replaces it with getActivity().
     */
    private Activity activity = null;
    private VideoAdapter adapter = null;
    /**
     * Guards the one-time automatic load in onResume, so coming back from playback or another
     * screen does not reload the feed.
     */
    private boolean autoRefreshed = false;

    public WaterfallVideoFragment(Activity activity) {
        this.activity = activity;
    }

    public WaterfallVideoFragment() {
    }

    /**
     * Must run exactly once per rootView, because it creates the adapter and installs the
     * listeners that every other method relies on. The header proxy labels the pull-down reload
     * and the footer proxy labels the pull-up load.
     */
    private void initViews(LayoutInflater inflater, View contentView) {
        waterfallView = (PullToRefreshWaterfallView) contentView.findViewById(R.id.waterfallView);
        final ILoadingLayout headerLayout = waterfallView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getString(R.string.pull_down_refresh));
        headerLayout.setRefreshingLabel(getString(R.string.loading));
        headerLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
        final ILoadingLayout footerLayout = waterfallView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getString(R.string.drop_up_load));
        footerLayout.setRefreshingLabel(getString(R.string.loading));
        footerLayout.setReleaseLabel(getString(R.string.release_to_loading));
        adapter = new VideoAdapter();
        waterfallView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            // Both handlers share these two fields. pageNum holds the last page number the server
            // reported; for example, if a reply reports page 2, the next pull-up asks for page 3.
            private int pageNum = 1;
            private int pageSize = 10;

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                new AsyncTask<Integer, Integer, VideoList>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected VideoList doInBackground(Integer... integers) {
                        // The request takes the user id and token from DataManager, a fixed 1, the
                        // page to fetch and the page size.
                        VideoList videoList = ProtocolManager.Ins().getVideoList(DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(), 1, pageNum + 1, pageSize);
                        return videoList;
                    }

                    @Override
                    protected void onPostExecute(VideoList videoList) {
                        super.onPostExecute(videoList);
                        // The task can finish after the fragment has been detached. getString and
                        // the views need an attached fragment, so in that case the result is
                        // dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // Runs before the result is checked, so the footer spinner stops even when
                        // the request failed.
                        waterfallView.onRefreshComplete();
                        if (videoList.isResult()) {
                            VideoInfo[] videos = videoList.getVideos();
                            adapter.addVideos(videos);
                            // A count below pageSize means there are no further pages, so only
                            // pull-down stays enabled; a full page turns pull-up back on with
                            // BOTH. For example, a count of 7 against a pageSize of 10 selects
                            // PULL_FROM_START.
                            if (videoList.getCount() < pageSize) {
                                waterfallView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                waterfallView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            // The page number comes from the server reply rather than being
                            // incremented locally.
                            pageNum = videoList.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            // On failure the list, the mode and pageNum stay as they were, and
                            // only the server message is shown.
                            Toast.makeText(activity, videoList.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                new AsyncTask<Integer, Integer, VideoList>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected VideoList doInBackground(Integer... integers) {
                        // Always requests page 1, whatever pageNum currently holds.
                        VideoList videoList = ProtocolManager.Ins().getVideoList(DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(), 1, 1, pageSize);
                        return videoList;
                    }

                    @Override
                    protected void onPostExecute(VideoList videoList) {
                        super.onPostExecute(videoList);
                        if (!isAdded()) {
                            return;
                        }
                        waterfallView.onRefreshComplete();
                        if (videoList.isResult()) {
                            VideoInfo[] videos = videoList.getVideos();
                            // The list is cleared only after a successful reply, so a failed
                            // reload keeps the items already shown.
                            adapter.clear();
                            adapter.addVideos(videos);
                            if (videoList.getCount() < pageSize) {
                                waterfallView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                waterfallView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            headerLayout.setLastUpdatedLabel(getString(R.string.last_update_time) + TimeFormatter.formatTime(System.currentTimeMillis()));
                            // Resets paging to the page just loaded, so the next pull-up continues
                            // from it.
                            pageNum = videoList.getPageNum();
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(activity, videoList.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute(0);
            }
        });
        waterfallView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The VideoInfo travels as the "video_info" extra. Playback is started from the
                // hosting activity with code 1002, the same code onActivityResult here matches.
                VideoInfo videoInfo = (VideoInfo) adapter.getItem(i);
                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                intent.putExtra("video_info", videoInfo);
                getActivity().startActivityForResult(intent, 1002);
            }
        });
        waterfallView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Declared final so the report callback can still reach this item after the menu
                // closes.
                final VideoInfo video = (VideoInfo) adapter.getItem(i);
                com.cyvavo.vpimagecropper.ReportDialog reportMenu = new com.cyvavo.vpimagecropper.ReportDialog(activity);
                reportMenu.setListener(new com.cyvavo.vpimagecropper.ReportDialog.ReportListener() {
                    @Override
                    public void onReportClick(View view) {
                        reportVideo(video);
                    }
                });
                reportMenu.show();
                // Returning true consumes the long press, so the tap listener does not also open
                // playback.
                return true;
            }
        });
        waterfallView.setAdapter(adapter);
    }

    /**
     * Runs in two steps: ReportDialog collects a reason, then a background task sends that reason
     * together with the video id.
     */
    protected void reportVideo(final VideoInfo video) {
        new ReportDialog(activity).setTitleText(getString(R.string.report_title)).setMessageText(getString(R.string.report_tip)).setListener(new ReportDialog.ReportListener() {
            @Override
            public void onReportSelected(String content) {
                // Runs on the thread pool executor, so it does not queue behind feed loads started
                // with execute.
                new AsyncTask<Integer, Integer, ReportTopic>() {

                    @Override
                    protected ReportTopic doInBackground(Integer... params) {
                        // content is the reason picked in the dialog; the remaining arguments are
                        // passed exactly as written.
                        return ProtocolManager.Ins().getReportVideo(DataManager.Ins().getUserInfo().getUserId(), DataManager.Ins().getUserInfo().getUserToken(),
                                video.getVideoId(), 0, 4, content);
                    }

                    protected void onPostExecute(ReportTopic result) {
                        super.onPostExecute(result);
                        // This uses the same detach guard as the feed loads, since the success
                        // branch calls getString.
                        if (!isAdded()) {
                            return;
                        }
                        // Both branches build the same dialog, which cannot be closed by touching
                        // outside it. A failure shows the server message with the error style, and
                        // a success shows report_send_ok with the success style.
                        if (!result.isResult()) {
                            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText("");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            dialog.setTitleText(null).setContentText(result.getMsg()).changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        } else {
                            SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.NORMAL_TYPE);
                            dialog.setTitleText("");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            dialog.setTitleText(null).setContentText(getString(R.string.report_send_ok)).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the playback launch with code 1002 and RESULT_OK are handled here.
        // Every result is still passed on to super.
        if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing comment_count reads as -1, which leaves the comment count alone. A
                // missing has_praise extra is read as false and is applied like any other value.
                int video_id = data.getIntExtra("video_id", 0);
                int commentCount = data.getIntExtra("comment_count", -1);
                boolean commentUpdated = false;
                if (commentCount >= 0) {
                    commentUpdated = adapter.updateCommentCount(video_id, commentCount);
                }
                boolean hasPraise = data.getBooleanExtra("has_praise", false);
                boolean praiseUpdated = adapter.updatePraise(video_id, hasPraise);
                // The grid is redrawn only when one of the two updates actually changed an item.
                if (commentUpdated || praiseUpdated) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This covers the no-argument constructor used when the system recreates the fragment.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.refreshable_waterfall_view, null);
            initViews(inflater, rootView);
        }
        // A view can have only one parent. The cached root is detached from its previous container
        // before it is returned, because adding it again while it is still attached throws
        // IllegalStateException.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    public void onResume() {
        super.onResume();
        if (waterfallView != null && !autoRefreshed) {
            // After a 400 ms delay, the view is put into the refreshing state, which starts the
            // first load without the user having to pull.
            waterfallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waterfallView.setRefreshing();
                }
            }, 400L);
            // Set when the load is scheduled, not when it finishes, so a failed first load is not
            // retried on a later resume.
            autoRefreshed = true;
        }
    }

    /**
     * Every method that reads or changes the item list synchronizes on the list itself.
     * notifyDataSetChanged is left to the callers, which call it on the main thread after each
     * change.
     */
    private class VideoAdapter extends BaseAdapter {

        protected List<VideoInfo> videos = new ArrayList<VideoInfo>();

        /**
         * Appends items in the given order and skips any whose thumbnail URL is null or blank, so
         * every item shown has an image to load. For example, three videos where one has a
         * thumbnail of "  " add two items; a null or empty array adds nothing.
         */
        public void addVideos(VideoInfo[] videos) {
            if (videos == null || videos.length <= 0) {
                return ;
            }

            synchronized (this.videos) {
                for (VideoInfo videoInfo : videos) {
                    if (videoInfo.getThumbURL() != null && videoInfo.getThumbURL().trim().length() > 0) {
                        this.videos.add(videoInfo);
                    }
                }
            }
        }

        public void clear() {
            synchronized (videos) {
                videos.clear();
            }
        }

        /**
         * Only the first item with a matching id is checked. The method returns true only if the
         * stored count actually changed, and false when the id is not in the list.
         */
        public boolean updateCommentCount(int videoId, int commentCount) {
            synchronized (videos) {
                for (VideoInfo videoInfo : videos) {
                    if (videoInfo.getVideoId() == videoId) {
                        if (videoInfo.getCommentNum() != commentCount) {
                            videoInfo.setCommentNum(commentCount);
                            return true;
                        }
                        break;
                    }
                }
            }
            return false;
        }

        /**
         * The praise count moves by one in the direction of the change, and an unlike never takes
         * it below zero. For example, praiseNum 5 with isPraise false and hasPraise true becomes 6
         * and returns true; an unlike at 0 stays at 0.
         */
        public boolean updatePraise(int videoId, boolean hasPraise) {
            synchronized (videos) {
                for (VideoInfo videoInfo : videos) {
                    if (videoInfo.getVideoId() == videoId) {
                        if (videoInfo.isPraise() != hasPraise) {
                            if (hasPraise == true) {
                                videoInfo.setPraiseNum(videoInfo.getPraiseNum() + 1);
                            } else {
                                if (videoInfo.getPraiseNum() > 0) {
                                    videoInfo.setPraiseNum(videoInfo.getPraiseNum() - 1);
                                }
                            }
                            videoInfo.setPraise(hasPraise);
                            return true;
                        }
                        break;
                    }
                }
            }
            return false;
        }

        @Override
        public int getCount() {
            synchronized (videos) {
                return videos.size();
            }
        }

        @Override
        public Object getItem(int position) {
            synchronized (videos) {
                if (position >= 0 && position < videos.size()) {
                    return videos.get(position);
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VideoInfo item = (VideoInfo) getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.video_item, parent, false);
            }
            // Every cell takes the grid's column width, and its height is derived from that width.
            int columnWidth = waterfallView.getRefreshableView().getColumnWidth();
            // Scale to the column width, keeping the aspect ratio, capped at twice the width
            int height = (int) ((columnWidth * 1.0f / item.getWidth() * item.getHeight()) * 1.5f);
            if (height < columnWidth * 2) {
            } else {
                height = columnWidth * 2;
            }
            convertView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, height));
            CacheableRoundImageView thumbImage = (CacheableRoundImageView) convertView
                    .findViewById(R.id.video_image);
            // 4 dp is converted to pixels for the device density.
            thumbImage.setCornerRadius(DensityUtils.dpToPx(getActivity(), 4.0f));
            thumbImage.loadUrl(activity, item.getThumbURL(), R.drawable.image_fail);
            TextView titleView = (TextView) convertView.findViewById(R.id.video_title);
            titleView.setText(item.getVideoTitle());
            CacheableCircleImageView headFaceView = (CacheableCircleImageView) convertView.findViewById(R.id.head_icon);
            headFaceView.loadUrl(getActivity(), item.getUserFaceUrl(), R.drawable.me_icon);
            TextView nickNameView = (TextView) convertView.findViewById(R.id.user_name);
            nickNameView.setText(item.getUserName());
            ImageView praiseIconView = (ImageView) convertView.findViewById(R.id.praise_image);
            // The icon follows isPraise, so a change made by updatePraise shows once the adapter
            // is notified.
            praiseIconView.setImageResource(item.isPraise() ? R.drawable.praise_icon_check : R.drawable.praise_icon);
            TextView praiseCountView = (TextView) convertView.findViewById(R.id.praise_count_tv);
            praiseCountView.setText(String.valueOf(item.getPraiseNum()));
            TextView commentCountView = (TextView) convertView.findViewById(R.id.comment_count_tv);
            commentCountView.setText(String.valueOf(item.getCommentNum()));
            return convertView;
        }
    }
}
