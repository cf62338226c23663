/*
 * Exposes the app's C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package com.lantatra.DressUp.GirlParty;

public final class Manifest 
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE="com.lantatra.DressUp.GirlParty.permission.C2D_MESSAGE";
	}
}
