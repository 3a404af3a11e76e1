/* Stand-in for the Umeng update library: the update information (never filled, no update exists). */
package com.umeng.update;

public class UpdateResponse {
}
