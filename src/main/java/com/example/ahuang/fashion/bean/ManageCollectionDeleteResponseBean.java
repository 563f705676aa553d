package com.example.ahuang.fashion.bean;

public class ManageCollectionDeleteResponseBean {
}
