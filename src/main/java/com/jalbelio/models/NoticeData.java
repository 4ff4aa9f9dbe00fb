/*
 * Gson reply: shared status fields plus a NoticeDataList data list.
 */
package com.jalbelio.models;

public class NoticeData extends ServerDataReply<NoticeDataList> {
}
