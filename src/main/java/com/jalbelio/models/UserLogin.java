/*
 * Sign-in reply; Login stores its first data entry as session.
 */
package com.jalbelio.models;

public class UserLogin extends ServerDataReply<UserLoginData> {
}
