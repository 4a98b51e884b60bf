/*
 * Pairs a category UUID with a name in two public mutable fields.
 */
package com.pelratro.kspnotificationsdk.entities;

import java.util.UUID;

public class KSPNotificationCategory {

	public UUID mUid;
	public String mName;

}
