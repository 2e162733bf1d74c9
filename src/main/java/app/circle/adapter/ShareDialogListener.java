/*
 * Handles the three choices of the more dialog opened from the action popup: report the topic,
 * share it, or toggle its saved state. It reaches the adapter, topic and anchor through
 * ActionMenuListener's MoreClickListener.
 */
package app.circle.adapter;

import android.view.View;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.vpimagecropper.OtherDialog;
import model.PostItem;
import util.DensityUtils;
import util.HttpClientUtil;

class ShareDialogListener  implements OtherDialog.OtherListener {
    final ActionMenuListener actionMenu;

    ShareDialogListener(ActionMenuListener menuListener)
    {
        actionMenu = menuListener;
    }

    @Override
    public void onReport(View v) {
        // Report type 0 with no comment reports the topic itself, so the comment id sent becomes
        // 0.
        actionMenu.moreListener.adapter.reportContent(actionMenu.moreListener.item, null, 0);
    }

    @Override
    public void onShare(View v) {
        final TopicListAdapter topicListAdapter = actionMenu.moreListener.adapter;
        final PostItem tpostItem = actionMenu.moreListener.item;

        String shareTitle = topicListAdapter.getActivity().getString(R.string.loz_share_title);
        String shareUrl = null;


        // Content type 1 shares the topic's own html address when it is non-empty and otherwise
        // falls back to the article page; other types use the share page. Both built addresses
        // carry the topic id and the signed-in user's id run through DensityUtils.encrypt and
        // HttpClientUtil.encodeValue, so topic 42 gives id=42 in the query.
        if(tpostItem.getContentType() == 1)
        {
            if(tpostItem.getHtmlUrl() != null && tpostItem.getHtmlUrl().length() > 0)
            {
                shareUrl = tpostItem.getHtmlUrl();
            }
            else
                shareUrl = String.format("http://www.forum.example/article.aspx?id=%d&p1=%s",
                        tpostItem.getTopicId(), HttpClientUtil.encodeValue(DensityUtils.encrypt(String.format("%d", DataManager.Ins().getUserInfo().getUserId()), "YOUR_UID_KEY")));
        }
        else {
            shareUrl = String.format("http://www.forum.example/weixinshare.aspx?id=%d&p1=%s",
                    tpostItem.getTopicId(), HttpClientUtil.encodeValue(DensityUtils.encrypt(String.format("%d", DataManager.Ins().getUserInfo().getUserId()), "YOUR_UID_KEY")));
        }

        String shareContent = tpostItem.getContent();

        // Topics with no text fall back to the share-content string resource.
        if(shareContent == null || shareContent.length() <= 0)
            shareContent = topicListAdapter.getActivity().getString(R.string.loz_share_content);

        topicListAdapter.shareTopic(shareTitle, shareContent, shareUrl);
    }

    @Override
    public void onFavorite(View v) {
        // The current saved state is passed so that toggleCollection knows which way to flip it
        // after the server replies.
        actionMenu.moreListener.adapter.toggleCollection(actionMenu.moreListener.anchor, actionMenu.moreListener.item, actionMenu.moreListener.item.isCollection());
    }
}
