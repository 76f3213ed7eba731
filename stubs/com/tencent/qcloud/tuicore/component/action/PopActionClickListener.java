// Stand-in for TUIKit tuicore's menu action listener (com.tencent.qcloud.tuicore.component.action.PopActionClickListener).
package com.tencent.qcloud.tuicore.component.action;

public interface PopActionClickListener {
    void onActionClick(int index, Object data);
}
