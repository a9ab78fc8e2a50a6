/*
 * Stand-in for the channel SDK com.huosdk.huounion.sdk (a sign-in and billing service that can not
 * be had here): only the members the SDK calls, written from those calls.
 */
package com.huosdk.huounion.sdk.domain.pojo;

public class UserToken {
    public String cp_mem_id;
    public String cp_user_token;
}
