package com.dralarel.jeep.module.tool.snow.ui;

/**
 * Declares no members and extends only Object.
 */
public class ToolSnowActivity {}
