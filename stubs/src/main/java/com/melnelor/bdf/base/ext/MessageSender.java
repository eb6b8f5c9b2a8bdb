/*
 * Stand-in for the framework's MessageSender: every bean of this type is a channel that notices go out on.
 */
package com.melnelor.bdf.base.ext;

public interface MessageSender {

    void send(String loginName, String message);
}
