// Stand-in for Tencent MTA's MtaSDkException, thrown when the stat service cannot start.
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
