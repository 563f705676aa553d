package com.example.ahuang.fashion.activity.easeui;

import com.hyphenate.helpdesk.easeui.ui.ChatFragment;

/**
 * 在线客服的聊天页，沿用 ChatFragment 的消息列表与输入栏
 */
public class CustomChatFragment extends ChatFragment {
}
