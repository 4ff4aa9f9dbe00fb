/*
 * Gson reply with only shared status, code and message fields.
 */
package com.jalbelio.models;

public class ForgotNewPasswordSetData extends ServerReply {
}
