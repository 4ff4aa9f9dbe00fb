/*
 * Device details reply; "true"/"200" lets Login finally open Home.
 */
package com.jalbelio.models;

public class UserUpdatePhoneDetails extends ServerReply {
}
