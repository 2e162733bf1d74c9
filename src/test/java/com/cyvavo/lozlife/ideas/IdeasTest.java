/*
 * Covers the ideas section against Backend: browsing, sorting, paging and searching idea lists,
 * the detail page with collect, praise, donate, share and its JavaScript bridge, comments with
 * their reply threads, and the rich editor from cover to publish and draft. Two accounts are
 * registered once and kept in static fields. The author seeds ideas and comments through
 * ProtocolManager, and the viewer is made the logged-in user before every test, so every UI action
 * is the viewer's. Small helpers find rows past header views, wait for text, and drive the
 * dialogs, popups and web views the screens open.
 */
package com.cyvavo.lozlife.ideas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableImageView;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.TopicCommentInfo;
import com.cyvavo.lozlife.protocol.IdeasDetail;
import com.cyvavo.lozlife.protocol.IdeasInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cyvavo.vpimagecropper.ClipImageActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import appcontext.AppContextHolder;
import testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class IdeasTest {
    static {
        // Runs once when the class loads, before any setUp.
        Backend.start();
    }

    /**
     * Static, so both accounts are created on the first setUp and reused by the later tests.
     */
    private static Login author, viewer;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ProtocolManager pm = ProtocolManager.Ins();

    @Before
    public void setUp() {
        AppContextHolder.init(app);
        if (author == null) {
            author = login("13912000001");
            viewer = login("13912000002");
        }
        // Every test acts as the viewer; only the author's seeding goes straight to the server.
        DataManager.Ins().setUserInfo(viewer);
        DataManager.Ins().setLogin(true);
        // Clears intents recorded by earlier tests so that getNextStartedActivity returns this
        // test's intents.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Registers the phone with Backend, then logs in through ProtocolManager to get the uid and
     * token.
     */
    private static Login login(String phone) {
        Backend.register(phone, "pw12");
        return ProtocolManager.Ins().getLogin(phone, "pw12");
    }

    /** Publishes an idea as the author; returns its id. */
    private int idea(int type, String title) {
        // The body is the title wrapped in a single paragraph.
        pm.addIdeasTopic(author.getUserId(), author.getUserToken(), type, "c.png", title, "<p>" + title + "</p>", true, "");
        // Reads back a one-item first page of the author's ideas and takes its id, relying on the
        // newest idea coming first.
        return pm.getUserIdeasList(0, author.getUserId(), 1, 1).getIdeas()[0].getTopicId();
    }

    /**
     * Builds and sets up the screen, then gives it window focus, which setup() alone does not do.
     */
    private static <T extends Activity> T show(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true).get();
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
    }

    /** The row titles shown of the ideas the browse test publishes. */
    private static List<String> titles(ListView lv) {
        List<String> l = new ArrayList<>();
        // Walks every adapter position past the headers and inflates each row fresh, so rows off
        // screen are read too; keeping only titles that start with j12moc or j12img leaves out
        // ideas made by the other tests on the same server.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
            String t = text(lv.getAdapter().getView(i, null, lv), R.id.topic_title);
            if (t.matches("j12(moc|img).*")) l.add(t);
        }
        return l;
    }

    /** Scrolls to the end, then drags up. */
    private static void pullUp(PullToRefreshListView v) {
        // Selecting the last row and idling the main looper puts the list at its end before the
        // drag.
        v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Down at y 300, moves to 200 and then 10, up at 10, all at x 100 with one timestamp: a
        // 290-pixel upward drag.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 10}, {MotionEvent.ACTION_UP, 10}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    private static void until(BooleanSupplier done) {
        Backend.waitFor(done, 10000);
    }

    private static void waitForText(TextView v, String text) {
        until(() -> text.equals(v.getText().toString()));
    }

    /** Waits for the alert dialog that shows the outcome. */
    private static void alert(String text) {
        // The latest dialog may be an older one without content_text, so that view is checked
        // before its text is compared.
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.content_text) != null
                && text.equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content_text)));
    }

    private static View row(ListView lv, int i) {
        // i counts data rows; adding the header count gives the adapter position. Each call
        // inflates a new view, so taps on it go through the listeners the adapter binds for that
        // position.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Types into the comment dialog the screen opened and sends it. */
    private static void send(Activity a, String text) {
        // Idling the main looper lets the pending fragment transaction for the "comment_box"
        // dialog run, so findFragmentByTag finds it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ((DialogFragment) a.getFragmentManager().findFragmentByTag("comment_box")).getDialog();
        ((EditText) d.findViewById(R.id.comment_et)).setText(text);
        d.findViewById(R.id.comment_bt).performClick();
    }

    /** Reports through the copy/report menu just opened, choosing the first cause. */
    private static void report() {
        // The report button opens the cause list, and dialog_ok0 picks its first cause before the
        // wait for the submitted alert.
        ShadowDialog.getLatestDialog().findViewById(R.id.report_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok0).performClick();
        alert("举报已提交");
    }

    /** The toolbar button at a position, as the grid binds it. */
    private static View tool(Activity edit, int position) {
        GridView grid = edit.findViewById(R.id.edit_gridview);
        // The tests use position 0 for an image, 1 for a link, 2 for undo, 3 for redo, 4 for
        // heading, 5 for alignment, 6 for clearing the draft and 7 for donation settings.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_buttom);
    }

    /** Picks a row of the picker popup just shown, as a tap on it does. */
    private static void pick(int row) {
        ListView l = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        // Passing the adapter's item id makes the click report what a real tap on that row would.
        l.performItemClick(null, row, l.getAdapter().getItemId(row));
    }

    private static String js(WebView editor) {
        // Every editor tool is checked through the script it last ran in the web view.
        return shadowOf(editor).getLastEvaluatedJavascript();
    }

    private static Intent started(Activity a) {
        // The intent of the activity started last for a result, to pair with receiveResult.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private int score(Login u) {
        return pm.getUserInfo(u.getUserId(), u.getUserToken()).getScore();
    }

    private boolean collected(int tid) {
        // Looks for the idea among the first 50 of the viewer's favorites.
        return Arrays.stream(pm.getIdeasFavorites(viewer.getUserId(), 1, 50).getItems()).anyMatch(f -> f.getTopicId() == tid);
    }

    @Test
    public void browseSortPageSearchAndOneOwnersIdeasWithReport() {
        int[] ids = new int[11];
        // Eleven type 0 ideas, one more than a page, and a single type 1 idea; the viewer praises
        // the second and collects the third.
        for (int i = 0; i < 11; i++) ids[i] = idea(0, "j12moc" + i);
        idea(1, "j12img");
        pm.getIdeasPraise(viewer.getUserId(), viewer.getUserToken(), ids[1]);
        pm.modifyIdeasCollection(viewer.getUserId(), viewer.getUserToken(), ids[2]);

        IdeasMocActivity moc = show(IdeasMocActivity.class, new Intent(app, IdeasMocActivity.class).putExtra("title", "MOC作品"));
        ListView lv = list(moc);
        // The first order is expected to put the collected j12moc2 on top, radioButton5 the
        // praised j12moc1, and radioButton6 the newest j12moc10 with ten rows, where j12moc0 comes
        // only after a pull up.
        until(() -> titles(lv).size() > 0 && titles(lv).get(0).equals("j12moc2"));
        moc.findViewById(R.id.radioButton5).performClick();
        until(() -> titles(lv).get(0).equals("j12moc1"));
        moc.findViewById(R.id.radioButton6).performClick();
        until(() -> titles(lv).get(0).equals("j12moc10"));
        assertEquals(10, titles(lv).size());
        pullUp((PullToRefreshListView) moc.findViewById(R.id.listView));
        until(() -> titles(lv).contains("j12moc0"));
        // Position 1 is the first data row, the newest idea; its id goes in "tid", and
        // IdeasDetailActivity.currentIdeas is set to it.
        lv.performItemClick(null, 1, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ids[10], detail.getIntExtra("tid", 0));
        assertEquals("j12moc10", IdeasDetailActivity.currentIdeas.getTitle());

        ListView img = list(show(IdeasImgActivity.class, new Intent(app, IdeasImgActivity.class).putExtra("title", "MOC图纸")));
        until(() -> titles(img).contains("j12img"));
        // Only the type 1 idea may appear in the image list.
        assertEquals(Arrays.asList("j12img"), titles(img));

        IdeaSearchActivity search = show(IdeaSearchActivity.class, new Intent(app, IdeaSearchActivity.class));
        ((EditText) search.findViewById(R.id.search_keywork)).setText("j12moc1");
        search.findViewById(R.id.search_bt).performClick();
        // The keyword matches both j12moc10 and j12moc1, with the newer one expected first.
        until(() -> titles(list(search)).equals(Arrays.asList("j12moc10", "j12moc1")));

        IdeasDetailActivity page = show(IdeasDetailActivity.class, detail);
        // A non-empty praise label is taken as the sign that the idea has loaded.
        until(() -> ((TextView) page.findViewById(R.id.ideas_dz_tv)).length() > 0);
        page.findViewById(R.id.title).performClick();
        Ideas4MeActivity mine = show(Ideas4MeActivity.class, shadowOf(app).getNextStartedActivity());
        // The title tap opens the author's own ideas list, headed by the author's name followed by
        // a fixed suffix.
        assertEquals("u13912000001的IDEAS", ((TextView) mine.findViewById(R.id.title)).getText().toString());
        until(() -> titles(list(mine)).size() == 10);
        // A long press on row 1 opens the copy and report menu that report() drives.
        list(mine).getOnItemLongClickListener().onItemLongClick(list(mine), null, 1, 0);
        report();
    }

    @Test
    public void ideaDetailCollectPraiseDonateShareAndPageLinks() {
        // The spare idea gets 100 comments from the viewer, and both scores are read after them,
        // so the donation checks measure from those figures.
        int tid = idea(0, "j12detail"), spare = idea(3, "j12spare");
        for (int i = 0; i < 100; i++) pm.AddTopicComment(viewer.getUserId(), viewer.getUserToken(), spare, 0, "j12", 0);
        int score = score(viewer), authorScore = score(author);
        IdeasDetailActivity page = show(IdeasDetailActivity.class, new Intent(app, IdeasDetailActivity.class).putExtra("tid", tid));
        WebView web = ((PullToRefreshWebView) page.findViewById(R.id.pullToRefreshWebView1)).getRefreshableView();
        TextView praise = page.findViewById(R.id.ideas_dz_tv), donated = page.findViewById(R.id.ideas_ds_tv);
        waitForText(praise, "点赞(0)");
        // The detail page's URL carries the idea id as an inner query parameter.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("&id=" + tid + "&"));
        page.findViewById(R.id.share_bt).performClick();
        // Sharing is refused with a toast until the viewer has donated.
        assertEquals("打赏后才可以转发喔！", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.collection_ck).performClick();
        until(() -> collected(tid));
        page.findViewById(R.id.ideas_dz_box).performClick();
        waitForText(praise, "取消赞(1)");
        page.findViewById(R.id.ideas_ds_box).performClick();
        // button5 picks the amount and dialog_ok confirms it; 100 points must move from the viewer
        // to the author, and the server must record both the praise and the donation.
        ShadowDialog.getLatestDialog().findViewById(R.id.button5).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        waitForText(donated, "打赏(100)");
        assertEquals(score - 100, score(viewer));
        assertEquals(authorScore + 100, score(author));
        IdeasDetail stored = pm.getDesginerTopicById(viewer.getUserId(), tid);
        assertTrue(stored.isHadPraise() && stored.isHadDonate() && stored.getPraiseNum() == 1 && stored.getDonateTotalCount() == 100);

        page.findViewById(R.id.share_bt).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        IdeasShareActivity share = show(IdeasShareActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        ((EditText) share.findViewById(R.id.content_et)).setText("j12 nice");
        ((CheckBox) share.findViewById(R.id.comment_cb)).setChecked(true);
        share.findViewById(R.id.share_bt).performClick();
        alert("发布成功");
        ShadowDialog.getLatestDialog().dismiss();
        Backend.waitFor(share::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
        assertEquals("j12detail", pm.getUserPostList(viewer.getUserId(), viewer.getUserToken(), 1, 1, 1).getPosts()[0].getTitle());
        assertEquals("j12 nice", pm.getIdeasCommentList(viewer.getUserId(), tid, 1, 10).getComments()[0].getContent());

        // A second collect tap must take the idea out of the favorites.
        page.findViewById(R.id.collection_ck).performClick();
        until(() -> !collected(tid));
        // The bridge registered under the name "android" is called directly, as the page's script
        // would call it.
        IdeasDetailActivity.JsBridge js = (IdeasDetailActivity.JsBridge) shadowOf(web).getJavascriptInterface("android");
        js.gotoDesginer(0);
        assertEquals(author.getUserId(), shadowOf(app).getNextStartedActivity().getIntExtra("uid", 0));
        js.addfriend(author.getUserId());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        until(() -> "好友请求已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(viewer.getUserId(), pm.getFriendList(author.getUserId()).getFriends()[0].getFriendId());
        // Index 1 of two pictures shows as 2/2 in the one-based counter.
        js.showpic(1, new String[]{"/a.png", "/b.png"});
        IdeasImagePageActivity pics = show(IdeasImagePageActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("2/2", ((TextView) pics.findViewById(R.id.page_index)).getText().toString());
        // The back key is handled and leaves RESULT_OK for the caller.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void commentsPagedWrittenRepliedPraisedCopiedReportedDeletedAndThreadInStep() {
        int tid = idea(0, "j12cmt");
        // The author adds c0 to c10, so the newest, c10, heads the list.
        for (int i = 0; i < 11; i++) pm.AddTopicComment(author.getUserId(), author.getUserToken(), tid, 0, "c" + i, 0);
        IdeasCommentActivity comments = show(IdeasCommentActivity.class, new Intent(app, IdeasCommentActivity.class).putExtra("did", tid));
        ListView lv = list(comments);
        // Counts here include header views, as row() assumes; the second count is reached only
        // after the pull up loads the remaining comment.
        until(() -> lv.getAdapter().getCount() == 11);
        assertEquals("c10", text(row(lv, 0), R.id.content_tv));
        pullUp((PullToRefreshListView) comments.findViewById(R.id.listView));
        until(() -> lv.getAdapter().getCount() == 12);

        comments.findViewById(R.id.comment_bt).performClick();
        send(comments, "j12 mine");
        // The viewer's own comment must appear at the top.
        until(() -> text(row(lv, 0), R.id.content_tv).equals("j12 mine"));
        // Replying to the top comment raises its reply count to 1; the praise then goes to row 1,
        // c10.
        row(lv, 0).findViewById(R.id.comment_box).performClick();
        send(comments, "j12 reply");
        until(() -> text(row(lv, 0), R.id.comment_count_tv).equals("1"));
        row(lv, 1).findViewById(R.id.praise_box).performClick();
        until(() -> text(row(lv, 1), R.id.praise_count_tv).equals("1"));
        // The server must agree: the viewer's comment first with one reply, and c10 praised.
        TopicCommentInfo[] stored = pm.getIdeasCommentList(viewer.getUserId(), tid, 1, 10).getComments();
        assertEquals("j12 mine", stored[0].getContent());
        assertEquals(1, stored[0].getReplyCount());
        assertTrue(stored[1].isHadPraise());
        row(lv, 1).findViewById(R.id.more_box).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_bt).performClick();
        assertEquals("c10", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        row(lv, 1).findViewById(R.id.more_box).performClick();
        report();

        // ListView position 1 is the first data row, the viewer's own comment, and its thread
        // opens for a result.
        lv.performItemClick(null, 1, 0);
        Intent open = shadowOf(comments).getNextStartedActivityForResult().intent;
        IdeasCommentDetailActivity thread = show(IdeasCommentDetailActivity.class, open);
        ListView tv = list(thread);
        // The thread's rows are the comment at data row 0 and its one reply at row 1.
        until(() -> tv.getAdapter().getCount() == 3);
        assertEquals("j12 reply", text(row(tv, 1), R.id.content_tv));
        row(tv, 0).findViewById(R.id.comment_box).performClick();
        send(thread, "j12 reply2");
        until(() -> tv.getAdapter().getCount() == 4);
        // The static selectedComment must track the new reply and then the praise.
        assertEquals(2, IdeasCommentDetailActivity.selectedComment.getReplyCount());
        row(tv, 0).findViewById(R.id.praise_box).performClick();
        until(() -> IdeasCommentDetailActivity.selectedComment.isHadPraise());
        // Deleting a reply must bring the thread back to three entries.
        row(tv, 1).findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        until(() -> tv.getAdapter().getCount() == 3);
        row(tv, 1).findViewById(R.id.topic_more).performClick();
        report();
        thread.findViewById(R.id.back_bt).performClick();
        // The thread's result is passed back to the comment list, whose top row must then show one
        // reply and one praise, as the server does.
        shadowOf(comments).receiveResult(open, shadowOf(thread).getResultCode(), null);
        assertEquals("1", text(row(lv, 0), R.id.comment_count_tv));
        assertEquals("1", text(row(lv, 0), R.id.praise_count_tv));
        stored = pm.getIdeasCommentList(viewer.getUserId(), tid, 1, 10).getComments();
        assertTrue(stored[0].getReplyCount() == 1 && stored[0].isHadPraise());

        // Deleting the viewer's comment must leave c10 on top, both on screen and on the server.
        row(lv, 0).findViewById(R.id.delete_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
        until(() -> text(row(lv, 0), R.id.content_tv).equals("c10"));
        assertEquals("c10", pm.getIdeasCommentList(viewer.getUserId(), tid, 1, 10).getComments()[0].getContent());
    }

    @Test
    public void writeAndPublishAnIdeaWithCoverImagesToolbarDonateSettingsPreviewAndDraft() throws Exception {
        // Clearing the draft cache makes the editor open empty.
        DataManager.Ins().getIdeasCache().clear();
        DataManager.Ins().setDisplayMetrics(app.getResources().getDisplayMetrics());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An 80 by 150 PNG serves as both the cover source and the inline image.
        File png = new File(app.getCacheDir(), "j12.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(80, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IdeasEditActivity edit = show(IdeasEditActivity.class, new Intent(app, IdeasEditActivity.class));
        IdeasEditor editor = edit.findViewById(R.id.ideas_editor);
        WebViewClient page = shadowOf(editor).getWebViewClient();
        // Reports the editor page as loaded, as the web view would.
        page.onPageFinished(editor, "file:///android_asset/editor.html");
        edit.findViewById(R.id.finish_bt).performClick();
        // Each finish tap checks the cover, then the title, then the content, and the first one
        // missing is named in a toast.
        assertEquals("请添加封面", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.head_img).performClick();
        // button2 of the image source dialog starts a picker for a result; answering it with the
        // PNG's file URI makes the screen start the cropper.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = started(edit);
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.ok_bt).performClick();
        shadowOf(edit).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        CacheableImageView cover = edit.findViewById(R.id.head_img);
        // The cropped cover is uploaded, and its URL must point under /upload/ on the server.
        until(() -> cover.getUrl() != null && cover.getUrl().contains("/upload/"));
        edit.findViewById(R.id.finish_bt).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.ideas_title)).setText("j12 new idea");
        edit.findViewById(R.id.finish_bt).performClick();
        assertEquals("请编辑内容", ShadowToast.getTextOfLatestToast());
        // Supplies the content as the editor page does, through a re-callback URL that carries the
        // HTML.
        page.shouldOverrideUrlLoading(editor, "re-callback://<p>j12 body</p>");

        tool(edit, 0).performClick();
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Arrays.asList(png.getPath()))));
        // The image tool's picker is answered with the PNG, whose upload is then inserted through
        // RE.insertHTML with the uploaded URL.
        until(() -> js(editor).contains("RE.insertHTML") && js(editor).contains("/upload/"));
        tool(edit, 2).performClick();
        assertEquals("javascript:RE.undo();", js(editor));
        tool(edit, 3).performClick();
        assertEquals("javascript:RE.redo();", js(editor));
        tool(edit, 1).performClick();
        Dialog link = ShadowDialog.getLatestDialog();
        ((EditText) link.findViewById(R.id.link_url)).setText("http://j12.example/");
        ((EditText) link.findViewById(R.id.link_title)).setText("j12 link");
        link.findViewById(R.id.dialog_ok).performClick();
        assertTrue(js(editor).contains("insertLink('http://j12.example/', 'j12 link')"));
        tool(edit, 4).performClick();
        pick(1);
        // Row 1 of the heading picker sets heading level 2.
        assertEquals("javascript:RE.setHeading('2');", js(editor));
        // Alignment commands in the order of the picker's rows, spelled as the script names them.
        String[] aligns = {"JustifyLeft", "JustifyRight", "JustifyCenter", "justifyFull"};
        for (int i = 0; i < aligns.length; i++) {
            tool(edit, 5).performClick();
            pick(i);
            assertTrue(js(editor).contains(aligns[i]));
        }

        tool(edit, 7).performClick();
        // The donation settings screen is started for a result, and its submit must return
        // RESULT_OK.
        Intent settings = started(edit);
        IdeasDonateEditActivity donate = show(IdeasDonateEditActivity.class, settings);
        ((CompoundButton) donate.findViewById(R.id.can_donate)).setChecked(true);
        ((EditText) donate.findViewById(R.id.donate_desc)).setText("j12 thanks");
        donate.findViewById(R.id.submit_bt).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(donate).getResultCode());

        edit.findViewById(R.id.finish_bt).performClick();
        // With cover, title and content set, finish opens a dialog offering preview and publish.
        ShadowDialog.getLatestDialog().findViewById(R.id.preview_bt).performClick();
        IdeasPerviewActivity preview = show(IdeasPerviewActivity.class, started(edit));
        WebView previewWeb = ((PullToRefreshWebView) preview.findViewById(R.id.pullToRefreshWebView1)).getRefreshableView();
        Backend.waitFor(() -> shadowOf(previewWeb).getLastLoadDataWithBaseURL() != null, 5000);
        // The preview must load exactly the body HTML given to the editor.
        assertEquals("<p>j12 body</p>", shadowOf(previewWeb).getLastLoadDataWithBaseURL().data);
        edit.findViewById(R.id.finish_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publish_bt).performClick();
        alert("发布成功");
        // The idea is published as the viewer, the logged-in user, and read back as the newest in
        // the viewer's list.
        IdeasInfo published = pm.getUserIdeasList(0, viewer.getUserId(), 1, 1).getIdeas()[0];
        IdeasDetail stored = pm.getDesginerTopicById(author.getUserId(), published.getTopicId());
        assertEquals("j12 new idea", stored.getTitle());
        assertEquals(cover.getUrl(), stored.getHtmlHeadImg());
        assertEquals("j12 thanks", stored.getDonateDesc());

        // After publishing, the draft reloaded from storage still holds the cover URL, and a new
        // editor shows it.
        DataManager.Ins().LoadIdeasCache(app);
        assertEquals(cover.getUrl(), DataManager.Ins().getIdeasCache().getCoverUrl());
        IdeasEditActivity again = show(IdeasEditActivity.class, new Intent(app, IdeasEditActivity.class));
        assertEquals(cover.getUrl(), ((CacheableImageView) again.findViewById(R.id.head_img)).getUrl());
        // Tool 6 confirmed with dialog_ok clears the whole draft: the title empties, and finish
        // asks for a cover again.
        tool(again, 6).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("", ((EditText) again.findViewById(R.id.ideas_title)).getText().toString());
        again.findViewById(R.id.finish_bt).performClick();
        assertEquals("请添加封面", ShadowToast.getTextOfLatestToast());
    }
}
