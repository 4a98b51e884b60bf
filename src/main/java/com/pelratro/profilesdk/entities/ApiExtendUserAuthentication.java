/*
 * Declares no fields or methods, so an instance carries no data of its own.
 */
package com.pelratro.profilesdk.entities;

public class ApiExtendUserAuthentication {
}
