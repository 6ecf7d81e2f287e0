// Stand-in for ShareSDK's Platform (a sign-in and share service, not rebuilt here): showUser and
// share answer the listener set at that time later on the main looper, with action 8 (user) and 9
// (share); showUser authorises the platform until removeAccount.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean authorised;

    Platform(String name) {
        db.values.put("platform", name);
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return authorised;
    }

    /**
     * The removeCookie argument is ignored here, and only the authorised flag is cleared.
     */
    public void removeAccount(boolean removeCookie) {
        authorised = false;
    }

    /**
     * This stub never fails or cancels, so onError and onCancel are never called, and it answers
     * with the stored db values instead of user info fetched from the platform as ShareSDK does.
     */
    public void showUser(String account) {
        authorised = true;
        answer(ACTION_USER_INFOR, db.values);
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, params.values);
    }

    private void answer(final int action, final Map<String, Object> result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, new HashMap<String, Object>(result));
                }
            }
        });
    }

    public static class PlatformDb {
        final Map<String, Object> values = new HashMap<String, Object>();

        public String exportData() {
            return new JSONObject(values).toString();
        }
    }

    public static class ShareParams {
        final Map<String, Object> values = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }
    }
}
