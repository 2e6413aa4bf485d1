package com.sytaria.app1;

/**
 * Told which thumbnail was tapped.
 */
public interface PhotoClickListener {
    void onItemClick(int position);
}
