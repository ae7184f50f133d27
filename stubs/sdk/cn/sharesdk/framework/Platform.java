// Stand-in for ShareSDK's Platform. It plays the platform's client: share() records what was shared
// (ShareSDK.getShared()) and reports the outcome a run chose (ShareSDK.setNextResult) to the listener
// on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    /** Action code passed to the listener for a share. */
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_EMOJI = 9;

    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    /** The platform's client app counts as installed. */
    public boolean isClientValid() {
        return true;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no login step, so the SSO choice changes nothing. */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        // Nothing reaches the platform or its app; the share is only recorded, unlike ShareSDK,
        // which passes it on and reports the real outcome.
        ShareSDK.record(getName(), params);
        // Taken even with no listener, so a chosen result never carries to a later share.
        final ShareSDK.Result result = ShareSDK.takeNextResult();
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                switch (result) {
                    case ERROR:
                        l.onError(Platform.this, ACTION_SHARE, new Throwable(getName() + " share failed"));
                        break;
                    case CANCEL:
                        l.onCancel(Platform.this, ACTION_SHARE);
                        break;
                    default:
                        l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                        break;
                }
            }
        });
    }

    /** What to share. Each platform class has its own ShareParams extending this one. */
    public static class ShareParams {

        public String text;
        public String title;
        public String titleUrl;
        public String imagePath;
        public String imageUrl;
        public String url;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
