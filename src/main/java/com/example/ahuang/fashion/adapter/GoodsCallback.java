package com.example.ahuang.fashion.adapter;

/**
 * Type of the callback fields kept by the goods adapters; they are never assigned, so it declares
 * nothing.
 */
public interface GoodsCallback {
}
