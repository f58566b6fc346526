/*
 * Callback receiving the string-map result of a user operation.
 */
package com.wellebex.message.interfaces;

import java.util.HashMap;

public interface IUserOperationCallback {
    /**
     * 用户操作返回
     */
    void onResponse(HashMap<String,String> resultinfo, IH5Session session);
}
