/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.dralarel.jeep.module.australia.ui;

public class AustraliaActivity
{

}
