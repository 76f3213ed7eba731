// Stand-in for TUIKit tuichat's one-to-one chat page (com.tencent.qcloud.tuikit.tuichat.ui.page.TUIC2CChatActivity).
package com.tencent.qcloud.tuikit.tuichat.ui.page;

/**
 * Empty body: the base page decides one-to-one or group from the "chatType" extra, not from which
 * of the two pages is opened.
 */
public class TUIC2CChatActivity extends TUIBaseChatActivity {
}
