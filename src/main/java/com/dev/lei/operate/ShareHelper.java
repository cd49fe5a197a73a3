/*
 * Fetches share content from the server and lets the user share it as a web link through the Umeng
 * share SDK. shareFromServer requests the share list for the app id. If the list is not empty, its
 * first entry opens a share board limited to four platforms, and the platform picked there goes to
 * doShare. doShare builds the link card and starts the share. Only share errors reach the user;
 * start, result and cancel callbacks do nothing.
 */
package com.dev.lei.operate;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.dev.lei.R;
import com.dev.lei.mode.bean.ShareInfoBean;
import com.dev.lei.net.ApiClient;
import com.dev.lei.net.ApiConfig;
import com.dev.lei.net.ResultCallback;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.List;

public class ShareHelper {
   
   /**
    * The card takes its page URL, title, description and thumbnail from shareInfo, and share_media
    * alone picks the target platform.
    */
   private void doShare(Activity context, ShareInfoBean shareInfo, SnsPlatform p, SHARE_MEDIA share_media) {
      UMImage image = new UMImage(context, shareInfo.getThumbUrl());
      UMWeb web = new UMWeb(shareInfo.getPageUrl());
      web.setTitle(shareInfo.getTitle());
      web.setThumb(image);
      web.setDescription(shareInfo.getDescription());
      
      // Of the callbacks, only a share error reaches the user, as a toast.
      ShareAction shareAction = new ShareAction(context).setPlatform(share_media).withMedia(web);
      shareAction.setCallback(new UMShareListener() {
         @Override
         public void onStart(SHARE_MEDIA share_media) {
         
         }
         
         @Override
         public void onResult(SHARE_MEDIA share_media) {
         
         }
         
         @Override
         public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            ToastUtils.showLong(Utils.getApp().getString(R.string.hint_share_failed));
         }
         
         @Override
         public void onCancel(SHARE_MEDIA share_media) {
         
         }
      });
      shareAction.share();
   }
   
   private void showShareBoard(Activity context, ShareInfoBean shareInfo) {
      // Without share info no board is opened.
      if (shareInfo == null)
         return;
      new ShareAction(context).setDisplayList(SHARE_MEDIA.WEIXIN
         , SHARE_MEDIA.WEIXIN_CIRCLE
         , SHARE_MEDIA.QQ
         , SHARE_MEDIA.QZONE)
         .setShareboardclickCallback((snsPlatform, share_media) -> doShare(context, shareInfo, snsPlatform, share_media))
         .open();
   }
   
   public void shareFromServer(Activity context) {
      ApiClient.getInstance().getShareInfos(ApiConfig.getAppId(), new ResultCallback<List<ShareInfoBean>>() {
         @Override
         public void onSuccess(List<ShareInfoBean> result, String message) {
            // An empty list shows nothing, and entries after the first are never offered.
            if (result.size() > 0)
               showShareBoard(context, result.get(0));
         }
         
         @Override
         public void onError(int errorCode, String message, Throwable e) {
            // The toast shows the server message followed by the numeric code.
            ToastUtils.showLong(message + ":" + errorCode);
         }
      });
   }
   
   
   
}
