/*
 * Immutable language choice holding a display name, a code string and the Locale it stands for.
 */
package com.dev.lei.mode.bean;

import java.util.Locale;

/**
 * 可选的语言
 */
public class Language {
    private String name;
    //语言代码
    private String index;
    private Locale locale;

    public Language(String name, String index, Locale locale) {
        this.name = name;
        this.index = index;
        this.locale = locale;
    }

    public String getName() {
        return name;
    }

    public String getIndex() {
        return index;
    }
}
