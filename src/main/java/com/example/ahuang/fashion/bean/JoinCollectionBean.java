/*
 * Read-only model of a single collection with a state code. It holds the author name, an avatar
 * thumbnail path, a favorite count, memo, name, picture, theme items with id and name, and a
 * thumbs-up flag. Every getter returns the stored reference as is, so nested objects and lists are
 * null when they were never filled.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class JoinCollectionBean {

    private DataBean data;
    private int state;

    public DataBean getData() {
        return data;
    }

    public int getState() {
        return state;
    }

    public static class DataBean {

        private String autherName;
        private AvatarBean avatar;
        private int favoriteCount;
        private String memo;
        private String name;
        private String picture;
        /**
         * getThemeItemList returns this list itself rather than a copy, so changes a caller makes
         * show up in this object.
         */
        private List<ThemeItemListBean> themeItemList;
        private boolean thumbsup;

        public String getAutherName() {
            return autherName;
        }

        public AvatarBean getAvatar() {
            return avatar;
        }

        public int getFavoriteCount() {
            return favoriteCount;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public List<ThemeItemListBean> getThemeItemList() {
            return themeItemList;
        }

        public boolean isThumbsup() {
            return thumbsup;
        }

        /**
         * This is a separate type from the same-named class in LooksDetailsBean. Values of one
         * cannot be passed where the other is expected.
         */
        public static class ThemeItemListBean {

            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class AvatarBean {

            private String thumbnailPath;

            public String getThumbnailPath() {
                return thumbnailPath;
            }
        }
    }
}
