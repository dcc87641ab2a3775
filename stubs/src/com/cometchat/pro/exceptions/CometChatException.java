// Stand-in for the CometChat Pro SDK's com.cometchat.pro.exceptions.CometChatException.
package com.cometchat.pro.exceptions;

public class CometChatException extends Exception {

    /**
     * The code is kept but cannot be read back here; the SDK's exception exposes it through
     * getCode.
     */
    private final String mCode;

    public CometChatException(String code, String details) {
        super(details);
        mCode = code;
    }
}
