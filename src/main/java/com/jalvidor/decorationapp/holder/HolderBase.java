/*
 * Base for list-row holders. The constructor builds the row view through the subclass and tags the
 * view with its holder. setDatarRefreshHolderView stores the list first, then asks the subclass to
 * fill the row for one position.
 */
package com.jalvidor.decorationapp.holder;

import android.content.Context;
import android.view.View;

import com.jalvidor.decorationapp.app.MDApplication;

import java.util.List;

/**
 * 从服务器返回多个数据，显示在UI界面上的过程
 */
public abstract class HolderBase<CK> {

    public Context mContext = MDApplication.getApplication();
    public View mConverView;
    public List<CK> mDatas;

    public HolderBase(){
        //一，初始化view
        mConverView=initConverView();
        //二，注册view，绑定viewtag
        mConverView.setTag(this);
    }

    /**
     * @return 初始化view
     */
    public abstract View initConverView();

    public void setDatarRefreshHolderView(List<CK> data, int position){
        mDatas=data;
        refreshHolderView(data, position);
    }

    /**
     * @param data
     * 从服务器返回数据，刷新UI
     */
    public abstract void refreshHolderView(List<CK> data,  int position);
}
