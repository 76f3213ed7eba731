// Stand-in for the IM SDK v2 conversation type constants (com.tencent.imsdk.v2.V2TIMConversation).
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
}
