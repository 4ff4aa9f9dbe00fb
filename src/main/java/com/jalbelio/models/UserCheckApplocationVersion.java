/*
 * Version check reply; Login reads only the first data entry.
 */
package com.jalbelio.models;

public class UserCheckApplocationVersion extends ServerDataReply<UserCheckApplocationVersionData> {
}
