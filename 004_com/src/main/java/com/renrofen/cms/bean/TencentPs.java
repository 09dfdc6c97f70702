/*
 * Response holder whose isError treats any errorCode but "0", including null, as failure.
 */
package com.renrofen.cms.bean;

public class TencentPs {
    public String errorMessage;
    public String errorCode;
    public TencentContent data;

    public boolean isError(){
        return !"0".equals(errorCode);
    }
}
