/*
 * Logout reply; Logout ignores it and opens Login either way.
 */
package com.jalbelio.models;

public class UserLogout extends ServerReply {
}
