/*
 * Gson reply: shared status fields plus a DamageDataList data list.
 */
package com.jalbelio.models;

public class DamageData extends ServerDataReply<DamageDataList> {
}
