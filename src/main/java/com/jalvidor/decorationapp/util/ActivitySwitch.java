/*
 * Static helpers that each open one screen of the app from a calling Activity: build an explicit
 * Intent, start it, then replace the default transition animation. Most screens use slide_in_left
 * as the entering animation and fade_in_exit as the exiting one. toGuide, toMyArea, toAbout and
 * toDraw swap that pair. toPerson and toDraw also attach string extras. toGuide first removes .zip
 * files from the download directory before opening the guide screen.
 */
package com.jalvidor.decorationapp.util;

import android.app.Activity;
import android.content.Intent;

import com.jalvidor.decorationapp.MainActivity;
import com.jalvidor.decorationapp.R;
import com.jalvidor.decorationapp.download.AppUtil;
import com.jalvidor.decorationapp.download.DownLoadFileUtil;
import com.jalvidor.decorationapp.user.GuideActivity;
import com.jalvidor.decorationapp.user.LoginActivity;
import com.jalvidor.decorationapp.user.LookforPswActivity;
import com.jalvidor.decorationapp.user.OfflineActivity;
import com.jalvidor.decorationapp.user.RegisterActivity;
import com.jalvidor.decorationapp.user.ScoreWebActivity;
import com.jalvidor.decorationapp.user.mine.AboutUsActivity;
import com.jalvidor.decorationapp.user.mine.MyAreaActivity;
import com.jalvidor.decorationapp.user.mine.MyFanKActivityV2;
import com.jalvidor.decorationapp.user.mine.MyOrderActivity;
import com.jalvidor.decorationapp.user.mine.MySettingActivity;
import com.jalvidor.decorationapp.user.mine.MyShouCActivity;
import com.jalvidor.decorationapp.user.mine.MyZanActivity;
import com.jalvidor.decorationapp.user.mine.PersonalActivity;

import java.io.File;

public class ActivitySwitch {
      //去注册界面
      public static void toRegister(Activity context){
          // The Intent has no flags, so the caller stays on the back stack under the new screen.
          Intent i = new Intent(context, RegisterActivity.class);
          context.startActivity(i);
          // overridePendingTransition has to follow startActivity to apply to this transition; the
          // first argument animates the incoming screen and the second animates the caller
          // leaving.
          context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
      }
     //去忘记密码界面
    public static void toLookforPsw(Activity context){
        Intent i = new Intent(context, LookforPswActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toLogin(Activity context){
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toMain(Activity context){
        Intent i = new Intent(context, MainActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toGuide(Activity context){
        // The directory path comes from the application context held by AppUtil, not from the
        // passed Activity, so it does not depend on which screen calls this.
        File f = new File(DownLoadFileUtil.getDownloadDir(AppUtil.getContext()));
        // When the download directory does not exist there is nothing to clean, so the guide opens
        // at once; the return keeps control away from listFiles on a missing directory.
        if(!f.exists()){
            Intent i = new Intent(context, GuideActivity.class);
            context.startActivity(i);
            // This is the reversed animation pair: fade_in_exit brings the guide in and
            // slide_in_left moves the caller out.
            context.overridePendingTransition(R.anim.fade_in_exit,R.anim.slide_in_left);
            return;
        }
        File[] fl = f.listFiles();
        // 删除下载目录中的zip文件，遇到不存在的文件时停止
        for(int i = 0;i<fl.length && fl[i].exists();i++){
            // The test runs on the full path string and accepts only all-lowercase or
            // all-uppercase suffixes, so "a.zip" and "A.ZIP" are deleted but "a.Zip" is kept; a
            // directory whose name ends in .zip also matches.
            if(fl[i].toString().endsWith(".zip") || fl[i].toString().endsWith(".ZIP")){
                // The boolean result of delete is ignored, so a file that cannot be removed stays
                // and the loop moves on.
                fl[i].delete();
            }
        }
        // The guide opens after the cleanup whether or not any deletion succeeded.
        Intent i = new Intent(context, GuideActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.fade_in_exit,R.anim.slide_in_left);
    }
    public static void toPerson(Activity context){
        Intent i = new Intent(context, PersonalActivity.class);
        // The receiving screen reads the fixed value "1" under the key "regist"; another entry
        // path to PersonalActivity that omits this extra will leave it unset.
        i.putExtra("regist","1");
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toOrder(Activity context){
        Intent i = new Intent(context, MyOrderActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toShouC(Activity context){
        Intent i = new Intent(context, MyShouCActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toZan(Activity context){
        Intent i = new Intent(context, MyZanActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toFanK(Activity context){
        Intent i = new Intent(context, MyFanKActivityV2.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toSetting(Activity context){
        Intent i = new Intent(context, MySettingActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toOffline(Activity context){
        Intent i = new Intent(context, OfflineActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.slide_in_left,R.anim.fade_in_exit);
    }
    public static void toMyArea(Activity context){
        Intent i = new Intent(context, MyAreaActivity.class);
        context.startActivity(i);
        // Like toGuide, this uses the reversed animation pair.
        context.overridePendingTransition(R.anim.fade_in_exit,R.anim.slide_in_left);
    }
    public static void toAbout(Activity context){
        Intent i = new Intent(context, AboutUsActivity.class);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.fade_in_exit,R.anim.slide_in_left);
    }
    /**
     * memberId and pt are forwarded unchanged as string extras under the same key names, so
     * ScoreWebActivity must read exactly "memberId" and "pt".
     */
    public static void toDraw(Activity context,String memberId,String pt){
        Intent i = new Intent(context, ScoreWebActivity.class);
        i.putExtra("memberId",memberId);
        i.putExtra("pt",pt);
        context.startActivity(i);
        context.overridePendingTransition(R.anim.fade_in_exit,R.anim.slide_in_left);
    }
}
