// Stand-in for ShareSDK's entry point: hands out the local sign-in platforms.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        switch (name) {
            case QQ.NAME: return new QQ();
            case SinaWeibo.NAME: return new SinaWeibo();
            case Wechat.NAME: return new Wechat();
            default: return null;
        }
    }
}
