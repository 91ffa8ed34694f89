package com.jalvidor.decorationapp.bean;

/**
 * A dictionary item {code, name} of getPicLibDicList (filter menus and article types).
 */
public class CodeBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
