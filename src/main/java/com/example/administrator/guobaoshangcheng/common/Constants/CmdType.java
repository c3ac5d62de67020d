/*
 * Values for the cmdType form field sent with each publicReq request.
 */
package com.example.administrator.guobaoshangcheng.common.Constants;

public interface CmdType {

    String GetServerUrl = "GetServerUrl";
    String GetServerVersion = "GetServerVersion";
}
