// Stand-in for TUIKit tuichat's group chat page (com.tencent.qcloud.tuikit.tuichat.ui.page.TUIGroupChatActivity).
package com.tencent.qcloud.tuikit.tuichat.ui.page;

/**
 * Empty body: the "chatType" extra, not this class, makes the base page show a group chat.
 */
public class TUIGroupChatActivity extends TUIBaseChatActivity {
}
