/*
 * Gson reply: shared status fields plus a UserRegisterData data list.
 */
package com.jalbelio.models;

public class UserRegister extends ServerDataReply<UserRegisterData> {
}
