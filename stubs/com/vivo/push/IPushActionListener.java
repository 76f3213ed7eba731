// Stand-in for the action listener of the vivo push SDK (com.vivo.push).
package com.vivo.push;

/**
 * Result of a PushClient call on the main thread: 0 for success, anything else a failure.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
