// Stand-in for the IM SDK v2 offline push settings of a message (com.tencent.imsdk.v2.V2TIMOfflinePushInfo);
// nothing is pushed from this machine.
package com.tencent.imsdk.v2;

/**
 * Empty here; the SDK's class holds settings such as the push title and text.
 */
public class V2TIMOfflinePushInfo {
}
