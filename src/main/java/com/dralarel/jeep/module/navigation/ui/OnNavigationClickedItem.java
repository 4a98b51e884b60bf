package com.dralarel.jeep.module.navigation.ui;

/**
 * Indexes follow the NavigationActivity map: 0 home feed to 5 account.
 */
public interface OnNavigationClickedItem {
    /**
     * when user click to special item of global navigation
     *
     * @param indexFragment, the index of fragment in global navigation
     */
    void onNavigationClickedItem(int indexFragment);
}
