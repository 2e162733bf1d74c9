/*
 * Shows one topic's detail page in a pull-to-refresh WebView, with native bars for collect,
 * donate, comment and praise. A refresh starts on the first window focus, or after the comment or
 * share screen returns OK. It fetches the topic detail in the background, stores it as the current
 * topic, wires the bar listeners to that detail object and loads the page URL, and the page-load
 * callbacks end the refresh indicator. The collect, praise and donate tasks change that detail
 * object in place and then redraw their labels, and praise and comment counts are copied into the
 * static current-topic record when its id matches. Page scripts call back through a bridge object
 * to open the author, add a friend or view images.
 */
package com.cyvavo.lozlife.ideas;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.cyvavo.circle4friends.model.ImagesInfo;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.friends.UserPageActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.IdeasDetail;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.ModifyCollection;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.TopicPraise;

import dialog.EditDialog;

import java.util.ArrayList;
import java.util.List;

import util.TimeFormatter;

public class IdeasDetailActivity extends BaseLaunchCheckActivity {
    /**
     * Assigned in onCreate; onWindowFocusChanged checks it for null before use.
     */
    private PullToRefreshWebView refreshView = null;

    public static IdeasInfo currentIdeas = null; // 共享的当前话题信息，同步评论数和点赞数

    /**
     * A failure here, such as findViewById returning null, is swallowed so the rest of the refresh
     * binding continues.
     */
    private void updateCommentCount(IdeasDetail data) {
        try {
            TextView pl_tv = (TextView) this.findViewById(R.id.ideas_pl_tv);
            pl_tv.setText(String.format("评论(%d)", data.getCommentsNum()));
        } catch (Exception ex) {
        }
    }

    /**
     * Package-visible so DonateTask can redraw the label after a donation; it reads the total that
     * the task has already raised on the detail.
     */
    final void updateDonateCount(IdeasDetail data) {
        try {
            TextView pl_tv = (TextView) this.findViewById(R.id.ideas_ds_tv);
            pl_tv.setText(String.format("打赏(%d)", data.getDonateTotalCount()));
        } catch (Exception ex) {
        }
    }

    /**
     * Unlike the other label updaters, this one has no try/catch, so an exception reaches the
     * caller; during a refresh that is the outer catch, which ends the indicator.
     */
    private void updateCollectionState(IdeasDetail data) {
        CheckBox collection_ck = (CheckBox) this
                .findViewById(R.id.collection_ck);
        collection_ck.setChecked(data.isHadCollection());
    }

    /**
     * Switches icon, text colour and label between the praised state (red, cancel-praise text) and
     * the unpraised state (grey, praise text); both show the current count.
     */
    private void updatePraiseState(IdeasDetail data) {
        try {
            ImageView dz_icon = (ImageView) this.findViewById(R.id.ideas_dz_icon);
            TextView dz_tv = (TextView) this.findViewById(R.id.ideas_dz_tv);
            if (data.isHadPraise()) {
                dz_icon.setImageResource(R.drawable.praise_icon_check);
                dz_tv.setTextColor(Color.rgb(216, 30, 6));
                dz_tv.setText(String.format("取消赞(%d)", data.getPraiseNum()));
            } else {
                dz_icon.setImageResource(R.drawable.praise_icon);
                dz_tv.setTextColor(Color.rgb(178, 178, 178));
                dz_tv.setText(String.format("点赞(%d)", data.getPraiseNum()));
            }
        } catch (Exception ex) {
        }
    }

