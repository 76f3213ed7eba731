// Stand-in for TUIKit tuichat's custom message body (com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage),
// as this app sends it: the businessID picks the message holder, item and preset carry the gift or room.
package com.tencent.qcloud.tuikit.tuichat.bean;

public class CustomHelloMessage {
    public String businessID;
    public Object item;
    public String preset;
}
