// Stand-in for ShareSDK's ShareSDK entry class. Besides the app's calls it has hooks for a run:
// getShared()/clearShared() read what was shared, setNextResult(...) picks how the next share ends.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    /** How a share ends. */
    public enum Result { COMPLETE, ERROR, CANCEL }

    /** One share handed to a platform. */
    public static class Shared {
        public final String platform;
        public final Platform.ShareParams params;

        Shared(String platform, Platform.ShareParams params) {
            this.platform = platform;
            this.params = params;
        }
    }

    private static final List<Shared> shared = new ArrayList<Shared>();
    private static Result nextResult = Result.COMPLETE;

    /** Nothing to set up: the platforms are played locally. */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** The platform with that NAME, or null for an unknown name. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo(context);
        } else if (ShortMessage.NAME.equals(name)) {
            return new ShortMessage(context);
        } else if (Email.NAME.equals(name)) {
            return new Email(context);
        }
        // Only these eight names are known here, while ShareSDK looks up every platform it has
        // registered.
        return null;
    }

    /** Usage statistics; the stand-in keeps none. */
    public static void logDemoEvent(int event, Platform platform) {
    }

    /** The shares made so far, oldest first. */
    public static List<Shared> getShared() {
        return Collections.unmodifiableList(new ArrayList<Shared>(shared));
    }

    public static void clearShared() {
        shared.clear();
    }

    /** How the next share ends (only the next one; after it shares complete again). */
    public static void setNextResult(Result result) {
        nextResult = result;
    }

    static void record(String platform, Platform.ShareParams params) {
        shared.add(new Shared(platform, params));
    }

    static Result takeNextResult() {
        Result r = nextResult;
        // Resets after each share, so setNextResult affects exactly one share on any platform.
        nextResult = Result.COMPLETE;
        return r;
    }
}
