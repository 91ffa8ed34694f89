/*
 * Shows a platform chooser and sends a share through the Umeng share SDK with title, text and
 * picture, reporting the outcome in a toast. postShare builds the dialog; the tapped row's index
 * picks the matching entry of PLATFORMS, and share builds and starts the ShareAction. One listener
 * field serves every share and turns the SDK's result, error and cancel callbacks into short
 * messages.
 */
package com.jalvidor.decorationapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a design or an article: the member picks a platform, then the share SDK's share action
 * goes out with the title, the text and link, and the picture.
 */
public class PostShare {

    /**
     * Parallel to PLATFORMS: row i of the dialog maps to PLATFORMS[i], so both arrays must keep
     * the same order and length.
     */
    private static final String[] PLATFORM_NAMES = {"QQ", "QQ空间", "微信", "微信朋友圈"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};

    private Context mContext;
    private Activity mActivity;

    /** memberId, objectId and typeCode (FS001 article, FS002 design) are not needed by the share. */
    public PostShare(Context context, Activity activity, String memberId, String objectId, String typeCode) {
        // The context makes toasts and the share image; the activity hosts the dialog and the
        // share action.
        mContext = context;
        mActivity = activity;
    }

    public void postShare(final String title, final String content, final String url, final String imageUrl) {
        new AlertDialog.Builder(mActivity).setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index, e.g. 2 selects SHARE_MEDIA.WEIXIN.
                        share(PLATFORMS[which], title, content, url, imageUrl);
                    }
                }).show();
    }

    private void share(SHARE_MEDIA platform, String title, String content, String url, String imageUrl) {
        new ShareAction(mActivity).setPlatform(platform)
                .setCallback(umShareListener)
                .withTitle(title)
                .withText(content + " " + url)
                .withMedia(new UMImage(mContext, imageUrl))
                .share();
    }

    /**
     * Field initializers run at construction, so this listener exists before any share starts even
     * though it is declared after the methods.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The platform's toString leads each message, followed by the outcome text.
            Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
