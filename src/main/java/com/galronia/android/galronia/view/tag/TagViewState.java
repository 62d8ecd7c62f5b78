/*
 * The three states a tag can be in: checked, unchecked, disabled.
 */
package com.galronia.android.galronia.view.tag;

public enum  TagViewState {
    // 选中、未选中、失效
    check_true,
    check_false,
    check_disable;
}
