/*
 * Gson reply: shared status fields plus a ProfileDataList data list.
 */
package com.jalbelio.models;

public class ProfileData extends ServerDataReply<ProfileDataList> {
}
