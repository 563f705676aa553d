// Stands in for Umeng's share board settings; the code only declares a field of this type.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
}
