/*
 * Empty Gson target, so any JSON under "details" fills no fields.
 */
package com.pelratro.basesdk.entities;

public class ApiErrorDetails
{
}
