// Stands in for com.easemob.exceptions.EaseMobException of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
