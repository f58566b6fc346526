/*
 * Saves, reads and clears the user's uid, token, mobile, nickname, photo URL and a JSON extra-info
 * blob through the HybridApplication singleton, each under a fixed "user."-prefixed key. Each
 * field has two stores, the config store and the memory config store: isLogin picks which one a
 * setter writes, getters read the config store and fall back to memory only when that value is
 * empty, and deletes clear both. userLogin writes all five fields and then notifies the current
 * page if it is a CommonWebFragment; userLogout clears all six fields. Login state rests only on a
 * non-empty uid.
 */
package com.wellebex.gmubase.manager;

import android.text.TextUtils;

import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.hybrid.manager.HybridApplication;
import com.wellebex.hybrid.manager.PageManager;

import org.json.JSONObject;

/**
 * 用户管理，主要保存和获取用户的基本信息，如uid token等用户信息
 */

public class UserManager {

    /**
     * Sent as the message name to CommonWebFragment.onMessage after userLogin, with null data.
     */
    public static String USER_LOGIN_MESSAGE = "onUserLogin";

    /**
     * 获取用户的userid
     */
    public static String getUid() {
        String uid = HybridApplication.getInstance().readConfig("user.uid");
        // TextUtils.isEmpty treats both null and "" as missing, so either falls through to the
        // memory store; a value in the config store hides one in memory.
        if (TextUtils.isEmpty(uid)) {
            uid = HybridApplication.getInstance().readMemoryConfig("user.uid");
        }
        return uid;
    }

    /**
     * 设置用户的userid
     */
    public static void setUid(String uid, boolean isLogin) {
        // A null uid is ignored and the stored value stays; an empty string is still written.
        if (uid != null) {
            // Only the chosen store is written and the other keeps any old value. Example:
            // setUid("a", false) then setUid("b", true) leaves getUid returning "a", since the
            // config store is read first.
            if (!isLogin) {
                HybridApplication.getInstance().writeConfig("user.uid", uid);
            } else {
                HybridApplication.getInstance().writeMemoryConfig("user.uid", uid);
            }

        }
    }

    /**
     * 删除用户uid
     */
    public static void deleteUid() {
        // Both stores must be cleared, or the getter's fallback would still return the old uid.
        HybridApplication.getInstance().deleteConfig("user.uid");
        HybridApplication.getInstance().deleteMemoryConfig("user.uid");

    }

    /**
     * 获取用户的token 用于请求后台接口的用户验证
     */
    public static String getToken() {
        String token = HybridApplication.getInstance().readConfig("user.token");
        if (TextUtils.isEmpty(token)) {
            token = HybridApplication.getInstance().readMemoryConfig("user.token");
        }
        return token;
    }

    /**
     * 设置用户的token
     */
    public static void setToken(String token, boolean isLogin) {
        if (token != null) {
            if (!isLogin) {
                HybridApplication.getInstance().writeConfig("user.token", token);
            } else {
                HybridApplication.getInstance().writeMemoryConfig("user.token", token);
            }
        }
    }

    /**
     * 删除用户token
     */
    public static void deleteToken() {
        HybridApplication.getInstance().deleteConfig("user.token");
        HybridApplication.getInstance().deleteMemoryConfig("user.token");
    }

    /**
     * 获取用户的手机号
     */
    public static String getMobile() {
        String mobile = HybridApplication.getInstance().readConfig("user.mobile");
        if (TextUtils.isEmpty(mobile)) {
            mobile = HybridApplication.getInstance().readMemoryConfig("user.mobile");
        }
        return mobile;
    }

    /**
     * 设置用户的手机号
     */
    public static void setMobile(String mobile, boolean isLogin) {
        if (mobile != null) {
            if (!isLogin) {
                HybridApplication.getInstance().writeConfig("user.mobile", mobile);
            } else {
                HybridApplication.getInstance().writeMemoryConfig("user.mobile", mobile);
            }
        }
    }

    /**
     * 删除用户手机号
     */
    public static void deleteMobile() {
        HybridApplication.getInstance().deleteConfig("user.mobile");
        HybridApplication.getInstance().deleteMemoryConfig("user.mobile");
    }

    /**
     * 获取用户昵称
     */
    public static String getNickname() {
        String nickname = HybridApplication.getInstance().readConfig("user.nickname");
        if (TextUtils.isEmpty(nickname)) {
            nickname = HybridApplication.getInstance().readMemoryConfig("user.nickname");
        }
        return nickname;
    }

