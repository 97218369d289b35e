/*
 * Mutable holder for one address entry: a code, a parent code, a full name, a simple name and an
 * int type, each with a plain getter and setter and no checks. AddressAdapter reads only the full
 * name from it.
 */
package com.lib.address;

public class Address {

    private String code;
    private String parentCode;
    /**
     * AddressAdapter uses this field as the text of each row.
     */
    private String fullName;
    private String simpleName;
    private int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
