/*
 * Maps the device's default locale to one of the integer language codes declared here, and also
 * gives the raw language code of that locale. Both methods read Locale.getDefault() on every call,
 * so a locale change shows up on the next call.
 */
package com.quadanex.cleanrobot.config.app;

import android.content.Context;

import java.util.Locale;

public class LanguageConfig {


    public static final int LANGUAGE_TYPE_NONE = 0;
    public static final int LANGUAGE_TYPE_CHINESE = 1;
    public static final int LANGUAGE_TYPE_ENGLISH = 2;
    public static final int LANGUAGE_TYPE_SPANISH = 3;
    public static final int LANGUAGE_TYPE_GERMAN = 4;
    public static final int LANGUAGE_TYPE_FRENCH = 5;
    public static final int LANGUAGE_TYPE_PORTUGUESE = 6;
    public static final int LANGUAGE_TYPE_ITALIAN = 7;
    public static final int LANGUAGE_TYPE_RUSSIAN = 8;

    /**
     * Returns the two-letter language code of the default locale, such as "de"; the context
     * argument is not read.
     */
    public static String getAppLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static int getLanguageType() {
        String language = Locale.getDefault().getLanguage();
        int voICELaguage;
        // Only the English, French, German, Spanish, Portuguese and Italian codes come out of this
        // switch: "zh", "ru" and any unlisted language such as "ja" all resolve to
        // LANGUAGE_TYPE_ENGLISH, and LANGUAGE_TYPE_NONE is never returned.
        switch (language) {
            case "zh"://中文
                voICELaguage = LANGUAGE_TYPE_ENGLISH;
                break;
            case "en":
            case "ru"://英语
                voICELaguage = LANGUAGE_TYPE_ENGLISH;
                break;
            case "fr": //法语
                voICELaguage = LANGUAGE_TYPE_FRENCH;
                break;
            case "de": //德语
                voICELaguage = LANGUAGE_TYPE_GERMAN;
                break;
            case "es": //西班牙语
                voICELaguage = LANGUAGE_TYPE_SPANISH;
                break;
            case "pt": //葡萄牙语
                voICELaguage = LANGUAGE_TYPE_PORTUGUESE;
                break;
            case "it": //意大利语
                voICELaguage = LANGUAGE_TYPE_ITALIAN;
                break;
            default://默认英语
                voICELaguage = LANGUAGE_TYPE_ENGLISH;
                break;
        }

        return voICELaguage;
    }

}
