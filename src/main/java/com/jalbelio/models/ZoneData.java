/*
 * Gson reply: shared status fields plus a ZoneDataList data list.
 */
package com.jalbelio.models;

public class ZoneData extends ServerDataReply<ZoneDataList> {
}
