/*
 * Checked exception that carries an integer login error code alongside the usual message and
 * cause. The code is set only by the constructors, and each constructor passes the matching
 * message or cause to Exception.
 */
package com.milavia.tv.vsmart.login;

public class UserException extends Exception{
    private static final long serialVersionUID = -352283685397327747L;
    
    private int code;
    public UserException(int errorCode){
        setCode(errorCode);
    }

    public UserException(int errorCode, String detailMessage)
    {
        super(detailMessage);
        setCode(errorCode);
    }

    public UserException(int errorCode, Throwable throwable)
    {
        super(throwable);
        setCode(errorCode);
    }

    public UserException(int errorCode, String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
        setCode(errorCode);
    }
    private void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
