/*
 * Reports which apps are installed by scanning the full installed-package list from PackageManager
 * on every call. isAppInstalled matches one exact package name. getInstalledMapApps keeps only the
 * three map packages that the navigation dialog can launch.
 */
package com.bralavan.chengxin.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机应用的检查
 */
public class MapAppChecker {

	/**
	 * 检测应用是否安装
	 *
	 * @param context
	 *            上下文对象
	 * @param packagename
	 *            包名
	 * @return 是否安装
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		// Flag 0 asks for basic package info only; a null list leaves the result false.
		List<PackageInfo> packInfos = pm.getInstalledPackages(0);
		List<String> packageNames = new ArrayList<>();
		if (packInfos != null) {
			for (int i = 0; i < packInfos.size(); i++) {
				String packName = packInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		return packageNames.contains(packagename);
	}

	/**
	 * 检测当前手机安装的地图软件
	 *
	 * @param context
	 *            上下文对象
	 * @return 能用的地图软件包名的List集合
	 */
	public static List<String> getInstalledMapApps(Context context) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packInfos = pm.getInstalledPackages(0);
		List<String> MapPackageName = new ArrayList<>();
		if (packInfos != null) {
			for (int i = 0; i < packInfos.size(); i++) {
				String packName = packInfos.get(i).packageName;
				// Result order follows the package manager's list, not a fixed preference, and the
				// list is empty when none of the three apps is present.
				if (packName.equals("com.baidu.BaiduMap")) {
					MapPackageName.add(packName);
				} else if (packName.equals("com.autonavi.minimap")) {
					MapPackageName.add(packName);
				} else if (packName.equals("com.tencent.map")) {
					MapPackageName.add(packName);
				}
			}
		}
		return MapPackageName;
	}
}
