/*
 * Declares an empty class with no fields or methods.
 */
package com.example.ahuang.fashion.adapter;

public class PlaceholderAdapter {
}
