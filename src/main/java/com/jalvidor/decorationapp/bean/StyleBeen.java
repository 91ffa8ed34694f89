/*
 * Holds one dictionary item; code and name can be read back, while id and dictionaryId have
 * setters only and so are stored but never read through this class.
 */
package com.jalvidor.decorationapp.bean;

/**
 * A dictionary item of dictionaryItem {id, code, dictionaryId, name}.
 */
public class StyleBeen {
    private String id;
    private String code;
    private String dictionaryId;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
