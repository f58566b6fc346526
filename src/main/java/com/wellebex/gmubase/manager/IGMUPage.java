package com.wellebex.gmubase.manager;

import java.util.Map;

/***
 * GMU页面回调接口
 */
public interface IGMUPage {

    /**
     * 关闭GMU
     */
    void closeGmu();

    /**
     * 隐藏GMU
     */
    void hideGmu();

    /**
     * 输出参数
     *
     * @return 返回参数表
     */
    Map<String, String> outputParams();
}
