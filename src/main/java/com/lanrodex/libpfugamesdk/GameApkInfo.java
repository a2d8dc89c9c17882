package com.lanrodex.libpfugamesdk;

/** A promoted game: its jump (or APK) URL, its package name and, where it has one, its shop URL. */
public class GameApkInfo {

	public String jumpurl;
	public String jumppkname;
	public String shopurl;
}
