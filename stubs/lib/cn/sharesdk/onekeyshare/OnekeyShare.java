/* Stand-in for the ShareSDK one-key share: shares at once to Sina Weibo (after the customize
 * callback), records the content (ShareSDK.getLastShare) and reports completion with a toast. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

public class OnekeyShare {

    private final Platform.ShareParams mParams = new Platform.ShareParams();

    private ShareContentCustomizeCallback mCallback;

    public void setTitle(String title) {
        mParams.setTitle(title);
    }

    public void setText(String text) {
        mParams.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        mParams.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        mParams.setUrl(url);
    }

    /**
     * The flag is ignored in this stub; in OnekeyShare a silent share skips the edit page.
     */
    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCallback = callback;
    }

    public void show(Context context) {
        Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        if (mCallback != null) {
            mCallback.onShare(plat, mParams);
        }
        plat.share(mParams);
        Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
    }
}
