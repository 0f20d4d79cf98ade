package com.didichuxing.upgrade.ui;

/**
 * 宿主提供的升级请求方 (UpgradeConfig.requester); the SDK asks its own server when none is set.
 */
public interface UpdateRequester {
}
