/*
 * Holds a list of collocations together with the counts collocationTotal, goodsTotal and start,
 * which sit beside the list and are not worked out from it.
 */
package com.example.ahuang.fashion.bean;

import java.util.List;

public class AssistantAssortBean {

    private int collocationTotal;
    private List<DataBean> data;
    private int goodsTotal;
    private int start;

    public int getCollocationTotal() {
        return collocationTotal;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getGoodsTotal() {
        return goodsTotal;
    }

    public int getStart() {
        return start;
    }

    /**
     * One collocation, with its images, goods, member, name, picture, status and like flag.
     */
    public static class DataBean {

        /**
         * Each entry places one image by left, top, width and height, given as doubles.
         */
        private List<CollocationImagesBean> collocationImages;
        private String draft;
        private List<GoodsListBean> goodsList;
        private int id;
        private MemberPOBean memberPO;
        private String name;
        private String picture;
        private int status;
        private String userName;
        /**
         * setIsThumbsup is the only setter in this class, so the like state is the one value that
         * changes through these methods.
         */
        private boolean isThumbsup;

        public List<CollocationImagesBean> getCollocationImages() {
            return collocationImages;
        }

        public String getDraft() {
            return draft;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public int getId() {
            return id;
        }

        public MemberPOBean getMemberPO() {
            return memberPO;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public int getStatus() {
            return status;
        }

        public String getUserName() {
            return userName;
        }

        /**
         * Named isIsThumbsup because the field itself is called isThumbsup.
         */
        public boolean isIsThumbsup() {
            return isThumbsup;
        }

        public void setIsThumbsup(boolean isThumbsup) {
            this.isThumbsup = isThumbsup;
        }

        /**
         * Identifies the member behind the collocation by id, name and avatar.
         */
        public static class MemberPOBean {

            private String avatar;
            private int id;
            private String name;

            public String getAvatar() {
                return avatar;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class CollocationImagesBean {

            private double height;
            /**
             * A string, unlike the int ids used elsewhere in this class.
             */
            private String id;
            private double left;
            private double top;
            private double width;

            public double getHeight() {
                return height;
            }

            public String getId() {
                return id;
            }

            public double getLeft() {
                return left;
            }

            public double getTop() {
                return top;
            }

            public double getWidth() {
                return width;
            }
        }

        /**
         * Each goods entry carries only effectivePrice, id and name, without an image or brand.
         */
        public static class GoodsListBean {

            private int effectivePrice;
            private int id;
            private String name;

            public int getEffectivePrice() {
                return effectivePrice;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
