package com.jalvidor.decorationapp.bean;

/**
 * The design model of getModelDetail. Its scenes (sceneList) are read into SceneListDesignBean.
 */
public class DataDesignBean {

    /**
     * One scene: urls holds the JSON array text of its pictures [{url}] and furLists the JSON
     * array text of its furniture (key furList) [{name, style, price}].
     */
    public static class SceneListDesignBean {
        private String id;
        private String furbudget;
        private String name;
        private String remark;
        private String urls;
        private String style;
        private int order;
        private String furLists;

        public void setId(String id) {
            this.id = id;
        }

        public String getFurbudget() {
            return furbudget;
        }

        public void setFurbudget(String furbudget) {
            this.furbudget = furbudget;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUrls() {
            return urls;
        }

        public void setUrls(String urls) {
            this.urls = urls;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public String getFurLists() {
            return furLists;
        }

        public void setFurLists(String furLists) {
            this.furLists = furLists;
        }
    }
}
