// Stand-in for TUIKit tuichat's MessageViewHolderFactory (com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder.MessageViewHolderFactory):
// custom messages get their holder by the businessID in their data; this app's gift and room message
// holders are registered here.
package com.tencent.qcloud.tuikit.tuichat.ui.view.message.viewholder;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tuikit.tuichat.bean.CustomHelloMessage;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TUIMessageBean;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MessageViewHolderFactory {
    public static final String BUSINESS_ID_GIFT = "gift";
    public static final String BUSINESS_ID_ROOM = "room";

    private static final Map<String, Class<? extends MessageContentHolder>> CUSTOM_HOLDERS = new HashMap<>();

    static {
        addCustomHolder(BUSINESS_ID_GIFT, CustomGiftMessageHolder.class);
        addCustomHolder(BUSINESS_ID_ROOM, CustomRoomMessageHolder.class);
    }

    public static void addCustomHolder(String businessID, Class<? extends MessageContentHolder> holderClass) {
        CUSTOM_HOLDERS.put(businessID, holderClass);
    }

    /**
     * The holder for a custom message, with msg bound, or null when the message has no custom data or
     * no holder is registered for its businessID.
     */
    public static MessageContentHolder getInstance(ViewGroup parent, TUIMessageBean msg, int position) {
        Class<? extends MessageContentHolder> holderClass = CUSTOM_HOLDERS.get(businessIdOf(msg));
        if (holderClass == null) {
            return null;
        }
        MessageContentHolder holder;
        try {
            holder = holderClass.getConstructor(android.view.View.class).newInstance(new FrameLayout(parent.getContext()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName(), e);
        }
        holder.layoutViews(msg, position);
        return holder;
    }

    private static String businessIdOf(TUIMessageBean msg) {
        V2TIMCustomElem elem = msg.getV2TIMMessage().getCustomElem();
        if (elem == null || elem.getData() == null) {
            return null;
        }
        try {
            CustomHelloMessage data = new Gson().fromJson(new String(elem.getData(), StandardCharsets.UTF_8), CustomHelloMessage.class);
            return data == null ? null : data.businessID;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
