package com.jalvidor.decorationapp.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a design or an article: the member picks a platform, then the share action goes out
 * with the title, the text and link, and the picture.
 */
public class PostShare {

    private static final String[] PLATFORM_NAMES = {"QQ", "QQ空间", "微信", "微信朋友圈"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE};

    private Context mContext;
    private Activity mActivity;
    private String mMemberId;
    private String mObjectId;
    /** FS001 article, FS002 design. */
    private String mTypeCode;

    public PostShare(Context context, Activity activity, String memberId, String objectId, String typeCode) {
        mContext = context;
        mActivity = activity;
        mMemberId = memberId;
        mObjectId = objectId;
        mTypeCode = typeCode;
    }

    public void postShare(final String title, final String content, final String url, final String imageUrl) {
        new AlertDialog.Builder(mActivity).setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadImageAndShare(PLATFORMS[which], title, content, url, imageUrl);
                    }
                }).show();
    }

    private void loadImageAndShare(final SHARE_MEDIA platform, final String title, final String content,
                                   final String url, String imageUrl) {
        Glide.with(mContext).load(imageUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                share(platform, title, content, url, new UMImage(mContext, resource));
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                share(platform, title, content, url, null);
            }
        });
    }

    private void share(SHARE_MEDIA platform, String title, String content, String url, UMImage image) {
        ShareAction action = new ShareAction(mActivity).setPlatform(platform)
                .setCallback(umShareListener)
                .withTitle(title)
                .withText(content + " " + url);
        if (image != null) {
            action.withMedia(image);
        }
        action.share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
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
