/*
 * Orders Tool objects by ascending getOrder(), so a tool with order 2 sorts before one with order
 * 5.
 */
package com.dralarel.jeep.util;

import com.dralarel.jeep.module.tool.data.Tool;

import java.util.Comparator;

public final class ToolComparator implements Comparator<Object> {

    @Override
    public int compare(Object leftItem, Object rightItem) {
        int result = 0;
        // A null or non-Tool on either side leaves result at 0, which ranks that pair as equal.
        if(leftItem instanceof Tool && rightItem instanceof Tool) {
            Tool leftTool = (Tool) leftItem;
            Tool rightTool = (Tool) rightItem;

            if(leftTool.getOrder() > rightTool.getOrder()) {
                result = 1;
            } else if(leftTool.getOrder() < rightTool.getOrder()) {
                result = -1;
            }
        }
        return result;
    }
}
