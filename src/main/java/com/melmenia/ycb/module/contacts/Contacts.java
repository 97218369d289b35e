/*
 * Mutable bean for one contact row: id, name, phone, a groupName, a single-char group and a
 * fullGroup string. id has only a setter. No setter checks that group, groupName and fullGroup
 * agree.
 */
package com.melmenia.ycb.module.contacts;

public class Contacts {

    private String id;
    private String name;
    private String phone;
    private String groupName;
    private char group;
    private String fullGroup;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public char getGroup() {
        return group;
    }

    public void setGroup(char group) {
        this.group = group;
    }

    public String getFullGroup() {
        return fullGroup;
    }

    public void setFullGroup(String fullGroup) {
        this.fullGroup = fullGroup;
    }
}
