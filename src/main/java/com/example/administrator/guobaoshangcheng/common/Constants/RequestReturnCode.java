/*
 * Reply return codes; BaseSubscriber treats only Success as a successful reply.
 */
package com.example.administrator.guobaoshangcheng.common.Constants;

public interface RequestReturnCode {


    String Success = "100";
    String SessionOutTime = "114";
    String Success_E = "SUCCESS";
}
