/*
 * Gson reply holding only the shared status, code and message.
 */
package com.jalbelio.models;

public class UserUpdatePassword extends ServerReply {
}
