package com.quadanex.cleanrobot.common;

/**
 * @ClassName: com.quadanex.cleanrobot.common.ErroLogManager
 * @Description: 语言编号常量
 */
public class ErroLogManager {

    /**
     * Numbering skips 6, so these cannot be used as array indices.
     */
    public static final int CHINESE = 1,//中文
            ENGLISH = 2,//英语
            SPANISH = 3,//西班牙语
            GERMAN = 4,//德语
            FRENCH = 5,//法语
            ITALIAN = 7,//意大利语
            RUSSIAN = 8,//俄语
            CHINESE_TRADITIONAL = 9,// 中文繁体
            KOREAN = 10;//韩语
}
