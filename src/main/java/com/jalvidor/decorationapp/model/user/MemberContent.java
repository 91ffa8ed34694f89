/*
 * Wraps a single MemberResponse, which stays null until setMember is called.
 */
package com.jalvidor.decorationapp.model.user;

public class MemberContent {
    private MemberResponse member;

    public MemberResponse getMember() {
        return member;
    }

    public void setMember(MemberResponse member) {
        this.member = member;
    }
}
