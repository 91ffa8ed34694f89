/*
 * Models a response envelope with msg, code and status strings plus a data payload whose two
 * lists, ArticleType and orderby, hold entries of the same shape: a code, a display name and an
 * integer order number.
 */
package com.jalvidor.decorationapp.bean;

import java.util.List;

public class DiscoverBeanTest {

    public String msg;
    public String code;
    public DataEntity data;
    public String status;

    public static class DataEntity {
        /**
         * The capitalised field name matches the ArticleType key that Data caches from the
         * dictionary response.
         */
        public List<ArticleTypeEntity> ArticleType;
        public List<OrderbyEntity> orderby;

        public static class ArticleTypeEntity {
            public String code;
            public String name;
            public int orderno;
        }

        public static class OrderbyEntity {
            public String code;
            public String name;
            public int orderno;
        }
    }
}
