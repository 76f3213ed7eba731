// Stand-in for TUIKit voice room's audience entry (com.tencent.liteav.trtcvoiceroom.ui.widget.msg.AudienceEntity).
package com.tencent.liteav.trtcvoiceroom.ui.widget.msg;

public class AudienceEntity {
    public String userId;
    public String userAvatar;
    public String nickname;
}