    // 同步共享话题信息的点赞情况
    protected void updateCachedPraise(IdeasDetail data) {
        try {
            // Only touches the static record when it refers to this topic, so a record left from
            // another topic keeps its own counts.
            if (IdeasDetailActivity.currentIdeas != null
                    && IdeasDetailActivity.currentIdeas.getTopicId() == this.topicId) {
                IdeasDetailActivity.currentIdeas.setPraiseNum(data.getPraiseNum());
                IdeasDetailActivity.currentIdeas.setHadPraise(data.isHadPraise());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Read from the "tid" intent extra and 0 when the extra is absent; used for the detail fetch
     * and to match the static record.
     */
    private int topicId = 0;
    /**
     * Set once any collection toggle succeeds; after that, both back paths return RESULT_OK
     * instead of RESULT_CANCELED.
     */
    private boolean collectionChanged = false;
    /**
     * Guards the automatic first-focus refresh: once it is true, focus changes no longer start a
     * refresh.
     */
    private boolean needsRefresh = false; // 标记是否已触发过刷新
    /** Set when a page load shows the refresh indicator, so the listener does not fetch again. */
    private boolean refreshFromPageLoad = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 404 and 407 are the comment and share screens started below. An OK result
        // from either schedules setRefreshing 200 ms later, which fires the refresh listener to
        // refetch the detail and reload the page. It also sets needsRefresh so that the focus gain
        // that follows starts nothing more.
        if ((requestCode == 404 || requestCode == 407)
                && resultCode == Activity.RESULT_OK) {
            // 刷新
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.setRefreshing();
                }
            }, 200);
            needsRefresh = true;
        }
    }

    /**
     * Wires the header buttons, the refresh listener and the WebView client, and configures the
     * WebView; nothing is fetched here, because the first fetch waits for window focus.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ideas_detail);
        this.topicId = getIntent().getIntExtra("tid", 0);
        ImageButton back_bt = (ImageButton) this.findViewById(R.id.back_bt);
        back_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 返回
                Intent data = getIntent();
                // The launching intent goes back as result data; the back key in onKeyDown returns
                // the same result.
                setResult(collectionChanged ? Activity.RESULT_OK
                        : Activity.RESULT_CANCELED, data);
                finish();
            }
        });
        // 标题打开设计师的全部作品
        findViewById(R.id.title).setOnClickListener(v -> {
            // Does nothing until a detail has loaded, since ideas stays null before the first
            // successful fetch.
            if (ideas != null) startActivity(new Intent(this, Ideas4MeActivity.class).putExtra("did", ideas.getUserId()).putExtra("dname", ideas.getUserName()));
        });
        final ImageButton share_bt = (ImageButton) this
                .findViewById(R.id.share_bt);
        share_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ideas == null) {
                    return;
                }
                try {
                    // Sharing needs a donation: the flag comes from the fetched detail or from a
                    // successful DonateTask, and otherwise a toast asks the user to donate first.
                    if (ideas.isHadDonate()) {
                        // The share link carries the topic id, the current time in milliseconds,
                        // whether the author is a friend and the author id, so each link built
                        // differs by its time value.
                        showShareDialog(String.format("%s【Sample App】", ideas.getTitle()),
                                "我在Sample App赚积分，免费换积木",
                                String.format("http://www.designs.example/topic/info.aspx?id=%d&time=%d&isfriend=%s&ruid=%d",
                                        ideas.getTopicId(), System.currentTimeMillis(), (ideas.isFriend() ? "true" : "false"),
                                        ideas.getUserId()),
                                ideas.getHtmlHeadImg());
                    } else {
                        Toast.makeText(IdeasDetailActivity.this, "打赏后才可以转发喔！", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                }
            }
        });
        refreshView = (PullToRefreshWebView) this
                .findViewById(R.id.pullToRefreshWebView1);

        // Proxy for the start (pull-down) loading layout only; its last-updated label starts empty
        // and is filled on each page start.
        final ILoadingLayout loadingLayout = refreshView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel(getString(R.string.pull_down_refresh));
        loadingLayout.setRefreshingLabel(getString(R.string.loading));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refesh));
        loadingLayout.setLastUpdatedLabel("");

        refreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<WebView> pullView) {
                        // A refresh started by onPageStarted only shows the indicator for a page
                        // load already under way. Clearing the flag here keeps that load from
                        // being followed by a refetch and yet another load.
                        if (refreshFromPageLoad) {
                            refreshFromPageLoad = false;
                            return;
                        }
                        // 拉取详细的小作信息
                        new AsyncTask<Integer, Integer, IdeasDetail>() {
                            @Override
                            protected IdeasDetail doInBackground(
                                    Integer... params) {
                                // Reads the detail with the current user id and topicId only;
                                // unlike the toggle calls, no token is sent.
                                IdeasDetail data = ProtocolManager
                                        .Ins().getDesginerTopicById(DataManager
                                                .Ins().getUserInfo().getUserId(),
                                                IdeasDetailActivity.this.topicId);
                                return data;
                            }

                            @Override
                            protected void onPostExecute(
                                    final IdeasDetail detail) {
                                super.onPostExecute(detail);
                                // Results that arrive after the activity is gone are dropped
                                // without touching any views.
                                if (!IdeasDetailActivity.this.isAdded()) {
                                    return;
                                }
                                // On a failed result the indicator is stopped here, because no
                                // page load will follow to stop it.
                                if (!detail.isResult()) {
                                    Toast.makeText(
                                            IdeasDetailActivity.this,
                                            detail.getMsg(), Toast.LENGTH_SHORT)
                                            .show();
                                    refreshView.onRefreshComplete();
                                    return;
                                }
                                try {
                                    // The detail becomes the current topic for the title, share
                                    // and bridge handlers. Each bar listener below captures this
                                    // same object, so toggles and donations change it, and a later
                                    // refresh replaces it.
                                    ideas = detail;
                                    // 填充所有资源
                                    final CheckBox collection_ck = (CheckBox) IdeasDetailActivity.this
                                            .findViewById(R.id.collection_ck);
                                    // hasCollection is read at click time; it tells the task which
                                    // way to flip the flag once the server accepts the change.
                                    collection_ck
                                            .setOnClickListener(new OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    // 切换收藏状态
                                                    toggleCollection(detail,
                                                            detail.isHadCollection());
                                                }
                                            });
                                    updateCollectionState(detail);

                                    // 打赏按钮事件
                                    LinearLayout ideas_ds_box = (LinearLayout) IdeasDetailActivity.this
                                            .findViewById(R.id.ideas_ds_box);
                                    ideas_ds_box
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    showDonateDialog(detail);
                                                }
                                            });
                                    updateDonateCount(detail);

                                    // 点评论
                                    LinearLayout ideas_pl_box = (LinearLayout) IdeasDetailActivity.this
                                            .findViewById(R.id.ideas_pl_box);
                                    ideas_pl_box
                                            .setOnClickListener(new OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        View v) {
                                                    openComments(detail);
                                                }
                                            });
                                    updateCommentCount(detail);
                                    try {
                                        // Copies the fetched comment count into the static record
                                        // only when that record is this topic.
                                        if (IdeasDetailActivity.currentIdeas != null && IdeasDetailActivity.currentIdeas.getTopicId() == topicId) {
                                            // 如果有关联，则更新评论数
                                            IdeasDetailActivity.currentIdeas.setCommentsNum(detail.getCommentsNum());
                                        }
                                    } catch (Exception ex) {
                                    }

                                    // 点赞按钮事件

                                    LinearLayout dz_box = (LinearLayout) IdeasDetailActivity.this
                                            .findViewById(R.id.ideas_dz_box);
                                    dz_box.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            togglePraise(detail,
                                                    detail.isHadPraise());
                                        }
                                    });
                                    updatePraiseState(detail);
                                    // The page URL carries the current user id, the topic id, the
                                    // current time in milliseconds and the follow flag as true or
                                    // false text.
                                    String url = String
                                            .format("http://www.designs.example/topic/info2.aspx?ruid=%d&id=%d&time=%d&isfollow=%s",
                                                    DataManager.Ins()
                                                            .getUserInfo().getUserId(),
                                                    detail.getTopicId(),
                                                    System.currentTimeMillis(),
                                                    detail.isFollow() == true ? "true"
                                                            : "false");
                                    // The indicator is already spinning during this load, so
                                    // onPageStarted leaves refreshFromPageLoad alone;
                                    // onPageFinished or an error callback ends this refresh.
                                    refreshView.getRefreshableView().loadUrl(url);
                                } catch (Exception ex) {
                                    // Any failure while binding views or building the URL ends the
                                    // indicator, since no page load is relied on to end it.
                                    refreshView.onRefreshComplete();
                                }
                            }
                        }.execute(0);
                    }
                });
        // Each finish and error callback ends the refresh indicator, so it stops whether the page
        // loads, fails to connect or returns an HTTP error.
        refreshView.getRefreshableView().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A load not started by a refresh, such as navigation inside the page, also shows
                // the indicator; the flag tells the refresh listener to skip its fetch.
                if (!refreshView.isRefreshing()) {
                    refreshFromPageLoad = true;
                    refreshView.setRefreshing();
                }
                // Stamps the header's last-updated text with the start time of the latest load.
                loadingLayout.setLastUpdatedLabel(getString(R.string.last_update_time)
                        + TimeFormatter.formatTime(System.currentTimeMillis()));
            }

            // This callback and the HTTP-error one report failures of any resource, not only the
            // main page, so a failed subresource also ends the indicator.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                refreshView.onRefreshComplete();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                refreshView.onRefreshComplete();
            }
        });
        refreshView.getRefreshableView().getSettings()
                .setBuiltInZoomControls(true);
        refreshView.getRefreshableView().getSettings().setSupportZoom(true);

        refreshView.getRefreshableView().getSettings()
                .setUseWideViewPort(true);
        refreshView.getRefreshableView().getSettings()
                .setLoadWithOverviewMode(true);
        refreshView.getRefreshableView().getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript must stay enabled for page scripts to reach the bridge registered at the end
        // of onCreate under the name android.
        refreshView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        refreshView.getRefreshableView().getSettings().setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
        refreshView.getRefreshableView().getSettings().setDomStorageEnabled(true);

        String ua = refreshView.getRefreshableView().getSettings().getUserAgentString();
        // Keeps the standard agent string and appends an app marker, so requests from this WebView
        // identify the app.
        refreshView.getRefreshableView().getSettings().setUserAgentString(ua + "; sampleapp/1.7.0");


        // 监控js调用
        refreshView.getRefreshableView().addJavascriptInterface(new JsBridge(), "android");
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key returns the same result as the header back button and consumes the event;
        // all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = getIntent();
            setResult(collectionChanged ? Activity.RESULT_OK
                    : Activity.RESULT_CANCELED, data);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The WebView calls these methods from page script on a background thread, not the UI thread.
     * Each body swallows its exceptions, so a bad call from the page does not propagate.
     */
    public class JsBridge {
        @JavascriptInterface
        public void gotoCommenter(int userId) {
        }

        /**
         * Ignores the userId argument and opens the loaded topic's author page instead; nothing
         * happens before a detail has loaded.
         */
        @JavascriptInterface
        public void gotoDesginer(int userId) {
            try {
                Intent gotoDesginerIntent = new Intent(IdeasDetailActivity.this, UserPageActivity.class);
                if (ideas != null) {
                    gotoDesginerIntent.putExtra("uid", ideas.getUserId());

                    startActivity(gotoDesginerIntent);
                }
            } catch (Exception ex) {
            }
        }

        @JavascriptInterface
        public void addfriend(int userId) {
            // Shows an edit dialog for an optional note; answering yes sends the request through
            // AddFriendListener and AddFriendTask.
            try {
                EditDialog dialog = new EditDialog(IdeasDetailActivity.this);
                dialog.setListener(new AddFriendListener(IdeasDetailActivity.this, dialog, userId));
                dialog.show();
            } catch (Exception ex) {
            }
        }

        @JavascriptInterface
        public void showpic(int index, String[] pics) {
            try {
                // A null or empty image list only shows a not-found toast.
                if (pics == null || pics.length <= 0) {
                    Toast.makeText(IdeasDetailActivity.this, "图片不存在", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clamps the start index into range: with three images, -1 becomes 0 and 5 becomes
                // 2.
                if (index < 0) {
                    index = 0;
                } else {
                    if (index >= pics.length) {
                        index = pics.length - 1;
                    }
                }

                List<String> paths = new ArrayList<String>();
                for (String p : pics) {
                    // Paths without an http or https scheme, checked in any letter case, are
                    // placed under the image host with exactly one slash: "/a.jpg" and "a.jpg"
                    // both end as host plus "/a.jpg". A null entry throws here and is swallowed,
                    // so no pager opens.
                    if (!p.toLowerCase().startsWith("http://") && !p.toLowerCase().startsWith("https://")) {
                        if (p.indexOf("/") == 0) {
                            p = "http://image.bricks.example" + p;
                        } else {
                            p = "http://image.bricks.example/" + p;
                        }
                    }
                    paths.add(p);
                }
                // Opens the image pager over the resolved paths at the clamped index.
                ImagesInfo imagesInfo = new ImagesInfo();
                imagesInfo.setPaths(paths);
                imagesInfo.setIndex(index);
                IdeasImagePageActivity.start(IdeasDetailActivity.this, imagesInfo);
            }
            catch (Exception ex) {
            }
        }
    }

    /**
     * Starts the first fetch: the first time the window gains focus, it schedules setRefreshing
     * after 200 ms, and the refresh listener then loads the detail and the page. Later focus gains
     * do nothing, including those after onActivityResult has set the flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获得焦点时自动刷新
        if (!hasFocus || refreshView == null) {
            return;
        }
        if (needsRefresh) {
            return;
        }
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.setRefreshing();
            }
        }, 200);
        needsRefresh = true; // 只刷新一次
    }

    /**
     * Latest successfully fetched detail, null until the first fetch succeeds; the title, share,
     * bridge and custom-share handlers read it.
     */
    private IdeasInfo ideas = null;

    /**
     * Passes the topic id in the "did" extra under request code 404, so an OK result from the
     * comment screen refreshes this page.
     */
    protected void openComments(IdeasDetail ideas) {
        Intent pl_page = new Intent(this, IdeasCommentActivity.class);
        pl_page.putExtra("did", ideas.getTopicId());
        startActivityForResult(pl_page, 404);
    }

    protected void showDonateDialog(IdeasDetail detail) {
        // Uses the topic's donate description as the dialog text, or a default thank-you naming
        // the author when it is null or empty; the author's face image goes with it.
        String content = detail.getDonateDesc();
        String imageUrl = detail.getUserFaceUrl();
        if (content == null || content.length() <= 0) {
            content = String.format("Hi,我是%s,感谢你的打赏，欢迎关注我的更多作品喔！",
                    detail.getUserName());
        }
        DonateDialog dialog = new DonateDialog(this, content, imageUrl);
        dialog.setListener(new DonateSelectListener(this, detail));
        dialog.show();
    }

    /**
     * The server call takes only the topic id and no direction, so the local flag is flipped from
     * the hasCollection snapshot taken at click time.
     */
    protected void toggleCollection(final IdeasDetail ideas,
                                    final boolean hasCollection) {
        new AsyncTask<Integer, Integer, ModifyCollection>() {
            @Override
            protected ModifyCollection doInBackground(Integer... params) {
                ModifyCollection data = ProtocolManager.Ins()
                        .modifyIdeasCollection(
                                DataManager.Ins().getUserInfo().getUserId(),
                                DataManager.Ins().getUserInfo().getUserToken(),
                                ideas.getTopicId());
                if (data.isResult()) {
                    // Set on the background thread as soon as the server accepts, before any UI
                    // update; this is what makes the back paths return RESULT_OK.
                    collectionChanged = true;
                }
                return data;
            }

            @Override
            protected void onPostExecute(ModifyCollection data) {
                super.onPostExecute(data);
                if (!IdeasDetailActivity.this.isAdded()) {
                    return;
                }
                if (!data.isResult()) {
                    Toast.makeText(IdeasDetailActivity.this, data.getMsg(),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Flips relative to the state seen at click time, then redraws the checkbox from
                // the detail.
                if (hasCollection) {
                    ideas.setHadCollection(false);
                } else {
                    ideas.setHadCollection(true);
                }
                updateCollectionState(ideas);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Works like toggleCollection, but for praise: the server call carries no direction, and on
     * success the flag flips and the count moves by one, based on the click-time snapshot.
     */
    protected void togglePraise(final IdeasDetail ideas,
                                final boolean hasPraise) {
        new AsyncTask<Integer, Integer, TopicPraise>() {
            @Override
            protected TopicPraise doInBackground(Integer... params) {
                TopicPraise data = ProtocolManager.Ins().getIdeasPraise(
                        DataManager.Ins().getUserInfo().getUserId(),
                        DataManager.Ins().getUserInfo().getUserToken(),
                        ideas.getTopicId());
                return data;
            }

            @Override
            protected void onPostExecute(TopicPraise data) {
                super.onPostExecute(data);
                if (!IdeasDetailActivity.this.isAdded()) {
                    return;
                }
                if (!data.isResult()) {
                    android.widget.Toast.makeText(IdeasDetailActivity.this,
                            data.getMsg(), android.widget.Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Example: unpraised with 10 becomes praised with 11, and praised with 10 becomes
                // unpraised with 9. The static record is synced before the label is redrawn.
                if (hasPraise) {
                    ideas.setHadPraise(false);
                    ideas.setPraiseNum(ideas.getPraiseNum() - 1);
                } else {
                    ideas.setHadPraise(true);
                    ideas.setPraiseNum(ideas.getPraiseNum() + 1);
                }
                updateCachedPraise(ideas);
                updatePraiseState(ideas);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds and shows the share sheet, using the same url both as the title link and as the
     * shared link.
     */
    protected void showShareDialog(String title, String content, String url,
                                   String imgpath) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle(title);
        // 标题链接
        oks.setTitleUrl(url);
        // 分享文本
        oks.setText(content);

        // A null or empty image path, or the literal text "null", falls back to a default share
        // icon.
        if (imgpath != null && imgpath.length() > 0 && !imgpath.equals("null")) {
            oks.setImageUrl(imgpath);
        } else {
            oks.setImageUrl("http://cdn.bricks.example/Images/share_icon.png");
        }
        oks.setUrl(url);
        // 分享此内容的网站名称和地址
        oks.setSite(this.getString(R.string.app_name));
        oks.setSiteUrl("http://www.bricks.example/");

        // 自定义分享项
        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(),
                R.drawable.share_loz_icon), this.getString(R.string.app_name),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 打开自定义分享页面
                        try {
                            // The sheet's app entry opens this app's own share screen with the
                            // current detail under request code 407, so an OK result refreshes
                            // this page.
                            Intent dz_page = new Intent(
                                    IdeasDetailActivity.this,
                                    IdeasShareActivity.class);
                            dz_page.putExtra("ideas", ideas);
                            startActivityForResult(dz_page, 407);
                        } catch (Exception ex) {
                        }
                    }
                });
        // The sheet is shown with the application context rather than this activity.
        oks.show(getApplicationContext());
    }

}
