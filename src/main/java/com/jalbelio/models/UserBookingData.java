/*
 * Gson reply: shared status fields plus UserBookingDataList data list.
 */
package com.jalbelio.models;

public class UserBookingData extends ServerDataReply<UserBookingDataList> {
}
