package com.example.ahuang.fashion.bean;

public class MyGoodsBean {

    public static class DataBean {

        public static class ImgsListBean {
        }
    }
}
