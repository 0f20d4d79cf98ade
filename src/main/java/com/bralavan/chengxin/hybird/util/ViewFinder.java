/*
 * Searches a view tree depth-first with an explicit stack, rather than recursion, for the first
 * view whose runtime class is exactly the requested one. It returns null when the class is null or
 * when no view matches.
 */
package com.bralavan.chengxin.hybird.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Stack;

/**
 * 用于查找布局
 */
public class ViewFinder {

    private final View root;

    public ViewFinder(@NonNull View view) {
        if (view == null) {
            throw new IllegalArgumentException("view is null");
        }
        this.root = view;
    }

    public <T extends View> T findViewByClass(@NonNull Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Stack<View> stack = new Stack<>();
        stack.push(root);

        while (!stack.isEmpty()) {
            View vv = stack.pop();
            // Exact class equality, so an instance of a subclass of clazz is not returned.
            if (vv.getClass().equals(clazz)) {
                return (T) vv;
            }
            if (vv instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) vv;
                int count = group.getChildCount();
                // Children are pushed in index order, so the last child is popped and searched
                // first.
                for (int i = 0; i < count; i++) {
                    stack.push(group.getChildAt(i));
                }
            }
        }

        return null;
    }
}
