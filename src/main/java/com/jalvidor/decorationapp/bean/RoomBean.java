/*
 * Holds a list of room items, each with a picture URL, a collect count kept as a string, and a
 * collected flag. RoomItem is an inner class, so creating one needs an enclosing RoomBean
 * instance.
 */
package com.jalvidor.decorationapp.bean;

import java.util.ArrayList;

public class RoomBean {
    public ArrayList<RoomItem> mRoomDatas;

    {
        // The instance initializer gives every RoomBean an empty list.
        mRoomDatas = new ArrayList<RoomItem>();
    }

    public class RoomItem {
        private String picUrl;
        private String collect_num;
        private boolean isCollect;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getCollect_num() {
            return collect_num;
        }

        public void setCollect_num(String collect_num) {
            this.collect_num = collect_num;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }
    }
}