    /**
     * 设置用户昵称
     */
    public static void setNickname(String nickname, boolean isLogin) {
        if (nickname != null) {
            if (!isLogin) {
                HybridApplication.getInstance().writeConfig("user.nickname", nickname);
            } else {
                HybridApplication.getInstance().writeMemoryConfig("user.nickname", nickname);
            }
        }
    }

    /**
     * 删除昵称
     */
    public static void deleteNickname() {
        HybridApplication.getInstance().deleteConfig("user.nickname");
        HybridApplication.getInstance().deleteMemoryConfig("user.nickname");
    }

    /**
     * 获取用户头像的URL
     */
    public static String getPhotoURL() {
        String photoURL = HybridApplication.getInstance().readConfig("user.photoURL");
        if (TextUtils.isEmpty(photoURL)) {
            photoURL = HybridApplication.getInstance().readMemoryConfig("user.photoURL");
        }
        return photoURL;
    }

    /**
     * 设置用户头像的URL
     */
    public static void setPhotoURL(String photoURL, boolean isLogin) {
        if (photoURL != null) {
            if (!isLogin) {
                HybridApplication.getInstance().writeConfig("user.photoURL", photoURL);
            } else {
                HybridApplication.getInstance().writeMemoryConfig("user.photoURL", photoURL);
            }
        }
    }

    public static void deletePhotoURL() {
        HybridApplication.getInstance().deleteConfig("user.photoURL");
        HybridApplication.getInstance().deleteMemoryConfig("user.photoURL");
    }

    /**
     * 用户登录信息
     *
     * @param uid       登录uid
     * @param token     验证Token
     * @param mobile    登录手机号
     * @param nickName  昵称
     * @param photoURL  头像url
     * @param isLogin   为true时信息只保存在内存中
     */
    public static void userLogin(String uid, String token, String mobile, String nickName, String photoURL, boolean isLogin) {
        // Each setter skips null, so a null argument keeps that field's earlier value instead of
        // clearing it.
        setUid(uid, isLogin);
        setToken(token, isLogin);
        setMobile(mobile, isLogin);
        setNickname(nickName, isLogin);
        setPhotoURL(photoURL, isLogin);

        // Only a current page that is a CommonWebFragment is told; null and other page types get
        // no message.
        final Object current = PageManager.getInstance().getCurrentPage();
        if (current != null && current instanceof CommonWebFragment) {
            ((CommonWebFragment) current).getWebView().post(new Runnable() {
                // The message is queued with post on the web view rather than sent inside
                // userLogin, and runs after all five fields are already written.
                @Override
                public void run() {
                    ((CommonWebFragment) current).onMessage(USER_LOGIN_MESSAGE, null);
                }
            });
        }
    }

    /**
     * 退出登录，删除相应数据
     */
    public static void userLogout() {
        deleteUid();
        deleteToken();
        deleteMobile();
        deleteNickname();
        deletePhotoURL();
        // Logout also clears the extra info, which userLogin itself never writes.
        deleteExtraInfo();
    }


    /**
     * 判断用户是否已经登录
     * @return true用户已经登录  false用户还未登录
     */
    public static boolean userHasLogin() {
        // Only the uid counts; a stored token or mobile with no uid still reads as logged out.
        return !TextUtils.isEmpty(getUid());
    }


    /**
     * 设置用户的其他一些信息，以json形式保存
     */
    public static void setExtraInfo(JSONObject json, boolean isLogin) {
        if (json != null) {
            if (!isLogin) {
                // Stored as the object's text from toString and parsed again in getExtraInfo.
                HybridApplication.getInstance().writeConfig("user.extraInfo", json.toString());
            } else {
                HybridApplication.getInstance().writeMemoryConfig("user.extraInfo", json.toString());
            }
        }
    }

    /**
     * 获取用户的其他一些信息
     */
    public static JSONObject getExtraInfo() {
        JSONObject json = null;
        // A parse failure is caught and printed, and null is returned, the same result as when
        // nothing is stored in either place.
        try {
            String data = HybridApplication.getInstance().readConfig("user.extraInfo");
            if (TextUtils.isEmpty(data)) {
                data = HybridApplication.getInstance().readMemoryConfig("user.extraInfo");
            }
            if (!TextUtils.isEmpty(data)) {
                json = new JSONObject(data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return json;
    }
    public static void deleteExtraInfo () {
        HybridApplication.getInstance().deleteConfig("user.extraInfo");
        HybridApplication.getInstance().deleteMemoryConfig("user.extraInfo");
    }
}
