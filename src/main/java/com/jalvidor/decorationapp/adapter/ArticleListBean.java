/*
 * Plain data holders that mirror a paged article response: a top-level code, msg and status around
 * a DataEntity that carries paging counters and the list of ListEntity items. The classes have
 * only public fields and no logic, so they are filled by assigning fields directly.
 */
package com.jalvidor.decorationapp.adapter;

import java.util.List;

public class ArticleListBean {

    public String code;
    public DataEntity data;
    public String msg;
    public String status;


    public static class DataEntity {

        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currentPage;
        public int nextPage;
        public int prePage;
        public List<ListEntity> list;


        public static class ListEntity {

            public String id;
            public String summary;
            public int addFlag;
            public int voteFlag;
            public int cou;
            public int cot;
            public String type;
            public String title;
            public String url;
            public String smallDiagram;
            public int height;
            public int width;
            public String label;
        }
    }
}
