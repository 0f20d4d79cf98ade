/*
 * Maps URLs to ModuleInfo through a tree whose levels are scheme, host and then each path segment.
 * find splits the URL into that queue and walks down from root under a class-wide lock, matching
 * one segment per level.
 */
package com.didi.dimina.webview.resource.offline;

import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 路由的树形结构
 */
public class UrlTree {
    private TreeNode root;
    private static final Object LOCK = new Object();

    public UrlTree() {
        root = new TreeNode();
        root.name = "root";
        root.children = new ArrayList<TreeNode>();
    }

    private class TreeNode {
        public String name;
        public ArrayList<TreeNode> children;
        public ModuleInfo info;
    }

    /**
     * Scheme and host are always queued, so the queue holds at least two entries; a null scheme or
     * host never equals a child name, so such a URL finds nothing.
     */
    private Queue<String> parseUrl(String urlString) {
        Uri uri = Uri.parse(urlString);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        List<String> paths = uri.getPathSegments();
        Queue<String> queue = new LinkedList<>();
        queue.add(scheme);
        queue.add(host);
        for (String path : paths) {
            queue.add(path);
        }
        return queue;
    }

    public ModuleInfo find(String urlString) {
        synchronized (LOCK) {
            Queue<String> queue = parseUrl(urlString);
            TreeNode node = root;
            do {
                String key = queue.peek();
                int oldSize = queue.size();
                for (TreeNode child : node.children) {
                    if (child.name.equals(key)) {
                        queue.poll();
                        node = child;
                        break;
                    }
                }
                // no child matches the next segment
                if (oldSize == queue.size()) {
                    return null;
                } else {
                    if (!node.name.equalsIgnoreCase("root")) {
                        if (node.children == null) {
                            return node.info;
                        }
                    }
                }
            } while (queue.size() > 0);
            // Every segment matched and the walk ended at an inner node, whose info may be null.
            return node.info;
        }
    }
}
