package com.example.ahuang.fashion.adapter;

/**
 * Type of the header and footer wrapper fields kept by the goods list fragments; they are never
 * assigned, so it declares nothing.
 */
public class FooterAdapter {
}
